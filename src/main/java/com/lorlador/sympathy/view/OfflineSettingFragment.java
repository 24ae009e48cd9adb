/*
 * Runs a two-step setup screen for a game played on one device: player names first, then rules,
 * ending in a move to OffLinePlayFragment. The player count and names are read from the activity's
 * private preferences when the view is built, and written back on every pause. The click handlers
 * share counters for players, wolves and minutes, plus a LorlaDorApi.Room that is filled when the
 * create button is pressed. With no game master, that button draws a theme and starts play at
 * once. With one, it opens a theme screen whose start button completes the room, taking wolves
 * from ticked names if the checklist was opened.
 */
package com.lorlador.sympathy.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.ViewHelper;
import com.lorlador.sympathy.helper.LorlaDorLogic;

import java.util.ArrayList;
import java.util.Random;

/**
 * Bindings made in onCreateView are released in onDestroyView, so the bound fields hold views only
 * between those two calls.
 */
public class OfflineSettingFragment extends Fragment{
    private MainActivity activity;

    /**
     * Rules panel: the next button shows it, and the create button hides it again when a game
     * master is chosen.
     */
    @BindView(R.id.settingOfflineWrap)
    public LinearLayout settingOfflineWrap;

    @BindView(R.id.setNameWrap)
    public LinearLayout setNameWrap;

    @BindView(R.id.userNum)
    public TextView userNum;

    @BindView(R.id.offlineWolfNumTextView)
    public TextView wolfNumTextView;

    @BindView(R.id.gmNo)
    public RadioButton gmNo;

    @BindView(R.id.gmOK)
    public RadioButton gmOK;

    /**
     * Theme-entry panel, shown only on the game-master path of the create button.
     */
    @BindView(R.id.gmSetThemeWrap)
    public LinearLayout gmSetThemeWrap;

    @BindView(R.id.offlineTimeLimitTextView)
    public TextView timeLimitTextView;

    @BindView(R.id.offlineGenreSelectWrap)
    public LinearLayout genreSelectWrap;

    @BindView(R.id.offlineSexySelectWrap)
    public LinearLayout sexySelectWrap;

    @BindView(R.id.offlineLikelySelectWrap)
    public LinearLayout likelySelectWrap;

    @BindView(R.id.gyakutenNo)
    public RadioButton gyakutenNo;

    @BindView(R.id.gyakutenOK)
    public RadioButton gyakutenOK;

    @BindView(R.id.offlineSexyMustRadioButton)
    public RadioButton sexyMust;
    @BindView(R.id.offlineSexyMaybeRadioButton)
    public RadioButton sexyMaybe;
    @BindView(R.id.offlineSexyNotRadioButton)
    public RadioButton sexyNot;
    @BindView(R.id.offlineLikelyMustRadioButton)
    public RadioButton likelyMust;
    @BindView(R.id.offlineLikelyMaybeRadioButton)
    public RadioButton likelyMaybe;
    @BindView(R.id.offlineLikelyNotRadioButton)
    public RadioButton likelyNot;

    @BindView(R.id.offlineLikelyRadioGroup)
    public RadioGroup likelyRadioGroup;

    @BindView(R.id.offlineSexyRadioGroup)
    public RadioGroup sexyRadioGroup;

    @BindView(R.id.offlineGenreSpinner)
    public Spinner offlineGenreSpinner;

    @BindView(R.id.addNameLayout)
    public LinearLayout addNameLayout;

    @BindView(R.id.wolfSettingButton)
    public Button wolfSettingButton;

    /**
     * Multiple-choice list of the current names; its checked positions are 0-based player indexes.
     */
    @BindView(R.id.wolfNameCheckedWrap)
    public ListView wolfNameCheckedWrap;

    @BindView(R.id.villagerWordEditText)
    public EditText villagerWordEditText;

    @BindView(R.id.wolfWordEditText)
    public EditText wolfWordEditText;

    @BindView(R.id.themeRandom)
    public Button themeRandom;

    private Unbinder unbinder;
    /**
     * Kept between 3 and 20 by the plus and minus buttons, which add or remove one name field per
     * step; replaced by the stored value in onCreateView.
     */
    int capacityNum = 3;
    /**
     * Encodes -1 as a peaceful village, 0 as a random count, and a positive value as a fixed
     * number of wolves.
     */
    int wolfNum = 1;
    /**
     * Game length in minutes; the remove button never takes it below 1.
     */
    int timeLimit = 2;
    /**
     * Set by the create button on the game-master path and read later by the game-master start
     * button.
     */
    private boolean randomFlag = false;
    private boolean peacefullFlag = false;
    /**
     * Name fields in screen order: index i belongs to player i + 1 and to preference key
     * PLAYER(i+1).
     */
    ArrayList<EditText> uNames = new ArrayList<EditText>();


    LorlaDorApi.Room room;

    private SharedPreferences pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offline_setting, container, false);
        view.setFocusableInTouchMode(true);
        unbinder = ButterKnife.bind(this, view);
        activity =  ((MainActivity) getActivity());
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity.canGoBack = true;
        wolfNumTextView.setText(getString(R.string.setting_people_num, wolfNum));
        timeLimitTextView.setText(getString(R.string.minute, timeLimit));


        // Must be assigned before the loop below, because setDefText reads stored names from it.
        pref = activity.getPreferences(Activity.MODE_PRIVATE);


        room = new LorlaDorApi.Room();
        // A stored count of 5 builds five fields, filled from keys PLAYER1 to PLAYER5.
        capacityNum = pref.getInt("capacityNum", 3);
        for (int i = 0; i < capacityNum; i++) {
            uNames.add(new EditText(getActivity()));
            setDefText(uNames.get(i), i);
            addNameLayout.addView(uNames.get(i));
        }

        userNum.setText(getString(R.string.setting_people_num, capacityNum));
        // Default choices are no game master and reverse-wolf allowed.
        gmNo.setChecked(true);
        gyakutenOK.setChecked(true);

        return view;
    }

    /**
     * Styles one name field, then fills it with the name stored under PLAYER(i+1); an absent or
     * empty stored name falls back to the key itself, so i = 2 shows PLAYER3.
     */
    public void setDefText(TextView name, int i) {
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        name.setMinEms(6);
        name.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        name.setLayoutParams(layoutParams);

        String playerName = pref.getString("PLAYER" + String.valueOf(i + 1), "");
        if(playerName.length() == 0){
            playerName = "PLAYER" + String.valueOf(i + 1);
        }
        name.setText(playerName);
    }

    @OnClick({R.id.userNumPlus, R.id.userNumMinus})
    public void onClickCapacityNum(ImageButton v) {
        switch (v.getId()) {
            case R.id.userNumPlus:
                // At 20 the press changes nothing except resetting the label to 20; no field is
                // added.
                if (capacityNum >= 20) {
                    capacityNum = 20;
                    userNum.setText(getString(R.string.setting_people_num, 20));
                    return;
                }
                capacityNum++;

                // 増えるEditText確保しとく
                uNames.add(new EditText(getActivity()));
                // The new field sits at the end, so its index is the old size: with 4 players the
                // fifth field has index 4 and reads PLAYER5.
                int newIndex = uNames.size() - 1;
                setDefText(uNames.get(newIndex), newIndex);
                addNameLayout.addView(uNames.get(newIndex));
                break;
            case R.id.userNumMinus:
                // At 3 the break skips removal and only refreshes the label below.
                if (capacityNum <= 3) {
                    capacityNum = 3;
                    break;
                }
                // Only the last field is removed. Its stored name stays in preferences, because
                // saveUsers writes just the remaining keys.
                capacityNum--;
                // viewから削除
                int lastIndex = uNames.size() - 1;
                addNameLayout.removeView(uNames.get(lastIndex));
                // 保持リストから削除
                uNames.remove(lastIndex);
                break;
        }
        userNum.setText(getString(R.string.setting_people_num, capacityNum));
    }

    @OnClick(R.id.settingNextButton)
    public void onClickNext(Button v) {
        //名前入力フィールドを消す
        setNameWrap.setVisibility(View.GONE);
        //設定フィールドを出す
        settingOfflineWrap.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.offlineWolfNumAddButton, R.id.offlineWolfNumRemoveButton})
    public void onClickWolfNum(ImageButton v) {
        switch (v.getId()) {
            case R.id.offlineWolfNumAddButton:
                wolfNum++;
                break;
            case R.id.offlineWolfNumRemoveButton:
                wolfNum--;
                break;
            default:
                break;
        }
        // Counts outside the allowed range wrap to 0, which is shown as random.
        String random = getString(R.string.setting_random);

        if(wolfNum == 0){
            wolfNum = 0;
            wolfNumTextView.setText(random);
        }
        else if(wolfNum <= -1){
            if(gmOK.isChecked()){
                wolfNum = -1;
                wolfNumTextView.setText(R.string.playing_peacefulVillage);
            }
            else{
                wolfNum = 0;
                wolfNumTextView.setText(random);
            }
        }
        else if(wolfNum >= (capacityNum + 1) / 2){
            wolfNum = 0;
            wolfNumTextView.setText(random);
        }
        else {
            wolfNumTextView.setText(getString(R.string.setting_people_num, wolfNum));
        }
    }

    @OnClick({R.id.offlineTimeLimitAddButton, R.id.offlineTimeLimitRemoveButton})
    public void onClickTimeLimit(ImageButton v) {
        switch (v.getId()) {
            case R.id.offlineTimeLimitAddButton:
                timeLimit++;
                break;
            case R.id.offlineTimeLimitRemoveButton:
                timeLimit--;
                break;
            default:
                break;
        }

        // Removing at 1 minute leaves the limit at 1.
        if (timeLimit <= 1) {
            timeLimit = 1;
        }

        timeLimitTextView.setText(getString(R.string.minute, timeLimit));
    }

    @OnClick(R.id.offlineSettingInfoBtn)
    public void onClickinfoButton(View v) {
        String message =
                getString(R.string.setting_randomMayMakePeaceVillage) + "\n" +
                getString(R.string.settingRuleExplain_sexyChange) + "\n" +
                getString(R.string.settingRuleExplain_aruaruChange) + "\n" +
                getString(R.string.settingRuleExplain_similarCaution) + "\n\n" +
                getString(R.string.settingRuleExplain_difficultCaution);

        // The reverse-wolf explanation is appended while room.gm is nonzero; the create path
        // without a game master sets it to 0.
        if(room.gm != 0){
            message += "\n" +
            getString(R.string.setting_reverseWolf) + " : " +
            getString(R.string.playing_reverseWolfAnswerExplain);
        }

        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .show();
    }

    /**
     * Resets both groups to Not, with the sexy group disabled and the likely group enabled, then
     * adjusts for the genre position. Position 0 keeps sexy locked at Not, 1 unlocks it at Maybe,
     * 3 locks likely at Not, and 4 selects likely Must. Any other position keeps the reset state.
     */
    public void onSelectSpinner(AdapterView<?> parent, View v, int position, long id) {

        ViewHelper.disableRadioGroup(sexyRadioGroup);
        // 改めて頭から設定する
        ViewHelper.enableRadioGroup(likelyRadioGroup);
        sexyNot.setChecked(true);
        likelyNot.setChecked(true);

        switch(position){
            case 0:
                ViewHelper.disableRadioGroup(sexyRadioGroup);
                sexyNot.setChecked(true);
                break;
            case 1:
                ViewHelper.enableRadioGroup(sexyRadioGroup);
                sexyMaybe.setChecked(true);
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


    @OnClick({R.id.offlineSexyMustRadioButton, R.id.offlineSexyMaybeRadioButton, R.id.offlineSexyNotRadioButton})
    public void onClickSexy(RadioButton r) {
        switch(r.getId()) {
            // NOT系の場合は普通にセットする
            case R.id.offlineSexyNotRadioButton:
            case R.id.offlineSexyMaybeRadioButton:
                ViewHelper.enableRadioGroup(likelyRadioGroup);
                break;
            // MUST系の場合はNOT系を押せなくする
            case R.id.offlineSexyMustRadioButton:
                // Must forces likely to Maybe before locking the group, so the create button
                // stores likely as 2.
                likelyMaybe.setChecked(true);
                ViewHelper.disableRadioGroup(likelyRadioGroup);
                break;
        }
    }

    @OnClick(R.id.createOfflineGameButton)
    public void onClickCreateOfflineGameButton(){
        // 諸設定値をセット
        room.capacity = capacityNum;
        room.gameTime = timeLimit;
        room.genreIndex = offlineGenreSpinner.getSelectedItemPosition();

        // Codes are Must 1, Not 0, and anything else (Maybe) 2; likely below uses the same
        // mapping.
        if(sexyMust.isChecked()) room.sexy = 1;
        else if(sexyNot.isChecked()) room.sexy = 0;
        else room.sexy = 2;

        if(likelyMust.isChecked()) room.likely = 1;
        else if(likelyNot.isChecked()) room.likely = 0;
        else room.likely = 2;

        // A peaceful village is offered only with a GM; without one the count lands on random.
        if(wolfNum <= -1 && !gmOK.isChecked()){
            wolfNum = 0;
            wolfNumTextView.setText(R.string.setting_random);
        }
        room.worfNum = wolfNum;

        // reversal is only ever set to true here; an unchecked box leaves the room's existing
        // value.
        if(gyakutenOK.isChecked()){
            room.reversal = true;
        }

        if(gmOK.isChecked()){
            //GMイエスの場合

            if(room.worfNum <= 0){
                wolfSettingButton.setEnabled(false);
                if(room.worfNum == 0){
                    randomFlag = true;
                }
                else if(room.worfNum <= -1){
                    peacefullFlag = true;
                    room.worfNum = 0;
                }
            }else{
                // Builds the checklist from the names as they are typed at this moment.
                setWolfSetListView();
            }
            settingOfflineWrap.setVisibility(View.GONE);
            gmSetThemeWrap.setVisibility(View.VISIBLE);
        }
        else{
            //GMnoの場合
            room.gm = 0;

            // Fills the room's theme words for this wolf count. A null wolf word afterwards is
            // treated as no theme found, and the user stays on this screen.
            LorlaDorLogic.updateRoomSubject(activity, room, wolfNum);
            //お題が決まっていない場合の処理
            if(room.worf_word == null){
                Toast.makeText(activity, "error...", Toast.LENGTH_LONG).show();
            }
            else {
                // A single transaction hands the room, the live name fields and the minutes to the
                // play screen.
                getFragmentManager().beginTransaction()
                        .remove(this)
                        .replace(R.id.main_activity_content_wrap, OffLinePlayFragment.newInstance(room, uNames, timeLimit))
                        .commit();
            }
        }
    }

    @OnClick(R.id.themeRandom)
    public void onClickthemeRandom(Button v){
        LorlaDorLogic.updateRoomSubject(activity, room, wolfNum);
        villagerWordEditText.setText(room.villager_word);
        wolfWordEditText.setText(room.worf_word);
        // Disabled after one draw; both word fields stay editable.
        themeRandom.setEnabled(false);
    }

    @OnClick(R.id.gmGameStart)
    public void onClickGmGameStart(Button v){
        // selectwolfFlag becomes true once the checklist button is pressed and is never cleared,
        // so from then on wolves come from the checked names.
        if(selectwolfFlag){
            // With fewer checks than wolves, the draw loop below could never accept enough
            // positions, so the start is refused.
            if(wolfNameCheckedWrap.getCheckedItemCount() < wolfNum){
                Toast.makeText(activity, getString(R.string.alert_settingWolfFew), Toast.LENGTH_LONG).show();
                return;
            }

            room.worfPerson = "";
            Random random = new Random();
            // A copy, so the list keeps its checks for a retry after a refusal below.
            SparseBooleanArray checked = wolfNameCheckedWrap.getCheckedItemPositions().clone();
            // Draws random positions until wolfNum checked ones are accepted. A miss decrements i
            // to retry, and each hit is cleared in the copy so it cannot be drawn twice. With two
            // wolves and checks at 0 and 2, the result is "1,3" or "3,1"; if more names are
            // checked than wolfNum, a random subset of them is used.
            for(int i =0; i < wolfNum; i++){
                int r = random.nextInt(room.capacity);
                Log.d("テスト", checked.toString() + ":::"  +wolfNum);
                if(checked.get(r)){
                    if(room.worfPerson.equals("")){
                        room.worfPerson = String.valueOf(r + 1);
                    }
                    else{
                        room.worfPerson = room.worfPerson + "," + String.valueOf(r + 1);
                    }
                    checked.put(r, false);
                }
                else{
                    i--;
                }
            }
        }
        else{
            // randomFlag forces a count of 0 into updateRoomSubject. After that call,
            // peacefullFlag overrides the room with wolf person "0" and zero wolves.
            if(randomFlag){
                wolfNum = 0;
            }
            LorlaDorLogic.updateRoomSubject(activity, room, wolfNum);
            if(peacefullFlag){
                room.worfPerson = "0";
                room.worfNum = 0;
            }
        }

        // Whatever updateRoomSubject or the theme button put in the room, the two text fields
        // decide the final words.
        room.villager_word = villagerWordEditText.getText().toString();
        room.worf_word = wolfWordEditText.getText().toString();

        // If either word is empty, a warning is shown and the screen stays.
        if(room.villager_word.equals(null) || room.villager_word.length() == 0 || room.worf_word.equals(null) || room.worf_word.length() == 0){
            Toast.makeText(activity, R.string.alert_SelfMadeThemeIsEmpty, Toast.LENGTH_LONG).show();
        }
        else {
            getFragmentManager().beginTransaction()
                    .remove(this)
                    .replace(R.id.main_activity_content_wrap, OffLinePlayFragment.newInstance(room, uNames, timeLimit))
                    .commit();
        }

    }

    /**
     * Chooses which branch of the game-master start button runs.
     */
    public boolean selectwolfFlag = false;

    @OnClick(R.id.wolfSettingButton)
    public void onClickwolfSettingButton(Button v){
        selectwolfFlag = true;
        // Each press toggles the checklist's visibility and marks that wolves will be hand-picked.
        if(wolfNameCheckedWrap.getVisibility() == View.VISIBLE){
            wolfNameCheckedWrap.setVisibility(View.GONE);
        }
        else{
            wolfNameCheckedWrap.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the names in uNames order, so checked position p becomes player p + 1 in worfPerson.
     */
    public void setWolfSetListView(){
        ArrayList<String> names = new ArrayList<>();
        int i;
        for(i = 0;i < uNames.size();i++){
            names.add(uNames.get(i).getText().toString());
        }

        //アダプタを作る
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        activity, android.R.layout.simple_list_item_multiple_choice, names.toArray(new String[names.size()]));

        //リストにアダプタをセットします
        wolfNameCheckedWrap.setAdapter(arrayAdapter);
        wolfNameCheckedWrap.setBackgroundColor(Color.WHITE);
        // Multiplies the list's declared height by the player count, for example 48 px with 5
        // players gives 240 px; requestLayout then applies the new size.
        wolfNameCheckedWrap.getLayoutParams().height = wolfNameCheckedWrap.getLayoutParams().height * room.capacity;
        wolfNameCheckedWrap.requestLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call, the bound view fields are released and must not be touched.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps typed names even when no game is started.
        saveUsers();
    }

    public void saveUsers() {
        SharedPreferences.Editor ed = pref.edit();
        // Only keys PLAYER1 to PLAYER(uNames.size()) are written. A higher key from a larger
        // earlier count keeps its old name, which is shown again when the count grows back.
        ed.putInt("capacityNum", capacityNum);

        for (int i = 0; i < uNames.size(); i++) {
            ed.putString("PLAYER" + String.valueOf(i + 1), uNames.get(i).getText().toString());
        }

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        ed.apply();
    }

}
