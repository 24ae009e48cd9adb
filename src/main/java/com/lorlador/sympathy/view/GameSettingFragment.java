/*
 * Drives a multi-panel screen for joining a room, creating a normal room, or creating a GM room by
 * showing and hiding wrapper layouts in one inflated view. A single LorlaDorApi.Room is filled
 * step by step as the user moves through the panels, then handed to MethodSet to join or create.
 * SharedPreferences holds the user name, avatar index, unlock flags, saved themes and the last
 * random/wolf choice across visits. The view must be inflated and bound in onCreateView before any
 * click handler runs, because every handler reads the bound views, pref and room.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.GridAdapter;
import com.lorlador.sympathy.helper.MethodSet;
import com.lorlador.sympathy.helper.ViewHelper;
import com.lorlador.sympathy.helper.LorlaDorLogic;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Walks the user through joining, creating or GM-creating a room by switching panels in one
 * layout, fills a LorlaDorApi.Room and hands it to MethodSet.
 */
public class GameSettingFragment extends Fragment {
    String TAG = "GameSettingFragment";
    /**
     * Request object shared by every panel; onCreateView creates it with defaults, handlers add
     * fields, and reEntry replaces it with a fresh one.
     */
    private LorlaDorApi.Room room;
    /**
     * Unlock flags for avatar ranges in the picker; the first three are read from prefs and saved
     * back once their share or review intent has been started, the last two come from the
     * "myscore_on_c" score.
     */
    private boolean twitterFlag, lineFlag, reviewFlag,cheeringPtFlag,cheeringPtFlagPlus;
    @BindView(R.id.avatarSelectWrap)            public LinearLayout avatarSelectWrap;
    @BindView(R.id.avatarSettingWrap)           public LinearLayout avatarSettingWrap;
    @BindView(R.id.capacityNumWrap)             public LinearLayout capacityNumWrap;
    @BindView(R.id.roomNumberWrap)              public LinearLayout roomNumberWrap;
    @BindView(R.id.genreSelectWrap)             public LinearLayout genreSelectWrap;
    @BindView(R.id.gmSettingWrap)               public LinearLayout gmSettingWrap;
    @BindView(R.id.likelySelectWrap)            public LinearLayout likelySelectWrap;
    @BindView(R.id.roomSelectionWrap)           public LinearLayout roomSelectionWrap;
    @BindView(R.id.roomSettingWrap)             public LinearLayout roomSettingWrap;
    @BindView(R.id.sexySelectWrap)              public LinearLayout sexySelectWrap;
    @BindView(R.id.backMain)                    public FrameLayout backMain;
    @BindView(R.id.capacityNumTextView)         public TextView    capacityNumTextView;
    @BindView(R.id.timeLimitTextView)           public TextView    timeLimitTextView;
    @BindView(R.id.wolfNumTextView)             public TextView    wolfNumTextView;
    @BindView(R.id.createRoomExecButton)        public Button      createRoomExecButton;
    @BindView(R.id.gmGameStart)                 public Button      gmGameStart;
    @BindView(R.id.intoTheRoomExecButton)       public Button      intoTheRoomExecButton;
    @BindView(R.id.nextButton)                  public Button      nextButton;
    @BindView(R.id.subjectLoadButton)           public Button      getSubjectLoadButton;
    @BindView(R.id.subjectSaveButton)           public Button      subjectSaveButton;
    @BindView(R.id.infoButton)                  public Button      sexyInfoButton;
    @BindView(R.id.themeRandom)                 public Button      themeRandom;
    @BindView(R.id.wolfWordEditText)
    public EditText wolfWordEditText;
    @BindView(R.id.villagerWordEditText)
    public EditText villagerWordEditText;
    @BindView(R.id.hint1EditText)
    public EditText hint1EditText;
    @BindView(R.id.hint2EditText)
    public EditText hint2EditText;
    @BindView(R.id.hint3EditText)
    public EditText hint3EditText;
    @BindView(R.id.userNameEditText)
    public EditText userNameEditText;
    @BindView(R.id.roomNumberEditText)
    public EditText roomNumberEditText;
    @BindView(R.id.genreSpinner)
    public Spinner genreSpinner;
    @BindView(R.id.sexyRadioGroup)
    public RadioGroup sexyRadioGroup;
    @BindView(R.id.likelyRadioGroup)
    public RadioGroup likelyRadioGroup;
    @BindView(R.id.gyakutenGroup)
    public RadioGroup gyakutenGroup;
    @BindView(R.id.sexyRadioButtonMust)
    public RadioButton sexyMust;
    @BindView(R.id.sexyNotRadioButton)
    public RadioButton sexyNot;
    @BindView(R.id.sexyMaybeRadioButton)
    public RadioButton sexyMaybe;
    @BindView(R.id.likelyMustRadioButton)
    public RadioButton likelyMust;
    @BindView(R.id.likelyRadioButtonMaybe)
    public RadioButton likelyMaybe;
    @BindView(R.id.likelyNotRadioButton)
    public RadioButton likelyNot;
    @BindView(R.id.gyakutenNo)
    public RadioButton gyakutenNo;
    @BindView(R.id.gyakutenOK)
    public RadioButton gyakutenOK;
    @BindView(R.id.gridAvatar)          public GridView  gridAvatar;
    @BindView(R.id.currentAvatar)       public ImageView currentAvatar;
    @BindView(R.id.iconButton)          public ImageButton  iconSelector;
    private MainActivity activity;
    private SharedPreferences pref;
    private Unbinder unbinder;
    public String language;
    /**
     * Drawable ids for avatars w1..w116, so index 0 holds "w1"; iconPosition indexes into this
     * array.
     */
    public int[] resourceIds;
    /**
     * Set once the user confirms an empty GM theme, so the re-entered createGMRoomExec skips the
     * empty-word dialog.
     */
    Boolean emptyOKFlag = false;
    public Integer iconPosition = 1;
    /**
     * Wolf-count mode: includePeacefull marks "random, peaceful village allowed", peacefullFlag
     * marks a GM room forced to have no wolves; both false means random without peaceful, or a
     * fixed count.
     */
    private Boolean peacefullFlag = false, includePeacefull = false;
    /**
     * capacityNum wraps within 3..20 and timeLimit within 1..30 minutes; wolfNum 0 stands for a
     * random count, otherwise it is the fixed number of wolves.
     */
    private int capacityNum = 3, wolfNum = 1, timeLimit = 1;

    public GameSettingFragment() {
        // Required empty public constructor
    }
    /**
     * Inflates and binds the layout, sets room defaults (gm 0, genre 0, likely 2, sexy 0),
     * restores name, capacity and avatar from prefs, and installs the avatar grid listener that
     * gates locked ranges behind dialogs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_room_setting, container, false);
        view.setFocusableInTouchMode(true);
        // Binding has to happen before any @BindView field below is touched; the Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        activity = (MainActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tells MainActivity this screen can be left with back navigation.
        activity.canGoBack = true;

        room = new LorlaDorApi.Room();
        room.gm = 0;
        room.genreIndex = 0;
        room.likely = 2;
        room.sexy = 0;
        resourceIds = new int[116];
        // Looks up each avatar id by name, so w1..w116 must exist as drawables; a missing name
        // yields 0 from getIdentifier.
        for(int i = 0; i < 116; i++) {
            resourceIds[i] = getResources().getIdentifier("w" + Integer.toString(i+1), "drawable", activity.getPackageName());
        }
        pref = activity.getPreferences(Context.MODE_PRIVATE);
        roomSelectionWrap.setVisibility(View.VISIBLE);
        wolfNumTextView.setText(getString(R.string.setting_people_num, 1));
        timeLimitTextView.setText(getString(R.string.minute, 1));
        userNameEditText.setText(pref.getString("userName", ""));
        capacityNum = pref.getInt("capacity", 3);
        capacityNumTextView.setText(getString(R.string.setting_people_num, capacityNum));

        // The default here is 0 (the first avatar), overriding the field's initial 1; the stored
        // value must stay below 116 or resourceIds throws.
        iconPosition = pref.getInt("iconPosition", 0);
        Picasso.get().load(resourceIds[iconPosition]).fit().into(iconSelector);
        Picasso.get().load(resourceIds[iconPosition]).fit().into(currentAvatar);

        GridAdapter adapter = new GridAdapter(getActivity(),resourceIds);
        gridAvatar.setAdapter(adapter);

        reviewFlag = pref.getBoolean("reviewFlag", false);
        lineFlag = pref.getBoolean("lineFlag", false);
        twitterFlag = pref.getBoolean("twitterFlag", false);
        // A score of 5 or more unlocks avatars 40-49, and 10 or more (next line) unlocks 50-59;
        // e.g. a score of 7 sets only cheeringPtFlag.
        if (pref.getInt("myscore_on_c", 0) > 4 ) { cheeringPtFlag = true; } else { cheeringPtFlag = false; }
        if (pref.getInt("myscore_on_c", 0) > 9 ) { cheeringPtFlagPlus = true; } else { cheeringPtFlagPlus = false; }

        gridAvatar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Grid positions map to unlock rules by tens: 10-19 need reviewFlag, 20-29
                // lineFlag, 30-39 twitterFlag, 40-49 and 50-59 the score flags; 0-9 and 60 upward
                // are always selectable and fall through to the final else.
                if (position < 20 && 10 <= position && !reviewFlag) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.alert_YouCanUseAfterReview)
                            .setPositiveButton(R.string.alert_goReview, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.lorlador.sympathy"));
                                    startActivity(intent);
                                    // The flag is set and saved only after startActivity returns,
                                    // so an exception from the store intent leaves the range
                                    // locked.
                                    reviewFlag = true;
                                    pref.edit().putBoolean("reviewFlag", reviewFlag).apply();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                } else if (position < 30 && 20 <= position && !lineFlag) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.share_byLINE)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent intent = Intent.parseUri("line://msg/text/" +

                                                Uri.encode(getString(R.string.share_PlayingNow) + "\n" +
                                                        getString(R.string.share_itunesURL)), Intent.URI_INTENT_SCHEME);
                                        startActivity(intent); //SNSへ連携をおこなう。
                                    } catch (Exception e) {
                                        Toast.makeText(activity.getBaseContext(), "Error", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    lineFlag = true;
                                    pref.edit().putBoolean("lineFlag", lineFlag).apply();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                } else if (position < 40 && 30 <= position && !twitterFlag) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.alert_YouCanUseAfterTwitter)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                                    twitterIntent.setData(Uri.parse("twitter://post?message=" +
                                            Uri.encode(getString(R.string.share_PlayingNow) + "\n" +
                                                    getString(R.string.share_itunesURL)) ));
                                    try {
                                        startActivity(twitterIntent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(activity, "Error. Not found twitter.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    twitterFlag = true;
                                    pref.edit().putBoolean("twitterFlag", twitterFlag).apply();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                } else if (position < 50 && 40 <= position && !cheeringPtFlag) {
                    // Score-locked ranges only show a notice; both buttons close the dialog
                    // without changing any state.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.alert_NeedCheeringPt)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                } else if (position < 60 && 50 <= position && !cheeringPtFlagPlus) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.alert_NeedCheeringPt10)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                } else {
                    // Selecting an unlocked avatar saves it at once, updates both image views, and
                    // returns from the picker to the avatar-setting panel.
                    iconPosition = position;
                    saveAvatar();
                    Picasso.get().load(resourceIds[iconPosition]).fit().into(iconSelector);
                    Picasso.get().load(resourceIds[iconPosition]).fit().into(currentAvatar);
                    avatarSelectWrap.setVisibility(View.GONE);
                    avatarSettingWrap.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }
    /**
     * Passes the fragment to the activity's reference watcher so it is tracked after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.getRefWatcher(activity).watch(this);
    }
    /**
     * Unbinds views, detaches and clears the backMain tree, and drops the grid and image
     * references after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        cleanupView(backMain);
        gridAvatar=null;
        iconSelector=null;
        currentAvatar = null;
        System.gc();
    }
    /**
     * Recursively strips backgrounds, image drawables and listeners from a view tree and detaches
     * each view from its parent; exceptions from a null or non-ViewGroup parent are ignored.
     */
    public static final void cleanupView(View view)
    {
        try {view.setBackground(null);}catch (Exception e) {}

        if(view instanceof ImageView) {
            ImageView imageView = (ImageView)view;
            imageView.setOnClickListener(null);
            imageView.setImageDrawable(null);
            try {((ViewGroup)view.getParent()).removeView(view);}catch (Exception e) {}
        }
        else if(view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            // Always takes child 0 because each recursive call removes that child from this group,
            // so the count shrinks by one per pass.
            while(viewGroup.getChildCount() > 0) {
                cleanupView(viewGroup.getChildAt(0));
            }
            try {((ViewGroup)view.getParent()).removeView(view);}catch (Exception e) {}
        }
        else if(view instanceof GridView) {
            GridView gridView = (GridView)view;
            gridView.removeAllViews();
            gridView.setAdapter(null);
        }
        else {
            try {((ViewGroup)view.getParent()).removeView(view);}catch (Exception e) {}
        }

        // Runs after the branches above, so for a group already emptied by the while loop the
        // count is 0 and nothing repeats.
        if(view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            int cnt = viewGroup.getChildCount();
            for(int i = 0; i < cnt; i++) {
                cleanupView(viewGroup.getChildAt(i));
            }
        }
    }
    /**
     * Persists name and avatar whenever the screen pauses, so edits survive leaving without
     * pressing a button.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveAvatar();
    }
    /**
     * Both choices leave the selection panel and show the avatar panel; create adds capacity
     * controls and Next, join adds only the join button.
     */
    @OnClick ({R.id.createRoomButton, R.id.intoTheRoomButton})
    public void onClickRoomSelectionButton(Button button) {
        roomSelectionWrap.setVisibility(View.GONE);
        switch (button.getId()) {
            case R.id.createRoomButton:
                roomNumberWrap.setVisibility(View.GONE);
                capacityNumWrap.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                break;
            case R.id.intoTheRoomButton:
                intoTheRoomExecButton.setVisibility(View.VISIBLE);
                break;
        }
        avatarSettingWrap.setVisibility(View.VISIBLE);
    }
    @OnClick (R.id.intoTheRoomExecButton)
    public void OnClickIntoTheRoomExecButton () { //対戦ルームに入る処理
        // Disabled to stop double submission; every early return below re-enables it.
        intoTheRoomExecButton.setEnabled(false);

        saveAvatar();
        room.owner = false;
        // An empty room number returns silently without a message.
        if (roomNumberEditText.getText().length() == 0){
            intoTheRoomExecButton.setEnabled(true);
            return;
        }
        try {
            // Non-numeric input, or a number outside the int range, raises NumberFormatException
            // and is reported with a toast.
            room.roomNo = Integer.valueOf(roomNumberEditText.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(activity, "RoomNumber is not correct. RoomNumber need integer", Toast.LENGTH_LONG).show();
            intoTheRoomExecButton.setEnabled(true);
            return;
        }
        // nameCheckOk also copies the cleaned name into room.userName.
        if (!nameCheckOk()) {
            intoTheRoomExecButton.setEnabled(true);
            return;
        }
        room.uuid = pref.getString("uuid", "");
        room.myImageNumber = iconPosition;
        room.imgColor = 1;
        language = pref.getString("languageForBattle", "");
        // An unset battle language falls back to the device language, and "ja" is sent as an empty
        // string; the same mapping is used in onClickCreateRoomExecButton.
        if (language.equals("")){language = Locale.getDefault().getLanguage();}
        if (language.equals("ja")) {language = "";}
        room.language = language;
        MethodSet.checkBlockedRoom(false, activity, intoTheRoomExecButton, room, getFragmentManager(), this, pref);
    }
    /**
     * Rebuilds the room for the number saved under "roomNo" (-1 if absent) and asks MethodSet to
     * rejoin it with the current avatar.
     */
    public void reEntry() { //ルーム再入室
        if (!nameCheckOk()){return;}
        room  = new LorlaDorApi.Room();
        room.rom = 0;
        room.roomNo = pref.getInt("roomNo", -1);
        room.imgColor = 1;
        room.myImageNumber = iconPosition;
        if (!nameCheckOk()){return;}
        MethodSet.reEntryRoom(activity, intoTheRoomExecButton, room, getFragmentManager(), this, pref);
    }
    /**
     * Validates the name field into room.userName: empty shows a dialog, any forbidden-list
     * substring or 20 or more characters shows a toast, and each returns false.
     */
    private Boolean nameCheckOk() {
        room.userName = userNameEditText.getText().toString();
        if (room.userName.equals("")) { //ユーザー名が空の場合、警告し処理を終了
            new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.alert_NameMustBeFilled)).show();
            return false;
        }
        String[] wordArray = getResources().getStringArray(R.array.forbidden);
        for(int i = 0; i < wordArray.length; i++){
            if(room.userName.contains(wordArray[i])){
                Toast.makeText(activity, R.string.alert_forbiddenWord, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Length is counted before newlines are stripped, so a 19-character name passes and a
        // 20-character one fails even if it contains a newline.
        if (room.userName.length() >= 20){
            Toast.makeText(activity, getString(R.string.alert_limitOfCharacters, 20), Toast.LENGTH_LONG).show();
            return false;
        }
        if (room.userName.contains("\n")){
            room.userName = Pattern.compile("\n").matcher(room.userName).replaceAll("");
        }
        // Writes the newline-free name back to the field so the screen and saved prefs match what
        // is sent.
        userNameEditText.setText(room.userName);

        return true;
    }
    /**
     * Leaves the avatar panel for room settings; in GM mode it restores the last typed theme words
     * from prefs and hides the genre, likely and sexy choices.
     */
    @OnClick(R.id.nextButton)
    public void onClickNextButton() {
        if (!nameCheckOk()) {return;}
        saveAvatar();
        if (room.gm == 0) {
            avatarSettingWrap.setVisibility(View.GONE);
            roomSettingWrap.setVisibility(View.VISIBLE);
            // Matches the room default of likely 2, which the create handler maps from this
            // button.
            likelyMaybe.setChecked(true);
        } else {
            avatarSettingWrap.setVisibility(View.GONE);
            villagerWordEditText.setText(pref.getString("make_villager_word", ""));
            wolfWordEditText.setText(pref.getString("make_worf_word", ""));
            hint1EditText.setText(pref.getString("make_hint_1", ""));
            hint2EditText.setText(pref.getString("make_hint_2", ""));
            hint3EditText.setText(pref.getString("make_hint_3", ""));
            gyakutenNo.setChecked(true);
            roomSettingWrap.setVisibility(View.VISIBLE);
            genreSelectWrap.setVisibility(View.GONE);
            likelySelectWrap.setVisibility(View.GONE);
            sexySelectWrap.setVisibility(View.GONE);
        }
    }
    /**
     * Same panels as a normal create, but sets room.gm to 1 and relabels the create button because
     * in GM mode it leads on to the theme panel instead of creating.
     */
    @OnClick(R.id.createGMRoomButton)
    public void onClickcreateGMRoomButton(Button button) {
        roomSelectionWrap.setVisibility(View.GONE);
        roomNumberWrap.setVisibility(View.GONE);
        capacityNumWrap.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        room.gm = 1;
        avatarSettingWrap.setVisibility(View.VISIBLE);
        createRoomExecButton.setText(R.string.setting_nextPage);
    }
    /**
     * Stores the typed name and avatar index; read back in onCreateView.
     */
    public void saveAvatar() {
        pref.edit()
                .putString("userName", userNameEditText.getText().toString())
                .putInt("iconPosition", iconPosition)
                .apply();
    }
    /**
     * Shows 20 theme slots loaded from the "MySubjects" JSON; with the save button the tapped slot
     * is overwritten by the current fields, with the load button a filled slot is copied into the
     * fields.
     */
    @OnClick({R.id.subjectSaveButton, R.id.subjectLoadButton})
    public void OnclickSubjectSaveButton(final Button button) {
        Gson gson = new Gson();
        final SubjectSet[] finalMySubjects = new SubjectSet[20];
        String json = pref.getString("MySubjects", "");
        SubjectSet[] tmpMySubjects = new SubjectSet[0];
        if (!json.equals("")) {
            // Stored arrays are copied into the fixed 20-slot array; a missing pref leaves all
            // slots null.
            tmpMySubjects = gson.fromJson(json, new TypeToken<SubjectSet[]>(){}.getType());
        }
        if(tmpMySubjects.length != 0) {
            for(int i = 0; tmpMySubjects.length > i; i++){
                finalMySubjects[i] = tmpMySubjects[i];
            }
        }
        final String[] words = new String[20];
        for(int i = 0; i < 20; i++){
            if (finalMySubjects[i] != null) {
                // Labels show at most 10 characters of each word, e.g. a 12-character word
                // "abcdefghijkl" shows as "abcdefghij".
                if(finalMySubjects[i].villagerWord.length() > 10) {
                    words[i] =
                            i + ". " +getString(R.string.result_roleVillager)+
                                    " : " + finalMySubjects[i].villagerWord.substring(0, 10) + "\n";
                } else {
                    words[i] =
                            i+". "+getString(R.string.result_roleVillager)+
                                    " : "+ finalMySubjects[i].villagerWord + "\n";
                }
                if(finalMySubjects[i].wolfWord.length() > 10) {
                    words[i] = words[i] +
                            i+". "+getString(R.string.result_roleWolf)+
                                    " : "+ finalMySubjects[i].wolfWord.substring(0,10);
                } else {
                    words[i] = words[i] +
                            i+". "+getString(R.string.result_roleWolf)+
                                    " : "+finalMySubjects[i].wolfWord;
                }
            } else {
                // The literal "Empty" marks a null slot and is what the load branch checks before
                // reading the slot.
                words[i] = "Empty";
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(words, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (button.getId() == R.id.subjectSaveButton) {
                    SubjectSet subjectSet = new SubjectSet();
                    subjectSet.wolfWord = wolfWordEditText.getText().toString();
                    subjectSet.villagerWord = villagerWordEditText.getText().toString();
                    subjectSet.hint1 = hint1EditText.getText().toString();
                    subjectSet.hint2 = hint2EditText.getText().toString();
                    subjectSet.hint3 = hint3EditText.getText().toString();
                    finalMySubjects[which] = subjectSet;
                    // The whole 20-slot array, empty slots included, is serialized back under the
                    // same key.
                    pref.edit().putString("MySubjects", gson.toJson(finalMySubjects)).apply();
                } else if (button.getId() == R.id.subjectLoadButton) {
                    if (!words[which].equals("Empty")) {
                        wolfWordEditText.setText(finalMySubjects[which].wolfWord);
                        villagerWordEditText.setText(finalMySubjects[which].villagerWord);
                        hint1EditText.setText(finalMySubjects[which].hint1);
                        hint2EditText.setText(finalMySubjects[which].hint2);
                        hint3EditText.setText(finalMySubjects[which].hint3);
                    }
                }
            }
        });
        builder.setNegativeButton(
                getString(R.string.alert_cancel),
                null);
        builder.create().show();
    }
    /**
     * Swaps the avatar-setting panel for the avatar grid; the grid listener swaps them back on a
     * valid pick.
     */
    @OnClick(R.id.iconButton)
    public void onClickAvatar(ImageButton button) {
        avatarSettingWrap.setVisibility(View.GONE);
        avatarSelectWrap.setVisibility(View.VISIBLE);
    }
    /**
     * Steps capacity with wrap-around: 20 plus one becomes 3 (also resetting wolves to 1), and 3
     * minus one becomes 20.
     */
    @OnClick ({R.id.capacityNumAddButton, R.id.capacityNumRemoveButton})
    public void onClickCapacityNum(ImageButton button) {
        switch (button.getId()) {
            case R.id.capacityNumAddButton:
                capacityNum++;
                break;
            case R.id.capacityNumRemoveButton:
                capacityNum--;
                break;
        }
        if (capacityNum > 20) {
            capacityNum = 3;
            wolfNum = 1;
            wolfNumTextView.setText(getString(R.string.setting_people_num, wolfNum));
        }
        if (capacityNum < 3) {capacityNum = 20;}
        capacityNumTextView.setText(getString(R.string.setting_people_num, capacityNum));
        room.capacity = capacityNum;
        // Keeps a fixed wolf count below half of capacity, lowering it by one step: e.g. capacity
        // 5 with 2 wolves, after removing one player (5)/2 = 2, so wolves drop to 1. A random
        // count (0) never triggers this since capacity is at least 3.
        if (wolfNum >= (capacityNum + 1) / 2){
            wolfNum--;
            wolfNumTextView.setText(getString(R.string.setting_people_num, wolfNum));
        }
    }
    @OnClick ({R.id.timeLimitAddButton, R.id.timeLimitRemoveButton})
    public void onClickTimeLimit(ImageButton button) {
        switch (button.getId()) {
            case R.id.timeLimitAddButton:
                timeLimit++;
                break;
            case R.id.timeLimitRemoveButton:
                timeLimit--;
                break;
        }
        // Time limit wraps, so 1 minus one gives 30 and 30 plus one gives 1.
        if (timeLimit < 1) {timeLimit = 30;}
        if (timeLimit > 30) {timeLimit = 1;}
        timeLimitTextView.setText(getString(R.string.minute, timeLimit));
    }
    /**
     * Cycles the wolf setting through fixed counts and random modes; stepping below 0 toggles
     * random with or without a peaceful village, and GM rooms can go one step further to a forced
     * peaceful village.
     */
    @OnClick ({R.id.wolfNumAddButton, R.id.wolfNumRemoveButton})
    public void onClickWolfNum(ImageButton button) {
        switch (button.getId()) {
            case R.id.wolfNumAddButton:
                wolfNum++;
                break;
            case R.id.wolfNumRemoveButton:
                wolfNum--;
                break;
        }
        if (wolfNum <= 0) {
            wolfNumTextView.setTextSize(12);
            // Worked path from 0 (random, excluding peaceful): minus once gives -1 with
            // includePeacefull false, so this branch sets "random, including peaceful".
            if (wolfNum <= -1 && !includePeacefull) {
                wolfNum = 0;
                includePeacefull = true;
                wolfNumTextView.setText(getString(R.string.setting_random) + "\n(" +
                        getString(R.string.playing_peacefulVillage) + " : " +
                        getString(R.string.setting_include) + ")");
            } else if (wolfNum <= -1 && room.gm != 0 && includePeacefull) {
                wolfNum = 0;
                peacefullFlag = true;
                wolfNumTextView.setText(getString(R.string.playing_peacefulVillage));
            } else {
                wolfNum = 0;
                peacefullFlag = false;
                includePeacefull = false;
                wolfNumTextView.setText(getString(R.string.setting_random) + "\n(" +
                        getString(R.string.playing_peacefulVillage) + " : " +
                        getString(R.string.setting_exclude) + ")");
            }
        } else if ((wolfNum >= (capacityNum + 1) / 2 && room.gm == 0) ||
                (wolfNum > capacityNum / 2 && room.gm != 0)) {
            wolfNumTextView.setTextSize(12);
            wolfNum = 0;
            peacefullFlag = false;
            includePeacefull = false;
            wolfNumTextView.setText(getString(R.string.setting_random) + "\n(" +
                    getString(R.string.playing_peacefulVillage) + " : " +
                    getString(R.string.setting_exclude) + ")");
        } else {
            wolfNumTextView.setTextSize(20);
            peacefullFlag = false;
            includePeacefull = false;
            wolfNumTextView.setText(getString(R.string.setting_people_num, wolfNum));
        }
    }
    /**
     * Adds the reverse-wolf explanation only in GM mode, where that option is offered.
     */
    @OnClick(R.id.infoButton)
    public void onClickinfoButton(View view) {
        String textMessage = getString(R.string.setting_randomMayMakePeaceVillage) + "\n"
                + getString(R.string.settingRuleExplain_sexyChange)+ "\n"
                + getString(R.string.settingRuleExplain_aruaruChange)+ "\n"
                + getString(R.string.settingRuleExplain_similarCaution)+ "\n\n"
                + getString(R.string.settingRuleExplain_difficultCaution);
        if (room.gm != 0) {
            textMessage += "\n"+ getString(R.string.setting_reverseWolf) + " : "
                    + getString(R.string.playing_reverseWolfAnswerExplain);
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(textMessage)
                .show();
    }
    /**
     * One saved theme slot, serialized with Gson in the "MySubjects" pref.
     */
    public class SubjectSet{
        public String wolfWord, villagerWord, hint1, hint2, hint3;
    }
    /**
     * Resets both radio groups to defaults, then applies the genre rule: position 0 fixes sexy to
     * Not, 1 enables sexy with Maybe, 3 fixes likely to Not, 4 selects likely Must; position 2
     * keeps the defaults.
     */
    public void onSelectSpinner(AdapterView<?> parent, View view, int position, long id) {
        ViewHelper.disableRadioGroup(sexyRadioGroup);
        ViewHelper.enableRadioGroup(likelyRadioGroup);
        sexyNot.setChecked(true);
        likelyMaybe.setChecked(true);
        switch (position) {
            case 0:
                ViewHelper.disableRadioGroup(sexyRadioGroup);
                sexyNot.setChecked(true);
                break;
            case 1:
                ViewHelper.enableRadioGroup(sexyRadioGroup);
                sexyMaybe.setChecked(true);
                break;
            case 2:
                break;
            case 3:
                ViewHelper.disableRadioGroup(likelyRadioGroup);
                likelyNot.setChecked(true);
                break;
            case 4:
                likelyMust.setChecked(true);
                break;
        }
    }
    /**
     * Choosing Must for sexy forces likely to Maybe and locks that group; any other choice unlocks
     * it.
     */
    @OnClick ({R.id.sexyRadioButtonMust, R.id.sexyNotRadioButton, R.id.sexyMaybeRadioButton})
    public void onClickSexy(RadioButton sexyButton) {
        if (sexyButton.getId() == R.id.sexyRadioButtonMust) {
            likelyMaybe.setChecked(true);
            ViewHelper.disableRadioGroup(likelyRadioGroup);
        } else {
            ViewHelper.enableRadioGroup(likelyRadioGroup);
        }
    }
    /**
     * In GM mode this only moves on to the GM theme panel and stores wolves and capacity;
     * otherwise it fills the whole room and creates it.
     */
    @OnClick(R.id.createRoomExecButton)
    public void onClickCreateRoomExecButton(final Button button) {
        createRoomExecButton.setEnabled(false);
        String language = pref.getString("languageForBattle", "");
        if (language.equals("")){language = Locale.getDefault().getLanguage();}
        if (language.equals("ja")) {language = "";}
        room.language = language;
        if (room.gm != 0) {
            roomSettingWrap.setVisibility(View.GONE);
            gmSettingWrap.setVisibility(View.VISIBLE);
            room.worfNum = wolfNum;
            room.capacity = capacityNum;
        } else {
            room.rom = 0;
            room.owner = true;
            room.userName = userNameEditText.getText().toString();
            room.myImageNumber = iconPosition;
            room.imgColor = 1;
            room.shoutId = 0;
            room.capacity = capacityNum;
            room.gameTime = timeLimit;
            room.genreIndex = genreSpinner.getSelectedItemPosition();
            // Radio state maps to codes Must=1, Not=0, otherwise 2, for both sexy and likely.
            if (sexyMust.isChecked()) {room.sexy = 1;} else if (sexyNot.isChecked()) {room.sexy = 0;} else {room.sexy = 2;}
            if (likelyMust.isChecked()) {room.likely = 1;}else if (likelyNot.isChecked()) {room.likely = 0;} else {room.likely = 2;}
            room.worfNum = wolfNum;
            // Saves the wolf mode under "random": 1 for random with peaceful, 2 for random
            // without, and 0 with the fixed count saved under "worfNum".
            if (wolfNum == 0) {
                if (includePeacefull) {
                    pref.edit().putInt("random", 1).apply();
                } else {
                    pref.edit().putInt("random", 2).apply();
                }
            } else {
                pref.edit().putInt("random", 0).putInt("worfNum", room.worfNum).apply();
            }
            room.abnormal = 0;
            // Fills the theme words into room; a null word aborts creation and re-enables the
            // button.
            LorlaDorLogic.updateRoomSubject(activity, room, wolfNum);
            if (room.villager_word == null || room.worf_word == null) {
                Toast.makeText(activity, "error, failure make subject.", Toast.LENGTH_LONG).show();
                createRoomExecButton.setEnabled(true);
                return;
            }
            // Unless a peaceful village is allowed, wolves are re-rolled until the count is
            // nonzero.
            if (!includePeacefull) {
                while (room.worfNum == 0) {
                    MethodSet.setWolfMember(room);
                }
            }
            room.free = 0;
            room.uuid = pref.getString("uuid", "");
            room.gm = 0;
            // The room title is the visible wolf-count label, e.g. the random text or the
            // formatted count.
            room.title = wolfNumTextView.getText().toString();
            room.comment = "";
            MethodSet.createRoom(createRoomExecButton, activity, room, getFragmentManager(), GameSettingFragment.this, pref);
        }
    }
    @OnClick(R.id.gmGameStart) //GM
    public void onClickgmGameStart(final Button button) {
        gmGameStart.setEnabled(false);
        createGMRoomExec();
    }
    /**
     * Validates the GM's typed theme, fixes the wolf count and peaceful mode, and creates the
     * room; it calls itself again after the user accepts an empty theme.
     */
    private void createGMRoomExec(){
        saveAvatar();
        room.villager_word = villagerWordEditText.getText().toString();
        room.worf_word = wolfWordEditText.getText().toString();
        room.hint_1 = hint1EditText.getText().toString();
        room.hint_2 = hint2EditText.getText().toString();
        room.hint_3= hint3EditText.getText().toString();
        // Identical words for both roles are rejected before the empty check, so two empty fields
        // hit this branch first.
        if (room.villager_word.equals(room.worf_word)) {
            Toast.makeText(activity, getString(R.string.alert_EachRollHasSameWordInThemeBox), Toast.LENGTH_LONG).show();
            gmGameStart.setEnabled(true);
            return;
        } else if (!emptyOKFlag && (room.villager_word.length() == 0 || room.worf_word.length() == 0)) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.alert_SelfMadeThemeIsEmpty) + "\n" +
                            getString(R.string.alert_isThatOK))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            emptyOKFlag = true;
                            createGMRoomExec();
                        }
                    })
                    .setNegativeButton(getString(R.string.alert_cancel), (dialog, which) -> gmGameStart.setEnabled(true))
                    .show();
            return;
        }
        room.capacity = capacityNum;
        MethodSet.setWolfMember(room);
        if (!includePeacefull) {
            while (room.worfNum == 0) {
                MethodSet.setWolfMember(room);
            }
        }
        // A forced peaceful village overrides whatever setWolfMember chose.
        if (peacefullFlag) {
            room.worfPerson = "なし";
            room.worfNum = 0;
        }
        // gm 2 marks a room with the reverse option; otherwise it stays 1 from
        // onClickcreateGMRoomButton.
        if (gyakutenOK.isChecked()) { room.gm = 2; } //逆転あり
        room.owner = true;
        room.userName = userNameEditText.getText().toString();
        room.myImageNumber = iconPosition;
        room.imgColor = 1;
        room.shoutId = 0;
        // The GM takes a seat, so capacity grows by one: 5 players become 6.
        if (room.gm != 0) {
            capacityNum++;
        }
        room.capacity = capacityNum;
        room.gameTime = timeLimit;
        room.title = wolfNumTextView.getText().toString();
        room.comment = "";
        room.uuid = pref.getString("uuid", "");
        MethodSet.createRoom(gmGameStart, activity, room, getFragmentManager(), this, pref);
    }
    /**
     * Fills the theme fields from a generated subject for the current capacity and wolf count,
     * then disables the button so the theme can be drawn only once.
     */
    @OnClick(R.id.themeRandom)
    public void onClickthemeRandom(Button button) {
        room.capacity = capacityNum;
        LorlaDorLogic.updateRoomSubject(activity, room, wolfNum);
        villagerWordEditText.setText(room.villager_word);
        wolfWordEditText.setText(room.worf_word);
        hint1EditText.setText(room.hint_1);
        hint2EditText.setText(room.hint_2);
        hint3EditText.setText(room.hint_3);
        themeRandom.setEnabled(false);
    }
}
