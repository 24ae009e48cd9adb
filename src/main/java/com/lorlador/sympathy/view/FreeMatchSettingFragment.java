/*
 * Runs the free-match screen, where a player sets a name and avatar, then searches and joins open
 * rooms, makes a normal room, or makes a game-master room with its own theme words. The click
 * handlers fill one shared LorlaDorApi.Room step by step and pass it to the MethodSet and
 * LorlaDorLogic helpers, which do the server work. Panes are switched by visibility: the avatar
 * settings, then either the search results or the room form, and for a game master the GM settings
 * page after that. SharedPreferences holds the name, avatar index, search filters, saved themes,
 * last titles and the stored room number between visits. nameCheckOk must fill room.userName
 * before each action, and onClickMakeRoomExecButton must build addComment before
 * onClickgmGameStart appends to it.
 */
package com.lorlador.sympathy.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.GridAdapter;
import com.lorlador.sympathy.helper.MethodSet;
import com.lorlador.sympathy.helper.LorlaDorLogic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment behind the free-room screen; its fields hold the form state that the click handlers
 * read when they build the Room sent to the server.
 */
public class FreeMatchSettingFragment extends Fragment {
    String TAG = "FreeMatchSettingFragment";
    /**
     * The Room being built. It is created in onCreateView, and its gm, free, language and capacity
     * fields are rewritten by whichever entry button was pressed last.
     */
    private LorlaDorApi.Room room;
    /**
     * The activity's private preferences, which hold the uuid, user name, avatar index, filters,
     * saved themes and the last room titles.
     */
    private SharedPreferences pref;
    private MainActivity activity;
    /**
     * Action name passed to each server call; it is set to "nowPlay" or "searchFreeRoom" just
     * before the call that uses it.
     */
    public String keyword;
    /**
     * Language sent with searches and stored in the room; "ja" is sent as an empty string, and any
     * other device or chosen language is sent as its code.
     */
    public String language;
    private Unbinder unbinder;

    @BindView(R.id.backMain)
    public FrameLayout backMain;

    @BindView(R.id.capacityNumTextView)
    public TextView capacityNumTextView;
    @BindView(R.id.wolfNumTextView)
    public TextView wolfNumTextView;
    @BindView(R.id.timeLimitTextView)
    public TextView timeLimitTextView;


    @BindView(R.id.editTextTitle)
    public EditText editTextTitle;
    @BindView(R.id.editTextComment)
    public EditText editTextComment;
    @BindView(R.id.villagerWordEditText)
    public EditText villagerWordEditText;
    @BindView(R.id.wolfWordEditText)
    public EditText wolfWordEditText;
    @BindView(R.id.hint1EditText)
    public EditText hint1EditText;
    @BindView(R.id.hint2EditText)
    public EditText hint2EditText;
    @BindView(R.id.hint3EditText)
    public EditText hint3EditText;

    @BindView(R.id.freeMatchNotes1)
    public TextView freeMatchNotes1;
    @BindView(R.id.freeMatchNotes2)
    public TextView freeMatchNotes2;

    @BindView(R.id.beginnerOKButton)
    public RadioButton beginnerOKButton;
    @BindView(R.id.expertsOnlyButton)
    public RadioButton expertsOnlyButton;
    @BindView(R.id.respectfulButton)
    public RadioButton respectfulButton;
    @BindView(R.id.casualButton)
    public RadioButton casualButton;
    @BindView(R.id.jokeOKButton)
    public RadioButton jokeOKButton;
    @BindView(R.id.jokeForbidButton)
    public RadioButton jokeForbidButton;
    @BindView(R.id.normalVillageButton)
    public RadioButton normalVillageButton;
    @BindView(R.id.specialVillageButton)
    public RadioButton specialVillageButton;
    @BindView(R.id.chatOnlyRoomButton)
    public RadioButton chatOnlyRoomButton;

    @BindView(R.id.avatarSettingWrap)
    public LinearLayout avatarSettingWrap;
    @BindView(R.id.avatarSelectWrap)
    public LinearLayout avatarSelectWrap;
    @BindView(R.id.settingRoomWrap)
    public LinearLayout settingRoomWrap;

    @BindView(R.id.freeRoomMakeWrap)
    public ScrollView freeRoomMakeWrap;
    @BindView(R.id.searchRoomResultWrap)
    public LinearLayout searchRoomResultWrap;
    @BindView(R.id.gmSettingWrap)
    public ScrollView gmSettingWrap;

    @BindView(R.id.currentAvatar)
    public ImageView currentAvatar;
    @BindView(R.id.gridAvatar)
    public GridView gridAvatar;
    /**
     * Drawable ids for the avatars. Index i holds the drawable named "w" followed by i+1, so
     * iconPosition 0 shows w1.
     */
    public int[] resourceIds;
    @BindView(R.id.userNameEditText)
    public EditText userNameEditText;
    @BindView(R.id.iconButton)
    public ImageButton iconSelector;
    @BindView(R.id.searchRoomTabLayout)
    public TabLayout searchRoomTabLayout;
    @BindView(R.id.roomList)
    public ListView roomList;
    @BindView(R.id.makeRoomExecButton)
    public Button makeRoomExecButton;
    @BindView(R.id.searchRoomButton)
    public Button searchRoomButton;
    @BindView(R.id.reEntryRoomButton)
    public Button reEntryRoomButton;
    @BindView(R.id.gmGameStart)
    public Button gmGameStart;
    @BindView(R.id.subjectSaveButton)
    public Button subjectSaveButton;
    @BindView(R.id.subjectLoadButton)
    public Button getSubjectLoadButton;
    @BindView(R.id.themeRandom)
    public Button themeRandom;
    @BindView(R.id.gyakutenOK)
    public RadioButton gyakutenOK;
    @BindView(R.id.gyakutenNo)
    public RadioButton gyakutenNo;
    @BindView(R.id.gyakutenGroup)
    public RadioGroup gyakutenGroup;

    @BindView(R.id.specialTypeLinearLayout)
    public LinearLayout specialTypeLinearLayout;



    /**
     * Defaults copied into the new Room in onCreateView; changing sexy or likely here changes what
     * every new room starts with.
     */
    private int genreIndex = 0;
    /**
     * Set once the user accepts empty theme words in the GM form, and never reset while this
     * fragment lives, so the prompt is shown only once.
     */
    private Boolean emptyOKFlag = false;
    private int sexy = 0;//ここに数字を入れると初期設定値が変わる
    private int likely = 2;
    /**
     * True when a random wolf count may also come out as zero wolves (a peaceful village). While
     * it is false, the room-making paths redraw wolves until at least one is chosen.
     */
    private boolean includePeacefull= false;
    /**
     * True only for a GM room where the user chose an explicit peaceful village;
     * onClickgmGameStart then forces zero wolves.
     */
    private boolean peacefullFlag = false;
    /**
     * Index into resourceIds of the chosen avatar; onCreateView overwrites the initial 1 with the
     * stored value, which defaults to 0.
     */
    public Integer iconPosition = 1;
    /**
     * Player count, from 3 to 20, not counting a game master; the GM seat is added only when the
     * room is sent.
     */
    private int capacityNum  = 5;
    /**
     * Chosen wolf count, where 0 means random. The buttons keep it below about half the players.
     */
    private int wolfNum  = 0;
    /**
     * Discussion time in minutes; the buttons wrap it within 1 to 30.
     */
    private int timeLimit  = 5;
    /**
     * Entries from the block check; a room whose users_uuid contains one of these uuids is left
     * out of the search list. It starts empty so searches work before the reply arrives.
     */
    private LorlaDorApi.BlockedUser[] thisUsersIsBlockingMe;
    /**
     * Room-kind filter in the order chat-only, special, normal, sexy-joke, matching the dialog
     * items and the four preference keys; true means that kind is shown.
     */
    private boolean[] filter_boolean;

    /**
     * Unlock flags for avatar groups; the first three are stored in preferences, and the two
     * cheering flags are worked out from the score count.
     */
    private boolean reviewFlag;
    private boolean lineFlag;
    private boolean twitterFlag;
    private boolean cheeringPtFlag;
    private boolean cheeringPtFlagPlus;

    /**
     * Room conditions appended to the user's comment as "/"-separated labels;
     * onClickMakeRoomExecButton rebuilds it for each new form submit.
     */
    private String addComment;

    public FreeMatchSettingFragment(){

    }

    /**
     * Set to -1 whenever a new search or room is started.
     */
    public int roomNum;

    /**
     * Creates the fragment with searchFlag in its arguments; a value of 1 makes onCreateView open
     * the room search at once.
     */
    public static FreeMatchSettingFragment newInstance(Integer searchFlag) {
        FreeMatchSettingFragment fragment = new FreeMatchSettingFragment();
        Bundle args = new Bundle();
        args.putInt("searchFlag", searchFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(TAG,"onCreateView");
        // Inflates the layout and binds the ButterKnife fields; every later view access depends on
        // this bind, and onDestroyView undoes it.
        View v = inflater.inflate(R.layout.fragment_free_room_setting, container, false);
        v.setFocusableInTouchMode(true);
        unbinder = ButterKnife.bind(this, v);

        activity = (MainActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Lets the activity's back handling treat this screen as one that can go back.
        activity.canGoBack = true;
        freeMatchNotes1.setText(getString(R.string.setting_randomMayMakePeaceVillage));
        freeMatchNotes2.setText(getString(R.string.playing_freeMatchCaution2)+"\n"+getString(R.string.playing_freeMatchCaution3));
        // SharedPreferences形式でデータ保存
        pref = activity.getPreferences(Context.MODE_PRIVATE);

        avatarSettingWrap.setVisibility(View.VISIBLE);

        // Starts the shared Room with the field defaults, a capacity of 5 and the stored uuid,
        // which later handlers keep updating.
        room = new LorlaDorApi.Room();
        room.genreIndex = genreIndex;
        room.sexy = sexy;
        room.likely = likely;
        room.abnormal = 1;
        room.capacity = 5;
        room.uuid = pref.getString("uuid", "");

        timeLimitTextView.setText(getString(R.string.minute, timeLimit));
        userNameEditText.setText(pref.getString("userName", ""));
        // The stored avatar index is used as given, so it must stay below 116 for the Picasso
        // loads below to find a drawable.
        iconPosition = pref.getInt("iconPosition", 0);

        // Looks up each avatar drawable by name at runtime, because resource ids for w1 to w116
        // cannot be listed in code here.
        resourceIds = new int[116];
        for (int i = 0; i < 116; i++) {
            resourceIds[i] = getResources().getIdentifier("w" + Integer.toString(i + 1), "drawable", activity.getPackageName());
        }

        // Starts with an empty block list and asks the server in the background. If a search
        // finishes first, it filters against the empty list and so shows every room.
        this.thisUsersIsBlockingMe = new LorlaDorApi.BlockedUser[0];
        activity.lorlaDorApi.postCheckBlocked(room.uuid)
                .enqueue(new Callback<LorlaDorApi.CheckBlockResult>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.CheckBlockResult> call, Response<LorlaDorApi.CheckBlockResult> response) {
                        // The reply can arrive after the fragment is detached; writing the field
                        // then would have no effect anyway, so it returns.
                        if (!FreeMatchSettingFragment.this.isAdded()) {
                            return;
                        }

                        // An error status has no body; the empty list is then kept.
                        if (response.body() != null) thisUsersIsBlockingMe = response.body().data;
                    }

                    @Override
                    public void onFailure(Call<LorlaDorApi.CheckBlockResult> call, Throwable t) {

                    }
                });

        // Each room kind defaults to shown when no filter has been saved yet.
        Boolean chatOnly_on = pref.getBoolean("chatOnly_on", true);
        Boolean special_on = pref.getBoolean("special_on", true);
        Boolean normal_on = pref.getBoolean("normal_on", true);
        Boolean aboutSexyJoke_on = pref.getBoolean("aboutSexyJoke_on", true);

        // The array order here must match the checkBoxItems in onClickFilter and the checks in
        // searchRoomResult.
        filter_boolean = new boolean[]{chatOnly_on, special_on, normal_on, aboutSexyJoke_on};

        // Shows the stored avatar both on the settings button and in the large preview.
        Picasso.get().load(resourceIds[iconPosition]).fit().into(iconSelector);
        Picasso.get().load(resourceIds[iconPosition]).fit().into(currentAvatar);

        // 初期選択を設定
        beginnerOKButton.setChecked(true);
        casualButton.setChecked(true);
        jokeForbidButton.setChecked(true);
        normalVillageButton.setChecked(true);

        GridAdapter adapter = new GridAdapter(getActivity(), resourceIds);
        gridAvatar.setAdapter(adapter);

        // レビュー投稿フラグを取得。ない場合はデフォルトでfalse
        reviewFlag = pref.getBoolean("reviewFlag", false);

        // LINEフラグを取得。ない場合はデフォルトでfalse
        lineFlag = pref.getBoolean("lineFlag", false);

        // TWITTERフラグを取得。ない場合はデフォルトでfalse
        twitterFlag = pref.getBoolean("twitterFlag", false);

        // More than 4 on the stored score counter unlocks avatars 40 to 49; for example a count of
        // 5 unlocks them and a count of 4 does not.
        if (pref.getInt("myscore_on_c", 0) > 4) {
            cheeringPtFlag = true;
        } else {
            cheeringPtFlag = false;
        }

        // More than 9 on the same counter unlocks avatars 50 to 59, so a count of 10 unlocks both
        // cheering groups.
        if (pref.getInt("myscore_on_c", 0) > 9) {
            cheeringPtFlagPlus = true;
        } else {
            cheeringPtFlagPlus = false;
        }

        // Each tab re-runs the search with a state filter: tab 0 sends an empty state, tab 1
        // "playing" and tab 2 "finished".
        searchRoomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                String state = null;
                if (tab.getPosition() == 0) {
                    state = "";
                }
                if (tab.getPosition() == 1) {
                    state = "playing";
                }
                if (tab.getPosition() == 2) {
                    state = "finished";
                }

                searchRoomResult(state);
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the current tab again repeats its search, so the list can be refreshed.
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });

        // アバターを選択してもらう
        gridAvatar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            // アイコンがクリックされた時の処理
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                // Avatars are gated in blocks of ten: 10 to 19 need a review, 20 to 29 a LINE
                // share, 30 to 39 a Twitter share, 40 to 49 and 50 to 59 the two cheering levels;
                // 0 to 9 and 60 to 115 are always free. For example, tapping position 25 before
                // any LINE share opens the share dialog and does not select the avatar.
                if (position < 20 && position >= 10 && !reviewFlag) {
                    // レビューしていないユーザーの場合
                    AlertDialog.Builder reviewDialog = new AlertDialog.Builder(getActivity());
                    reviewDialog.setMessage(R.string.alert_YouCanUseAfterReview);
                    reviewDialog.setPositiveButton(
                            R.string.alert_goReview,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.lorlador.sympathy"));
                                    startActivity(intent);
                                    // The flag is saved as soon as the store page is opened; the
                                    // review itself is not checked.
                                    reviewFlag = true;
                                    pref.edit().putBoolean("reviewFlag", reviewFlag).apply();
                                }
                            });
                    reviewDialog.setNegativeButton(
                            "Cancel",
                            null);
                    reviewDialog.show();
                } else if (position < 30 && position >= 20 && !lineFlag) {
                    // LINEで共有していない場合
                    AlertDialog.Builder lineDialog = new AlertDialog.Builder(getActivity());
                    lineDialog.setMessage(R.string.share_byLINE);
                    lineDialog.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Builds a LINE message link with the share text
                                        // URL-encoded; any failure to parse or start it shows a
                                        // toast and leaves the flag unset.
                                        Intent intent = Intent.parseUri("line://msg/text/" + Uri.encode(getString(R.string.share_PlayingNow) + "\n" + getString(R.string.share_itunesURL)), Intent.URI_INTENT_SCHEME);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(activity.getBaseContext(), "Error", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // Reached only after the LINE app started, so the unlock is
                                    // saved only for a share attempt that got that far.
                                    lineFlag = true;
                                    pref.edit().putBoolean("lineFlag", lineFlag).apply();
                                }
                            });
                    lineDialog.setNegativeButton(
                            "Cancel",
                            null);
                    lineDialog.show();
                } else if (position < 40 && position >= 30 && !twitterFlag) {
                    // TWITTERで共有していない場合
                    AlertDialog.Builder twitterDialog = new AlertDialog.Builder(getActivity());
                    twitterDialog.setMessage(R.string.alert_YouCanUseAfterTwitter);
                    twitterDialog.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Twitter post link with the same share text; if no app
                                    // handles it, ActivityNotFoundException is caught and the
                                    // group stays locked.
                                    intent.setData(Uri.parse("twitter://post?message=" + Uri.encode(getString(R.string.share_PlayingNow) + "\n" + getString(R.string.share_itunesURL))));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(activity, "Error. Not found twitter.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    twitterFlag = true;
                                    pref.edit().putBoolean("twitterFlag", twitterFlag).apply();
                                }
                            });
                    twitterDialog.setNegativeButton(
                            "Cancel",
                            null);
                    twitterDialog.show();
                } else if (position < 50 && position >= 40 && !cheeringPtFlag) {
                    //応援ポイントが足りない場合

                    AlertDialog.Builder cheeringPtDialog = new AlertDialog.Builder(getActivity());
                    // These dialogs only inform the user; the cheering flags change only through
                    // the score counter read in onCreateView.
                    cheeringPtDialog.setMessage(R.string.alert_NeedCheeringPt);
                    cheeringPtDialog.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    cheeringPtDialog.setNegativeButton(
                            "Cancel",
                            null);
                    cheeringPtDialog.show();
                } else if (position < 60 && position >= 50 && !cheeringPtFlagPlus) {
                    //応援ポイントが足りない場合（上位）

                    AlertDialog.Builder cheeringPtPlusDialog = new AlertDialog.Builder(getActivity());
                    // Same informational dialog for the higher level, with a count of 10 or more
                    // needed.
                    cheeringPtPlusDialog.setMessage(R.string.alert_NeedCheeringPt10);
                    cheeringPtPlusDialog.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    cheeringPtPlusDialog.setNegativeButton(
                            "Cancel",
                            null);
                    cheeringPtPlusDialog.show();
                } else {
                    // An unlocked avatar is saved right away, shown in both image views, and the
                    // grid is closed back to the settings pane.
                    iconPosition = position;
                    saveAvatar();

                    Picasso.get().load(resourceIds[iconPosition]).fit().into(iconSelector);
                    Picasso.get().load(resourceIds[iconPosition]).fit().into(currentAvatar);

                    avatarSelectWrap.setVisibility(View.GONE);
                    avatarSettingWrap.setVisibility(View.VISIBLE);
                }
            }
        });
        // With searchFlag 1 the search runs at once; it still stops at nameCheckOk if no stored
        // name is valid.
        Bundle bundle = getArguments();
        Integer searchFlag = null;
        if (bundle != null) searchFlag = bundle.getInt("searchFlag");
        if (searchFlag != null && searchFlag == 1) {
            OnClickSearchRoomButton();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // After unbinding, the avatar views are released and cleared, so their drawables can be
        // collected once the view is gone.
        super.onDestroyView();
        unbinder.unbind();
        FreeMatchSettingFragment.cleanupView(backMain);
        gridAvatar = null;
        iconSelector = null;
        currentAvatar = null;
        System.gc();
    }

    /**
     * Validates the typed name and stores it in room.userName. It returns false after showing a
     * message when the name is empty, contains a word from R.array.forbidden, or is 20 or more
     * characters long.
     */
    private Boolean nameCheckOk() {
        this.room.userName = userNameEditText.getText().toString();
        // An empty name is rejected with a dialog, while the other checks use toasts.
        if (this.room.userName.equals("")){
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.alert_NameMustBeFilled))
                    .show();
            return false;
        }

        // 禁句処理
        String[] forbiddens = getResources().getStringArray(R.array.forbidden);
        // Any forbidden word found anywhere in the name, as a substring, rejects it.
        for (int i = 0; i < forbiddens.length; i++) {
            if (this.room.userName.contains(forbiddens[i])) {
                Toast.makeText(activity, R.string.alert_forbiddenWord, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // The length check runs before line breaks are removed, so line breaks count toward the
        // limit of 19 characters.
        if (this.room.userName.length() >= 20) {
            Toast.makeText(activity, getString(R.string.alert_limitOfCharacters,20), Toast.LENGTH_LONG).show();
            return false;
        }
        // 改行が入力されていた場合は消す
        if (this.room.userName.contains("\n")) {
            // Line breaks are removed and the cleaned name is written back to the field, so later
            // reads of the EditText see the same value.
            this.room.userName = Pattern.compile("\n").matcher(this.room.userName).replaceAll("");
        }
        userNameEditText.setText(this.room.userName);
        return true;
    }

    // ビュー階層を再帰的に解放する
    public final static void cleanupView(final View view) {
        // Releases a view tree: backgrounds, image drawables and click listeners are dropped, and
        // each view is detached from its parent. Exceptions from these steps are ignored so one
        // bad view does not stop the rest.
        try {
            view.setBackground(null);
        }catch (Exception e){}

        // Image views lose their listener and drawable before they are detached.
        if(view instanceof ImageView){
            ImageView iv=(ImageView)view;
            iv.setOnClickListener(null);
            iv.setImageDrawable(null);

            try {
                ((ViewGroup) view.getParent()).removeView(view);
            }catch (Exception e){}

        }else if(view instanceof ViewGroup){
            final ViewGroup viewGroup=((ViewGroup)view);
            // Each pass cleans the first child, which detaches itself from this group, so the
            // child count falls until the group is empty.
            while (viewGroup.getChildCount() > 0) {
                cleanupView(viewGroup.getChildAt(0));
            }

            try {
                ((ViewGroup) view.getParent()).removeView(view);
            }catch (Exception e){}

        }else if(view instanceof GridView){
            GridView gv=(GridView)view;
            gv.removeAllViews();
            gv.setAdapter(null);
        }else{

            try {
                ((ViewGroup) view.getParent()).removeView(view);
            }catch (Exception e){}

        }

        if(view instanceof ViewGroup){
            final ViewGroup viewGroup=((ViewGroup)view);
            for(int i=0,size=viewGroup.getChildCount() ; i<size ; i++){
                cleanupView(viewGroup.getChildAt(i));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the fragment to the activity's reference watcher, which reports it if it is still
        // reachable after destruction.
        MainActivity.getRefWatcher(activity).watch(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // ユーザーネームとアバター画像を保存
        saveAvatar();
    }

    @OnClick(R.id.searchRoomButton)
    public void OnClickSearchRoomButton() {
        // Search needs a valid name; the avatar and name are saved, then the room is marked as a
        // non-GM free room with the chosen language.
        if (nameCheckOk() == false) return;
        // ユーザーネームとアバター画像を保存
        saveAvatar();
        room.myImageNumber = iconPosition;
        room.imgColor = 1;
        // Clears any earlier room choice before a new search.
        roomNum = -1;

        // A language chosen for battles comes first, otherwise the device language; Japanese is
        // then sent as an empty string, as in the room-making handlers.
        language = pref.getString("languageForBattle", "");
        if (language.equals("")){
            language = Locale.getDefault().getLanguage();
        }
        if(language.equals("ja")){
            language = "";
        }

        room.language = language;
        // free 1 with gm 0 marks an ordinary free room; the GM path uses free 2 and gm 1.
        room.free = 1;
        room.uuid = pref.getString("uuid", "");
        room.gm = 0;
        avatarSettingWrap.setVisibility(View.GONE);
        searchRoomResultWrap.setVisibility(View.VISIBLE);
        searchRoomResult("");
    }

    @OnClick({R.id.capacityNumAddButton, R.id.capacityNumRemoveButton})
    public void onClickCapacityNum(ImageButton button) {
        // The add and remove buttons share this handler and are told apart by view id.
        switch (button.getId()) {
            case R.id.capacityNumAddButton:
                capacityNum++;
                break;
            case R.id.capacityNumRemoveButton:
                capacityNum--;
                break;
        }

        // Capacity wraps around: going above 20 jumps to 3 and sets wolves to 1, and going below 3
        // jumps to 20.
        if (capacityNum > 20) {
            capacityNum = 3;
            // 3人に戻る時は人狼を1人にする
            wolfNum = 1;
            peacefullFlag = false;
            wolfNumTextView.setText(getString(R.string.setting_people_num, wolfNum));
        }
        if (capacityNum < 3) {
            capacityNum = 20;
        }
        capacityNumTextView.setText(getString(R.string.setting_people_num, capacityNum));
        room.capacity = capacityNum;

        // 定員数に応じて人狼の数を確認、必要あれば変える
        if (wolfNum >= (capacityNum + 1) / 2) {
            // Lowers wolves by one if they now reach half the capacity rounded up. For example,
            // with capacity 6 and 3 wolves, (6+1)/2 = 3, so wolves drop to 2.
            wolfNum--;
            wolfNumTextView.setText(getString(R.string.setting_people_num, wolfNum));
        }
    }

    @OnClick({R.id.wolfNumAddButton, R.id.wolfNumRemoveButton})
    public void onClickWolfNum(ImageButton button) {
        switch (button.getId()) {
            case R.id.wolfNumAddButton:
                wolfNum++;
                break;
            case R.id.wolfNumRemoveButton:
                wolfNum--;
                break;
        }
        // Zero or less means random. From random, one more minus switches to random with a
        // peaceful village included; in a GM room a further minus gives an explicit peaceful
        // village, otherwise it goes back to plain random.
        if (wolfNum <= 0) {
            // ランダム表示は文字数が多いので文字を小さくする
            wolfNumTextView.setTextSize(12);
            //-を2回通過するとでてくるところ
            if (wolfNum <= -1 && includePeacefull == false) {
                // First minus below zero: the count stays random, but zero wolves become allowed.
                wolfNum = 0;
                // 人狼0、平和村に人を入れてもいい場合は-を2回押したときに表示
                includePeacefull = true;
                wolfNumTextView.setText(getString(R.string.setting_random) + "\n(" + getString(R.string.playing_peacefulVillage) + " : " + getString(R.string.setting_include) + ")");
            } else if (wolfNum <= -1 && room.gm != 0 && includePeacefull) {
                wolfNum = 0;
                peacefullFlag = true;
                wolfNumTextView.setText(getString(R.string.playing_peacefulVillage));
            } else {
                // 人狼人数が0以下かつ、平和村に人物を使用しないの場合
                wolfNum = 0;
                peacefullFlag = false;
                includePeacefull = false;
                wolfNumTextView.setText(getString(R.string.setting_random) + "\n(" + getString(R.string.playing_peacefulVillage) + " : " + getString(R.string.setting_exclude) + ")");
            }
        } else if (wolfNum >= (capacityNum + 1) / 2 && room.gm == 0 || wolfNum > (capacityNum / 2) && room.gm != 0) {
            //人狼の数を増やして、上限に達した場合

            wolfNumTextView.setTextSize(12);
            // Going over the limit wraps to random. A non-GM room needs fewer wolves than
            // (capacity+1)/2 and a GM room allows up to capacity/2: with 5 players, 3 wolves is
            // too many in both cases, and with 6 players, 3 wolves is too many only without a GM.
            wolfNum = 0;
            peacefullFlag = false;
            includePeacefull = false;
            wolfNumTextView.setText(getString(R.string.setting_random) + "\n(" + getString(R.string.playing_peacefulVillage) + " : " + getString(R.string.setting_exclude) + ")");
        } else {
            // 通常の状態
            wolfNumTextView.setTextSize(20);
            // A fixed wolf count clears both peaceful flags, so the peaceful choices apply only
            // while the count is random.
            peacefullFlag = false;
            includePeacefull = false;
            wolfNumTextView.setText(getString(R.string.setting_people_num, wolfNum));
        }
    }

    @OnClick({R.id.timeLimitAddButton, R.id.timeLimitRemoveButton})
    public void onClickTimeLimit(ImageButton button) {
        switch (button.getId()) {
            case R.id.timeLimitAddButton:
                timeLimit++;
                break;
            case R.id.timeLimitRemoveButton:
                timeLimit--;
                break;
        }
        // Time wraps within 1 to 30 minutes, so one minus from 1 gives 30 and one plus from 30
        // gives 1.
        if (timeLimit < 1) {
            timeLimit = 30;
        }
        if (timeLimit > 30) {
            timeLimit = 1;
        }
        timeLimitTextView.setText(getString(R.string.minute, timeLimit));
    }

    @OnClick(R.id.makeRoomGMButton)
    public void onClickmakeRoomGMButton(Button button) {
        // A GM room needs a valid name; otherwise the settings pane is shown again so the user can
        // type one.
        if (nameCheckOk() == false) {
            searchRoomResultWrap.setVisibility(View.GONE);
            avatarSettingWrap.setVisibility(View.VISIBLE);
            Toast.makeText(activity,"Need your name",Toast.LENGTH_LONG).show();
            return;
        }

        // ユーザーネームとアバター画像を保存
        saveAvatar();
        room.myImageNumber = iconPosition;
        room.imgColor = 1;
        roomNum = -1;

        language = pref.getString("languageForBattle", "");
        if (language.equals("")){
            language = Locale.getDefault().getLanguage();
        }
        if(language.equals("ja")){
            language = "";
        }

        room.language = language;
        // free 2 and gm 1 mark a game-master room; checking gyakutenOK later turns gm into 2.
        room.free = 2;
        room.uuid = pref.getString("uuid", "");
        room.gm = 1;
        // Restores the last GM title, comment, theme words and hints from preferences so a host
        // can reuse them.
        editTextTitle.setText(pref.getString("make_title_gm", ""));
        editTextComment.setText(pref.getString("make_comment_gm", ""));
        villagerWordEditText.setText(pref.getString("make_villager_word", ""));
        wolfWordEditText.setText(pref.getString("make_worf_word", ""));
        hint1EditText.setText(pref.getString("make_hint_1", ""));
        hint2EditText.setText(pref.getString("make_hint_2", ""));
        hint3EditText.setText(pref.getString("make_hint_3", ""));
        gyakutenNo.setChecked(true);
        // The special-type options are made visible only on the GM path.
        specialTypeLinearLayout.setVisibility(View.VISIBLE);
        keyword = "nowPlay";
        // Asks the server whether free matches are open now; the form opens only after this check
        // passes.
        activity.lorlaDorApi.postFreeMatchAvailable(keyword)
                .enqueue(new Callback<LorlaDorApi.FreeMatchAvailable>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.FreeMatchAvailable> call,
                                           Response<LorlaDorApi.FreeMatchAvailable> response) {
                        Log.v(TAG, "時間チェック" + response);
                        LorlaDorApi.FreeMatchAvailable availability = response.body();

                        Locale locale = Locale.getDefault();
                        // Japanese devices follow the server's answer ("failed", "ng" or "ok").
                        // Any other answer, including "ok", goes on to open the form.
                        if (locale.getLanguage().equals("ja")){
                            if (availability == null || availability.result == null) {
                                Toast.makeText(activity, "response is null", Toast.LENGTH_LONG).show();
                                return;
                            }

                            if (availability.result.equals("failed")) {
                                Toast.makeText(activity, "server error", Toast.LENGTH_LONG).show();
                                return;
                            }

                            if (availability.result.equals("ng")) {
                                Toast.makeText(activity, getString(R.string.playing_freeMatchCaution2), Toast.LENGTH_LONG).show();
                                return;
                            }

                            if (availability.result.equals("ok")) {
                            }
                        }
                        else{
                            // Other locales check the local clock instead and refuse when the hour
                            // is before 16, so only 16:00 to 23:59 passes.
                            Calendar calendar = Calendar.getInstance();
                            if (calendar.get(Calendar.HOUR_OF_DAY) > 23 || calendar.get(Calendar.HOUR_OF_DAY) < 16){
                                Toast.makeText(activity, getString(R.string.playing_freeMatchCaution2), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        avatarSettingWrap.setVisibility(View.GONE);
                        searchRoomResultWrap.setVisibility(View.GONE);
                        freeRoomMakeWrap.setVisibility(View.VISIBLE);
                        // Starts the wolf display at random with no peaceful village, matching the
                        // wolfNum of 0 and the cleared flags.
                        wolfNumTextView.setText(getString(R.string.setting_random) + "\n(" + getString(R.string.playing_peacefulVillage) + " : " + getString(R.string.setting_exclude) + ")");
                        wolfNumTextView.setTextSize(12);
                        makeRoomExecButton.setText(R.string.setting_nextPage);
                    }

                    @Override
                    public void onFailure(Call<LorlaDorApi.FreeMatchAvailable> call, Throwable t) {
                        Toast.makeText(activity, "server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @OnClick(R.id.gmGameStart)
    public void onClickgmGameStart(Button button) {
        // Disabled at once so a second tap cannot start a second room. The same-word check and a
        // Cancel of the empty-word prompt turn it back on so the user can retry.
        this.gmGameStart.setEnabled(false);
        // ユーザーネームとアバター画像を保存
        saveAvatar();
        // Reads the theme words and hints from the form into the room, so a retry always sends the
        // latest text.
        room.villager_word = villagerWordEditText.getText().toString();
        room.worf_word = wolfWordEditText.getText().toString();
        room.hint_1 = hint1EditText.getText().toString();
        room.hint_2 = hint2EditText.getText().toString();
        room.hint_3 = hint3EditText.getText().toString();

        // Identical words for both roles are refused; two empty words count as identical and are
        // refused here before the empty-word prompt.
        if (room.villager_word.equals(room.worf_word)) {
            Toast.makeText(activity, getString(R.string.alert_EachRollHasSameWordInThemeBox), Toast.LENGTH_LONG).show();
            this.gmGameStart.setEnabled(true);
            return;
        }
        // Until the user confirms, a missing word for either role opens a prompt; OK sets the flag
        // and clicks the button again to re-run this handler.
        if (!emptyOKFlag) {
            if (room.villager_word.length() == 0 || room.worf_word.length() == 0) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.alert_SelfMadeThemeIsEmpty) + "\n" + getString(R.string.alert_isThatOK))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                emptyOKFlag = true;
                                // performClick re-enters this method with emptyOKFlag set, so the
                                // empty-word check is skipped on that pass.
                                gmGameStart.performClick();
                            }
                        })
                        .setNegativeButton(getString(R.string.alert_cancel), (dialog, which) -> gmGameStart.setEnabled(true))
                        .show();
                return;
            }
        }
        // Wolves are drawn among the players' seats, also on a retry after a refused room.
        room.capacity = capacityNum;
        //人狼を決定
        MethodSet.setWolfMember(room);

        if (!includePeacefull) {
            // Without a possible peaceful village, wolves are redrawn until at least one is
            // chosen.
            while (room.worfNum ==0) {
                // 1~人数の2分の1を人狼数に
                MethodSet.setWolfMember(room);
            }
        }

        // An explicit peaceful village overrides the draw with zero wolves and the fixed no-wolf
        // marker string.
        if (peacefullFlag){
            room.worfPerson = "なし";
            room.worfNum = 0;
        }

        // gm 2 records the gyakutenOK choice, and its label is added to the room comment.
        if(gyakutenOK.isChecked()){
            room.gm = 2;
            addComment = addComment + "/" + getString(R.string.setting_labelExistWolfReverse);
        }

        room.owner = true;
        room.userName = userNameEditText.getText().toString();
        room.myImageNumber = iconPosition;
        room.imgColor = 1;
        room.shoutId = 0;

        // 生成の場合はGMの分+1する
        if (room.gm != 0) {
            // Adds the GM's own seat, so 5 players become capacity 6. The capacityNum field keeps
            // the players' count, so a retry adds the seat once.
            room.capacity++;
        }
        // Fills the remaining room data; createRoom gets the start button, which the handlers here
        // otherwise re-enable only for the two rejections above.
        room.gameTime = timeLimit;
        // ルーム作成
        String title = String.valueOf(editTextTitle.getText());
        // The typed comment is followed by the condition labels built in
        // onClickMakeRoomExecButton.
        String comment = editTextComment.getText() + addComment;
        room.title = title;
        room.comment = comment;
        MethodSet.createRoom(this.gmGameStart, activity, room, getFragmentManager(), this, pref);
    }

    // 人狼の数と人狼役をランダムに決める
    public void setWolfMember() {

        // Chooses the wolf count and seats itself: with room.worfNum 0 there is a 1 in 10 chance
        // of no wolves, otherwise 1 to (capacity-1)/2 wolves; with 5 seats that is 1 or 2. A
        // non-zero room.worfNum keeps the field wolfNum as the count.
        room.worfPerson = "";
        Random rnd = new Random();
        if (room.worfNum == 0) {
            // 1割の確率で人狼がいない場合を想定する
            if (rnd.nextInt(10) == 0) {
                wolfNum = 0;
            }
            // 1～(人数-1)/2 の範囲で人狼の人数を決める
            else {
                wolfNum = rnd.nextInt((room.capacity - 1) / 2) + 1;
            }
        }

        // The loop below counts the wolfNum field down to zero as seats are drawn, so after
        // drawing wolves the field reads 0.
        room.worfNum = wolfNum;
        if (room.worfNum == 0) {
            room.worfPerson = "なし";
        } else {
            // Seats are numbered from 1 to capacity, shifted up by one when there is a GM, so seat
            // 1 is never a wolf in GM rooms. Repeated numbers are skipped, so every seat in the
            // list is distinct.
            ArrayList randomIntList = new ArrayList();
            while (wolfNum > 0) {
                // GMがいる場合は番号を1つずらす
                int i = rnd.nextInt(room.capacity) + 1;
                if (room.gm != 0) {
                    i++;
                }
                if (randomIntList.indexOf(i) != -1) {
                    continue;
                } else {
                    wolfNum--;
                    // Builds a comma-separated seat list; for example, drawing 3 and then 1 gives
                    // "3,1".
                    if (room.worfPerson.equals("")) {
                        room.worfPerson = String.valueOf(i);
                    } else {
                        room.worfPerson += "," + String.valueOf(i);
                    }
                    randomIntList.add(i);
                }
            }
        }
    }

    @OnClick(R.id.themeRandom)
    public void onClickthemeRandom(Button button) {
        // Fills the room's theme words and hints from the helper, then copies them into the form.
        // The button is then disabled, so only one random theme can be drawn on this view.
        LorlaDorLogic.updateRoomSubject(activity, room, wolfNum);
        villagerWordEditText.setText(room.villager_word);
        wolfWordEditText.setText(room.worf_word);
        hint1EditText.setText(room.hint_1);
        hint2EditText.setText(room.hint_2);
        hint3EditText.setText(room.hint_3);
        themeRandom.setEnabled(false);
    }

    @OnClick(R.id.makeRoomButton)
    public void onClickmakeRoomButton(Button button) {
        if (nameCheckOk() == false) {
            searchRoomResultWrap.setVisibility(View.GONE);
            avatarSettingWrap.setVisibility(View.VISIBLE);
            Toast.makeText(activity,"Need your name",Toast.LENGTH_LONG).show();
            return;
        }
        // ユーザーネームとアバター画像を保存
        saveAvatar();
        // 前回の部屋名とコメントを復元
        editTextTitle.setText(pref.getString("make_title", ""));
        editTextComment.setText(pref.getString("make_comment", ""));
        // An ordinary room starts like the search path (free 1, gm 0), but opens the room form
        // instead of the list.
        room.myImageNumber = iconPosition;
        room.imgColor = 1;
        roomNum = -1;

        language = pref.getString("languageForBattle", "");
        if (language.equals("")){
            language = Locale.getDefault().getLanguage();
        }
        if(language.equals("ja")){
            language = "";
        }

        room.language = language;
        room.free = 1;
        room.uuid = pref.getString("uuid", "");
        room.gm = 0;
        avatarSettingWrap.setVisibility(View.GONE);
        searchRoomResultWrap.setVisibility(View.GONE);
        freeRoomMakeWrap.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.makeRoomExecButton)
    public void onClickMakeRoomExecButton(Button button) {
        // Disabled at once to stop double submits; each refusal path below turns it back on.
        makeRoomExecButton.setEnabled(false);
        // Title and comment may have at most 50 characters each, counted before line breaks are
        // removed.
        if (editTextTitle.getText().toString().length() > 50 || editTextComment.getText().toString().length() > 50) {
            Toast.makeText(activity, getString(R.string.alert_lettersLengthOver) + "\n" + getString(R.string.alert_limitOfCharacters,50), Toast.LENGTH_LONG).show();
            makeRoomExecButton.setEnabled(true);
            return;
        }

        // 改行を処理
        String title = Pattern.compile("\n").matcher(editTextTitle.getText().toString()).replaceAll("");
        // Line breaks are removed and the cleaned text is written back, so the saved title and
        // comment are on one line.
        String comment = Pattern.compile("\n").matcher(editTextComment.getText().toString()).replaceAll("");
        editTextTitle.setText(title);
        editTextComment.setText(comment);
        // Copies the chosen count, 0 for random, into the room.
        room.worfNum = wolfNum;

        // GM and non-GM rooms keep separate saved titles and comments, under the keys the two
        // entry handlers read.
        if (room.gm == 0) {
            pref.edit().putString("make_title", editTextTitle.getText().toString()).putString("make_comment", editTextComment.getText().toString()).apply();
        } else if (room.gm != 0) {
            pref.edit().putString("make_title_gm", editTextTitle.getText().toString()).putString("make_comment_gm", editTextComment.getText().toString()).apply();
        }
        // 追加コメント処理
        addComment = null;
        addComment = new String();
        // The comment suffix starts with the wolf count exactly as displayed, line breaks removed,
        // for example "/<wolf label>：<shown value>", followed by one label per checked condition.
        addComment = addComment + "/" + getString(R.string.setting_numberOfWolf) + "：" + wolfNumTextView.getText().toString().replace("\n", "");

        // 生成時のルーム条件の情報をコメントとして書き出しておく
        // The kinds are set afresh too, so a retry after a refusal sends the radios now chosen.
        room.seniorroom = 0;
        // The flags are reset before the checks, so only the radios checked now set them.
        room.sexyroom = 0;
        room.specialroom = 0;
        room.franklyroom = 0;
        if (expertsOnlyButton.isChecked()) {
            addComment = addComment + "/" + getString(R.string.setting_seniorWelcome);
            room.seniorroom = 1;
        }
        if (beginnerOKButton.isChecked()) {
            addComment = addComment + "/" + getString(R.string.setting_begginerWelcome);
        }
        if (respectfulButton.isChecked()){
            addComment = addComment + "/" + getString(R.string.setting_politely);
        }
        if (casualButton.isChecked()) {
            addComment = addComment + "/" + getString(R.string.setting_frankly);
            room.franklyroom = 1;
        }
        if (jokeForbidButton.isChecked()) {
            addComment = addComment + "/" + getString(R.string.setting_aboutSexyJoke) + " " + getString(R.string.setting_forbidden);
        }
        if (jokeOKButton.isChecked()) {
            addComment = addComment + "/" + getString(R.string.setting_aboutSexyJoke) + " " + getString(R.string.setting_allowed);
            room.sexyroom = 1;
        }
        if (normalVillageButton.isChecked()) {
            addComment = addComment + "/" + getString(R.string.setting_villageType) + " " + getString(R.string.setting_normalRoom);
        }
        if (specialVillageButton.isChecked()) {
            addComment = addComment + "/" + getString(R.string.setting_villageType) + " " + getString(R.string.setting_specialRoom);
            room.specialroom = 1;
        }

        // Chat-only sets specialroom to 2 and the special village sets 1; searchRoomResult maps
        // these values back to their labels.
        if (chatOnlyRoomButton.isChecked()) {
            addComment = addComment + "/" + getString(R.string.setting_villageType) + " " + getString(R.string.setting_idleRoom);
            room.specialroom = 2;
        }

        // A GM room goes on to the theme page, where onClickgmGameStart sends it; an ordinary room
        // is sent now.
        if (room.gm != 0) {
            freeRoomMakeWrap.setVisibility(View.GONE);
            gmSettingWrap.setVisibility(View.VISIBLE);
        } else {
            makeFreeRoom();
        }
    }


    /**
     * Sends an ordinary room after the same opening-time check as the GM path; every refusal
     * re-enables the submit button.
     */
    public void makeFreeRoom() {
        // ユーザーネームとアバター画像を保存
        saveAvatar();
        keyword = "nowPlay";
        activity.lorlaDorApi.postFreeMatchAvailable(keyword)
                .enqueue(new Callback<LorlaDorApi.FreeMatchAvailable>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.FreeMatchAvailable> call,
                                           Response<LorlaDorApi.FreeMatchAvailable> response) {
                        Log.v(TAG, "時間チェック" + response);
                        LorlaDorApi.FreeMatchAvailable availability = response.body();
                        Locale locale = Locale.getDefault();
                        // On Japanese devices only the "ok" answer goes on; an unknown answer
                        // stops here.
                        if (locale.getLanguage().equals("ja")){

                            if (availability == null || availability.result == null) {
                                Toast.makeText(activity, "response is null", Toast.LENGTH_LONG).show();
                                makeRoomExecButton.setEnabled(true);
                                return;
                            }

                            if (availability.result.equals("failed")) {
                                Toast.makeText(activity, "server error", Toast.LENGTH_LONG).show();
                                makeRoomExecButton.setEnabled(true);
                                return;
                            }

                            if (availability.result.equals("ng")) {
                                Toast.makeText(activity, getString(R.string.playing_freeMatchCaution2), Toast.LENGTH_LONG).show();
                                makeRoomExecButton.setEnabled(true);
                                return;
                            }

                            if (!availability.result.equals("ok")) {
                                return;
                            }
                        }
                        else{
                            Calendar calendar = Calendar.getInstance();
                            // Outside Japanese locales the local hour must be 16 or later, as in
                            // onClickmakeRoomGMButton.
                            if (calendar.get(Calendar.HOUR_OF_DAY) > 23 || calendar.get(Calendar.HOUR_OF_DAY) < 16){
                                Toast.makeText(activity, getString(R.string.playing_freeMatchCaution2), Toast.LENGTH_LONG).show();
                                makeRoomExecButton.setEnabled(true);
                                return;
                            }
                        }
                        // ルーム情報を補完
                        room.owner = true;
                        // Completes the room with the current form values, read when the reply
                        // arrives rather than when the button was pressed.
                        room.userName = userNameEditText.getText().toString();
                        room.myImageNumber = iconPosition;
                        room.imgColor = 1;
                        room.shoutId = 0;

                        // capacity is the player count with no GM seat, since this path has gm 0.
                        room.capacity = capacityNum;
                        room.gameTime = timeLimit;
                        room.worfNum = wolfNum;
                        // With a random count, the stored value is 1 when a peaceful village is
                        // allowed and 2 when it is not.
                        if(wolfNum == 0){
                            // Records that the wolf count was left random, as GameSettingFragment does (1 with a
                            // peaceful village, 2 without), which the next game reads with getInt.
                            pref.edit().putInt("random", includePeacefull ? 1 : 2).apply();
                        }

                        room.abnormal = 1;
                        // ルーム作成
                        LorlaDorLogic.updateRoomSubject(activity, room, wolfNum);
                        // Both theme words must be present after the helper call; otherwise a
                        // toast is shown and no room is sent.
                        if (room.villager_word != null && room.worf_word != null) {

                            // As on the GM path, a random count without a peaceful village is
                            // redrawn until at least one wolf is chosen.
                            if(!includePeacefull){
                                while (room.worfNum ==0) {
                                    // 1~人数の2分の1を人狼数に
                                    MethodSet.setWolfMember(room);
                                }
                            }

                            String title = String.valueOf(editTextTitle.getText());
                            String comment = editTextComment.getText() + addComment;
                            room.title = title;
                            room.comment = comment;
                            // No button is passed here, unlike the GM path.
                            MethodSet.createRoom(null, activity, room, getFragmentManager(), FreeMatchSettingFragment.this, pref);
                        } else {
                            Toast.makeText(activity, "error, failure make subject.", Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<LorlaDorApi.FreeMatchAvailable> call, Throwable t) {
                        // Failure can come after the fragment is gone, so the toast and the button
                        // are touched only while it is attached.
                        if (FreeMatchSettingFragment.this.isAdded()){
                            Toast.makeText(getActivity(), "server error", Toast.LENGTH_LONG).show();
                            makeRoomExecButton.setEnabled(true);
                        }
                        Log.v(TAG, "時間チェック" + t);
                    }
                });
    }

    @OnClick(R.id.reEntryRoomButton)
    public void onClickReEntryRoomButton(Button button) {
        // Disabled during re-entry; reEntry turns it back on if the name check fails.
        reEntryRoomButton.setEnabled(false);
        reEntry();
    }

    public void checkAndEntryRoom(final int roomNo, Boolean isSameRoom) {
        // Joining as a new member uses rom 1; reEntry uses rom 0 for the stored room.
        room.roomNo = roomNo;
        room.rom = 1;

        // isSameRoom tells the helper that the chosen room is the one already stored in
        // preferences.
        MethodSet.checkBlockedRoom(isSameRoom, activity, null, room, getFragmentManager(), this, pref);
    }

    public void reEntry() {
        // Re-entry uses a Room of its own, so the settings made on this screen stay. roomNo is -1
        // when none is stored.
        LorlaDorApi.Room room = new LorlaDorApi.Room();
        room.rom = 0;
        // The stored room number is read here, with -1 when none was saved.
        room.roomNo = pref.getInt("roomNo", -1);
        room.imgColor = 1;
        room.myImageNumber = iconPosition;
        // The name check writes the cleaned name into the shared room, and it is then copied into
        // this separate one.
        if (nameCheckOk() == false) {
            reEntryRoomButton.setEnabled(true);
            return;
        }
        room.userName = this.room.userName;
        MethodSet.reEntryRoom(activity, reEntryRoomButton, room, getFragmentManager(), this, pref);
    }

    public void saveAvatar() {
        // Stores the name as typed, even when it has not passed nameCheckOk; it runs on pause and
        // before each action so the choice survives leaving the screen.
        pref.edit().putString("userName", userNameEditText.getText().toString()).putInt("iconPosition", iconPosition).apply();
    }

    @OnClick({R.id.subjectSaveButton,R.id.subjectLoadButton})
    public void OnclickSubjectSaveButton(Button button){
        // Shows the 20 theme slots in one list. The save button writes the form into the tapped
        // slot, and the load button fills the form from it.
        final Gson gson = new Gson();
        final SubjectSet[] finalMySubjects = new SubjectSet[20];
        String mySubjectsJson = pref.getString("MySubjects","");
        SubjectSet[] mySubjects = new SubjectSet[0];
        // No stored JSON means every slot is empty.
        if(!mySubjectsJson.equals("")){
            mySubjects = gson.fromJson(mySubjectsJson, new TypeToken<SubjectSet[]>(){}.getType());
        }

        // Stored entries are copied into a fixed 20-slot array, so unsaved positions stay null and
        // show as empty.
        if (mySubjects.length != 0){
            for (int i = 0; mySubjects.length > i; i++) {
                finalMySubjects[i] = mySubjects[i];
            }
        }

        final String[] openSubjects = new String[20];
        for (int i = 0; i < 20; i++){
            if (finalMySubjects[i] != null) {
                // Each label shows the slot number and the first 10 characters of both words; for
                // example a 12-character word shows only its first 10.
                if (finalMySubjects[i].villagerWord.length() > 10){
                    openSubjects[i] = String.valueOf(i) + ". " + getString(R.string.result_roleVillager) + " : " + finalMySubjects[i].villagerWord.substring(0,10) + "\n";
                }
                else{
                    openSubjects[i] = String.valueOf(i) + ". " + getString(R.string.result_roleVillager) + " : " + finalMySubjects[i].villagerWord + "\n";
                }
                if (finalMySubjects[i].wolfWord.length() > 10) {

                    openSubjects[i] = openSubjects[i] + String.valueOf(i) + ". " + getString(R.string.result_roleWolf) + " : " + finalMySubjects[i].wolfWord.substring(0,10);
                }
                else{
                    openSubjects[i] = openSubjects[i] + String.valueOf(i) + ". " + getString(R.string.result_roleWolf) + " : " + finalMySubjects[i].wolfWord;
                }
            }
            else{
                // Empty slots are labelled "Empty". Filled labels start with their slot number, so
                // they never match this text exactly.
                openSubjects[i] = "Empty";
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(openSubjects, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The same dialog serves both buttons; the tapped slot's action depends on which
                // button opened it.
                if (button.getId() == R.id.subjectSaveButton) {
                    final SubjectSet subjectSet = new SubjectSet();
                    subjectSet.wolfWord = wolfWordEditText.getText().toString();
                    subjectSet.villagerWord = villagerWordEditText.getText().toString();
                    subjectSet.hint1 = hint1EditText.getText().toString();
                    subjectSet.hint2 = hint2EditText.getText().toString();
                    subjectSet.hint3 = hint3EditText.getText().toString();

                    // Saving replaces the slot and writes the whole array, empty slots included,
                    // so each theme keeps its position.
                    finalMySubjects[which] = subjectSet;

                    pref.edit().putString("MySubjects", gson.toJson(finalMySubjects)).apply();
                }
                else if (button.getId() == R.id.subjectLoadButton){
                    // Loading an empty slot does nothing.
                    if (openSubjects[which].equals("Empty")){
                        return;
                    }
                    else{
                        wolfWordEditText.setText(finalMySubjects[which].wolfWord);
                        villagerWordEditText.setText(finalMySubjects[which].villagerWord);
                        hint1EditText.setText(finalMySubjects[which].hint1);
                        hint2EditText.setText(finalMySubjects[which].hint2);
                        hint3EditText.setText(finalMySubjects[which].hint3);
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.alert_cancel),null).create().show();
    }

    /**
     * One saved theme as stored in the MySubjects JSON; Gson maps the field names directly.
     */
    public class SubjectSet{
        public String wolfWord;
        public String villagerWord;
        public String hint1;
        public String hint2;
        public String hint3;
    }

    @OnClick(R.id.iconButton)
    public void onClickAvatar(ImageButton button) {
        // Hides the settings pane and shows the avatar grid, whose item click switches them back.
        avatarSettingWrap.setVisibility(View.GONE);
        avatarSelectWrap.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.filterButton)
    public void onClickFilter(ImageButton button) {
        // The item order must match filter_boolean and the preference keys: chat-only, special,
        // normal, sexy-joke.
        final String[] checkBoxItems = {getString(R.string.setting_idleRoom), getString(R.string.setting_specialRoom), getString(R.string.setting_normalRoom), getString(R.string.setting_aboutSexyJoke)};

        new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.setting_text_useFilter) + "  " + getString(R.string.setting_Display))
                .setMultiChoiceItems(checkBoxItems, filter_boolean, new DialogInterface.OnMultiChoiceClickListener() {
                    // Ticks change filter_boolean at once; only Save writes them to preferences,
                    // and Cancel writes nothing.
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked){
                            filter_boolean[which] = true;
                        }
                        else{
                            filter_boolean[which] = false;
                        }
                    }
                })
                .setPositiveButton(getString(R.string.buttonText_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pref.edit().putBoolean("chatOnly_on", filter_boolean[0]).putBoolean("special_on",filter_boolean[1]).putBoolean("normal_on",filter_boolean[2]).putBoolean("aboutSexyJoke_on",filter_boolean[3]).apply();
                    }
                })
                .setNegativeButton(getString(R.string.alert_cancel), null)
                .show();
    }

    public void searchRoomResult(String state){
        // Requests free rooms for the tab's state and the current language, then shows them as
        // rows, leaving out rooms with a blocking user and kinds turned off in the filter.
        keyword = "searchFreeRoom";
        activity.lorlaDorApi.postSearchFreeRoom(keyword, state,language)
                .enqueue(new Callback<LorlaDorApi.FreeRoomExist>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.FreeRoomExist> call,
                                          Response<LorlaDorApi.FreeRoomExist> response) {
                        final LorlaDorApi.FreeRoomExist resp = response.body();
                        // The reply may come after the fragment is detached, when getString and
                        // the list view can no longer be used.
                        if (!FreeMatchSettingFragment.this.isAdded()){
                            return;
                        }

                        // The listdata rows and listRooms stay in the same order, so a row
                        // position also indexes its room.
                        ArrayList<HashMap<String, String>> listdata = new ArrayList<>();
                        // 一覧に表示した部屋（listdataと同じ並び）
                        final ArrayList<LorlaDorApi.FreeRoom> listRooms = new ArrayList<>();
                        // A missing body or result gives a toast and leaves the old list in place.
                        if (resp == null || resp.result == null) {
                            Toast.makeText(activity, "SearchFreeRoom response is null", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (resp.result.equals("success")) {
                            // An empty success shows one "no room" row with no matching entry in
                            // listRooms.
                            if (resp.data == null || resp.data.size() == 0) {
                                if (resp.data == null || resp.data.size() == 0){
                                    final HashMap<String, String> data = new HashMap<>();
                                    data.put("roomNumber", getString(R.string.setting_RoomIsNone));
                                    listdata.add(data);
                                }

                            } else {

                                // Here room is the server's FreeRoom for this row, not the
                                // fragment's Room field.
                                for (int i = 0; resp.data.size() > i; i++) {
                                    final LorlaDorApi.FreeRoom room = resp.data.get(i);
                                    Boolean blockeFlag = false;
                                    // Only stored uuids longer than 30 characters are used. A room
                                    // is hidden when its users_uuid text contains one of them.
                                    for (int j = 0; thisUsersIsBlockingMe != null && thisUsersIsBlockingMe.length > j; j++) {
                                        if (thisUsersIsBlockingMe[j] != null && thisUsersIsBlockingMe[j].user_uuid != null && thisUsersIsBlockingMe[j].user_uuid.length() > 30
                                                && room.users_uuid != null && room.users_uuid.contains(thisUsersIsBlockingMe[j].user_uuid)) {
                                            blockeFlag = true;
                                            break;
                                        }
                                    }
                                    // The filter hides a room when its kind is turned off: special
                                    // 2 is chat-only, 1 is special, 0 is normal, and sexy 1 is the
                                    // joke filter.
                                    if (!blockeFlag) {
                                        if (!(filter_boolean[0]) && room.special == 2) blockeFlag = true;
                                        if (!(filter_boolean[1]) && room.special == 1) blockeFlag = true;
                                        if (!(filter_boolean[2]) && room.special == 0) blockeFlag = true;
                                        if (!(filter_boolean[3]) && room.sexy == 1) blockeFlag = true;
                                    }
                                    if (!(blockeFlag)) {
                                        final HashMap<String, String> data = new HashMap<>();

                                        // The room number is kept as text, and the click handler
                                        // parses it back into an int.
                                        data.put("roomNumber", String.valueOf(room._no));

                                        //自由部屋の種類を選択

                                        String freeMatchStyle = "";
                                        // GM rooms get a game-master prefix before the kind label.
                                        if (room.gm != 0){
                                            freeMatchStyle = getString(R.string.gameMaster) +"：";
                                        }

                                        if (room.special == 0) {
                                            data.put("free", freeMatchStyle + getString(R.string.setting_normalRoom));
                                        } else if (room.special == 1) {
                                            data.put("free", freeMatchStyle + getString(R.string.setting_specialRoom));
                                        } else if (room.special == 2) {
                                            data.put("free", freeMatchStyle + getString(R.string.setting_idleRoom));
                                        }
                                        // Shows maxNum and capacity as "current/capacity" after
                                        // the fixed label.
                                        data.put("capacity", "参戦中/募集中：" + String.valueOf(room.maxNum) + "/" +String.valueOf(room.capacity));

                                        data.put("room_title", room.room_title);
                                        data.put("hostname", "by "+room.host_name);
                                        // An empty description is stored as null, so its text view
                                        // is left blank rather than showing a bare label.
                                        if (room.room_description != null && !room.room_description.equals("")) {
                                            data.put("room_description", getString(R.string.setting_comment) + "：" + room.room_description);
                                        } else {
                                            data.put("room_description", null);
                                        }
                                        listdata.add(data);
                                        listRooms.add(room);
                                    }
                                }
                            }
                        } else if (resp.result.equals("none")){

                            final HashMap<String, String> data = new HashMap<>();
                            data.put("roomNumber", getString(R.string.setting_RoomIsNone));
                            listdata.add(data);

                        } else {
                            // Any result other than "success" or "none" gives a toast and keeps
                            // the old list.
                            Toast.makeText(activity, "failed search free room.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Maps the six row keys to the six text views of one list row.
                        SimpleAdapter adapter = new SimpleAdapter(getActivity(), // コンテキスト
                                listdata, // データ
                                R.layout.mysimple_list_item, // 1行分の画面レイアウト
                                new String[]{"roomNumber", "free","capacity","room_title","room_description","hostname"}, // データのキー
                                new int[]{R.id.text1, R.id.text2,R.id.text3,R.id.text4,R.id.text5,R.id.text6}); // id
                        roomList.setAdapter(adapter);
                        // ListViewアイテムのクリック操作を設定
                        roomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The "no room" row has no room behind it, so it returns before
                                // listRooms is read.
                                if (listdata.get(position).get("roomNumber").equals(getString(R.string.setting_RoomIsNone))){
                                    return;
                                }
                                // Inside this listener, room is the fragment's Room again, so the
                                // chosen title, comment and free type are written into it before
                                // joining.
                                int roomNum = Integer.parseInt(listdata.get(position).get("roomNumber"));
                                room.title = listdata.get(position).get("room_title");
                                room.comment = listdata.get(position).get("room_description");
                                room.free = listRooms.get(position).free;

                                // The stored room number defaults to 0 here, unlike the -1 used by
                                // reEntry.
                                if (roomNum == pref.getInt("roomNo", 0)) {
                                    // 指定したルーム番号が自分の持っているルーム番号と同じ場合
                                    checkAndEntryRoom(roomNum, true);
                                } else {
                                    // 選択したルーム番号のルームに参加
                                    checkAndEntryRoom(roomNum, false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<LorlaDorApi.FreeRoomExist> call, Throwable t) {

                    }
                });

    }
}
