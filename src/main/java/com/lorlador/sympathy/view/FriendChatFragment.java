/*
 * Shows a friend-group chat screen that polls the server for new lines, draws them with ChatKit
 * and lets the user hide senders. onCreateView reads the arguments and preferences, asks for the
 * member list (each member becomes a tappable filter icon) and builds the adapter through
 * settingChatKit. While resumed, runnable posts chatRead every 5 s; chatRead fetches lines using
 * readLine as the read position, and chatUpdate stores each line in chatMessageList and shows it
 * unless its sender is in ignoreList. Hiding or unhiding a sender calls chatRedisplay, which
 * builds a fresh adapter and replays chatMessageList. A message's id is its index in
 * chatMessageList, which is how the long-press options find the original line.
 */
package com.lorlador.sympathy.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.CustomIncomingFriendMessageViewHolder;
import com.lorlador.sympathy.helper.CustomOutcomingFriendMessageViewHolder;
import com.lorlador.sympathy.helper.MethodSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendChatFragment extends Fragment{

    private String my_uuid;
    private String uuid_key;
    private String friend_uuid;
    private String room_uuid;
    private String language;
    private MainActivity activity;
    /**
     * Highest server _id seen so far, sent with every read request; both chatRead and chatUpdate
     * raise it, and it never goes down.
     */
    private int readLine;
    /**
     * Icon number from the "iconPosition" preference, sent with each outgoing message.
     */
    private int iconNo;
    /**
     * Handler on the main looper, created in onCreateView and set to null in onDestroyView.
     */
    private Handler mainLoopHander;
    private ImageLoader imageLoader;
    /**
     * Replaced by a new instance each time settingChatKit runs, so any earlier reference shows an
     * outdated list.
     */
    public MessagesListAdapter adapter;
    /**
     * One ImageView per member, added in memberList order, so index i matches memberList index i
     * and userId - 1.
     */
    public ArrayList<ImageView> chatFilterIcons;
    /**
     * Every received line in arrival order, including lines from ignored senders, so unhiding can
     * show them again.
     */
    public ArrayList<LorlaDorApi.ShoutChatLine> chatMessageList;
    private Unbinder unbinder;
    public LorlaDorApi.Room room;
    /**
     * Stays empty until the member request answers, so the filter icons appear only after that.
     */
    private ArrayList<LorlaDorApi.Friend> memberList = new ArrayList<LorlaDorApi.Friend>();
    /**
     * send_uuid values whose lines chatUpdate skips; the filter icons, the long-press option and
     * the attachments button all change it.
     */
    private ArrayList<String> ignoreList = new ArrayList<String>();
    private List<String> friendUUIDList;
    private SharedPreferences pref;
    private String title;
    /**
     * Polls every 5000 ms by posting chatRead and then rescheduling itself. It stops while the
     * screen is paused (onResume posts it again) and once the fragment is no longer added.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            mainLoopHander.post(chatRead);
            mainLoopHander.postDelayed(runnable, 5000);
        }
    };
    @BindView(R.id.messagesList)
    public MessagesList messagesList;
    @BindView(R.id.friend_uuidTextView)
    public TextView subtitle;
    @BindView(R.id.title_TextView)
    public TextView title_TextView;
    @BindView(R.id.input)
    public MessageInput messageInput;
    @BindView(R.id.horizontalScroll)
    public HorizontalScrollView horizontalScroll;
    @BindView(R.id.chatfilter)
    public LinearLayout chatfilter;

    public static FriendChatFragment newInstance(String my_uuid, String uuid_key, String friend_uuid, String room_uuid, SharedPreferences pref, String title) {
        FriendChatFragment fragment = new FriendChatFragment();

        // Kept as arguments, so a fragment the system recreates (rotation, process restore) still
        // has them.
        Bundle args = new Bundle();
        args.putString("my_uuid", my_uuid);
        args.putString("uuid_key", uuid_key);
        args.putString("friend_uuid", friend_uuid);
        args.putString("room_uuid", room_uuid);
        // Start position 0 for the first read; it is stored on the instance, not in the arguments.
        fragment.readLine = 0;
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_friend_chat, container, false);
        rootView.setFocusableInTouchMode(true);
        // Must run before any bound view is used (title_TextView below, messagesList in
        // settingChatKit); the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        activity = ((MainActivity) getActivity());
        my_uuid = getArguments().getString("my_uuid");
        uuid_key = getArguments().getString("uuid_key");
        friend_uuid = getArguments().getString("friend_uuid");
        room_uuid = getArguments().getString("room_uuid");
        title = getArguments().getString("title");
        // The activity's preferences (the file newInstance's pref names), read here so that a
        // recreated fragment has them too.
        pref = activity.getPreferences(Context.MODE_PRIVATE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity.canGoBack = true;

        // An empty value means no stored language; the input listener treats it the same as "ja".
        language = pref.getString("languageForBattle", "");
        iconNo = pref.getInt("iconPosition", 0);

        title_TextView.setText(title);
        // Shows the first 12 characters of friend_uuid, so the argument must be at least 12
        // characters long or substring throws.
        subtitle.setText(friend_uuid.substring(0, 12));
        Gson gson = new Gson();
        String[] friendUUIDListStr = gson.fromJson(pref.getString("friendUUIDList", ""), new TypeToken<String[]>() { }.getType());
        if (friendUUIDListStr == null) {friendUUIDListStr = new String[1]; friendUUIDListStr[0] = "";}
        // Arrays.asList gives a fixed-size list backed by the array, read only by chatUpdate's
        // friend check.
        friendUUIDList = Arrays.asList(friendUUIDListStr);

        // Bound to the main looper, so the posted runnables run on the UI thread and may touch
        // views.
        mainLoopHander = new Handler(activity.getMainLooper());

        chatFilterIcons = new ArrayList<>();
        chatMessageList = new ArrayList<>();
        // Turns the avatar string built in chatUpdate into a drawable: "5" loads "w5", "friend5"
        // loads "w5" with a blue oval border, and a string containing "vtuber" is used as the
        // drawable name as it is.
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                // 相手ユーザーアイコンの設定
                // urlをstringにしてiconNoが入っている

                if (url.contains("vtuber")) {
                    //vtuber名が入っているpathnameから抽出
                    Picasso.get().load(getResources().getIdentifier(url, "drawable", activity.getPackageName())).fit().into(imageView);

                } else if (url.contains("friend")) {
                    // replace removes every "friend" occurrence, so an avatar that received the
                    // prefix twice ("friendfriend5") still becomes "5".
                    String iconNo = url.replace("friend", "");
                    Picasso.get().load(getResources().getIdentifier("w" + iconNo, "drawable", activity.getPackageName()))
                            .transform(new RoundedTransformationBuilder()
                                    .borderColor(Color.BLUE)
                                    .borderWidthDp(3)
                                    .oval(true)
                                    .build())
                            .fit().into(imageView);
                } else {
                    Picasso.get().load(getResources().getIdentifier("w"+url, "drawable", activity.getPackageName())).fit().into(imageView);
                }
            }
        };

        //前もってmemberListに代入
        activity.lorlaDorApi.postGetFriendGroupMember(my_uuid, uuid_key, friend_uuid, room_uuid).enqueue(new Callback<ArrayList<LorlaDorApi.Friend>>() {
            @Override
            public void onResponse(Call<ArrayList<LorlaDorApi.Friend>> call, Response<ArrayList<LorlaDorApi.Friend>> response) {
                // The response can arrive after the fragment was removed, when its views and
                // resources can no longer be used.
                if (!isAdded()) { return; }
                // A non-success response has a null body; memberList then stays empty and no icons
                // are added.
                if(response == null || response.body() == null) { return; }
                memberList = response.body();

                // メンバー取得後、ユーザーアイコン追加
                for (int i = 0; i < memberList.size(); i++) {
                    memberList.get(i).userId = i + 1;
                    addChatFilterIcon(memberList.get(i).myName, "w" + Integer.toString(memberList.get(i).myIconNo + 1), i + 1);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<LorlaDorApi.Friend>> call, Throwable t) { }
        });

        // Needs the bound messagesList and the imageLoader created above; chatRedisplay later
        // calls it again to rebuild the list.
        settingChatKit();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending post of runnable and chatRead, so no poll runs against unbound views
        // after this.
        mainLoopHander.removeCallbacksAndMessages(null);
        mainLoopHander = null;

        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting without delay makes the first poll happen at once on resume; runnable then
        // repeats it every 5 s.
        mainLoopHander.post(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both are removed, because a chatRead already queued by runnable or sendMessage would
        // otherwise still run while paused; a request already in flight still delivers its
        // callback.
        mainLoopHander.removeCallbacks(runnable);
        mainLoopHander.removeCallbacks(chatRead);
    }

    /**
     * True while a read request is in flight. A chatRead triggered meanwhile (by the poll or after
     * a send) does nothing, so two requests never go out with the same readLine.
     */
    public Boolean nowReading = false;
    public Runnable chatRead = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) { return; }

            if(!nowReading) {
                nowReading = true;
                activity.lorlaDorApi.postFriendChatRead(my_uuid, uuid_key, friend_uuid, readLine, room_uuid).enqueue(new Callback<ArrayList<LorlaDorApi.ShoutChatLine>>() {
                    @Override
                    public void onResponse(Call<ArrayList<LorlaDorApi.ShoutChatLine>> call, Response<ArrayList<LorlaDorApi.ShoutChatLine>> response) {
                        List<LorlaDorApi.ShoutChatLine> body = response.body();
                        if (!isAdded()) { return; }
                        if(body == null) { nowReading = false; return; }

                        // Passed to addToStart: when the user is dragging or flinging, new lines
                        // are added without jumping to the newest one.
                        Boolean scroll = true;
                        // ユーザーがスクロール中ならスクロールしない（0はスクロール停止状態）
                        if (messagesList.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                            scroll = false;
                        }

                        int vtuber = pref.getInt("vtuber", 0);
                        for (LorlaDorApi.ShoutChatLine chatLine : body) {
                            if (!nowChatRedisplay) {
                                //nowChatRedisplay == falseなら通常通り
                                chatUpdate(chatLine, scroll, vtuber, true, true);
                            } else {
                                //nowChatRedisplay == trueなら、リストに追加するだけ
                                chatMessageList.add(chatLine);
                            }

                            if (chatLine._id > readLine) { readLine = chatLine._id; }
                        }
                        nowReading = false;
                        // Only empties the response list; the line objects stay referenced from
                        // chatMessageList.
                        body.clear();
                    }
                    @Override
                    public void onFailure(Call<ArrayList<LorlaDorApi.ShoutChatLine>> call, Throwable t) {
                        // Only clears the flag; the next poll retries with the same readLine.
                        nowReading = false;
                    }
                });
            }
        }
    };
    /**
     * True only while chatRedisplay is replaying stored lines.
     */
    private boolean nowChatRedisplay = false;



    /**
     * Each call builds a new, empty adapter and registers its listeners again, which is what lets
     * chatRedisplay clear the list before replaying it.
     */
    public void settingChatKit() {

        MessagesListAdapter.HoldersConfig holderConfig = new MessagesListAdapter.HoldersConfig();

        holderConfig.setIncoming(CustomIncomingFriendMessageViewHolder.class, R.layout.item_custom_incoming_message);
        holderConfig.setOutcoming(CustomOutcomingFriendMessageViewHolder.class, R.layout.item_custom_outcoming_message);

        // 第一引数は自分のid、第3引数は相手ユーザーのアイコン調整する
        adapter = new MessagesListAdapter<>(my_uuid, holderConfig, imageLoader);

        //メッセージビュー部分の実装
        messagesList.setAdapter(adapter);

        // messageInputの幅を調整
        Display disp = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        int width = size.x;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageInput.setLayoutParams(layoutParams);

        //下の文字入力部分の実装
        messageInput.setInputListener(input -> {

            String inputText = input.toString();
            // Any language other than "ja" or empty allows up to 150 characters; otherwise 100.
            // For example, 120 characters pass with "en" but are rejected with "ja".
            if (!language.equals("ja") && !language.equals("")) {
                if (inputText.length() > 150) {
                    Toast.makeText(activity, getString(R.string.alert_lessThan50lettersPlease), Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                if (inputText.length() > 100) {
                    Toast.makeText(activity, getString(R.string.alert_lessThan50lettersPlease), Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            // The text is not added to the list locally; it appears once the read triggered by
            // sendMessage returns it.
            sendMessage(inputText);
            return true;
        });

        // ユーザーを無視したり、メッセージをコピーしたりする
        adapter.setOnMessageLongClickListener(new MessagesListAdapter.OnMessageLongClickListener() {
            @Override
            public void onMessageLongClick(IMessage iMessage) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

                ArrayList<String> optionList = new ArrayList<>();
                optionList.add(getString(R.string.setting_copyComment));
                optionList.add(getString(R.string.setting_hideThisUserMessage));

                // 部屋の案内メッセージなら入室ボタンを追加する
                Messagechat mc = (Messagechat) iMessage;
                // The message id is the line's index in chatMessageList (set in chatUpdate), so
                // this reads the original server line.
                if (chatMessageList.get(Integer.valueOf(iMessage.getId())).messageType != null
                        && chatMessageList.get(Integer.valueOf(iMessage.getId())).messageType.equals("room")) {
                    optionList.add(getString(R.string.buttonText_EntryRoom));
                }

                String[] optionLists = optionList.toArray(new String[optionList.size()]);

                String messageUserName = "";
                // Names over 10 characters become the first 9 plus "..": a 12-character name shows
                // 11 characters, while a name of exactly 10 stays whole.
                if (iMessage.getUser().getName().length() > 10) {
                    messageUserName = iMessage.getUser().getName().substring(0, 9) + "..";
                } else {
                    messageUserName = iMessage.getUser().getName();
                }

                String title = messageUserName;
                // Adds the sender's first 12 uuid characters on a second title line, only when the
                // uuid is longer than 12.
                if (mc.author.uuid != null && mc.author.uuid.length() > 12) {
                    title += "\n" + mc.author.uuid.substring(0, 12);
                }
                dialog.setTitle(title);

                dialog.setItems(optionLists, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                // コメントをコピー
                                Toast.makeText(activity, "copy this message", Toast.LENGTH_SHORT).show();
                                // Puts the text on the clipboard as a plain-text clip labelled
                                // "text_data".
                                ClipData.Item item = new ClipData.Item(iMessage.getText());
                                String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                                ClipData cd = new ClipData(new ClipDescription("text_data", clipDescription), item);
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setPrimaryClip(cd);
                                break;
                            case 1:
                                // ignoreリストに追加
                                ignoreList.add(iMessage.getUser().getId());
                                // iconを黒白にする
                                ColorMatrix ma = new ColorMatrix();
                                ma.setSaturation(0);
                                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(ma);
                                // Finds the sender's position in memberList, which is also its
                                // icon index in chatFilterIcons.
                                int userNumfocus = 0;
                                for (int i = 0; i < memberList.size(); i++) {
                                    if (memberList.get(i).user_uuid.equals(iMessage.getUser().getId())) { userNumfocus = i; }
                                }
                                chatFilterIcons.get(userNumfocus).setColorFilter(filter);
                                // Rebuilds the list so the newly ignored sender's lines disappear,
                                // earlier lines included.
                                chatRedisplay();

                                horizontalScroll.scrollTo(chatFilterIcons.get(userNumfocus).getScrollX(), horizontalScroll.getPaddingEnd());
                                break;
                            case 2:
                                // Case 2 exists only when the "room" option was added, and the
                                // line's contentsNo is used as the room number.
                                int roomNo = chatMessageList.get(Integer.valueOf(iMessage.getId())).contentsNo;
                                entryFriendRoom(roomNo);
                                break;
                        }

                    }
                });
                dialog.create().show();
            }
        });

        // The attachments button of the input bar offers one action: emptying ignoreList and
        // rebuilding the list, so all stored lines show again.
        messageInput.setAttachmentsListener(new MessageInput.AttachmentsListener() {
            @Override
            public void onAddAttachments() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                String[] items = new String[1];
                items[0] = getString(R.string.setting_releaseHiddenMessage);

                dialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // すべての相手を無視リストから外す
                        if (which == 0) {
                            ignoreList = new ArrayList<String>();
                            chatRedisplay();
                        }
                    }
                });
                dialog.create().show();
            }
        });

    }


    /**
     * add decides whether the line is appended to chatMessageList (true for new lines, false when
     * chatRedisplay replays). The append comes before the ignore check so that lines from hidden
     * senders are still kept for a later replay.
     */
    public void chatUpdate(LorlaDorApi.ShoutChatLine chatLine, Boolean scroll, int vtuber, Boolean async, Boolean add) {


        if (add) { chatMessageList.add(chatLine); }
        // 無視リストに入ってたらとばす
        if (ignoreList.contains(chatLine.send_uuid)) {
            return;
        }

        Author auth = new Author();
        auth.name = chatLine.userName;
        // Stored one above the server icon number; for example, iconNo 0 gives "1", which the
        // image loader draws as "w1".
        auth.avatar = Integer.toString(chatLine.iconNo + 1);
        //フレンドならavatarにfriendを付け足す
        for (int i = 0; i < this.friendUUIDList.size(); i++) {
            // A sender counts as a friend when its uuid is longer than 31 characters and appears
            // inside any stored friend entry; the image loader then draws the icon with a border.
            if (chatLine.send_uuid != null && chatLine.send_uuid.length() > 31 && this.friendUUIDList.get(i).contains(chatLine.send_uuid)) {
                auth.avatar = "friend" + auth.avatar;
            }
        }
        // Used by ChatKit to choose the incoming or outgoing side and by ignoreList and
        // getIgnoreFlag to match hidden senders.
        auth.id = chatLine.send_uuid;

        //IMessageを生成するのにIUserが必要
        //IUserはインターフェースなのでAuthor(IUserを継承)を使う
        Messagechat message = new Messagechat();
        message.author = auth;
        message.messageType = chatLine.messageType;
        message.contentsNo = chatLine.contentsNo;
        message.author.uuid = chatLine.send_uuid;

        // 日付の生成
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.JAPAN );
        // The server date string is read as Tokyo time; if parsing fails, the error is printed and
        // createdAt stays null.
        sdf.setTimeZone(TimeZone.getTimeZone( "Asia/Tokyo" ));
        Date date = null;
        try {
            date = sdf.parse(chatLine.date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        message.createdAt = date;
        message.text = chatLine.message;
        // idはchatMessageList内の位置
        message.id = Integer.toString(chatMessageList.indexOf(chatLine));
        // ChatKit's addToStart places the message at the bottom, the newest end, and scrolls there
        // only when scroll is true.
        adapter.addToStart(message, scroll);

        if (chatLine._id > readLine) { readLine = chatLine._id; }

    }

    /**
     * Runs synchronously on the main thread: the new adapter empties the view, then every stored
     * line is replayed in order with add false (so chatMessageList is not duplicated) and without
     * scrolling, and ignored senders are skipped by chatUpdate.
     */
    public void chatRedisplay() {

        nowChatRedisplay = true;
        // アダプターを作り直し、無視リスト以外のチャットを登録しなおす
        settingChatKit();

        Boolean scroll = false;
        for (int i = 0; i < chatMessageList.size(); i++) {
            chatUpdate(chatMessageList.get(i), scroll, pref.getInt("vtuber", 0), scroll, scroll);
        }
        nowChatRedisplay = false;

    }


    //チャットフィルターのアイコン追加
    private void addChatFilterIcon(String name, String imageName, int userId) {

        // iconの上の名前
        TextView userNameText = new TextView(activity);
        userNameText.setTextSize(10f);
        userNameText.setBackgroundColor(Color.WHITE);
        // Names over 6 characters become the first 5 plus "..": "Alexander" shows as "Alexa..".
        if (name.length() > 6) {
            name = name.substring(0, 5) + "..";
        }
        userNameText.setText(name);

        // usericon部分
        ImageView image = new ImageView(activity);

        //フィルター用の配列に追加（最終的にiconを黒白にするため)
        chatFilterIcons.add(image);

        // Icons are resized to 130 by 130 pixels.
        Picasso.get().load(getResources().getIdentifier(imageName, "drawable", activity.getPackageName())).resize(130, 130).into(image);


        LinearLayout userNameAndIconLayout = new LinearLayout(activity);

        userNameAndIconLayout.setOrientation(LinearLayout.VERTICAL);
        // 名前->icon順に配置
        userNameAndIconLayout.addView(userNameText);
        userNameAndIconLayout.addView(image);

        // 各iconに左右10の余白を設置
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        userNameAndIconLayout.setLayoutParams(layoutParams);

        // With 5 members and nothing hidden, tapping member 2 hides members 1, 3, 4 and 5; tapping
        // member 2 again then finds 4 hidden, equal to 5 - 1, and unhides everyone. With 3 or
        // fewer members, a tap hides only the tapped member.
        userNameAndIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorMatrix ma = new ColorMatrix();
                ma.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(ma);

                // 無視リストに入ってるならリストから外して色を戻す
                if (ignoreList.contains(memberList.get(userId - 1).user_uuid)) {
                    ignoreList.remove(memberList.get(userId - 1).user_uuid);
                    chatFilterIcons.get(userId - 1).setColorFilter(null);
                } else {

                    // 無視リストが空でメンバーが4人以上なら、タップした相手以外にフィルターをかける
                    // 一人以外が無視されていれば、全員を無視リストから外して全表示に戻す

                    if (ignoreList.size() == 0 && memberList.size() > 3) {
                        for (int i = 0; i < chatFilterIcons.size(); i++) {
                            if (i != userId - 1) {
                                chatFilterIcons.get(i).setColorFilter(filter);
                                ignoreList.add(memberList.get(i).user_uuid);
                            }
                        }
                    } else if (ignoreList.size() == chatFilterIcons.size() - 1) {
                        for (int i = 0; i < chatFilterIcons.size(); i++) {
                            ignoreList.remove(memberList.get(i).user_uuid);
                            chatFilterIcons.get(i).setColorFilter(null);
                        }
                    } else {
                        ignoreList.add(memberList.get(userId - 1).user_uuid);
                        chatFilterIcons.get(userId - 1).setColorFilter(filter);
                    }
                }
                // Every tap rebuilds the whole list from chatMessageList.
                chatRedisplay();


            }
        });

        // フィルター欄に追加
        chatfilter.addView(userNameAndIconLayout);

    }

    public void sendMessage(String inputText) {

        // 設定されたアイコン
        // iconNo is read from preferences in onCreateView, so a change made later is not used
        // until the view is created again.
        activity.lorlaDorApi.postFriendChatSend(inputText, my_uuid, uuid_key, friend_uuid, room_uuid, "", iconNo, "", 0)
                .enqueue(new Callback<LorlaDorApi.SendChatResult>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.SendChatResult> call, Response<LorlaDorApi.SendChatResult> response) {

                        if (!isAdded()) { return; }

                        // Reads at once so the sent text appears without waiting for the next
                        // poll; if a read is already in flight, this call does nothing and the
                        // text appears on a later poll.
                        mainLoopHander.post(chatRead);

                    }

                    @Override
                    public void onFailure(Call<LorlaDorApi.SendChatResult> call, Throwable t) {
                        // The toast is shown only while the fragment is still attached.
                        if (isAdded()) Toast.makeText(activity, "error...", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @OnClick(R.id.question)
    public void onClickQuestionButton(ImageButton item) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        String[] items = new String[1];
        items[0] = getString(R.string.buttonText_BackToTop);

        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which){
                    case 0:
                        //stop loop & finish this fragment.
                        mainLoopHander.removeCallbacks(runnable);
                        // This fragment is removed first, then the container's content is replaced
                        // with MainTopFragment in a second transaction.
                        getFragmentManager().beginTransaction().remove(FriendChatFragment.this).commit();

                        Fragment fragment = new MainTopFragment();
                        getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, fragment).commit();
                        break;
                    case 1:
                        break;
                    case 2:
                        new RuleDialogFragment().show(getFragmentManager(), "test");
                        break;
                }
            }
        });
        dialog.create().show();
    }



    /**
     * Fills a Room from the user's uuid and the saved "userName", rejects an invalid name before
     * anything is sent, and hands the room to MethodSet.checkBlockedRoom.
     */
    public void entryFriendRoom(int contentsNo) {
        room = new LorlaDorApi.Room();
        room.uuid = my_uuid;
        room.userName = pref.getString("userName", "");
        if (!nameCheckOk()) { return; }

        room.roomNo = contentsNo;
        room.rom = 1;
        MethodSet.checkBlockedRoom(false, activity, null, room, this.getFragmentManager(), this, pref);
    }

    /**
     * Rejects an empty name, a name containing any word from the forbidden array, or one of 20 or
     * more characters. Only then are newlines stripped from room.userName itself, so a
     * 19-character name with one newline passes and becomes 18 characters.
     */
    private Boolean nameCheckOk() {
        if (room.userName.equals("")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.alert_NameMustBeFilled))
                    .show();
            return false;
        }

        String[] forbiddenWords = getResources().getStringArray(R.array.forbidden);
        for(int i = 0; i < forbiddenWords.length; i++) {
            if (room.userName.contains(forbiddenWords[i])) {
                Toast.makeText(activity, R.string.alert_forbiddenWord, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (room.userName.length() >= 20) {
            Toast.makeText(activity, getString(R.string.alert_limitOfCharacters, 20), Toast.LENGTH_LONG).show();
            return false;
        }
        if (room.userName.contains("\n")) {
            room.userName = Pattern.compile("\n").matcher(room.userName).replaceAll("");
        }

        return true;
    }


    /**
     * Message type handed to ChatKit; id, text, author and createdAt are filled in by chatUpdate,
     * along with the line's messageType and contentsNo.
     */
    public class Messagechat implements IMessage {
        public String id;
        public String text;
        public Author author;
        public Date createdAt;
        public String messageType;
        public int contentsNo;
        public boolean gmFlag;

        /**
         * Reads the fragment's current ignoreList on every call, so the result follows later hide
         * and unhide actions.
         */
        public Boolean getIgnoreFlag() {
            Boolean flag = false;
            if (ignoreList != null && ignoreList.contains(this.author.id)) {
                flag = true;
            }
            return flag;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public Author getUser() {
            return author;
        }

        @Override
        public Date getCreatedAt() {
            return createdAt;
        }
    }

    /**
     * User type for ChatKit; id and uuid both hold the sender's send_uuid, and avatar holds the
     * string that the image loader turns into a drawable.
     */
    public class Author implements IUser {
        public String id;
        public String name;
        public String avatar;
        public String uuid;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }


}
