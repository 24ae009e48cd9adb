/*
 * Runs one round of a word-guessing chat game room: a chat, a timed talk phase, a vote on who
 * holds the wolf word, then results, an optional reversal phase, a ranking vote and the exit or
 * next game. A one-second gamePlayingRunnable on the main-thread Handler drives everything: it
 * polls the server for occupancy, remaining time, new chat lines and votes. Its answers move the
 * shared room flags forward in the order gameStarted, voteStarted, voteEnded, gameFinished.
 * remainSeconds and gameStartTime form the local clock, which each time-info reply re-anchors to
 * the server. onCreateView binds views and loads the room; onResume starts the loop and creates
 * the audio that the loop relies on; onPause stops the loop and releases the audio.
 */
package com.lorlador.sympathy.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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
import com.lorlador.sympathy.helper.CustomIncomingMessageViewHolder;
import com.lorlador.sympathy.helper.CustomOutcomingMessageViewHolder;
import com.lorlador.sympathy.helper.MethodSet;
import com.lorlador.sympathy.helper.LorlaDorLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The bound views are filled by ButterKnife in onCreateView and released by unbind in
 * onDestroyView. Network callbacks that touch them therefore first check isAdded, because a reply
 * can arrive after the view is gone.
 */
public class GamePlayFragment extends Fragment {

    @BindView(R.id.timerTextView) public TextView timerTextView;
    @BindView(R.id.timerTextVote) public TextView timerTextVote;
    @BindView(R.id.timerWrap) public LinearLayout timerWrap;
    @BindView(R.id.messagesList) public MessagesList messagesList;
    @BindView(R.id.input) public MessageInput messageInput;
    @BindView(R.id.gmWolfCheckButton) public Button gmWolfCheckButton;
    @BindView(R.id.gmCheckWrap) public LinearLayout gmCheckWrap;
    @BindView(R.id.checkSubjectButton) public Button checkSubjectButton;
    @BindView(R.id.villagerWordTextView) public TextView villagerWordTextView;
    @BindView(R.id.wolfWordTextView) public TextView wolfWordTextView;
    @BindView(R.id.shareRoomButton) public ImageButton shareRoomButton;
    @BindView(R.id.shareRoomTitle) public TextView shareRoomTitle;
    @BindView(R.id.roomNumberTextView) public TextView roomNumberTextView;
    @BindView(R.id.playingWrap) public LinearLayout playingWrap;
    @BindView(R.id.playingVoteWrap) public LinearLayout playingVoteWrap;
    @BindView(R.id.voteWrap) public ScrollView voteWrap;
    @BindView(R.id.rankingVoteWrap) public LinearLayout rankingVoteWrap;
    @BindView(R.id.chatWrap) public LinearLayout chatWrap;
    @BindView(R.id.voteChangeWrap) public LinearLayout voteChangeWrap;
    @BindView(R.id.voteResult) public LinearLayout voteResult;
    @BindView(R.id.voteResultRoleWrap) public LinearLayout voteResultRoleWrap;
    @BindView(R.id.gameStartButton) public Button gameStartButton;
    @BindView(R.id.voteTargetSpinner) public Spinner voteTargetSpinner;
    @BindView(R.id.strongVoteSpinner) public Spinner strongVoteSpinner;
    @BindView(R.id.funniestVoteSpinner) public Spinner funniestVoteSpinner;
    @BindView(R.id.chatfilter) public LinearLayout chatfilter;
    @BindView(R.id.horizontalScroll) public HorizontalScrollView horizontalScroll;
    @BindView(R.id.playingRootLayout) public LinearLayout playingRootLayout;
    @BindView(R.id.voteExecButton) public Button voteExecButton;
    @BindView(R.id.waitingOtherVote) public TextView waitingOtherVote;
    @BindView(R.id.waitingYourVote) public ConstraintLayout waitingYourVote;
    @BindView(R.id.rankingVoteFinishButton) public Button rankingVoteFinishButton;
    @BindView(R.id.gmReversalButtonWrap) public LinearLayout gmReversalButtonWrap;
    @BindView(R.id.gameFinishWrap) public LinearLayout gameFinishWrap;
    @BindView(R.id.timeMinus) public ImageButton timeMinus;
    @BindView(R.id.timePlus) public ImageButton timePlus;
    @BindView(R.id.letsExtendButton)  public Button letsExtendButton;
    @BindView(R.id.letsVoteButton)  public Button letsVoteButton;
    @BindView(R.id.romEntryWrap)  public LinearLayout romEntryWrap;
    @BindView(R.id.playerSubjectWrap)  public LinearLayout playerSubjectWrap;
    @BindView(R.id.romSubjectWrap)  public LinearLayout romSubjectWrap;
    @BindView(R.id.wolfSubjectButton)  public Button wolfSubjectButton;
    @BindView(R.id.playNextGameButton) public Button playNextGameButton;
    @BindView(R.id.entryRoomButton) public Button entryRoomButton;
    @BindView(R.id.exitButton) public Button exitButton;
    @BindView(R.id.chatChangeButton) public Button chatChangeButton;
    @BindView(R.id.textView) public TextView textView;


    /**
     * Created in onResume and released in onPause. soundSet loads six clips into it, and
     * chatUpdate plays one when a received message has message_type "sound".
     */
    private SoundPool soundPool;
    /**
     * Looping background track, created in onResume. It is started on every tick of the talk
     * phase, stopped by getTimeInfoCall when voting begins, and released in onPause. The loop
     * depends on onResume having created it first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Shown by endingPlusAd. Its AdListener calls returnTop when the ad closes, so a shown ad
     * takes the place of the direct return to the top screen.
     */
    private InterstitialAd mInterstitialAd;
    private SharedPreferences pref;
    private Unbinder unbinder;
    private MainActivity activity;
    public MessagesListAdapter adapter;
    private long voteStartTime;
    /**
     * Handler on the main looper. Every periodic runnable (game tick, chat reads, reversal
     * countdown) is posted here, so they all run on the UI thread and never overlap one another.
     */
    private Handler mainLoopHander;
    private ImageLoader imageLoader;
    /**
     * Members in join order, filled by getRoomIsFill together with chatFilterIcons so the two
     * lists stay index-aligned. The long-click block and friend actions read entry userId-1 from
     * it.
     */
    private ArrayList<LorlaDorApi.EntryMember> playersList;
    /**
     * Every chat line received so far. chatRedisplay replays it after the hide list changes,
     * because the rebuilt adapter starts empty.
     */
    public ArrayList<LorlaDorApi.ChatReadMessageResponse> chatMessageList;
    /**
     * One avatar per member, at index userId-1. Its size also counts the members already given an
     * icon, which getRoomIsFill compares with the server's count to decide whether to fetch new
     * members.
     */
    public ArrayList<ImageView> chatFilterIcons;
    private LorlaDorApi.Room room;
    /**
     * True from the switch to voting until this player's vote is posted or voteFinish runs. While
     * it is set, the game tick stops scheduling chatRead.
     */
    private Boolean chatstopFlag = false;
    /**
     * User numbers, kept as strings, whose messages chatUpdate drops. The values are compared with
     * chatMessage.userNo and Author.id, so they must use the same decimal text.
     */
    private ArrayList<String> ignoreList = new ArrayList<>();
    String TAG = "GamePlayFragment";
    /**
     * Send counters for the four quick sound messages, in menu order. A send is refused once its
     * counter is above 2, so each preset can go out three times per fragment.
     */
    private Integer[] soundSended = {0,0,0,0};
    /**
     * Set when the occupancy poll reports existNum equal to capacity, or when time info reports
     * the game playing or finished. Once set, the tick stops polling occupancy and loads members
     * and time instead.
     */
    private Boolean roomFilledFlag = false;
    private int remainSecondsText;
    /**
     * Talk length in seconds, set to gameTime * 60, so gameTime 3 gives 180. It stays fixed: the
     * minute changes made by the time buttons move gameStartTime instead of this value.
     */
    private int timeLimitSeconds;
    /**
     * Seconds of voting after talk time runs out. remainVoteSeconds is this plus remainSeconds,
     * which is negative by then; ten seconds into voting, remainSeconds is -10 and the vote timer
     * shows 15.
     */
    private int voteLimitSeconds = 25;
    private int remainMinutes = 1;
    /**
     * Seconds of talk left. The value keeps falling below zero during voting and reversal, and the
     * vote deadline, the vote cut-off and the reversal countdown are all measured from it.
     */
    private int remainSeconds = 60;
    /**
     * Room number the server returns for the follow-up game. A non-owner joins it from
     * onClickNextButton.
     */
    private int nextRoomNum;
    private int remainVoteSeconds = 1;
    /**
     * Wall-clock start of the talk phase in milliseconds. It is anchored as now -
     * (timeLimitSeconds - remainSeconds) * 1000, so that elapsed local time always gives back the
     * server's remaining seconds.
     */
    private long gameStartTime;
    /**
     * Ticks of the main loop. Modulo tests spread the requests out: chat every 2nd tick, and time
     * info and next-room checks every 3rd.
     */
    private int loopCount = 0;
    /**
     * Ticks of reversalMode, kept apart from loopCount so its own modulo polling starts at zero
     * when reversal begins.
     */
    private int reversalLoopCount = 0;
    /**
     * Sound pool IDs returned by soundPool.load. The entry at content_no - 1 is played, so
     * content_no 1 through 6 covers every slot.
     */
    private int[] soundPoolNo = new int[6];
    private String ownerName;

    /**
     * Set by getEntryMemberOnce before its request goes out, so the tick fetches members only
     * once. A failed request clears it again, and the next tick retries.
     */
    private boolean getEntryMemberCalled = false;
    /**
     * Keeps voteFinish, which the tick calls on every second after voting ends, from building the
     * result views twice.
     */
    private boolean voteFinishCalled = false;
    private boolean getRoomCapacityCalled = false;
    /**
     * Friend UUIDs read from preferences in onCreateView. chatUpdate uses them to give friends'
     * avatars a bordered style.
     */
    private List<String> friendUUIDList;
    public GamePlayFragment() {
    }

    /**
     * Stores the room both on the instance and as JSON in the arguments. When the system recreates
     * the fragment with room null, onCreateView can rebuild the room from the bundle.
     */
    public static GamePlayFragment newInstance(LorlaDorApi.Room room) {
        GamePlayFragment fragment = new GamePlayFragment();
        fragment.room = room;
        Bundle args = new Bundle();
        String roomJson = new Gson().toJson(room);
        args.putString("room", roomJson);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * One-second game tick. It reschedules itself at the end of each run, so the early returns
     * when the fragment is detached end the loop. onPause removes it and onResume posts it again.
     */
    public Runnable gamePlayingRunnable = new Runnable() {
        @Override
        public void run() {
            loopCount++;
            if(!isAdded())return;
            if(getActivity() == null)return;

            Boolean testDebugFlag = false;
            if(testDebugFlag){
                sendMessage("負荷てすと　毎秒　１メッセージ" + String.valueOf(loopCount));
                mainLoopHander.postDelayed(gamePlayingRunnable, 1000);
                return;
            }

            // Before the start, for players rather than viewers: in a GM room only the owner sees
            // the start button, while in a room without a GM every player does. getTimeInfoCall
            // enables the button later, once the room is full.
            if(!room.gameStarted && room.rom == 0){
                if(room.owner && room.gm != 0) {
                    gameStartButton.setVisibility(View.VISIBLE);
                }
                if(room.gm == 0){
                    gameStartButton.setVisibility(View.VISIBLE);
                }
            }

            // Until the room is full, each tick asks how many players are present. After that, the
            // first tick loads members and time once, and then time is polled every third tick
            // until the vote ends.
            if(!roomFilledFlag) {
                getRoomIsFill();
            }else{
                if(!getEntryMemberCalled) {
                    getEntryMemberOnce();
                    getTimeInfoCall();
                    // A viewer with rom 1 swaps the join panel for the subject panel but never
                    // sees the wolf word button.
                    if(room.rom == 1){
                        romEntryWrap.setVisibility(View.GONE);
                        romSubjectWrap.setVisibility(View.VISIBLE);
                        wolfSubjectButton.setVisibility(View.GONE);
                    }
                }
                if(!room.voteEnded ){
                    //時間取得　３秒に１回
                    if(loopCount % 3 == 0){
                        getTimeInfoCall();
                    }
                }
            }

            //         ゲーム始まったらタイマー設定する
            if(room.gameStarted && !room.voteStarted){
                //BGMを再生
                mediaPlayer.start();

                // In the talk phase, the room owner in modes free 0 or 2 gets the go-to-vote and
                // plus/minus minute buttons. The mediaPlayer.start above runs on every tick of
                // this phase.
                if(room.owner && (room.free == 0 || room.free == 2)) {
                    letsVoteButton.setVisibility(View.VISIBLE);
                    timePlus.setVisibility(View.VISIBLE);
                    timeMinus.setVisibility(View.VISIBLE);
                }
                // The remaining time comes from the local clock against the server-anchored
                // gameStartTime. With timeLimitSeconds 180 and 50 seconds elapsed, remainSeconds
                // is 130 and the timer reads 2:10.
                int elapsedTime = (int) ((System.currentTimeMillis() - gameStartTime)/1000);
                remainSeconds = timeLimitSeconds - elapsedTime;

                // In free mode 1 any player may ask to extend or to vote. The GONE test means the
                // buttons are revealed on the first tick only, and disabling them after a press
                // does not bring them back.
                if(room.free == 1 && letsExtendButton.getVisibility() == View.GONE
                        && room.rom == 0){
                    letsExtendButton.setVisibility(View.VISIBLE);
                    letsVoteButton.setVisibility(View.VISIBLE);
                }


                remainMinutes = remainSeconds / 60;
                remainSecondsText = remainSeconds % 60;
                timerTextView.setText(String.format("%d:%02d", remainMinutes, remainSecondsText));
            }

            //chatread 2回に1回
            if(loopCount % 2 == 0){
                // Chat is read every second tick while chatstopFlag is clear. chatRead itself also
                // refuses to start while another read is still in flight.
                if(!chatstopFlag) {
                    mainLoopHander.post(chatRead);
                }
            }

            // vote事項
            if(room.voteStarted && !room.voteEnded) {

                // The vote phase uses the same clock. remainSeconds is now negative, and
                // remainVoteSeconds counts the 25-second window down from it; at zero the voting
                // controls are hidden and the waiting text is shown.
                int elapsedTime = (int) ((System.currentTimeMillis() - gameStartTime)/1000);
                remainSeconds = timeLimitSeconds - elapsedTime;

                remainVoteSeconds = voteLimitSeconds + remainSeconds;
                timerTextVote.setText(Integer.toString(remainVoteSeconds));
                if (remainVoteSeconds <= 0){
                    waitingYourVote.setVisibility(View.GONE);
                    voteTargetSpinner.setVisibility(View.GONE);
                    voteExecButton.setEnabled(false);
                    waitingOtherVote.setVisibility(View.VISIBLE);
                }

                // Vote results are fetched on every tick of the vote phase and stored on
                // room.voteResults, which voteFinish reads later to build the result table.
                activity.lorlaDorApi.postVoteResult(room.roomNo).enqueue(new Callback<List<LorlaDorApi.VoteResult>>() {
                    @Override
                    public void onResponse(Call<List<LorlaDorApi.VoteResult>> call, Response<List<LorlaDorApi.VoteResult>> response) {
                        if(!isAdded())return;
                        if(response == null)return;
                        if(response.body() == null)return;
                        room.voteResults = response.body();
                        // Once remainVoteSeconds reaches -5, which is 30 seconds after talk time
                        // ended, voting ends whatever has been received.
                        if(remainVoteSeconds <= -5){
                            room.voteEnded = true;
                        }

                        // In GM rooms the count starts at 1, because the GM takes up one seat
                        // without casting a counted vote. Entries whose doubtNum is 0 or -1 count
                        // as not voted.
                        int countVoted = 0;
                        if(room.gm != 0) {
                            countVoted = 1;
                        }
                        for(int i=0; i < room.voteResults.size();i++) {
                            if (room.voteResults.get(i) != null) {
                                if (room.voteResults.get(i).doubtNum != 0) {
                                    if (room.voteResults.get(i).doubtNum != -1) {
                                        Log.d("voteResult", String.valueOf(room.voteResults.get(i)));
                                        countVoted++;
                                    }
                                }
                            }
                        }
                        //投票数が定員と一致　or　remainSeconds -30 以下で投票終了
                        if(countVoted == room.capacity || remainSeconds <= -30) {
                            // Voting also ends once the counted votes reach room.capacity, or when
                            // remainSeconds reaches -30. For example, in a GM room of 5 with four
                            // counted votes, 1 + 4 equals 5.
                            room.voteEnded = true;
                        }

                        return;
                    }

                    @Override
                    public void onFailure(Call<List<LorlaDorApi.VoteResult>> call, Throwable t) {
                    }
                });

                //投票終了まだの場合
                //投票終了チェック
                activity.lorlaDorApi.postVoteEndCheck(room.roomNo).enqueue(new Callback<List<LorlaDorApi.VoteResult>>() {
                    @Override
                    public void onResponse(Call<List<LorlaDorApi.VoteResult>> call, Response<List<LorlaDorApi.VoteResult>> response) {
                        if(!isAdded())return;
                        List<LorlaDorApi.VoteResult> voteResults = response.body();
                        if (voteResults != null) {
                            if (!voteResults.isEmpty()) {
                                // A second check ends voting when the server's end-check list has
                                // exactly room.capacity entries.
                                if (voteResults.size() == room.capacity) {
                                    room.voteEnded = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LorlaDorApi.VoteResult>> call, Throwable t) {
                    }
                });
            }

            // Called on every tick once voting has ended; voteFinishCalled makes sure the result
            // table is built only once.
            if(room.voteEnded){
                //投票終了処理
                voteFinish();
            }

            try {
                //nextroomNo
                if (room.gm == 0 && !room.owner) {
                    // Players other than the owner, in rooms without a GM, ask every third tick
                    // whether the owner has opened a next room. The reply "failed" means not yet;
                    // a room number enables the next-game button and sets gameFinished, which
                    // stops the polling.
                    if (room.voteEnded && !room.gameFinished && loopCount % 3 == 0) {
                        activity.lorlaDorApi.postCheckNextRoom(room.roomNo).enqueue(new Callback<LorlaDorApi.Result>() {
                            @Override
                            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                                LorlaDorApi.Result result = response.body();
                                if (result != null && result.result != null && !result.result.equals("failed")) {
                                    Log.i(TAG, "nextRoomNo: " + result.result);
                                    nextRoomNum = Integer.valueOf(result.result);
                                    playNextGameButton.setEnabled(true);
                                    room.gameFinished = true;
                                }
                            }

                            @Override
                            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                            }
                        });
                    }
                }
            }catch(NullPointerException ne){
                // A null room field reached in this block shows an error toast. The tick still
                // reschedules below, so the loop goes on.
                Toast.makeText(activity, "RoomInfo error. ErrorNo play932.", Toast.LENGTH_LONG).show();
            }


            mainLoopHander.postDelayed(gamePlayingRunnable, 1000);
        }

    };

    /**
     * Set only while chatRedisplay runs. Under it, chatRead stores arriving lines in
     * chatMessageList without drawing them.
     */
    public boolean nowChatRedisplay = false;
    /**
     * Shared by chatRead and chatAllRead so that only one chat request is in flight at a time.
     * Every response path, including failure, clears it.
     */
    public Boolean nowReading = false;
    /**
     * Fetches only lines after room.readLine and raises readLine to the largest _id received, so
     * each tick asks just for what is new.
     */
    public Runnable chatRead = new Runnable() {
        @Override
        public void run() {
            if(!isAdded())return;
            if(nowReading)return;
            nowReading = true;
            // The first incremental read asks from 0 when no line has been recorded yet.
            if(room.readLine == null) room.readLine = 0;
            activity.lorlaDorApi.postChatRead(room.roomNo, room.readLine,room.userId, room.rom).enqueue(new Callback<List<LorlaDorApi.ChatReadMessageResponse>>() {
                @Override
                public void onResponse(Call<List<LorlaDorApi.ChatReadMessageResponse>> call, Response<List<LorlaDorApi.ChatReadMessageResponse>> response) {
                    List<LorlaDorApi.ChatReadMessageResponse> readList = response.body();
                    if(!isAdded())return;
                    if (readList == null) {
                        nowReading = false;
                        Toast.makeText(activity, "error, response is null.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Boolean autoScroll = false;
                    // New lines scroll the list only when the user is not scrolling it, so reading
                    // older messages is not interrupted.
                    if (messagesList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                        autoScroll = true;
                    }
                    int vtuberID = pref.getInt("vtuber", 0);
                    for(LorlaDorApi.ChatReadMessageResponse chatMessage : readList){
                        if (!nowChatRedisplay) {
                            chatUpdate(chatMessage, autoScroll, vtuberID, true, true);
                        }else{
                            chatMessageList.add(chatMessage);
                        }
                        //chatReadLine更新
                        int chatNum = Integer.valueOf(chatMessage._id);
                        if (chatNum > room.readLine) {
                            room.readLine = chatNum;
                        }
                    }
                    nowReading = false;
                    readList.clear();
                }

                @Override
                public void onFailure(Call<List<LorlaDorApi.ChatReadMessageResponse>> call, Throwable t) {
                    nowReading = false;
                }
            });

        }
    };

    /**
     * Loads the room's whole chat history once, from onCreateView. The lines are drawn without
     * sound or auto-scroll, and chatUpdate advances readLine so later incremental reads continue
     * after them.
     */
    public Runnable chatAllRead = new Runnable() {
        @Override
        public void run() {
            if(!isAdded())return;
            if(nowReading){
                return;
            }
            nowReading = true;
            activity.lorlaDorApi.postChatAllRead("chatAll", room.roomNo,room.userId, room.rom).enqueue(new Callback<List<LorlaDorApi.ChatReadMessageResponse>>() {
                @Override
                public void onResponse(Call<List<LorlaDorApi.ChatReadMessageResponse>> call, Response<List<LorlaDorApi.ChatReadMessageResponse>> response) {
                    List<LorlaDorApi.ChatReadMessageResponse> readList = response.body();
                    if(!isAdded())return;
                    nowReading = false;
                    if (readList == null) {
                        Toast.makeText(activity, "error, response is null.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int vtuberID = pref.getInt("vtuber", 0);
                    for(LorlaDorApi.ChatReadMessageResponse chatMessage : readList){
                        chatUpdate(chatMessage, false, vtuberID, false, true);
                    }
                    readList.clear();
                }

                @Override
                public void onFailure(Call<List<LorlaDorApi.ChatReadMessageResponse>> call, Throwable t) {
                    nowReading = false;
                }
            });

        }
    };

    /**
     * Longest name shown whole in the vote table. Longer names keep maxDisplayName - 1 characters
     * plus "..", so "abcdefgh" becomes "abcde..".
     */
    private int maxDisplayName = 6;
    /**
     * Used only by a GM owner: each flag turns 1 on that hint's first opening. From the second
     * opening on, sendedflag keeps the dialog's OK from posting the hint to chat again.
     */
    private int hint1 = 0;
    private int hint2 = 0;
    private int hint3 = 0;
    private Boolean sendedflag = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG,"onCreateView");
        View root = inflater.inflate(R.layout.fragment_room_play, container, false);

        // room is null when the system recreated the fragment without newInstance, so it is
        // rebuilt from the JSON that newInstance stored.
        if(room == null){
            // 再生成時
            Bundle bundle = getArguments();
            String roomJson = bundle.getString("room");
            room = new Gson().fromJson(roomJson, new TypeToken<LorlaDorApi.Room>(){}.getType());
        }
        // Without a room nothing here can work, so the fragment replaces itself with the top
        // screen and returns the bare view.
        if(room == null){
            //roomがなければtopに戻す
            Toast.makeText(activity, "Error. Return null.", Toast.LENGTH_LONG).show();
            getFragmentManager().beginTransaction().remove(this).commit();
            getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, new MainTopFragment()).commit();
            return root;
        }

        // Binding must come before any bound view is used below, and the activity must be set
        // before the network, preferences and ads.
        unbinder = ButterKnife.bind(this, root);
        activity = (MainActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The Up arrow and back navigation are turned off during a game. returnTop turns them back
        // on when leaving.
        activity.canGoBack = false;

        // A provisional start time. The first time-info reply moves it to the server's clock.
        gameStartTime = System.currentTimeMillis();
        mainLoopHander = new Handler(activity.getMainLooper());
        pref = activity.getPreferences(Context.MODE_PRIVATE);
        // A preference flag picks between two ad unit IDs. The ad starts loading now so it may be
        // ready by the time endingPlusAd asks for it.
        mInterstitialAd = new InterstitialAd(activity);
        if(pref.getBoolean("testFlag",false)) {
            mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        } else {
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdFailedToLoad(int errorCode) {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLeftApplication() {}

            @Override
            public void onAdClosed() {
                returnTop();
            }

            @Override
            public void onAdClicked() {}
        });
        //フレンド情報取得
        String[] uuidArray = new Gson().fromJson(pref.getString("friendUUIDList",""), new TypeToken<String[]>(){}.getType());
        // When no friend list is stored and the parse yields null, a one-element array keeps
        // friendUUIDList non-null for the loop in chatUpdate.
        if(uuidArray == null) uuidArray = new String[]{""};
        friendUUIDList = Arrays.asList(uuidArray);

        playersList = new ArrayList<LorlaDorApi.EntryMember>();
        chatFilterIcons = new ArrayList<ImageView>();
        chatMessageList = new ArrayList<LorlaDorApi.ChatReadMessageResponse>();
        // Maps avatar strings to drawables. Names containing "vtuber" are drawable names used as
        // given; "friend" plus a number, such as "friend3", loads w3 with a blue oval border; any
        // other value n loads wn, so "3" loads w3.
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                if (url.contains("vtuber")) {
                    Picasso.get().load(getResources().getIdentifier(url, "drawable", activity.getPackageName())).fit().into(imageView);
                }else if(url.contains("friend")) {
                    String number = url.replace("friend","");
                    Picasso.get().load(getResources().getIdentifier("w" + number, "drawable", activity.getPackageName()))
                            .transform(new RoundedTransformationBuilder()
                                .borderColor(Color.BLUE)
                                .borderWidthDp(3)
                                .oval(true)
                                .build()).fit().into(imageView);
                }else {
                    Picasso.get().load(getResources().getIdentifier("w" + url, "drawable", activity.getPackageName())).fit().into(imageView);
                }
            }
        };
        // settingChatKit needs room.rom and imageLoader, both set above.
        settingChatKit();

        // Fills in capacity, mode, GM setting and wolf data from the server before the loop needs
        // them.
        getRoomCapacity();

        // A viewer gets only the read-only view and the chat history. Nothing is saved to
        // preferences, no share button is shown and no input is possible.
        if(room.rom == 1){
            if(room.gameTime == null)room.gameTime = 1;
            roomNumberTextView.setText(String.format("%04d",room.roomNo));
            timeLimitSeconds = room.gameTime * 60;
            room.voteEnded = false;
            playingWrap.setVisibility(View.VISIBLE);
            playerSubjectWrap.setVisibility(View.GONE);
            romEntryWrap.setVisibility(View.VISIBLE);
            messageInput.setVisibility(View.GONE);
            mainLoopHander.post(chatAllRead);
            return root;
        }


        if(room != null && room.roomNo != null && room.userId != null) {
            //room情報をpreferenceに入れる
            SharedPreferences.Editor editor = pref.edit();
            // Saves the current room to preferences so other screens can read its number, words,
            // hints and settings.
            editor.putInt("roomNo", room.roomNo).putInt("userId", room.userId).putString("subject", room.subject).putString("worf_word", room.worf_word).putString("villager_word", room.villager_word)
                    .putString("hint_1", room.hint_1).putString("hint_2", room.hint_2).putString("hint_3", room.hint_3).putInt("gameTime", room.gameTime).putString("createDate", room.createDate)
                    .putBoolean("owner", room.owner).putString("userName", room.userName).putInt("free", room.free).putInt("gm", room.gm).putString("title",room.title).putString("comment", room.comment).apply();
        }else{
            Toast.makeText(activity,"Error, room info is empty", Toast.LENGTH_LONG).show();
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.canGoBack = true;
            getFragmentManager().beginTransaction().remove(this).commit();
            getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, new MainTopFragment()).commit();
        }

        shareRoomTitle.setVisibility(View.VISIBLE);
        shareRoomButton.setVisibility(View.VISIBLE);
        // Stays disabled until getTimeInfoCall sees the game playing, so the subject cannot be
        // opened before the start.
        checkSubjectButton.setEnabled(false);

        if(room.gameTime == null)room.gameTime = 1;
        roomNumberTextView.setText(String.format("%04d",room.roomNo));
        timeLimitSeconds = room.gameTime * 60;
        room.voteEnded = false;
        playingWrap.setVisibility(View.VISIBLE);

        // The GM owner sees the GM control panel in place of a player's subject panel.
        if(room.gm != 0 && room.owner)  {
            playerSubjectWrap.setVisibility(View.GONE);
            gmCheckWrap.setVisibility(View.VISIBLE);
        }

        MethodSet.nameRegister(activity, pref);
        mainLoopHander.post(chatAllRead);

        return root;
    }


    /**
     * Builds a fresh message adapter with custom holders and attaches the input and long-press
     * listeners. The adapter's sender ID decides which bubbles are drawn as outgoing, and viewers
     * use -1 in place of a user number. chatRedisplay calls it again to start from an empty list.
     */
    public void settingChatKit(){
        MessagesListAdapter.HoldersConfig holdersConfig = new MessagesListAdapter.HoldersConfig();
        holdersConfig.setIncoming(CustomIncomingMessageViewHolder.class, R.layout.item_custom_incoming_message);
        holdersConfig.setOutcoming(CustomOutcomingMessageViewHolder.class,R.layout.item_custom_outcoming_message);

        // rom対応
        if(room.rom == 1){
            adapter = new MessagesListAdapter<>(String.valueOf(-1), holdersConfig, imageLoader);
        }else {
            adapter = new MessagesListAdapter<>(String.valueOf(room.userId), holdersConfig, imageLoader);
        }
        messagesList.setAdapter(adapter);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Stretches the input bar to the full screen width.
        messageInput.setLayoutParams(new LinearLayout.LayoutParams(size.x, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageInput.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(CharSequence input) {
                //send message
                String message = input.toString();
                // The length limit depends on the room language: 100 characters for Japanese,
                // empty or unset, and 150 for any other. Returning false rejects the submission
                // and sends nothing.
                if(room.language == null || room.language.equals("ja") || room.language.equals("")) {
                    if (message.length() > 100) {
                        Toast.makeText(activity, getString(R.string.alert_lessThan50lettersPlease), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }else{
                    if (message.length() > 150) {
                        Toast.makeText(activity, getString(R.string.alert_lessThan50lettersPlease), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
                sendMessage(message);
                return true;
            }
        });

        // The long-press menu has copy and hide for everyone. Players, but not viewers, also get
        // block and friend request, so "which" 2 and 3 occur only for players.
        adapter.setOnMessageLongClickListener(new MessagesListAdapter.OnMessageLongClickListener<Messagechat>() {

            @Override
            public void onMessageLongClick(Messagechat message) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                ArrayList<String> list = new ArrayList<>();
                list.add(getString(R.string.setting_copyComment));
                list.add(getString(R.string.setting_hideThisUserMessage));
                if(room.rom == 0) {
                    list.add(getString(R.string.setting_blockingUser));
                    list.add(getString(R.string.setting_sendFriendRequest));
                }
                String name = "";
                // Names longer than 10 characters keep 9 plus "..". The first 12 characters of a
                // UUID longer than 12 are added on a second line so players with the same name can
                // be told apart.
                if(message.getUser().getName().length() > 10){
                    name = message.getUser().getName().substring(0,9) + "..";
                }else{
                    name = message.getUser().getName();
                }
                name = message.author.uuid != null && message.author.uuid.length() > 12 ? name + "\n" + message.author.uuid.substring(0,12) : name;
                builder.setTitle(name);
                String[] items = list.toArray(new String[list.size()]);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if(which == 0) {
                            Toast.makeText(activity, "copy this message", Toast.LENGTH_SHORT).show();

                            ClipData.Item item = new ClipData.Item(message.getText());

                            String[] mimeType = new String[1];
                            mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
                            ClipData cd = new ClipData(new ClipDescription("text_data", mimeType), item);
                            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(cd);
                        }else if(which == 1) {
                            // このユーザーのメッセージを非表示
                            if (Integer.valueOf(message.getUser().getId()) > room.capacity || Integer.valueOf(message.getUser().getId()) < 0) {
                                // Only user numbers from 0 to room.capacity pass this check,
                                // because the number also indexes chatFilterIcons at id - 1.
                                return;
                            }
                            ignoreList.add(message.getUser().getId());
                            ColorMatrix matrix = new ColorMatrix();
                            // Zero saturation greys out the avatar, showing that user as hidden.
                            matrix.setSaturation(0);
                            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                            chatFilterIcons.get(Integer.valueOf(message.getUser().getId()) - 1).setColorFilter(filter);
                            // Rebuilds the list from the cache so the hidden user's earlier lines
                            // disappear as well.
                            chatRedisplay();
                            horizontalScroll.scrollTo(chatFilterIcons.get(Integer.valueOf(message.getUser().getId()) - 1).getScrollX(), horizontalScroll.getPaddingEnd());
                        }else if(which == 2) {
                            new AlertDialog.Builder(activity)
                                    .setMessage(getString(R.string.setting_blockingUser))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // At most 50 blocks, counted in preferences. The count
                                            // grows only when the server answers "success", so a
                                            // repeated block is not counted twice.
                                            int nowBlockedNum = pref.getInt("blockedNum", 0);
                                            if(nowBlockedNum >= 50){
                                                Toast.makeText(activity, "Number of blocked user is limit. Max is 50.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            final int newBlockedNum = nowBlockedNum + 1;
                                            // The blocked UUID comes from playersList at userId -
                                            // 1, so the list order must match user numbers.
                                            activity.lorlaDorApi.postBlockId(room.uuid,playersList.get(Integer.valueOf(message.getUser().getId()) - 1).uuid,1).enqueue(new Callback<LorlaDorApi.Result>() {
                                                @Override
                                                public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                                                    if(!isAdded())return;
                                                    if(response.body() == null)return;
                                                    if(response.body().result == null)return;
                                                    if(response.body().result.equals("alreadyBlocked")){
                                                        Toast.makeText(activity, "already blocked", Toast.LENGTH_LONG).show();
                                                    }else if(response.body().result.equals("success")){
                                                        pref.edit().putInt("blockedNum", newBlockedNum).apply();
                                                    }else{
                                                        Toast.makeText(activity, "error. blocking failed " + response.body().result, Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                                                }
                                            });

                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();

                        }else if(which == 3) {
                            // Sends the friend request for the member at userId - 1, through
                            // MethodSet.friendAction.
                            MethodSet.friendAction(activity,GamePlayFragment.this, pref,room.uuid, playersList.get(Integer.valueOf(message.getUser().getId()) - 1).uuid);
                        }
                    }
                });
                builder.create().show();
            }

        });

        // Quick-message menu: four canned sound messages, each limited by its soundSended slot,
        // plus a fifth entry that clears every hide and redraws the chat.
        messageInput.setAttachmentsListener(new MessageInput.AttachmentsListener() {
            @Override
            public void onAddAttachments() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String[] items = {getString(R.string.chat_sayHello), getString(R.string.chat_sayBye), getString(R.string.chat_sayUnderstand),getString(R.string.chat_agreement),getString(R.string.setting_releaseHiddenMessage)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if(which == 0) {
                            // Viewers cannot send. The sound number 1 to 4 sent with each preset
                            // becomes content_no on receivers, who play soundPoolNo at that number
                            // minus 1.
                            if(room.rom == 1) return;
                            if(soundSended[0] > 2){
                                Toast.makeText(activity, "This message can be sent three times", Toast.LENGTH_LONG).show();
                                return;
                            }
                            sendSoundMessage(getString(R.string.chat_sayHello), 1);
                            soundSended[0]++;
                        }else if(which == 1) {
                            if(room.rom == 1) return;
                            if(soundSended[1] > 2){
                                Toast.makeText(activity, "This message can be sent three times", Toast.LENGTH_LONG).show();
                                return;
                            }
                            sendSoundMessage(getString(R.string.chat_sayBye), 2);
                            soundSended[1]++;
                        }else if(which == 2) {
                            if(room.rom == 1) return;
                            if(soundSended[2] > 2){
                                Toast.makeText(activity, "This message can be sent three times", Toast.LENGTH_LONG).show();
                                return;
                            }
                            sendSoundMessage(getString(R.string.chat_sayUnderstand), 3);
                            soundSended[2]++;
                        }else if(which == 3) {
                            if(room.rom == 1) return;
                            if(soundSended[3] > 2){
                                Toast.makeText(activity, "This message can be sent three times", Toast.LENGTH_LONG).show();
                                return;
                            }
                            sendSoundMessage(getString(R.string.chat_agreement), 4);
                            soundSended[3]++;
                        }else if(which == 4) {
                            ignoreList.clear();
                            chatRedisplay();
                        }
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Unbinds the views, stops handler work and detaches the view tree recursively. It then drops
     * the references to the runnables, the handler and the room, so nothing left holds onto the
     * destroyed views.
     */
    public void onDestroyView(){
        shareRoomButton.setOnClickListener(null);
        shareRoomButton=null;
        super.onDestroyView();

        unbinder.unbind();

        mainLoopHander.removeCallbacks(null);
        cleanupView(playingWrap);
        cleanupView(playingVoteWrap);
        cleanupView(chatWrap);
        cleanupView(playingRootLayout);
        gamePlayingRunnable = null;
        reversalMode = null;
        chatRead = null;
        mainLoopHander = null;
        unbinder = null;
        room = null;
    }

    /**
     * Recursively clears backgrounds, image drawables and click listeners and detaches each view
     * from its parent. Each step is wrapped in try so a view without a parent, or one whose cast
     * fails, is skipped silently.
     */
    public static final void cleanupView(View view)  {

        try {
            view.setBackground(null);
        } catch (Exception e) {
        }

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView)view;
            imageView.setOnClickListener(null);

            imageView.setImageDrawable(null);
            try {
                ((ViewGroup)view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            // Each recursive call removes that child from this group, so index 0 moves on to the
            // next child until the group is empty.
            while (viewGroup.getChildCount() > 0) {
                cleanupView(viewGroup.getChildAt(0));
            }

            try {
                ((ViewGroup)view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        } else {
            try {
                ((ViewGroup)view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            int size = viewGroup.getChildCount();
            for (int i = 0; i < size; i ++) {
                cleanupView(viewGroup.getChildAt(i));
            }
        }
    }

    public void onDestroy(){
        super.onDestroy();
        // Hands the fragment to the activity's reference watcher after it is destroyed.
        MainActivity.getRefWatcher(activity).watch(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first tick comes one second after resume. The player must be created in this same
        // call, because the tick calls mediaPlayer.start during the talk phase.
        mainLoopHander.postDelayed(gamePlayingRunnable, 1000);

        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.yakata);
        mediaPlayer.setLooping(true);

        // Six streams on the music channel, one for each sound clip soundSet loads.
        soundPool = new SoundPool(6,AudioManager.STREAM_MUSIC, 0);
        soundSet();
    }

    /**
     * Chooses the voice clip set from the room's language, or from the saved battle language when
     * the room has none. Japanese or empty selects the j files, "fr" selects the f files, and
     * anything else selects the e files.
     */
    public void soundSet() {
        String language = null;
        if(room != null && room.language != null){
            language = room.language;
        }else if(room != null && room.language == null) {
            language =  pref.getString("languageForBattle", "");
        }

        if(language != null && (language.equals("ja") || language.equals(""))) {
            soundPoolNo[0] = soundPool.load(getActivity(), R.raw.j101, 1);
            soundPoolNo[1] = soundPool.load(getActivity(), R.raw.j102, 1);
            soundPoolNo[2] = soundPool.load(getActivity(), R.raw.j103, 1);
            soundPoolNo[3] = soundPool.load(getActivity(), R.raw.j104, 1);
            soundPoolNo[4] = soundPool.load(getActivity(), R.raw.j105, 1);
            soundPoolNo[5] = soundPool.load(getActivity(), R.raw.j106, 1);
        }else if(language.equals("fr")) {
            soundPoolNo[0] = soundPool.load(getActivity(), R.raw.f101, 1);
            soundPoolNo[1] = soundPool.load(getActivity(), R.raw.f102, 1);
            soundPoolNo[2] = soundPool.load(getActivity(), R.raw.f103, 1);
            soundPoolNo[3] = soundPool.load(getActivity(), R.raw.f104, 1);
            soundPoolNo[4] = soundPool.load(getActivity(), R.raw.f105, 1);
            soundPoolNo[5] = soundPool.load(getActivity(), R.raw.f106, 1);
        }else{
            soundPoolNo[0] = soundPool.load(getActivity(), R.raw.e101, 1);
            soundPoolNo[1] = soundPool.load(getActivity(), R.raw.e102, 1);
            soundPoolNo[2] = soundPool.load(getActivity(), R.raw.e103, 1);
            soundPoolNo[3] = soundPool.load(getActivity(), R.raw.e104, 1);
            soundPoolNo[4] = soundPool.load(getActivity(), R.raw.e105, 1);
            soundPoolNo[5] = soundPool.load(getActivity(), R.raw.e106, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the game tick and both chat readers. onResume starts the tick again after one
        // second.
        mainLoopHander.removeCallbacks(gamePlayingRunnable);
        mainLoopHander.removeCallbacks(chatRead);
        mainLoopHander.removeCallbacks(chatAllRead);
        // Both audio objects are released here and recreated in onResume, so every pause and
        // resume cycle builds them anew.
        mediaPlayer.release();
        soundPool.release();
        // Stays disabled until a "waiting" time-info reply enables it again after the room is
        // full.
        gameStartButton.setEnabled(false);
    }

    /**
     * Runs once per fragment. A reply other than "success" clears the flag so a later call may try
     * again, but onCreateView is the only caller.
     */
    public void getRoomCapacity(){
        if (getRoomCapacityCalled)return;
        getRoomCapacityCalled = true;
        activity.lorlaDorApi.postGetGMRoomInfo(room.roomNo,room.createDate).enqueue(new Callback<LorlaDorApi.GMRoomInfo>() {
            @Override
            public void onResponse(Call<LorlaDorApi.GMRoomInfo> call, Response<LorlaDorApi.GMRoomInfo> response) {
                if(!isAdded())return;
                if (!response.body().result.equals("success")) {
                    getRoomCapacityCalled = false;
                    return;
                }
                // Room settings come from the first data entry of the reply and overwrite the
                // values the room arrived with.
                room.capacity = response.body().data[0].capacity;
                room.free =  response.body().data[0].free;
                room.gm =  response.body().data[0].gm;
                room.title =  response.body().data[0].room_title;
                room.comment =  response.body().data[0].room_description;
                room.worfPerson = response.body().data[0].worfPerson;
                room.worfNum = response.body().data[0].worfNum;
                // A GM owner keeps the wolf seats in preferences, where onClickGMButton falls back
                // to them when room.worfPerson is empty.
                if(room.owner && room.gm != 0){
                    pref.edit().putString("worfPerson", room.worfPerson).putInt("worfNum",room.worfNum).apply();
                }


            }

            @Override
            public void onFailure(Call<LorlaDorApi.GMRoomInfo> call, Throwable t) {
            }
        });
    }

    /**
     * Turns one server line into a chat message: it may cache the line, drops it if the author is
     * hidden, builds the author and its avatar, adds the message, plays any sound and advances
     * readLine. The flags let chatRedisplay replay the cache without sound, scrolling or caching
     * the lines twice.
     */
    public void chatUpdate(LorlaDorApi.ChatReadMessageResponse chatMessage, Boolean autoScroll, int vtuberID, Boolean soundPlay, Boolean addChatMessageList) {
        if(addChatMessageList) {
            chatMessageList.add(chatMessage);
        }

        //無視リスト
        if (ignoreList.contains(chatMessage.userNo)) {
            return;
        }

        Author author = new Author();
        // imgNo 1000, the image number sendGmMessage sends, marks a system line, which shows under
        // the app title without the user number in front.
        if (chatMessage.imgNo != 1000) {
            author.name = chatMessage.userNo + ". " + chatMessage.userName;
            author.uuid = chatMessage.uuid;
            // The avatar is imgNo + 1, which imageLoader turns into a w drawable, so imgNo 4 shows
            // w5.
            author.avatar = Integer.toString(chatMessage.imgNo + 1);
            // friend対応
            for(int i = 0; i < friendUUIDList.size(); i++) {
                // Only UUIDs longer than 31 characters are compared with the friend list. On a
                // match "friend" goes in front, so imageLoader draws that avatar with a border.
                if(chatMessage.uuid != null && chatMessage.uuid.length() > 31) {
                    if(friendUUIDList.get(i).contains(chatMessage.uuid)) {
                        author.avatar = "friend" + author.avatar;
                    }
                }
            }
            author.id = chatMessage.userNo;
        }else{
            author.name = getString(R.string.app_Title);
            author.avatar = Integer.toString(chatMessage.imgNo + 1);
            author.id = chatMessage.userNo;
        }

        if(vtuberID != 0){
            vtuberSetting(author, vtuberID);
        }

        Messagechat msg = new Messagechat();
        msg.author = author;
        String dateString = chatMessage.date;
        // Server times are parsed as Tokyo time. If the text does not parse, createdAt stays null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            msg.createdAt = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        msg.text = chatMessage.message;
        msg.id = chatMessage._id;
        // In GM rooms user 1 is the GM, so that user's lines carry gmFlag for the custom holders.
        if(chatMessage.userNo.equals("1") && room.gm != 0) {
            msg.gmFlag = true;
        }else{
            msg.gmFlag = false;
        }
        adapter.addToStart(msg, autoScroll);
        if (soundPlay) {
            if(chatMessage.message_type != null && chatMessage.message_type.equals("sound")) {
                // Only content numbers 1 to 6 are played, which keeps the index inside
                // soundPoolNo.
                if (chatMessage.content_no >= 1 && chatMessage.content_no <= 6) {
                    soundPool.play(soundPoolNo[chatMessage.content_no - 1], 1.0f, 1.0f, 0, 0, 1.0f);
                }
            }
        }
        if(room.readLine == null) room.readLine = 0;
        try {
            // readLine moves forward only to larger IDs. A non-numeric _id shows a toast and
            // leaves readLine as it was.
            int chatNum = Integer.parseInt(chatMessage._id);
            if (chatNum > room.readLine) {
                room.readLine = chatNum;
            }
        }catch(NumberFormatException ne){
            Toast.makeText(activity, "Error. ReadLine is incorrect.", Toast.LENGTH_LONG).show();
        }
    }

    public void chatRedisplay(){
        // settingChatKit puts in a new, empty adapter. Every cached line is then replayed with
        // false for auto-scroll, sound and caching, so chatMessageList does not grow and old
        // sounds do not play again.
        nowChatRedisplay = true;
        settingChatKit();
        Boolean soundPlay =  false;
        for(int i=0; i < chatMessageList.size(); i++){
            chatUpdate(chatMessageList.get(i), soundPlay, pref.getInt("vtuber", 0), soundPlay, soundPlay);
        }
        nowChatRedisplay = false;
    }

    /**
     * The name lookup applies only when the saved vtuber preference is 1. A name with no match
     * keeps its normal avatar.
     */
    public void vtuberSetting(Author author, int vtuberID) {
        //vtuberだった場合の設定
        if(vtuberID == 1) {
            String vtuberNo = vtuberCheck(author.name);
            if (vtuberNo != null) {
                author.avatar = vtuberNo;
            }
        }
    }

    /**
     * Returns the drawable name for the first of eight fixed name fragments the author name
     * contains. A later match replaces an earlier one, and null means no match.
     */
    public String vtuberCheck(String name){
        String imageNumber = null;
        if(name.contains("月ノ美兎")) {
            imageNumber = "vtuber001";
        }
        if(name.contains("勇気ちひろ")) {
            imageNumber = "vtuber002";
        }
        if(name.contains("えるふ")) {
            imageNumber = "vtuber003";
        }
        if(name.contains("樋口楓")) {
            imageNumber = "vtuber004";
        }
        if(name.contains("静凛")) {
            imageNumber = "vtuber005";
        }
        if(name.contains("渋谷ハジメ")) {
            imageNumber = "vtuber006";
        }
        if(name.contains("鈴谷アキ")) {
            imageNumber = "vtuber007";
        }
        if(name.contains("モイラ")) {
            imageNumber = "vtuber008";
        }
        return imageNumber;
    }

    /**
     * Applies the server's game status. "playing" or "finished" starts the game locally and
     * re-anchors the clock, and the first reply with no time left switches to voting. "waiting"
     * enables the start button once the room is full; "failed" only shows a toast.
     */
    public void getTimeInfoCall(){
        activity.lorlaDorApi.postGetGameTimeInfo(room.roomNo).enqueue(new Callback<LorlaDorApi.GetTimeInfoResponse>() {
            @Override
            public void onResponse(Call<LorlaDorApi.GetTimeInfoResponse> call, Response<LorlaDorApi.GetTimeInfoResponse> response) {
                // 残り時間を取得してタイマーに反映する
                if(!isAdded())return;
                if(response == null || response.body() == null){
                    Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show();
                    return;
                }
                LorlaDorApi.GetTimeInfoResponse timeInfo = response.body();
                if (timeInfo.result.status.equals("failed")){
                    Toast.makeText(activity, "Server error", Toast.LENGTH_SHORT).show();
                }else if(timeInfo.result.status.equals("finished") || timeInfo.result.status.equals("playing")){
                    roomFilledFlag = true;
                    room.gameStarted = true;
                    gameStartButton.setVisibility(View.GONE);
                    checkSubjectButton.setEnabled(true);
                    Log.i(TAG, "remainSeconds " + String.valueOf(remainSeconds));
                    // The server's remaining time replaces the local value. During reversal this
                    // also corrects the one-second countdown that reversalMode keeps.
                    remainSeconds = timeInfo.result.remainingTime;
                    Log.i(TAG, "remainSeconds " + String.valueOf(remainSeconds));
                    // Moves the local start so elapsed time matches the server. With a limit of
                    // 180 and 120 seconds left, gameStartTime becomes 60 seconds before now.
                    gameStartTime = System.currentTimeMillis() - (timeLimitSeconds - remainSeconds)*1000;
                    // voteStarted makes this branch run only once: the music stops, chat polling
                    // pauses and the voting screen replaces the talk screen.
                    if(remainSeconds <= 0 && !room.voteStarted){
                        mediaPlayer.stop();
                        room.voteStarted = true;
                        chatstopFlag = true;
                        voteStartTime = System.currentTimeMillis();
                        // 投票画面に切り替え、GMオーナーは自動で投票する
                        playingWrap.setVisibility(View.GONE);
                        chatWrap.setVisibility(View.GONE);
                        playingVoteWrap.setVisibility(View.VISIBLE);
                        chatChangeButton.setVisibility(View.VISIBLE);
                        if(room.gm != 0 && room.owner) {
                            // A GM owner does not vote. Clicking the button with "none" selected
                            // posts 0 right away, so the GM seat is accounted for.
                            voteExecButton.performClick();
                        }
                        // Viewers cannot vote, so they go straight to the waiting text, both words
                        // and the finish panel.
                        if(room.rom == 1){
                            voteTargetSpinner.setVisibility(View.GONE);
                            voteExecButton.setVisibility(View.GONE);
                            waitingYourVote.setVisibility(View.GONE);
                            waitingOtherVote.setVisibility(View.VISIBLE);
                            voteResult.setVisibility(View.VISIBLE);

                            villagerWordTextView.setVisibility(View.VISIBLE);
                            villagerWordTextView.setText(getString(R.string.result_roleVillager) + " : "  + room.villager_word);
                            wolfWordTextView.setVisibility(View.VISIBLE);
                            wolfWordTextView.setText(getString(R.string.result_roleWolf) + " : "  + room.worf_word);
                            gameFinishWrap.setVisibility(View.VISIBLE);
                        }
                    }
                }else if(timeInfo.result.status.equals("waiting") && roomFilledFlag && !room.gameStarted){
                    // Same rule as the button's visibility in the tick: only the owner in a GM
                    // room, or anyone in a room without a GM.
                    if(room.owner && room.gm != 0) {
                        gameStartButton.setEnabled(true);
                    }
                    if(room.gm == 0){
                        gameStartButton.setEnabled(true);
                    }
                }
            }
            @Override
            public void onFailure(Call<LorlaDorApi.GetTimeInfoResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Polls occupancy while the room fills. Whenever more players are present than have icons, it
     * fetches the member list and adds icons and playersList entries only for the members beyond
     * the icon count. When existNum equals capacity the room counts as full.
     */
    public void getRoomIsFill() {
        activity.lorlaDorApi.postExistInRoom(room.roomNo).enqueue(new Callback<LorlaDorApi.ExistInRoomResponse>() {
            @Override
            public void onResponse(Call<LorlaDorApi.ExistInRoomResponse> call, Response<LorlaDorApi.ExistInRoomResponse> response) {
                LorlaDorApi.ExistInRoomResponse existResponse = response.body();
                if (existResponse == null || existResponse.existNum == null || existResponse.capacity == null) {
                    Log.e(TAG, "response is null");
                    return;
                }
                if(!isAdded())return;
                room.capacity = existResponse.capacity;
                Log.i(TAG, "room capacity: " + existResponse.capacity);
                Log.i(TAG, "room exist: " + existResponse.existNum);
                if(existResponse.existNum > chatFilterIcons.size()){
                    //entry member api call
                    activity.lorlaDorApi.postEntryMember(room.roomNo).enqueue(new Callback<List<LorlaDorApi.EntryMember>>() {
                        // Starting at the current icon count means members shown on an earlier
                        // poll are not added again, so icon i still belongs to member i + 1.
                        @Override
                        public void onResponse(Call<List<LorlaDorApi.EntryMember>> call, Response<List<LorlaDorApi.EntryMember>> response) {
                            List<LorlaDorApi.EntryMember> members = response.body();
                            if(!isAdded())return;
                            Log.i(TAG, "room entry members: " + members.size());
                            for (int i = chatFilterIcons.size(); i < members.size(); i++) {
                                LorlaDorApi.EntryMember member = members.get(i);
                                playersList.add(member);
                                addChatFilterIcon(Integer.toString(member.userId) + ". " + member.userName, "w" + Integer.toString(member.imgNo + 1), member.userId);
                            }
                            // The first member in the list is shown as the room's owner.
                            ownerName =  members.get(0).userName;
                        }

                        @Override
                        public void onFailure(Call<List<LorlaDorApi.EntryMember>> call, Throwable t) {
                            Log.d(TAG, String.valueOf(t));
                            Toast.makeText(activity, "error. Cannot get entry member info." + t.toString(), Toast.LENGTH_LONG).show();
                            getEntryMemberCalled = false;
                        }
                    });
                }

                //existcall
                if(room.capacity.equals(existResponse.existNum))
                {
                    // capacity and existNum are Integer objects, so equals compares their values.
                    roomFilledFlag = true;
                }
            }
            @Override
            public void onFailure(Call<LorlaDorApi.ExistInRoomResponse> call, Throwable t) {
            }
        });
    }

    @OnClick(R.id.gameStartButton)
    public void onClickGameStart(Button button){
        // The server is told the finish time as gameTime * 60 seconds. Locally the game starts
        // now, and later time-info replies correct the clock.
        activity.lorlaDorApi.postSetGameFinishTime(room.roomNo,room.createDate,room.gameTime * 60).enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                if(!isAdded())return;
                room.gameStarted = true;
                gameStartTime = System.currentTimeMillis();
                gameStartButton.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
            }
        });
    }

    //チャットフィルター用アイコンを追加
    private void addChatFilterIcon(String name,String iconNo, int userId) {
        // Adds one member's name and avatar to the filter bar and makes a tap on it change which
        // authors are hidden.
        TextView textView =  new TextView(activity);
        textView.setTextSize(10);
        textView.setBackgroundColor(Color.WHITE);

        // Labels longer than 6 characters keep 5 plus "..", so "3. Alice" becomes "3. Al..".
        if(name.length() > 6){
            name = name.substring(0,5) + "..";
        }
        textView.setText(name);

        ImageView imageView = new ImageView(activity);
        // The icon is added before the image loads, so its index, userId - 1, matches the member
        // order at once.
        chatFilterIcons.add(imageView);
        Picasso.get().load(getResources().getIdentifier(iconNo, "drawable", activity.getPackageName())).resize(130,130).into(imageView);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(textView);
        linearLayout.addView(imageView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

                // A tap on a hidden user shows that user again. With nothing hidden, a tap hides
                // everyone else, so only this user's lines remain; with four players, tapping 2
                // hides 1, 3 and 4. With all but one hidden, a tap on a visible icon clears every
                // hide. Otherwise the tapped user is hidden.
                if(ignoreList.contains(Integer.toString(userId))){
                    ignoreList.remove(Integer.toString(userId));
                    chatFilterIcons.get(userId  - 1).setColorFilter(null);
                }else{
                    if(ignoreList.size() == 0){
                        for(int i = 0 ; i < chatFilterIcons.size(); i++){
                            if(i == userId  - 1)continue;
                            ImageView filterImage = chatFilterIcons.get(i);
                            filterImage.setColorFilter(filter);
                            ignoreList.add(Integer.toString(i + 1));
                        }
                    }else if(ignoreList.size() == chatFilterIcons.size() - 1){
                        for(int i = 0 ; i < chatFilterIcons.size(); i++) {
                            ignoreList.remove(Integer.toString(i + 1));
                            chatFilterIcons.get(i).setColorFilter(null);
                        }
                    }else{
                        ignoreList.add(Integer.toString(userId));
                        chatFilterIcons.get(userId - 1).setColorFilter(filter);
                    }
                }
                chatRedisplay();

            }
        });

        chatfilter.addView(linearLayout);
    }

    /**
     * Loads the final member list once the room is full. It fills the vote spinners, turns the
     * share controls into the timer and, for players, appends the members to a saved history.
     */
    public void getEntryMemberOnce(){
        getEntryMemberCalled = true;

        activity.lorlaDorApi.postEntryMember(room.roomNo).enqueue(new Callback<List<LorlaDorApi.EntryMember>>() {
            @Override
            public void onResponse(Call<List<LorlaDorApi.EntryMember>> call, Response<List<LorlaDorApi.EntryMember>> response) {
                final List<LorlaDorApi.EntryMember> members = response.body();
                if(!isAdded())return;
                Log.i(TAG, "room entry members: " + members.size());
                room.members = members;
                // spinner　にユーザーネーム流す
                mainLoopHander.post(new Runnable() {
                    // Spinner work runs through the handler on the UI thread. The vote list leaves
                    // out the GM (member 0) in GM rooms, while the ranking list keeps every
                    // member; both start with a "none" entry at position 0.
                    @Override
                    public void run() {
                        List<String> names = new ArrayList<>();
                        List<String> optionNames = new ArrayList<>();
                        names.add(getString(R.string.playing_NoneToVote));
                        optionNames.add(getString(R.string.playing_NoneToVote));
                        int minus = 0;
                        if(room.gm != 0) {
                            optionNames.add("1. " + members.get(0).userName);
                            minus = 1;
                        }
                        for (int i = minus ;i< members.size();i++) {
                            LorlaDorApi.EntryMember member = members.get(i);
                            Log.i(TAG, "room entry member id: " + member.userId);
                            Log.i(TAG, "room entry member name: " + member.userName);
                            names.add(Integer.toString(member.userId) + ". " + member.userName);
                            optionNames.add(Integer.toString(member.userId) + ". " + member.userName);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names);
                        ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, optionNames);
                        // Position 1 of the ranking list is always the first member, which this
                        // screen shows as the owner.
                        ownerName = optionNames.get(1);
                        voteTargetSpinner.setAdapter(adapter);
                        funniestVoteSpinner.setAdapter(optionAdapter);
                        strongVoteSpinner.setAdapter(optionAdapter);
                        shareRoomTitle.setVisibility(View.GONE);
                        timerTextView.setVisibility(View.VISIBLE);
                        shareRoomButton.setVisibility(View.GONE);
                        timerWrap.setVisibility(View.VISIBLE);
                        if(room.gm != 0 && room.owner) {
                            gmWolfCheckButton.setVisibility(View.VISIBLE);
                        }
                    if(room.rom == 0) {
                        //参加ユーザー情報を保存
                        Gson gson = new Gson();
                        // A player's history of members met is saved as JSON. A room's members are
                        // appended only when the last saved entry is from another room, and only
                        // the newest 50 entries are kept.
                        ArrayList<LorlaDorApi.EntryMember> usersList = new ArrayList<LorlaDorApi.EntryMember>();
                        if (!pref.getString("users", "").equals("")) {
                            usersList = gson.fromJson(pref.getString("users", ""), new TypeToken<ArrayList<LorlaDorApi.EntryMember>>() {
                            }.getType());
                        }
                        if (usersList.size() == 0 || !usersList.get(usersList.size() - 1).roomNo.equals(members.get(0).roomNo)) {
                            for (int i = 0; members.size() > i; i++) {
                                usersList.add(members.get(i));
                            }
                            while (usersList.size() > 50) {
                                usersList.remove(0);
                            }
                        }
                        pref.edit().putString("users", gson.toJson(usersList)).apply();
                    }
                    }
                });

            }

            @Override
            public void onFailure(Call<List<LorlaDorApi.EntryMember>> call, Throwable t) {
                Log.d(TAG, String.valueOf(t));
                Toast.makeText(activity,"error. Cannot get entry member info." + t.toString(), Toast.LENGTH_LONG).show();
                getEntryMemberCalled = false;
            }
        });
    }

    /**
     * Message model for the chat adapter. As an inner class it reads the fragment's ignoreList, so
     * getIgnoreFlag changes as soon as that list does.
     */
    public class Messagechat implements IMessage{
        public Author author;
        public Date createdAt;
        public String text;
        public String id;
        public boolean gmFlag;

        public Boolean getIgnoreFlag() {
            return ignoreList != null && ignoreList.contains(author.id) ? true : false;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public Author getUser() {
            return author;
        }

        public Date getCreatedAt() {
            return createdAt;
        }
    }

    /**
     * Author model for the chat adapter. id holds the server's user number as text, and avatar is
     * the string that imageLoader turns into a drawable.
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

    /**
     * Builds the result table and the outcome text once, when voting ends. It also tells the chat
     * the result and then either starts reversal mode or shows the finish panel.
     */
    public void voteFinish() {
        if(voteFinishCalled)return;
        voteFinishCalled = true;
        chatstopFlag = false;

        mainLoopHander.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                int maxVoteNum = 0;
                TextView headerText = new TextView(activity);
                headerText.setTextColor(Color.WHITE);
                headerText.setText("No. "+ getString(R.string.setting_name) + " : " + getString(R.string.setting_role) + getString(R.string.result_voteTo) + "\n");
                headerText.setTextSize(18);
                // resultMessage gathers the same rows as the views, so the owner can post the
                // whole table to chat.
                String resultMessage = headerText.getText().toString();
                voteResult.addView(headerText);

                int startUser = 0;
                // In GM rooms row 1 is the GM, so vote results are read from index 1 onward.
                if(room.gm != 0){
                    startUser = 1;
                    TextView gmText = new TextView(activity);
                    gmText.setTextColor(Color.WHITE);
                    gmText.setTextSize(18);
                    gmText.setText("1. " + room.members.get(0).userName + " : GM");
                    resultMessage = resultMessage + gmText.getText().toString() + "\n";
                    voteResult.addView(gmText);
                }

                for (int i = startUser; i < room.voteResults.size(); i++) {
                    LorlaDorApi.VoteResult result = room.voteResults.get(i);
                    Log.i(TAG, "user: " + result.userId);
                    Log.i(TAG, "doubt: " + result.doubtNum);
                    TextView resultText = new TextView(activity);
                    resultText.setTextColor(Color.WHITE);
                    // Members are found as userId - 1 and marked as wolf when the role is 1; the
                    // outcome check below reads these marks.
                    LorlaDorApi.EntryMember member = room.members.get(result.userId - 1);
                    member.isWolf = result.role.equals(1);
                    String name;
                    if(member.userName.length() > maxDisplayName){
                        name = Integer.toString(result.userId) + ". " + member.userName.substring(0,maxDisplayName - 1)  + "..";
                    }else {
                        name = Integer.toString(result.userId) + ". " + member.userName;
                    }
                    if (result.role.equals(0)) {
                        name = name + " : " + getString(R.string.result_roleVillager) + " ";
                        resultText.setTextColor(getResources().getColor(R.color.green500));
                    } else {
                        name = name + " : " +  getString(R.string.result_roleWolf) + " ";
                        resultText.setTextColor(getResources().getColor(R.color.red500));
                    }
                    // -1 is treated like 0, which means no vote.
                    if(result.doubtNum.equals(-1)){
                        result.doubtNum = 0;
                    }
                    String doubtedName;
                    if (result.doubtNum.equals(0)) {
                        doubtedName = getString(R.string.result_NoVote);
                    } else {
                        LorlaDorApi.EntryMember doubted = room.members.get(result.doubtNum - 1);
                        if(doubted.userName.length() > maxDisplayName){
                            doubtedName = Integer.toString(result.doubtNum) + ". " + doubted.userName.substring(0, maxDisplayName -1)  + "..";
                        }else{
                            doubtedName = Integer.toString(result.doubtNum) + ". " + doubted.userName;
                        }
                        //誰に投票されたか記録
                        doubted.voteCount++;
                        // Counts the votes each member received and keeps the highest count, so
                        // ties are found below. If nobody voted, every member ties at 0.
                        if(maxVoteNum < doubted.voteCount){
                            maxVoteNum = doubted.voteCount;
                        }
                    }
                    String resultString = name + "→" + doubtedName;
                    resultText.setText(resultString);
                    resultText.setTextSize(18);
                    resultMessage = resultMessage + resultString + "\n";
                    voteResult.addView(resultText);
                }

                // With no wolf the village was peaceful, and the most-voted names fill the format
                // string. Otherwise a wolf alone on top means the villagers win, a tie between a
                // wolf and a villager is a draw, and no wolf on top means the wolves win. For
                // example, a wolf and a villager with 2 votes each give a draw.
                Boolean peacefulVillage = true;
                Boolean wolfMostVoted = false;
                Boolean villagerMostVoted = false;
                List<String> maxName = new ArrayList<>();
                for(LorlaDorApi.EntryMember member : room.members){
                    if(member.isWolf){
                        peacefulVillage = false;
                    }
                    if(maxVoteNum == member.voteCount){
                        maxName.add(member.userName);
                        if(member.isWolf){
                            wolfMostVoted = true;
                        }else{
                            villagerMostVoted = true;
                        }

                    }
                }
                if(peacefulVillage){
                    waitingOtherVote.setText(String.format(getString(R.string.result_PeacefulVillageReversalWinnerIs), maxName));
                }else {
                    if (wolfMostVoted) {
                        if(villagerMostVoted) {
                            waitingOtherVote.setText(getString(R.string.result_Draw));
                        }else{
                            waitingOtherVote.setText(getString(R.string.result_VillagerWin));
                        }
                    } else {
                        waitingOtherVote.setText(getString(R.string.result_WolfWin));
                    }
                }
                // The owner posts the table and the outcome only while remainSeconds is above -50,
                // so a round resumed long after voting ended does not announce them again.
                if(room.owner && remainSeconds + 50 > 0 ) {
                    sendGmMessage(resultMessage);
                    sendGmMessage(waitingOtherVote.getText().toString());
                }

                voteTargetSpinner.setVisibility(View.GONE);
                voteExecButton.setVisibility(View.GONE);
                waitingYourVote.setVisibility(View.GONE);
                waitingOtherVote.setVisibility(View.VISIBLE);
                wolfWordTextView.setVisibility(View.VISIBLE);
                wolfWordTextView.setText(getString(R.string.result_roleWolf) + " : " + room.worf_word);
                voteResult.setVisibility(View.VISIBLE);
                // With reversal setting 2 and a wolf most voted, the game goes to reversal mode.
                // Only the owner sees the villager word and the judge buttons, and the method
                // returns before the finish panel is shown.
                if(room.gm == 2 && wolfMostVoted) {
                    waitingYourVote.setVisibility(View.VISIBLE);
                    textView.setText(R.string.reverseMode);
                    textView.setTextColor(Color.YELLOW);
                    mainLoopHander.post(reversalMode);
                    if(room.owner) {
                        villagerWordTextView.setVisibility(View.VISIBLE);
                        villagerWordTextView.setText(getString(R.string.result_roleVillager) + " : "  + room.villager_word);
                        gmReversalButtonWrap.setVisibility(View.VISIBLE);
                        if(remainSeconds + 50 > 0 ) {
                            sendGmMessage(getString(R.string.reverseMode));
                            String reverseMessaage = getString(R.string.alert_reversalExplainMessage);
                            sendMessage(reverseMessaage);
                        }
                    }
                    return;
                }else{
                    villagerWordTextView.setVisibility(View.VISIBLE);
                    villagerWordTextView.setText(getString(R.string.result_roleVillager) + " : "  + room.villager_word);
                }


                gameFinishWrap.setVisibility(View.VISIBLE);
                // The owner may start the next game at once; other players get the button enabled
                // when the next-room poll succeeds. Free and GM rooms hide the button.
                if(room.owner){
                    playNextGameButton.setEnabled(true);
                }
                if(room.free != 0){
                    playNextGameButton.setVisibility(View.GONE);
                }
                if(room.gm != 0){
                    playNextGameButton.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Checks the room's comment for special labels before joining. A score total below 3 blocks
     * rooms marked for seniors, and below 20 blocks special rooms.
     */
    @OnClick(R.id.entryRoomButton)
    public void onClickEntryRoomButton(Button button){
        if(room.comment == null) room.comment = "";
        if(pref.getInt("myScore_on_a", 0) + pref.getInt("myScore_on_b", 0) + pref.getInt("myscore_on_c", 0) < 3
                && room.comment.contains(getString(R.string.setting_seniorWelcome))) {
            Toast.makeText(activity, getString(R.string.alert_onlySeniorAllowed) + getString(R.string.alert_needMoreScoreToPlay), Toast.LENGTH_LONG).show();
            return;
        }
        if(pref.getInt("myScore_on_a", 0) + pref.getInt("myScore_on_b", 0) + pref.getInt("myscore_on_c", 0) < 20
                && room.comment.contains(getString(R.string.setting_specialRoom))) {
            Toast.makeText(activity, getString(R.string.alert_specialRuleOk) + getString(R.string.alert_needMoreScoreToPlay), Toast.LENGTH_LONG).show();
            return;
        }
        // 2: 下ネタ許可, 3: 特別ルール（掛け合わせで両方）
        int ruleFlag;
        // Flags multiply: 1 means plain, 2 allows the joke topic, 3 marks special rules and 6
        // means both. The modulo tests then pick the notices; a special room alone gives 3, so
        // only the special-rule notice is shown.
        if(!room.comment.contains(getString(R.string.setting_aboutSexyJoke) + getString(R.string.setting_allowed))
                && !room.comment.contains(getString(R.string.setting_aboutSexyJoke) + " " + getString(R.string.setting_allowed))) {
            ruleFlag = 1;
        }else{
            ruleFlag = 2;
        }
        if(room.comment.contains(getString(R.string.setting_specialRoom))) {
            ruleFlag *= 3;
        }
        if(ruleFlag != 1) {
            String ruleMessage = "";
            if(ruleFlag % 3 == 0) {
                ruleMessage = ruleMessage + getString(R.string.alert_specialRuleOk);
            }
            if(ruleFlag % 2 == 0) {
                ruleMessage = ruleMessage + "\n" + getString(R.string.alert_sexyJokeOk);
            }
            new AlertDialog.Builder(getActivity()).setMessage(ruleMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gameEntryAlert();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
            return;
        }
        gameEntryAlert();
    }

    /**
     * The exit button stays disabled while the join dialog is open and comes back on Cancel.
     * Joining itself goes through MethodSet.checkBlockedRoom.
     */
    private void gameEntryAlert(){
        exitButton.setEnabled(false);
        new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.alert_beforeEnterRoom))
                .setPositiveButton(getString(R.string.buttonText_EntryRoom), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        entryRoomButton.setEnabled(false);
                        MethodSet.checkBlockedRoom(true, activity, entryRoomButton, room, getFragmentManager(), GamePlayFragment.this, pref);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitButton.setEnabled(true);
                    }
                })
                .show();
    }

    @OnClick({R.id.timeMinus, R.id.timePlus})
    public void onClickTimeChange(ImageButton button){
        String changeTime = null;

        switch (button.getId()) {
            case R.id.timePlus:
                // Adding a minute is refused at 15 seconds or less, and taking one away at 60
                // seconds or less. Each button stays disabled until the server answers.
                if(remainSeconds <= 15){
                    Toast.makeText(activity, getString(R.string.alert_ThaLastTimeIsLessThan15Second) + "\n" + getString(R.string.alert_YouCannotChangeTime), Toast.LENGTH_LONG).show();
                    return;
                }
                timePlus.setEnabled(false);
                changeTime = "up";
                break;
            case R.id.timeMinus:
                if(remainSeconds <= 60){
                    Toast.makeText(activity, getString(R.string.alert_TheLastTimeIsLessThanOneMinute) + "\n" + getString(R.string.alert_YouCannnotDecreaseAnyMore), Toast.LENGTH_LONG).show();
                    return;
                }
                timeMinus.setEnabled(false);
                changeTime = "down";
                break;
        }
        String finalChangeTime = changeTime;
        activity.lorlaDorApi.postSetGameTime(room.roomNo,room.createDate,changeTime).enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                if(!isAdded())return;
                if(!response.body().result.equals("success")) return;
                if(finalChangeTime.equals("up")){
                    // After the server agrees, the local clock moves by 60 seconds and the start
                    // time is re-anchored. From 100 seconds with a limit of 180, "up" gives 160,
                    // and gameStartTime becomes 20 seconds before now.
                    remainSeconds = remainSeconds + 60;
                }else{
                    remainSeconds = remainSeconds - 60;
                }
                gameStartTime = System.currentTimeMillis() - (timeLimitSeconds - remainSeconds)*1000;
                // In free mode 1 the buttons stay disabled after one use.
                if(room.free != 1) {
                    timeMinus.setEnabled(true);
                    timePlus.setEnabled(true);
                }
                String talkMessage = getString(R.string.chat_changeTime);
                sendMessage(talkMessage);
            }
            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                Toast.makeText(activity, "error.....", Toast.LENGTH_SHORT).show();
                Log.d("時間変更", ":" + t);
            }
        });
    }

    @OnClick({R.id.letsExtendButton, R.id.letsVoteButton})
    public void onClickletsButton(Button button){
        String changeTime = null;
        if(button.getId() == R.id.letsExtendButton){
            letsExtendButton.setEnabled(false);
            changeTime = "up";
        }
        else if(button.getId()  == R.id.letsVoteButton){
            letsVoteButton.setEnabled(false);
            // The owner in free modes 0 or 2 ends the talk directly after a confirmation, without
            // the player vote used below.
            if(room.owner && (room.free == 0 || room.free == 2)){
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setMessage(getString(R.string.alert_talkTimeFinishAndGoToVote))
                        .setNegativeButton(getString(R.string.alert_cancel), null)
                        .setPositiveButton(getString(R.string.alert_GoToVote), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setChangeTime("finish");
                                String talkMessage = getString(R.string.chat_changeTime);
                                sendMessage(talkMessage);
                            }
                        });
                adb.show();
                return;
            }
            changeTime = "finish";
        }
        String finalChangeTime = changeTime;
        // Records this player's request. When the server reports that enough players agree, the
        // change is applied and announced; otherwise the player's wish and the current tally, such
        // as "2 / 5", are posted.
        activity.lorlaDorApi.postSetTimeChangeVote(room.roomNo,room.userId, finalChangeTime).enqueue(new Callback<LorlaDorApi.GetTimeVoteResponse>() {
            @Override
            public void onResponse(Call<LorlaDorApi.GetTimeVoteResponse> call, Response<LorlaDorApi.GetTimeVoteResponse> response) {
                if(!isAdded())return;
                if(!response.body().result.equals("success")) return;
                if(response.body().data.execution){
                    if(response.body().data.requestType.equals("up")){
                        // For "up", the change is posted once now and once more 50 ms later.
                        mainLoopHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!isAdded())return;
                                setChangeTime(response.body().data.requestType);
                            }
                        }, 50);
                    }
                    setChangeTime(response.body().data.requestType);
                    String talkMessage = getString(R.string.chat_changeTime);
                    sendMessage(talkMessage);
                }else{
                    String talkMessage = null;
                    if(response.body().data.requestType.equals("up")){
                        talkMessage = getString(R.string.chat_timeLonger);
                    }else if(response.body().data.requestType.equals("finish")){
                        talkMessage = getString(R.string.chat_timeShorter);
                    }

                    sendMessage(talkMessage);
                    talkMessage = getString(R.string.chat_nowWantCount) + "  " + Integer.toString(response.body().data.voteNum) +" / "+ Integer.toString(response.body().data.capacity);
                    sendGmMessage(talkMessage);
                }
            }

            @Override
            public void onFailure(Call<LorlaDorApi.GetTimeVoteResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Posts the time change without reading the reply. The local timer follows on the next
     * time-info poll.
     */
    private void setChangeTime(String changeTime){
        activity.lorlaDorApi.postSetGameTime(room.roomNo,room.createDate,changeTime).enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
            }
            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) { }
        });
    }

    /**
     * Shows the player's subject, or the villager or wolf word for viewers, in a simple dialog.
     */
    @OnClick({R.id.checkSubjectButton, R.id.villagerSubjectButton, R.id.wolfSubjectButton})
    public void onClickCheckSubjectButton(Button button){
        if(!isAdded())return;

        String title ="";
        String subject="";
        switch (button.getId()) {
            case R.id.checkSubjectButton:
                title = getString(R.string.buttonText_checkTheme);
                subject = room.subject;
                break;
            case R.id.villagerSubjectButton:
                title = getString(R.string.result_roleVillager) + " " + getString(R.string.buttonText_theme);
                subject = room.villager_word;
                break;
            case R.id.wolfSubjectButton:
                title = getString(R.string.buttonText_theme) + " " + getString(R.string.result_roleWolf);
                subject = room.worf_word;
                break;
        }

        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle(title)
                .setMessage(subject)
                .setPositiveButton("OK", null);
        adb.show();
    }

    @OnClick(R.id.shareRoomButton)
    public void onClickShareRoomButton(ImageButton button){
        // Builds a share text with the room number padded to four digits and opens the system
        // chooser for plain text.
        String shareMessage = getString(R.string.share_PlayingNow) + "#" + getString(R.string.setting_RoomNumber);
        shareMessage =shareMessage + ": " + String.format("%04d",room.roomNo) + "\n" + getString(R.string.share_itunesURL);

        try {
            // 共有インテントを起動
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error");
        }
    }

    @OnClick(R.id.voteExecButton)
    public void onClickVoteExecButton(Button button){

        // Position 0 means no vote and posts 0. In GM rooms the vote spinner leaves out the GM, so
        // the position plus one gives the user number; otherwise the position is the user number.
        int number = 0;
        if(voteTargetSpinner.getSelectedItemPosition() != 0) {
            number = voteTargetSpinner.getSelectedItemPosition();
            if(room.gm != 0) number++;
        }
        activity.lorlaDorApi.postVote(room.roomNo,room.userId,number).enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {

                // Chat polling resumes once the vote is posted. In reversal rooms with gm 2, the
                // villager word and finish panel wait for voteFinish or the reversal result.
                chatstopFlag = false;
                voteTargetSpinner.setVisibility(View.GONE);
                voteExecButton.setVisibility(View.GONE);
                waitingYourVote.setVisibility(View.GONE);
                waitingOtherVote.setVisibility(View.VISIBLE);
                voteResult.setVisibility(View.VISIBLE);

                wolfWordTextView.setVisibility(View.VISIBLE);
                wolfWordTextView.setText(getString(R.string.result_roleWolf) + " : " + room.worf_word);
                if(room.gm == 2){
                    return;
                }
                villagerWordTextView.setVisibility(View.VISIBLE);
                villagerWordTextView.setText(getString(R.string.result_roleVillager) + " : " + room.villager_word);
                gameFinishWrap.setVisibility(View.VISIBLE);

            }
            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) { }
        });

    }

    @OnClick({R.id.gmVillagerButton, R.id.gmWolfButton, R.id.gmWolfCheckButton})
    public void onClickGMButton(Button button){
        String message = new String();
        String title;
        switch (button.getId()) {
            case R.id.gmVillagerButton:
                title = getString(R.string.buttonText_theme) + " " + getString(R.string.result_roleVillager);
                message = room.villager_word;
                break;
            case R.id.gmWolfButton:
                title = getString(R.string.buttonText_theme) + " " + getString(R.string.result_roleWolf);
                message = room.worf_word;
                break;
            // Reads the wolf seats, falling back to the copy saved in preferences. "2,4" with
            // worfNum 2 lists seats 2 and 4 with their names, while "0" or the none marker gives
            // the peaceful-village text.
            case R.id.gmWolfCheckButton: {
                title = getString(R.string.buttonText_wolfCheckButton);
                if(room.worfPerson == null || room.worfPerson.equals("")){
                    room.worfPerson = pref.getString("worfPerson", "");
                }
                if(room.worfPerson.equals("")){
                    message = getString(R.string.alert_unexpectedErrorOccure);
                    break;
                }
                int[] wolfNumbers;
                if(!room.worfPerson.equals("0") && !room.worfPerson.equals("なし")){
                    wolfNumbers = new int[room.worfNum];
                    String[] wolfStrings = room.worfPerson.split(",", 0);
                    for(int i = 0; i < wolfStrings.length; i++){
                        wolfNumbers[i] = Integer.parseInt(wolfStrings[i]);
                    }
                }else{
                    wolfNumbers = new int[]{0};
                    message = getString(R.string.playing_peacefulVillage);
                }
                // Walks the seats from 1 to capacity and adds each seat found among the wolf
                // numbers, so the output is in seat order.
                for(int i = 0; i < room.capacity; i++){
                    for(int j = 0; j < wolfNumbers.length; j++){
                        if(wolfNumbers[j] == i + 1){
                            message = message + String.valueOf(i + 1) + ". " + room.members.get(i).userName + "\n";
                        }
                    }
                }
                break;
            }
            default:
                title = null;
                break;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * The GM reports the reversal as 1 for success or 2 for failure. The buttons are hidden during
     * the request and shown again if it fails, so the GM can try again.
     */
    @OnClick({R.id.reversalSuccessButton, R.id.reversalFailedButton})
    public void onClickReversalButton(Button button){

        gmReversalButtonWrap.setVisibility(View.GONE);
        int gmReversal = 0;
        switch (button.getId()) {
            case R.id.reversalSuccessButton:
                gmReversal = 1;
                break;
            case R.id.reversalFailedButton:
                gmReversal = 2;
                break;
        }
        final int finalGmReversal = gmReversal;

        activity.lorlaDorApi.postGMSetReversal(gmReversal, room.roomNo,room.createDate).enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                if(response.body() == null || response.body().result == null || !response.body().result.equals("success")){
                    gmReversalButtonWrap.setVisibility(View.VISIBLE);
                    return;
                }
                if(!isAdded())return;
                reversalModeFinish(finalGmReversal);
                String reversalMessage;
                if(finalGmReversal == 1){
                    reversalMessage = getString(R.string.result_reversalSuccess);
                }else{
                    reversalMessage = getString(R.string.result_reversalFailed);
                }
                sendMessage(reversalMessage);
            }
            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                gmReversalButtonWrap.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Ends reversal mode with the outcome code used by the server: 0 means time ran out and
     * villagers win, 1 a successful reversal and wolf win, 2 a failed reversal and villager win,
     * and 3 that the GM was gone. Any other code leaves the text "Error".
     */
    public void reversalModeFinish(int gmReversal){
        mainLoopHander.removeCallbacks(reversalMode);
        String reversalMessage = "Error";
        if(gmReversal == 0){
            reversalMessage = getString(R.string.playing_TimeOut) + getString(R.string.result_VillagerWin);
        }else if(gmReversal == 1){
            reversalMessage = getString(R.string.result_reversalSuccess)+ getString(R.string.result_WolfWin);
        }else if(gmReversal == 2){
            reversalMessage = getString(R.string.result_reversalFailed)+ getString(R.string.result_VillagerWin);
        }else if(gmReversal == 3){
            reversalMessage = getString(R.string.result_reversalGMout);
        }
        waitingYourVote.setVisibility(View.GONE);
        waitingOtherVote.setText(reversalMessage);
        villagerWordTextView.setVisibility(View.VISIBLE);
        villagerWordTextView.setText(getString(R.string.result_roleVillager) + " : "  + room.villager_word);
        wolfWordTextView.setVisibility(View.VISIBLE);
        wolfWordTextView.setText(getString(R.string.result_roleWolf) + " : "  + room.worf_word);
        gameFinishWrap.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.rankingVoteFinishButton)
    public void onClickrankingVoteFinishButton(Button button){

        // Both spinners use the full member list, so position p is member p - 1. Choosing oneself,
        // where the position equals one's own user number, is refused.
        int strong = strongVoteSpinner.getSelectedItemPosition();
        int funny = funniestVoteSpinner.getSelectedItemPosition();
        rankingVoteFinishButton.setEnabled(false);

        if(strong != room.userId && funny != room.userId.intValue()) {
            // The same member picked for both gets one post with both scores, followed by a
            // zero-score post for the voter. Otherwise each pick with a UUID gets its own post
            // with score 1.
            if(strong == funny && strong > 0 ) {
                LorlaDorApi.EntryMember member = room.members.get(strong - 1);
                int addScore_on_a = 0;
                int addScore_on_b = 0;

                if(room.free == 0){
                    addScore_on_a = 1;
                }else{
                    addScore_on_b = 1;
                }
                activity.lorlaDorApi.postScoreVote(room.roomNo,room.userId,member.uuid,member.userName,member.imgNo,member.imgColor,addScore_on_a,addScore_on_a,0,addScore_on_b, addScore_on_b,0,"scoreAdd").enqueue(new Callback<LorlaDorApi.Result>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                    }

                    @Override
                    public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                    }
                });

                voteRanking(room.members.get(room.userId - 1),"strong",0);
            }else if(strong > 0 && room.members.get(strong - 1).uuid != null) {
                voteRanking(room.members.get(strong - 1),"strong",1);

                if(funny > 0 && room.members.get(funny - 1).uuid != null) {
                    voteRanking(room.members.get(funny - 1),"funniest",1);
                }

            }else if(funny > 0 && room.members.get(funny - 1).uuid != null) {
                voteRanking(room.members.get(funny - 1),"funniest",1);
            }
            endingPlusAd();
        }else{
            Toast.makeText(activity,getString(R.string.alert_rankingVoteMyself), Toast.LENGTH_LONG).show();
            rankingVoteFinishButton.setEnabled(true);
        }
    }
    /**
     * Counts exits in preferences. When the count reaches 3 and an ad is loaded, the count resets
     * and the ad is shown, and closing it leaves the screen; otherwise the count is saved and the
     * screen is left at once. Counts 1 and 2 leave directly and 3 shows the ad.
     */
    public void endingPlusAd(){
        int adflag = pref.getInt("adflag", 0) + 1;
        if(mInterstitialAd.isLoaded() && adflag >= 3) {
            pref.edit().putInt("adflag", 0).apply();
            mInterstitialAd.show();
        }else{
            pref.edit().putInt("adflag", adflag).apply();
            returnTop();
        }
    }

    /**
     * Sends a score of 1 or 0 to one of two fields, one for "strong" and one for "funniest". The
     * _a fields are used when free is 0 and the _b fields for any other mode.
     */
    public void voteRanking(LorlaDorApi.EntryMember member, String type, Integer score){
        int addSex_on_a = 0;
        int addSex_on_b = 0;
        int addFun_on_a = 0;
        int addFun_on_b = 0;
        if(type.equals("strong")){
            if(room.free == 0){
                addSex_on_a = score;
            }else{
                addSex_on_b = score;
            }
        }else if(type.equals("funniest")){
            if(room.free == 0){
                addFun_on_a = score;
            }else{
                addFun_on_b = score;
            }
        }
        activity.lorlaDorApi.postScoreVote(room.roomNo,room.userId,member.uuid,member.userName,member.imgNo,member.imgColor,addFun_on_a,addSex_on_a,0,addFun_on_b, addSex_on_b,0,"scoreAdd").enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
            }

            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
            }
        });
    }

    @OnClick({R.id.exitButton, R.id.exitButton2})
    public void exitButton(Button button){
        // Disabled first so a join cannot start while leaving.
        entryRoomButton.setEnabled(false);
        returnTop();
    }

    /**
     * Leaves the game. A player posts an exit line and goes to the top screen after the reply, or
     * after a failure. A viewer's UUID is first checked for a ban: a banned viewer sees the ban
     * message and goes to the top screen, and otherwise goes to the free-match settings if the
     * room was free, or to the top screen.
     */
    public void returnTop(){
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity.canGoBack = true;

        if(room.rom == 0) {
            String message = getString(R.string.chat_exitRoom);
            activity.lorlaDorApi.postChatSend(message, room.roomNo, room.myImageNumber, room.imgColor, room.userId, room.userName, room.language, "", 0, room.uuid)
                    .enqueue(new Callback<LorlaDorApi.Result>() {
                        @Override
                        public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                            if (!isAdded()) return;
                            mainLoopHander.removeCallbacks(gamePlayingRunnable);
                            getFragmentManager().beginTransaction().remove(GamePlayFragment.this).commit();
                            getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, new MainTopFragment()).commit();
                        }

                        @Override
                        public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                            // A failed exit message still leaves, as a sent one does.
                            onResponse(call, null);
                        }
                    });
        }else{

            activity.lorlaDorApi.postCheckBanId(pref.getString("uuid","")).enqueue(new Callback<LorlaDorApi.CheckBanResult>() {
                @Override
                public void onResponse(Call<LorlaDorApi.CheckBanResult> call, Response<LorlaDorApi.CheckBanResult> response) {
                    if(!isAdded())return;
                    if (response.body().result.equals("banId")) {
                        String banMessage = new String();
                        // No ban flag, or flag 1, means a one-week suspension. Flags 2, 4 and 6
                        // have their own texts, and any other value gets the generic suspension
                        // notice.
                        if (response.body().banFlag == null) {
                            banMessage = getString(R.string.alert_ban1_week);
                        } else if (response.body().banFlag == 1) {
                            banMessage = getString(R.string.alert_ban1_week);
                        } else if (response.body().banFlag == 2) {
                            banMessage = getString(R.string.alert_ban2_hour);
                        } else if (response.body().banFlag == 4) {
                            banMessage = getString(R.string.alert_ban4_day);
                        } else if (response.body().banFlag == 6) {
                            banMessage = getString(R.string.alert_ban6_eternal);
                        }else{
                            banMessage = getString(R.string.alert_thisAccountIsSuspended);
                        }
                        Toast.makeText(activity, banMessage, Toast.LENGTH_LONG).show();

                        mainLoopHander.removeCallbacks(gamePlayingRunnable);
                        getFragmentManager().beginTransaction().remove(GamePlayFragment.this).commit();
                        getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, new MainTopFragment()).commit();
                        return;
                    }

                    if(room.free > 0){
                        if(!isAdded())return;
                        mainLoopHander.removeCallbacks(gamePlayingRunnable);
                        getFragmentManager().beginTransaction().remove(GamePlayFragment.this).commit();
                        getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, FreeMatchSettingFragment.newInstance(1)).commit();
                    }else{
                        if(!isAdded())return;
                        mainLoopHander.removeCallbacks(gamePlayingRunnable);
                        getFragmentManager().beginTransaction().remove(GamePlayFragment.this).commit();
                        getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, new MainTopFragment()).commit();
                    }
                }

                @Override
                public void onFailure(Call<LorlaDorApi.CheckBanResult> call, Throwable t) {
                    if(!isAdded())return;
                    mainLoopHander.removeCallbacks(gamePlayingRunnable);
                    getFragmentManager().beginTransaction().remove(GamePlayFragment.this).commit();
                    getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, new MainTopFragment()).commit();
                }
            });

        }
    }

    /**
     * Seconds allowed for the reversal after talk time ended. The display shows remainSeconds +
     * 210, so with remainSeconds at -30 it reads 3:00.
     */
    public int reversalLimitTime = 210;
    /**
     * Reversal countdown, started by voteFinish and stopped by reversalModeFinish. It ticks once a
     * second with its own counter and takes remainSeconds down by one locally each tick.
     */
    public Runnable reversalMode = new Runnable() {
        @Override
        public void run() {
            if(!isAdded())return;
            timerTextVote.setText(String.format("%d:%02d", (remainSeconds + reversalLimitTime) / 60, (remainSeconds + reversalLimitTime) % 60));

            // Every third tick checks whether the GM has ruled; a non-null gm_reversal ends the
            // mode with that code for every client.
            if(reversalLoopCount % 3 == 0){
                activity.lorlaDorApi.postGetGMRoomInfo(room.roomNo, room.createDate).enqueue(new Callback<LorlaDorApi.GMRoomInfo>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.GMRoomInfo> call, Response<LorlaDorApi.GMRoomInfo> response) {
                        if(!isAdded())return;
                        if (response.body()==null || !response.body().result.equals("success") || response.body().data == null || response.body().data[0].gm_reversal == null) return;
                        reversalModeFinish(response.body().data[0].gm_reversal);
                        return;
                    }
                    @Override
                    public void onFailure(Call<LorlaDorApi.GMRoomInfo> call, Throwable t) { }
                });
            }

            // Every fifth tick resets remainSeconds from the server, so clients that resumed at
            // different times show the same countdown.
            if(reversalLoopCount % 5 == 0){
                getTimeInfoCall();
            }

            // When the window runs out, the owner posts code 0 (timed out) on each tick while the
            // total is between 0 and -10, until a post succeeds and reversalModeFinish removes
            // this runnable.
            if(remainSeconds + reversalLimitTime <= 0 && remainSeconds + reversalLimitTime >= -10 && room.owner) {

                gmReversalButtonWrap.setVisibility(View.GONE);
                activity.lorlaDorApi.postGMSetReversal(0, room.roomNo, room.createDate).enqueue(new Callback<LorlaDorApi.Result>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                        if(!isAdded())return;
                        if(response.body() == null || response.body().result == null || !response.body().result.equals("success")){
                            gmReversalButtonWrap.setVisibility(View.VISIBLE);
                            return;
                        }
                        reversalModeFinish(0);
                        String failedMessage = getString(R.string.playing_TimeOut) + "\n" + getString(R.string.result_reversalFailed);
                        sendMessage(failedMessage);
                    }
                    @Override
                    public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                        gmReversalButtonWrap.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Five seconds after the deadline, any client posts code 3 (GM out), so the round ends
            // even when the owner has left.
            if(remainSeconds + reversalLimitTime == -5){
                activity.lorlaDorApi.postGMSetReversal(3, room.roomNo, room.createDate).enqueue(new Callback<LorlaDorApi.Result>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                    }
                    @Override
                    public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) { }
                });
            }
            remainSeconds--;
            reversalLoopCount++;
            mainLoopHander.postDelayed(reversalMode, 1000);
        }
    };


    @OnClick(R.id.playNextGameButton)
    public void onClickNextButton(Button button){
        String message = getString(R.string.chat_MovedToReplay);

        // Announces the move in chat first; the next room is joined or created only after that
        // reply.
        activity.lorlaDorApi.postChatSend(message, room.roomNo, room.myImageNumber, room.imgColor, room.userId, room.userName, room.language, "", 0, room.uuid).enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                if(!isAdded())return;

                mainLoopHander.removeCallbacks(gamePlayingRunnable);
                if(!room.owner) {
                    // newRoom is the same object as room. Its flags are reset and its number
                    // becomes nextRoomNum, and the join reply then fills in the new ID, words,
                    // hints and time.
                    LorlaDorApi.Room newRoom = room;
                    newRoom.voteEnded = false;
                    newRoom.gameFinished = false;
                    newRoom.gameStarted = false;
                    newRoom.voteStarted = false;
                    newRoom.roomNo = nextRoomNum;
                    newRoom.owner = false;
                    activity.lorlaDorApi.postJoinRoom(newRoom.roomNo, newRoom.myImageNumber, newRoom.imgColor, newRoom.userName, newRoom.language, newRoom.shoutId, newRoom.uuid,0,0).enqueue(new Callback<LorlaDorApi.JoinRoomResponse>() {
                        @Override
                        public void onResponse(Call<LorlaDorApi.JoinRoomResponse> call, Response<LorlaDorApi.JoinRoomResponse> response) {
                            LorlaDorApi.JoinRoomResponse joinResponse = response.body();
                            if(!isAdded())return;
                            if (joinResponse == null && isAdded()) {
                                Toast.makeText(activity, "error, response is null.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            newRoom.userId = joinResponse.userId;
                            newRoom.subject = joinResponse.subject;
                            newRoom.worf_word = joinResponse.worf_word;
                            newRoom.villager_word = joinResponse.villager_word;
                            newRoom.hint_1 = joinResponse.hint_1;
                            newRoom.hint_2 = joinResponse.hint_2;
                            newRoom.hint_3 = joinResponse.hint_3;
                            newRoom.gameTime = joinResponse.gameTime;
                            newRoom.createDate = joinResponse.createDate;

                            getFragmentManager().beginTransaction().remove(GamePlayFragment.this).commit();
                            // The new fragment gets its room through newInstance, so it can also
                            // be recreated from the arguments.
                            getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, GamePlayFragment.newInstance(newRoom)).commit();
                        }

                        @Override
                        public void onFailure(Call<LorlaDorApi.JoinRoomResponse> call, Throwable t) {
                            if(isAdded()) {
                                Toast.makeText(activity, "error...", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }else{
                    LorlaDorApi.Room createRoom = room;
                    createRoom.voteEnded = false;
                    createRoom.gameFinished = false;
                    createRoom.gameStarted = false;
                    createRoom.voteStarted = false;
                    createRoom.owner = true;
                    createRoom.abnormal = 1;

                    SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
                    Boolean randomOn = false;
                    // Random setting 1 sets the wolf count to 0 and leaves it random. Setting 2
                    // sets it to 0 but still picks wolves. Otherwise the stored count is used, or
                    // the saved preference when none is stored.
                    if(pref.getInt("random", 0) == 1){
                        room.worfNum = 0;
                        randomOn = true;
                    }else if(pref.getInt("random", 0) == 2){
                        room.worfNum = 0;
                        randomOn = false;
                    }else if(room.worfNum == null){
                        room.worfNum = pref.getInt("worfNum",1);
                    }

                    //別に保存された設定などを取得
                    createRoom.worfNum = room.worfNum;
                    createRoom.genreIndex = pref.getInt("genreIndex",0);
                    createRoom.sexy = pref.getInt("sexy",0);
                    createRoom.likely = pref.getInt("likely", 2);
                    LorlaDorLogic.updateRoomSubject(activity, createRoom,room.worfNum);
                    if (!randomOn){
                        // Unless random is on, MethodSet.setWolfMember is called until worfNum is
                        // nonzero.
                        while (createRoom.worfNum == 0){
                            MethodSet.setWolfMember(createRoom);
                        }
                    }

                    // The owner asks the server for the follow-up room with the current settings
                    // and its new subject. The new number, ID, subject and date then go into the
                    // reused room object before the next fragment opens.
                    activity.lorlaDorApi.postCreateNextRoom( createRoom.myImageNumber, createRoom.imgColor,  createRoom.userName,  createRoom.capacity,  createRoom.worfNum,  createRoom.worfPerson,  createRoom.worf_word,  createRoom.villager_word, createRoom.hint_1, createRoom.hint_2, createRoom.hint_3,  createRoom.gameTime,  createRoom.shoutId,  createRoom.roomNo, createRoom.language, createRoom.title, "createNextRoom", createRoom.free, createRoom.uuid, createRoom.gm, createRoom.userName, createRoom.title, createRoom.comment).enqueue(new Callback<LorlaDorApi.CreateRoomResponse>() {
                        @Override
                        public void onResponse(Call<LorlaDorApi.CreateRoomResponse> call, Response<LorlaDorApi.CreateRoomResponse> response) {
                            LorlaDorApi.CreateRoomResponse createResponse = response.body();
                            if(!isAdded())return;
                            if (createResponse == null) return;

                            createRoom.roomNo = createResponse.roomNo;
                            createRoom.userId = createResponse.userId;
                            createRoom.subject = createResponse.subject;
                            createRoom.createDate = createResponse.createDate;
                            createRoom.myImageNumber = room.myImageNumber;
                            createRoom.imgColor = room.imgColor;
                            createRoom.userName = room.userName;
                            getFragmentManager().beginTransaction().remove(GamePlayFragment.this).commit();
                            getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, GamePlayFragment.newInstance(createRoom)).commit();
                        }
                        @Override
                        public void onFailure(Call<LorlaDorApi.CreateRoomResponse> call, Throwable t) {
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
            }
        });
    }

    @OnClick({R.id.checkHint1Button, R.id.checkHint2Button, R.id.checkHint3Button})
    public void onClickCheckHintButton(Button button){
        if(!isAdded())return;
        // sendedflag is reset each time, then set when a GM owner opens a hint already seen. The
        // dialog's OK posts the hint to chat only for players and only while the flag is clear.
        sendedflag = false;
        String okbuttonText = "";
        String message = "";
        String dialogTitle = "";
        switch (button.getId()) {
            case R.id.checkHint1Button:
                dialogTitle = getString(R.string.buttonText_question1);
                message = room.hint_1;
                if(hint1 == 1){
                    sendedflag = true;
                }
                if(room.owner && room.gm != 0){
                    hint1 = 1;
                }
                break;
            case R.id.checkHint2Button:
                dialogTitle = getString(R.string.buttonText_question2);
                message = room.hint_2;
                if(hint2 == 1){
                    sendedflag = true;
                }
                if(room.owner && room.gm != 0){
                    hint2 =  1;
                }
                break;
            case R.id.checkHint3Button:
                dialogTitle = getString(R.string.buttonText_question3);
                message = room.hint_3;
                if(hint3 == 1){
                    sendedflag = true;
                }
                if(room.owner && room.gm != 0){
                    hint3 =  1;
                }
                break;
        }

        if(room.rom == 0){
            okbuttonText = getString(R.string.alert_sendThisQuestionToChat);
        }else{
            okbuttonText = "OK";
        }

        String finalMessage = message;
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle(dialogTitle)
                .setMessage(message)
                .setPositiveButton(okbuttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(room.rom == 0 && !sendedflag) {
                            sendMessage(finalMessage);
                        }
                    }
                });
        adb.show();
    }

    @OnClick(R.id.chatChangeButton)
    public void onClickChatChangeButton(Button button){
        if(chatWrap.getVisibility() == View.VISIBLE){
            //チェンジ
            chatWrap.setVisibility(View.GONE);
            // Switches between the chat and the vote summary with the role panel.
            voteChangeWrap.setVisibility(View.VISIBLE);

            voteResultRoleWrap.setVisibility(View.VISIBLE);
        }else{
            chatWrap.setVisibility(View.VISIBLE);
            voteChangeWrap.setVisibility(View.GONE);
            voteResultRoleWrap.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.returnTopButton)
    public void onClickReturnTopButton(Button button){

        // Viewers leave at once; players go from the results to the ranking vote.
        if(room.rom == 1){
            returnTop();
            return;
        }
        voteWrap.setVisibility(View.GONE);
        rankingVoteWrap.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.rankingBackButton)
    public void onClickrankingBackButton(Button button){

        rankingVoteWrap.setVisibility(View.GONE);
        voteWrap.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.questionButton)
    public void onClickQuestionButton(ImageButton button){
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        String[] items = {getString(R.string.alert_roomInfo), getString(R.string.alert_stopGame), getString(R.string.alert_openRule),getString(R.string.setting_changeVolume),getString(R.string.buttonText_inviteFriend)};
        adb.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                if (which == 0) {
                    // Room info lists capacity, match type, wolf setting, talk minutes, GM and
                    // reversal setting, and owner name. Free rooms also show their title and
                    // comment.
                    String message = getString(R.string.setting_numberOfPlayers)+ "("+ getString(R.string.alert_includeGM) + ")"+ ":" + room.capacity + "\n";
                    if(room.free == 0) {
                        message = message + getString(R.string.buttonText_friendMatch) + "\n";
                    }else{
                        message = message + getString(R.string.buttonText_freeMatch) +"\n";
                    }
                    if(room.gm != 0) {
                        message = message + getString(R.string.setting_numberOfWolf)+ ":" + getString(R.string.setting_GMset) + "\n";
                    }
                    if(room.free == 0 && room.gm == 0) {
                        message = message + getString(R.string.setting_numberOfWolf)+ ":" + room.title + "\n";
                    }
                    message = message + getString(R.string.setting_discussingTime) + ":" + getString(R.string.minute, room.gameTime) + "\n";
                    if(room.gm != 0) {
                        message = message + getString(R.string.setting_labelExistGM) + "\n";
                        if(room.gm == 2) {
                            message = message + getString(R.string.setting_labelExistWolfReverse) + "\n";
                        }
                    }
                    if(ownerName != null) message = message + "by " + ownerName + "\n";
                    if(room.free != 0) {
                        if(room.title != null && !room.title.equals("")) {
                            message = message + room.title + "\n";
                        }
                        if(room.comment != null && !room.comment.equals("")) {
                            message = message + room.comment;
                        }
                    }
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.alert_roomInfo))
                            .setMessage(message)
                            .setPositiveButton("OK", null)
                            .show();
                }else if(which == 1) {
                    // "Stop" for a viewer leaves at once. A player whose results are already
                    // shown, as the visible villager word tells, goes to the ranking vote.
                    // Otherwise the player must confirm before leaving.
                    if(room.rom == 1){
                        returnTop();
                    }else if (villagerWordTextView.getVisibility() == View.VISIBLE) {
                        voteWrap.setVisibility(View.GONE);
                        chatWrap.setVisibility(View.GONE);
                        rankingVoteWrap.setVisibility(View.VISIBLE);
                    } else {

                    new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.alert_AreYouSureToLeaveThisGame))
                            .setPositiveButton(R.string.alert_stopGame, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        returnTop();
                                }
                            })
                            .setNegativeButton(getString(R.string.alert_cancel), null)
                            .show();

                    }
                }else if(which == 2) {
                    RuleDialogFragment ruleDialog = new RuleDialogFragment();
                    ruleDialog.show(getFragmentManager(), "test");
                }else if(which == 3) {// change audio
                    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    // Sets the music volume to its current value with FLAG_SHOW_UI, which only
                    // brings up the system volume control.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
                } else if(which == 4) {//フレンド招待
                    final String uuid = pref.getString("uuid","");
                    // Loads this user's friends, lets several be chosen in a multi-choice dialog,
                    // and sends each one a message with the room number.
                    activity.lorlaDorApi.postGetFriendInfo(uuid,pref.getString("uuid_key",""),"friend").enqueue(new Callback<ArrayList<LorlaDorApi.Friend>>() {
                        @Override
                        public void onResponse(Call<ArrayList<LorlaDorApi.Friend>> call, Response<ArrayList<LorlaDorApi.Friend>> response) {
                            ArrayList<LorlaDorApi.Friend> list = response.body();
                            if (!isAdded())return;
                            if (list == null || list.size() == 0) return;

                            final String[] friendNames = new String[list.size()];
                            final String[] friend_uuids = new String[list.size()];
                            final int[] friendIds = new int[list.size()];
                            final int[] iconIds = new int[list.size()];
                            String[] friendName = new String[list.size()];
                            String[] friendUuid = new String[list.size()];

                            for(int i = 0 ; list.size() > i ; i++){
                                friend_uuids[i] = list.get(i).uuid;
                                friendIds[i] = list.get(i).friendId;
                                friendNames[i] = list.get(i).myName;
                                if(list.get(i).uuid != null) {
                                    friendNames[i] = friendNames[i] + "\n" + list.get(i).uuid.substring(0, 12);
                                }
                                iconIds[i] = getResources().getIdentifier("w" + String.valueOf(list.get(i).myIconNo + 1), "drawable", activity.getPackageName());
                            }
                            // Holds the checked positions. Removing by Integer.valueOf removes the
                            // value, not the element at that index.
                            final ArrayList<Integer> selectedItems = new ArrayList<>();
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.buttonText_inviteFriend))
                                    .setMultiChoiceItems(friendNames, null,
                                            new DialogInterface.OnMultiChoiceClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which,
                                                                    boolean isChecked) {
                                                    if (isChecked) {
                                                        // If the user checked the item, add it to the selected items
                                                        selectedItems.add(which);
                                                    } else if (selectedItems.contains(which)) {
                                                        // Else, if the item is already in the array, remove it
                                                        selectedItems.remove(Integer.valueOf(which));
                                                    }
                                                }
                                            })
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            String title = getString(R.string.share_PlayingNow) + "#" + getString(R.string.setting_RoomNumber);
                                            title = title + ": " + String.format("%04d", room.roomNo);
                                            for (Integer selectNum : selectedItems) {
                                                // One request per chosen friend, addressed with the
                                                // UUID at that position in the list.
                                                activity.lorlaDorApi.postFriendChatSend(title,uuid,pref.getString("uuid_key",""), friend_uuids[selectNum],"friend","",room.myImageNumber,"room",room.roomNo).enqueue(new Callback<LorlaDorApi.SendChatResult>() {
                                                    @Override
                                                    public void onResponse(Call<LorlaDorApi.SendChatResult> call, Response<LorlaDorApi.SendChatResult> response) {
                                                    }

                                                    @Override
                                                    public void onFailure(Call<LorlaDorApi.SendChatResult> call, Throwable t) {
                                                    }
                                                });
                                            }

                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();

                        }
                        @Override
                        public void onFailure(Call<ArrayList<LorlaDorApi.Friend>> call, Throwable t) {
                        }
                    });
                }
            }
        });
        adb.create().show();

    }

    /**
     * Posts a chat line as this player and reads the chat right after the reply, so the line
     * appears without waiting for the next chat tick.
     */
    public void sendMessage(String message){
        activity.lorlaDorApi.postChatSend(message, room.roomNo, room.myImageNumber,room.imgColor,room.userId,room.userName,room.language, "", 0, room.uuid).enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                if(!isAdded())return;
                mainLoopHander.post(chatRead);
            }
            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
            }
        });
    }

    /**
     * Like sendMessage, but typed "sound" with soundNo as the content number; receivers play the
     * matching clip from their own sound pool.
     */
    public void sendSoundMessage(String message, int soundNo){
        activity.lorlaDorApi.postChatSend(message, room.roomNo, room.myImageNumber,room.imgColor,room.userId,room.userName,room.language, "sound", soundNo, room.uuid).enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                if(!isAdded())return;
                mainLoopHander.post(chatRead);
            }
            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
            }
        });
    }

    /**
     * Posts as the system: 1000 for image, color and user ID, under the app title. chatUpdate
     * recognises the 1000 image number and shows the line without a player number.
     */
    public void sendGmMessage(String message){
        activity.lorlaDorApi.postChatSend(message, room.roomNo, 1000,1000,1000,getString(R.string.app_Title),room.language, "", 0, room.uuid).enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                if(!isAdded())return;
                mainLoopHander.post(chatRead);
            }
            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
            }
        });
    }
}
