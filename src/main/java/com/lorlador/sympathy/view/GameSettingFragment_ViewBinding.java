/*
 * Binds a GameSettingFragment's fields and handler methods to the views of an inflated layout, and
 * later undoes that binding. The constructor looks up each view by resource id and stores it in
 * the fragment's fields. It also attaches listeners that forward clicks and spinner selections to
 * the fragment's handler methods. Every view that receives a listener is also kept in a field of
 * this class, so unbind can detach it later. unbind must be called once, after construction, when
 * the fragment's view is torn down. It nulls the fragment's view fields, removes every listener
 * and drops the kept views.
 */
package com.lorlador.sympathy.view;

import android.view.View;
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlador.sympathy.R;

/**
 * Implements Unbinder so whoever holds this object can release all bindings through that interface
 * alone, without touching the fragment's fields.
 */
public class GameSettingFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled and whose handlers are called; set to null by unbind,
   * which is how a second unbind call is detected.
   */
  private GameSettingFragment target;

  /**
   * One field per view that gets a listener. Several of these views have no field in the fragment:
   * the create room, into the room and GM room buttons, and the capacity, wolf and time limit
   * buttons. unbind needs every one of them here to clear its listener.
   */
  private View iconButtonView;
  private View intoTheRoomExecButtonView;
  private View nextButtonView;
  private View subjectSaveButtonView;
  private View subjectLoadButtonView;
  private View infoButtonView;
  private View sexyMaybeRadioButtonView;
  private View sexyRadioButtonMustView;
  private View sexyNotRadioButtonView;
  private View genreSpinnerView;
  private View createRoomExecButtonView;
  private View gmGameStartView;
  private View themeRandomView;
  private View createRoomButtonView;
  private View intoTheRoomButtonView;
  private View createGMRoomButtonView;
  private View capacityNumAddButtonView;
  private View capacityNumRemoveButtonView;
  private View wolfNumRemoveButtonView;
  private View wolfNumAddButtonView;
  private View timeLimitRemoveButtonView;
  private View timeLimitAddButtonView;

  /**
   * Binds everything in one pass, so target must already declare every field and handler used
   * below. source must contain every id, since each lookup is required.
   */
  public GameSettingFragment_ViewBinding(final GameSettingFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a fragment field and a listener, so the same found view
    // is cast, stored and wired without a second lookup.
    View view;
    // findRequiredView throws IllegalStateException, quoting this description, when source has no
    // view with the id. A layout missing the button therefore fails here instead of with a later
    // NullPointerException in the fragment.
    view = Utils.findRequiredView(source, R.id.iconButton, "field 'iconSelector' and method 'onClickAvatar'");
    // castView checks the found view really is an ImageButton and throws, naming the field, if the
    // layout uses another widget type.
    target.iconSelector = Utils.castView(view, R.id.iconButton, "field 'iconSelector'", ImageButton.class);
    iconButtonView = view;
    // The debouncing listener ignores further clicks on any debounced view until a re-enable
    // posted to the main thread has run, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to the handler's parameter type and throws, naming the
        // handler, if the types disagree.
        target.onClickAvatar(Utils.castParam(p0, "doClick", 0, "onClickAvatar", 0, ImageButton.class));
      }
    });
    // Views with no handler are found and cast in one call; a missing id or wrong widget type
    // throws here just as for the buttons.
    target.currentAvatar = Utils.findRequiredViewAsType(source, R.id.currentAvatar, "field 'currentAvatar'", ImageView.class);
    target.backMain = Utils.findRequiredViewAsType(source, R.id.backMain, "field 'backMain'", FrameLayout.class);
    target.roomSelectionWrap = Utils.findRequiredViewAsType(source, R.id.roomSelectionWrap, "field 'roomSelectionWrap'", LinearLayout.class);
    target.avatarSettingWrap = Utils.findRequiredViewAsType(source, R.id.avatarSettingWrap, "field 'avatarSettingWrap'", LinearLayout.class);
    target.roomNumberWrap = Utils.findRequiredViewAsType(source, R.id.roomNumberWrap, "field 'roomNumberWrap'", LinearLayout.class);
    target.capacityNumWrap = Utils.findRequiredViewAsType(source, R.id.capacityNumWrap, "field 'capacityNumWrap'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.intoTheRoomExecButton, "field 'intoTheRoomExecButton' and method 'OnClickIntoTheRoomExecButton'");
    target.intoTheRoomExecButton = Utils.castView(view, R.id.intoTheRoomExecButton, "field 'intoTheRoomExecButton'", Button.class);
    intoTheRoomExecButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no argument, so the clicked view is not passed on.
        target.OnClickIntoTheRoomExecButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onClickNextButton'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextButton();
      }
    });
    target.userNameEditText = Utils.findRequiredViewAsType(source, R.id.userNameEditText, "field 'userNameEditText'", EditText.class);
    target.roomNumberEditText = Utils.findRequiredViewAsType(source, R.id.roomNumberEditText, "field 'roomNumberEditText'", EditText.class);
    target.roomSettingWrap = Utils.findRequiredViewAsType(source, R.id.roomSettingWrap, "field 'roomSettingWrap'", LinearLayout.class);
    target.gmSettingWrap = Utils.findRequiredViewAsType(source, R.id.gmSettingWrap, "field 'gmSettingWrap'", LinearLayout.class);
    target.genreSelectWrap = Utils.findRequiredViewAsType(source, R.id.genreSelectWrap, "field 'genreSelectWrap'", LinearLayout.class);
    target.likelySelectWrap = Utils.findRequiredViewAsType(source, R.id.likelySelectWrap, "field 'likelySelectWrap'", LinearLayout.class);
    target.sexySelectWrap = Utils.findRequiredViewAsType(source, R.id.sexySelectWrap, "field 'sexySelectWrap'", LinearLayout.class);
    target.villagerWordEditText = Utils.findRequiredViewAsType(source, R.id.villagerWordEditText, "field 'villagerWordEditText'", EditText.class);
    target.wolfWordEditText = Utils.findRequiredViewAsType(source, R.id.wolfWordEditText, "field 'wolfWordEditText'", EditText.class);
    target.hint1EditText = Utils.findRequiredViewAsType(source, R.id.hint1EditText, "field 'hint1EditText'", EditText.class);
    target.hint2EditText = Utils.findRequiredViewAsType(source, R.id.hint2EditText, "field 'hint2EditText'", EditText.class);
    target.hint3EditText = Utils.findRequiredViewAsType(source, R.id.hint3EditText, "field 'hint3EditText'", EditText.class);
    target.gyakutenNo = Utils.findRequiredViewAsType(source, R.id.gyakutenNo, "field 'gyakutenNo'", RadioButton.class);
    target.gyakutenOK = Utils.findRequiredViewAsType(source, R.id.gyakutenOK, "field 'gyakutenOK'", RadioButton.class);
    target.gyakutenGroup = Utils.findRequiredViewAsType(source, R.id.gyakutenGroup, "field 'gyakutenGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.subjectSaveButton, "field 'subjectSaveButton' and method 'OnclickSubjectSaveButton'");
    target.subjectSaveButton = Utils.castView(view, R.id.subjectSaveButton, "field 'subjectSaveButton'", Button.class);
    subjectSaveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnclickSubjectSaveButton(Utils.castParam(p0, "doClick", 0, "OnclickSubjectSaveButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.subjectLoadButton, "field 'getSubjectLoadButton' and method 'OnclickSubjectSaveButton'");
    target.getSubjectLoadButton = Utils.castView(view, R.id.subjectLoadButton, "field 'getSubjectLoadButton'", Button.class);
    subjectLoadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnclickSubjectSaveButton(Utils.castParam(p0, "doClick", 0, "OnclickSubjectSaveButton", 0, Button.class));
      }
    });
    target.avatarSelectWrap = Utils.findRequiredViewAsType(source, R.id.avatarSelectWrap, "field 'avatarSelectWrap'", LinearLayout.class);
    target.gridAvatar = Utils.findRequiredViewAsType(source, R.id.gridAvatar, "field 'gridAvatar'", GridView.class);
    target.capacityNumTextView = Utils.findRequiredViewAsType(source, R.id.capacityNumTextView, "field 'capacityNumTextView'", TextView.class);
    target.wolfNumTextView = Utils.findRequiredViewAsType(source, R.id.wolfNumTextView, "field 'wolfNumTextView'", TextView.class);
    target.timeLimitTextView = Utils.findRequiredViewAsType(source, R.id.timeLimitTextView, "field 'timeLimitTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.infoButton, "field 'sexyInfoButton' and method 'onClickinfoButton'");
    target.sexyInfoButton = Utils.castView(view, R.id.infoButton, "field 'sexyInfoButton'", Button.class);
    infoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The raw View is forwarded without castParam, so onClickinfoButton receives it with no
        // type check.
        target.onClickinfoButton(p0);
      }
    });
    target.sexyRadioGroup = Utils.findRequiredViewAsType(source, R.id.sexyRadioGroup, "field 'sexyRadioGroup'", RadioGroup.class);
    // The three radio buttons of sexyRadioGroup all call onClickSexy. The RadioButton passed in is
    // the only argument that tells the handler which one was tapped.
    view = Utils.findRequiredView(source, R.id.sexyMaybeRadioButton, "field 'sexyMaybe' and method 'onClickSexy'");
    target.sexyMaybe = Utils.castView(view, R.id.sexyMaybeRadioButton, "field 'sexyMaybe'", RadioButton.class);
    sexyMaybeRadioButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSexy(Utils.castParam(p0, "doClick", 0, "onClickSexy", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.sexyRadioButtonMust, "field 'sexyMust' and method 'onClickSexy'");
    target.sexyMust = Utils.castView(view, R.id.sexyRadioButtonMust, "field 'sexyMust'", RadioButton.class);
    sexyRadioButtonMustView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSexy(Utils.castParam(p0, "doClick", 0, "onClickSexy", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.sexyNotRadioButton, "field 'sexyNot' and method 'onClickSexy'");
    target.sexyNot = Utils.castView(view, R.id.sexyNotRadioButton, "field 'sexyNot'", RadioButton.class);
    sexyNotRadioButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSexy(Utils.castParam(p0, "doClick", 0, "onClickSexy", 0, RadioButton.class));
      }
    });
    // These likely radio buttons and their group get fields only; no listener is set on them here,
    // so tapping them reaches no handler in this class.
    target.likelyRadioGroup = Utils.findRequiredViewAsType(source, R.id.likelyRadioGroup, "field 'likelyRadioGroup'", RadioGroup.class);
    target.likelyMaybe = Utils.findRequiredViewAsType(source, R.id.likelyRadioButtonMaybe, "field 'likelyMaybe'", RadioButton.class);
    target.likelyMust = Utils.findRequiredViewAsType(source, R.id.likelyMustRadioButton, "field 'likelyMust'", RadioButton.class);
    target.likelyNot = Utils.findRequiredViewAsType(source, R.id.likelyNotRadioButton, "field 'likelyNot'", RadioButton.class);
    // The spinner reports selections rather than clicks, so below it is cast to AdapterView, the
    // type that declares setOnItemSelectedListener. It gets an item-selected listener instead of a
    // click listener.
    view = Utils.findRequiredView(source, R.id.genreSpinner, "field 'genreSpinner' and method 'onSelectSpinner'");
    target.genreSpinner = Utils.castView(view, R.id.genreSpinner, "field 'genreSpinner'", Spinner.class);
    genreSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // All four selection values are forwarded unchanged: the adapter view, the item view, the
        // position and the row id.
        target.onSelectSpinner(p0, p1, p2, p3);
      }

      // A cleared selection is not reported; only onItemSelected reaches the fragment.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.createRoomExecButton, "field 'createRoomExecButton' and method 'onClickCreateRoomExecButton'");
    target.createRoomExecButton = Utils.castView(view, R.id.createRoomExecButton, "field 'createRoomExecButton'", Button.class);
    createRoomExecButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreateRoomExecButton(Utils.castParam(p0, "doClick", 0, "onClickCreateRoomExecButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.gmGameStart, "field 'gmGameStart' and method 'onClickgmGameStart'");
    target.gmGameStart = Utils.castView(view, R.id.gmGameStart, "field 'gmGameStart'", Button.class);
    gmGameStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickgmGameStart(Utils.castParam(p0, "doClick", 0, "onClickgmGameStart", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.themeRandom, "field 'themeRandom' and method 'onClickthemeRandom'");
    target.themeRandom = Utils.castView(view, R.id.themeRandom, "field 'themeRandom'", Button.class);
    themeRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickthemeRandom(Utils.castParam(p0, "doClick", 0, "onClickthemeRandom", 0, Button.class));
      }
    });
    // This button has no fragment field, so the description names only the method, and the view is
    // kept solely in createRoomButtonView for unbind.
    view = Utils.findRequiredView(source, R.id.createRoomButton, "method 'onClickRoomSelectionButton'");
    createRoomButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRoomSelectionButton(Utils.castParam(p0, "doClick", 0, "onClickRoomSelectionButton", 0, Button.class));
      }
    });
    // Shares onClickRoomSelectionButton with createRoomButton; the Button argument is what
    // distinguishes which of the two was pressed.
    view = Utils.findRequiredView(source, R.id.intoTheRoomButton, "method 'onClickRoomSelectionButton'");
    intoTheRoomButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRoomSelectionButton(Utils.castParam(p0, "doClick", 0, "onClickRoomSelectionButton", 0, Button.class));
      }
    });
    // createGMRoomButton is bound like the two buttons above, with a listener only and no fragment
    // field.
    view = Utils.findRequiredView(source, R.id.createGMRoomButton, "method 'onClickcreateGMRoomButton'");
    createGMRoomButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickcreateGMRoomButton(Utils.castParam(p0, "doClick", 0, "onClickcreateGMRoomButton", 0, Button.class));
      }
    });
    // The add and remove buttons for capacity share onClickCapacityNum, and the wolf and time
    // limit pairs below each share one handler in the same way. These handlers cast to
    // ImageButton, so if the layout used a plain Button for one of them, castParam would throw on
    // its first click.
    view = Utils.findRequiredView(source, R.id.capacityNumAddButton, "method 'onClickCapacityNum'");
    capacityNumAddButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCapacityNum(Utils.castParam(p0, "doClick", 0, "onClickCapacityNum", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.capacityNumRemoveButton, "method 'onClickCapacityNum'");
    capacityNumRemoveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCapacityNum(Utils.castParam(p0, "doClick", 0, "onClickCapacityNum", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wolfNumRemoveButton, "method 'onClickWolfNum'");
    wolfNumRemoveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWolfNum(Utils.castParam(p0, "doClick", 0, "onClickWolfNum", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wolfNumAddButton, "method 'onClickWolfNum'");
    wolfNumAddButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWolfNum(Utils.castParam(p0, "doClick", 0, "onClickWolfNum", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.timeLimitRemoveButton, "method 'onClickTimeLimit'");
    timeLimitRemoveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeLimit(Utils.castParam(p0, "doClick", 0, "onClickTimeLimit", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.timeLimitAddButton, "method 'onClickTimeLimit'");
    timeLimitAddButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeLimit(Utils.castParam(p0, "doClick", 0, "onClickTimeLimit", 0, ImageButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local first because the field is nulled at once, yet the nulling below still
    // needs the fragment.
    GameSettingFragment target = this.target;
    // A second call finds target already null and throws instead of nulling listeners on views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be collected while the
    // fragment object itself lives on. Fragment code that reads these fields after unbind will see
    // null. Only fields the constructor set are cleared here.
    target.iconSelector = null;
    target.currentAvatar = null;
    target.backMain = null;
    target.roomSelectionWrap = null;
    target.avatarSettingWrap = null;
    target.roomNumberWrap = null;
    target.capacityNumWrap = null;
    target.intoTheRoomExecButton = null;
    target.nextButton = null;
    target.userNameEditText = null;
    target.roomNumberEditText = null;
    target.roomSettingWrap = null;
    target.gmSettingWrap = null;
    target.genreSelectWrap = null;
    target.likelySelectWrap = null;
    target.sexySelectWrap = null;
    target.villagerWordEditText = null;
    target.wolfWordEditText = null;
    target.hint1EditText = null;
    target.hint2EditText = null;
    target.hint3EditText = null;
    target.gyakutenNo = null;
    target.gyakutenOK = null;
    target.gyakutenGroup = null;
    target.subjectSaveButton = null;
    target.getSubjectLoadButton = null;
    target.avatarSelectWrap = null;
    target.gridAvatar = null;
    target.capacityNumTextView = null;
    target.wolfNumTextView = null;
    target.timeLimitTextView = null;
    target.sexyInfoButton = null;
    target.sexyRadioGroup = null;
    target.sexyMaybe = null;
    target.sexyMust = null;
    target.sexyNot = null;
    target.likelyRadioGroup = null;
    target.likelyMaybe = null;
    target.likelyMust = null;
    target.likelyNot = null;
    target.genreSpinner = null;
    target.createRoomExecButton = null;
    target.gmGameStart = null;
    target.themeRandom = null;

    // Each listener is an anonymous class holding the final target, so removing it drops the
    // view's reference to the fragment. Nulling the kept view then leaves this object holding no
    // views.
    iconButtonView.setOnClickListener(null);
    iconButtonView = null;
    intoTheRoomExecButtonView.setOnClickListener(null);
    intoTheRoomExecButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    subjectSaveButtonView.setOnClickListener(null);
    subjectSaveButtonView = null;
    subjectLoadButtonView.setOnClickListener(null);
    subjectLoadButtonView = null;
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
    sexyMaybeRadioButtonView.setOnClickListener(null);
    sexyMaybeRadioButtonView = null;
    sexyRadioButtonMustView.setOnClickListener(null);
    sexyRadioButtonMustView = null;
    sexyNotRadioButtonView.setOnClickListener(null);
    sexyNotRadioButtonView = null;
    ((AdapterView<?>) genreSpinnerView).setOnItemSelectedListener(null);
    // The spinner never got a click listener, so its item-selected listener is cleared instead,
    // through the same AdapterView cast used when binding.
    genreSpinnerView = null;
    createRoomExecButtonView.setOnClickListener(null);
    createRoomExecButtonView = null;
    gmGameStartView.setOnClickListener(null);
    gmGameStartView = null;
    themeRandomView.setOnClickListener(null);
    themeRandomView = null;
    createRoomButtonView.setOnClickListener(null);
    createRoomButtonView = null;
    intoTheRoomButtonView.setOnClickListener(null);
    intoTheRoomButtonView = null;
    createGMRoomButtonView.setOnClickListener(null);
    createGMRoomButtonView = null;
    capacityNumAddButtonView.setOnClickListener(null);
    capacityNumAddButtonView = null;
    capacityNumRemoveButtonView.setOnClickListener(null);
    capacityNumRemoveButtonView = null;
    wolfNumRemoveButtonView.setOnClickListener(null);
    wolfNumRemoveButtonView = null;
    wolfNumAddButtonView.setOnClickListener(null);
    wolfNumAddButtonView = null;
    timeLimitRemoveButtonView.setOnClickListener(null);
    timeLimitRemoveButtonView = null;
    timeLimitAddButtonView.setOnClickListener(null);
    timeLimitAddButtonView = null;
  }
}
