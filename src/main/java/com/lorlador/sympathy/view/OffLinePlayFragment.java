/*
 * Runs a pass-and-play round on one device. Each player in turn sees a secret word, with a
 * different word for wolf seats, then everyone discusses against a countdown and votes one by one.
 * newInstance stores the round settings and parses the wolf seats, and onCreateView builds the
 * members array from the name fields. After that, button handlers move the screen forward by
 * hiding one panel and showing the next. currentNum is shared state: it walks the players during
 * the word reveal and again during voting. The Handler runnable drives the timer between those two
 * passes, and createVoteResult fills the result panel and decides whether the reversal panel
 * appears.
 */
package com.lorlador.sympathy.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.MethodSet;

import java.util.ArrayList;
import java.util.List;

public class OffLinePlayFragment extends Fragment {
    private MainActivity activity;
    private SharedPreferences pref;
    private Unbinder unbinder;

    /**
     * Round settings supplied by newInstance; read for the two words, the hints, the wolf count
     * and the reversal flag.
     */
    private LorlaDorApi.Room room;
    /**
     * Name input fields from the setup screen; their text is read once in onCreateView, so later
     * edits to those fields are not picked up.
     */
    public ArrayList<EditText> uNames;
    /**
     * Discussion length in seconds; the countdown rereads it on every tick, so the plus and minus
     * buttons change the time left while it runs.
     */
    private int timeLimit;
    private int capacity;
    /**
     * 1-based seat numbers of the wolves, compared against i + 1 when members are built.
     */
    private int[] wolfSeats;

    private LorlaDorApi.EntryMember[] members;

    /**
     * Index of the player whose turn it is; it walks the players for the word reveal and is reset
     * to 0 for the voting pass.
     */
    private int currentNum;
    /**
     * Spinner position chosen by each voter: 0 means no vote and k means members[k - 1]. It is
     * allocated only when the countdown reaches zero.
     */
    private int[] voteTarget;
    private long gameStartTime;
    private Handler mainLoopHander;

    /**
     * Stores the arguments in fields, converts the limit from minutes to seconds (3 becomes 180),
     * takes capacity from the number of name fields and parses worfPerson into wolfSeats.
     */
    public static OffLinePlayFragment newInstance(LorlaDorApi.Room room, ArrayList<EditText> uNames, int timeLimit) {
        OffLinePlayFragment fragment = new OffLinePlayFragment();
        fragment.room = room;
        fragment.uNames = uNames;
        fragment.timeLimit = timeLimit * 60;
        fragment.capacity = uNames.size();

        // A worfPerson of "0" or "なし" yields the single seat 0, which matches no player because
        // seats are counted from 1.
        if (room.worfPerson.equals("0") || room.worfPerson.equals("なし")) {
            fragment.wolfSeats = new int[1];
            fragment.wolfSeats[0] = 0;
        }else {
            fragment.wolfSeats = new int[room.worfNum];
            // Example: worfPerson "2,5" gives wolfSeats {2, 5}, so members[1] and members[4]
            // become wolves below.
            String[] worfSeparate = room.worfPerson.split(",", 0);
            for (int i = 0; i < worfSeparate.length; i++) {
                fragment.wolfSeats[i] = Integer.parseInt(worfSeparate[i]);
            }
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.offline_play, container, false);
        v.setFocusableInTouchMode(true);
        unbinder = ButterKnife.bind(this, v);
        // MainActivityからコンテキストの取得
        activity = (MainActivity) getActivity();

        //ツールバー設定
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        // バックキー無効化
        activity.canGoBack = false;

        members = new LorlaDorApi.EntryMember[capacity];

        // With no players, the fragment returns to the top screen here instead of reading
        // members[0] below.
        if(capacity <= 0){
            Toast.makeText(activity,"Error. cannot read capacity.", Toast.LENGTH_LONG).show();
            MethodSet.returnTop(activity, getFragmentManager(), this);
            return v;
        }

        for (int i = 0; i < capacity; i++) {
            LorlaDorApi.EntryMember entry = new LorlaDorApi.EntryMember();
            entry.userName = uNames.get(i).getText().toString();
            members[i] = entry;
            members[i].isWolf = false;
            // A member is a wolf when their 1-based seat number (i + 1) appears in wolfSeats.
            for (int o = 0; o < room.worfNum; o++) {
                if (wolfSeats[o] == i + 1) {
                    members[i].isWolf = true;
                }
            }
        }
        currentNum = 0;

        // The first player's name is shown plain; later turns use the formatted turn message set
        // in onClicknextCheckOk.
        yourName.setText(members[0].userName);
        yourNameSub.setText(members[currentNum].userName);

        // Spinner entries: position 0 is the no-vote label and position k is members[k - 1], a
        // mapping the vote handler and createVoteResult both rely on.
        List<String> voteTargetList = new ArrayList<>();
        voteTargetList.add(getString(R.string.playing_NoneToVote));
        for (int i = 0; i < members.length; i++) {
            voteTargetList.add(members[i].userName);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, voteTargetList);
        spinnerVote.setAdapter(adapter);
        spinnerVote.setBackgroundColor(Color.WHITE);

        // Only the intro panel is shown here; every later panel is opened by a click handler that
        // hides the one before it.
        offlineFirst.setVisibility(View.VISIBLE);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running countdown, which would touch the unbound views.
        if (mainLoopHander != null) mainLoopHander.removeCallbacks(gamePlayingRunnable);
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @BindView(R.id.offlineFirst)
    public LinearLayout offlineFirst;
    @BindView(R.id.nameCheckWrap)
    public LinearLayout nameCheckWrap;
    @BindView(R.id.subjectShowWrap)
    public LinearLayout subjectShowWrap;
    @BindView(R.id.nextCheckWrap)
    public LinearLayout nextCheckWrap;
    @BindView(R.id.offlinePlayWrap)
    public LinearLayout offlinePlayWrap;

    @BindView(R.id.yourName)
    public TextView yourName;
    @BindView(R.id.yourNameSub)
    public TextView yourNameSub;
    @BindView(R.id.yourSubject)
    public TextView yourSubject;
    @BindView(R.id.timerTextView)
    public TextView timerTextView;

    @BindView(R.id.voteWrap)
    public RelativeLayout voteWrap;

    @BindView(R.id.yourNameVote)
    public TextView yourNameVote;
    @BindView(R.id.spinnerVote)
    public Spinner spinnerVote;

    @BindView(R.id.reversalWrap)
    public ConstraintLayout reversalWrap;
    @BindView(R.id.wolfSubjectText)
    public TextView wolfSubjectText;

    @BindView(R.id.gameResultWrap)
    public LinearLayout gameResultWrap;
    @BindView(R.id.gameWinner)
    public TextView gameWinner;
    @BindView(R.id.voteResultWrap)
    public LinearLayout voteResultWrap;
    @BindView(R.id.roleWordWrap)
    public LinearLayout roleWordWrap;


    /**
     * The handlers below move the screen through intro, name check, word reveal, pass-on check,
     * countdown, vote and result.
     */
    @OnClick(R.id.firstCheckOk)
    public void onClickFirst(Button button) {
        offlineFirst.setVisibility(View.GONE);
        nameCheckWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the current player's secret word: wolves get worf_word and everyone else gets
     * villager_word.
     */
    @OnClick(R.id.yourNameOk)
    public void onClickyourNameOk(Button button) {
        nameCheckWrap.setVisibility(View.GONE);

        String word;
        if(members[currentNum].isWolf)
            word = room.worf_word;
        else
            word = room.villager_word;
        yourSubject.setText(word);
        subjectShowWrap.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.subjectCheckOk)
    public void onClicksubjectCheckOk(Button button) {
        subjectShowWrap.setVisibility(View.GONE);
        nextCheckWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the current player see their word again before handing the device on.
     */
    @OnClick(R.id.nextNo)
    public void onClicknextNo(Button button) {
        nextCheckWrap.setVisibility(View.GONE);
        subjectShowWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Hands over to the next player. After the last one, currentNum reaches capacity, so it resets
     * to player 0 for voting and starts the countdown.
     */
    @OnClick(R.id.nextCheckOk)
    public void onClicknextCheckOk(Button button) {
        currentNum++;
        if (currentNum == capacity) {
            currentNum = 0;
            yourNameVote.setText(members[currentNum].userName);
            nextCheckWrap.setVisibility(View.GONE);
            offlinePlayWrap.setVisibility(View.VISIBLE);

            mainLoopHander = new Handler(activity.getMainLooper());
            // post only queues the runnable, so its first run happens after this handler returns
            // and already sees gameStartTime set on the next line.
            mainLoopHander.post(gamePlayingRunnable);
            gameStartTime = System.currentTimeMillis();

        } else {
            nextCheckWrap.setVisibility(View.GONE);
            yourName.setText(String.format(getString(R.string.playing_ThisIsPersonsTurn), members[currentNum].userName));
            yourNameSub.setText(members[currentNum].userName);
            nameCheckWrap.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the limit by one minute. Because remaining time is recomputed from timeLimit, a limit
     * of 180 with 60 seconds elapsed shows 180 left after one plus press.
     */
    @OnClick({R.id.timeMinus, R.id.timePlus})
    public void onClicktimeButton(Button button) {
        switch(button.getId()){
            case R.id.timeMinus:
                timeLimit -= 60;
                break;

            case R.id.timePlus:
                timeLimit += 60;
                break;
        }
    }

    /**
     * Shows one of the room's three hints in a dialog; which hint depends on the id of the button
     * pressed.
     */
    @OnClick({R.id.checkHint1Button, R.id.checkHint2Button, R.id.checkHint3Button})
    public void onClickcheckHint(Button button) {
        String hintTitle = null;
        String hintText = null;
        switch(button.getId()){
            case R.id.checkHint1Button:
                hintTitle = getString(R.string.buttonText_question1);
                hintText = room.hint_1;
                break;
            case R.id.checkHint2Button:
                hintTitle = getString(R.string.buttonText_question2);
                hintText = room.hint_2;
                break;
            case R.id.checkHint3Button:
                hintTitle = getString(R.string.buttonText_question3);
                hintText = room.hint_3;
                break;
        }
        new AlertDialog.Builder(activity)
                .setTitle(hintTitle)
                .setMessage(hintText)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Records the current player's vote and moves to the next voter; for example, spinner position
     * 3 adds one to members[2].voteCount.
     */
    @OnClick(R.id.voteExecButton)
    public void onClickvoteExecButton(Button button) {
        voteTarget[currentNum] = spinnerVote.getSelectedItemPosition();
        if(voteTarget[currentNum] != 0){
            members[voteTarget[currentNum] - 1].voteCount++;
        }
        currentNum++;
        if (currentNum == capacity){
            // True means a wolf was among the most voted. With reversal enabled, the wolf word is
            // then shown and the reversal panel decides the winner.
            if (createVoteResult() && room.reversal) {
                wolfSubjectText.setText(room.worf_word);
                voteWrap.setVisibility(View.GONE);
                reversalWrap.setVisibility(View.VISIBLE);
            } else {
                voteWrap.setVisibility(View.GONE);
                gameResultWrap.setVisibility(View.VISIBLE);
            }
        } else {
            yourNameVote.setText(members[currentNum].userName);
            spinnerVote.setSelection(0);
        }
    }

    /**
     * Keeps the winner text that createVoteResult already set.
     */
    @OnClick(R.id.villagerWinButton)
    public void onClickvillagerWinButton(Button button) {
        reversalWrap.setVisibility(View.GONE);
        gameResultWrap.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.wolfWinButton)
    public void onClickwolfWinButton(Button button) {
        reversalWrap.setVisibility(View.GONE);
        // Replaces that text with the wolf reversal message.
        gameWinner.setText(getString(R.string.setting_reverseWolf));
        gameResultWrap.setVisibility(View.VISIBLE);
    }


    @OnClick({R.id.returnTopButton})
    public void onClickreturnTopButton(Button button) {
        MethodSet.returnTop(activity, getFragmentManager(), this);

    }

    /**
     * Appends both words, then one line per player with their role and vote, and sets gameWinner.
     * It returns true only for the draw and villager-win outcomes. Because it appends views, its
     * single call after the last vote is what keeps the panel free of duplicates.
     */
    public Boolean createVoteResult() {
        TextView tv;
        TextView villagerWordView = new TextView(activity);
        TextView wolfWordView = new TextView(activity);

        villagerWordView.setTextSize(20);
        villagerWordView.setTextColor(Color.WHITE);
        villagerWordView.setText(getString(R.string.result_roleVillager) + " : "  + room.villager_word);
        wolfWordView.setTextSize(20);
        wolfWordView.setTextColor(Color.WHITE);
        wolfWordView.setText(getString(R.string.result_roleWolf) + " : "  + room.worf_word);
        roleWordWrap.addView(villagerWordView);
        roleWordWrap.addView(wolfWordView);

        Boolean result = false;

        // Starts at 0, so if nobody voted, every member ties at 0 and all of them count as most
        // voted.
        int maxVoteCount = 0;

        for (int i = 0; i < capacity; i++) {

            tv = new TextView(activity);

            String vote;
            if(members[i].isWolf)
                vote = members[i].userName + ": " + getString(R.string.result_roleWolf);
             else
                vote = members[i].userName + ": " + getString(R.string.result_roleVillager);
            // The voted-for name uses the same spinner mapping: 0 is no vote and k is members[k -
            // 1].
            String voteTargetName = voteTarget[i] == 0 ? getString(R.string.result_NoVote) : members[voteTarget[i] - 1].userName;
            vote += getString(R.string.result_voteTo) + voteTargetName;
            tv.setText(vote);
            tv.setTextSize(15);
            tv.setTextColor(Color.WHITE);
            voteResultWrap.addView(tv);

            if(maxVoteCount < members[i].voteCount)
                maxVoteCount = members[i].voteCount;
        }

        Boolean peacefulVillage = true;
        Boolean wolfMostVoted = false;
        Boolean villagerMostVoted = false;
        List<String> winnerName = new ArrayList<>();

        // Second pass: notes whether any wolf exists and which roles hold the top count, while
        // winnerName collects everyone tied at that count.
        for (int i = 0; i < capacity; i++) {
            if (members[i].isWolf) peacefulVillage = false;
            if (maxVoteCount == members[i].voteCount) {
                if (members[i].isWolf) wolfMostVoted = true;
                else villagerMostVoted = true;
                winnerName.add(members[i].userName);
            }

        }

        // With no wolves, every top-voted player is listed as the winner through the list's string
        // form.
        if(peacefulVillage){
            gameWinner.setText(String.format(getString(R.string.result_PeacefulVillageReversalWinnerIs), winnerName));
        }else {
            // Example: counts of wolf 2, villager 2, villager 1 give a draw; wolf 2, villager 1,
            // villager 0 give a villager win; villager 3, wolf 1 give a wolf win.
            if (wolfMostVoted) {
                if(villagerMostVoted) {
                    gameWinner.setText(getString(R.string.result_Draw));
                    result = true;
                }
                else {
                    gameWinner.setText(getString(R.string.result_VillagerWin));
                    result = true;
                }
            } else {
                gameWinner.setText(getString(R.string.result_WolfWin));
            }
        }

        return result;

    }

    /**
     * Countdown tick on the main looper. It recomputes the remaining seconds from gameStartTime
     * each time, so late ticks do not drift, and it reposts itself every second until time runs
     * out.
     */
    public Runnable gamePlayingRunnable = new Runnable() {
        @Override
        public void run() {
            int elapsed = (int)(System.currentTimeMillis() - gameStartTime) / 1000;
            int remaining = timeLimit - elapsed;
            if(remaining <= 0){
                // Vote storage is created when the vote panel opens, sized to the player count.
                voteTarget = new int[capacity];
                Log.d("Runnable","running");
                offlinePlayWrap.setVisibility(View.GONE);
                voteWrap.setVisibility(View.VISIBLE);
                mainLoopHander.removeCallbacks(gamePlayingRunnable);
            }else {
                int min = remaining / 60;
                int sec = remaining % 60;
                // Example: 125 seconds left shows as 2:05.
                String timeText = String.format("%d:%02d",min, sec);
                timerTextView.setText(timeText);
                mainLoopHander.postDelayed(this, 1000);
            }
        }
    };
}
