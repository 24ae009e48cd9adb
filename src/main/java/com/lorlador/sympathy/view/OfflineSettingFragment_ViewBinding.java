/*
 * Butter Knife binding for OfflineSettingFragment. The constructor looks up each required view in
 * the given source view and stores most of them into the fragment's fields. It also attaches
 * listeners that forward spinner selections and button clicks to the fragment's handler methods.
 * Every view that gets a listener is also kept in a private reference so that unbind can detach it
 * later. unbind may run once after construction: it nulls the fragment's view fields and removes
 * every listener, and a second call throws. Construction stops with an exception as soon as any
 * listed id is absent from the source view or has the wrong widget type.
 */
package com.lorlador.sympathy.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlador.sympathy.R;

/**
 * Implements Unbinder so the owner can release the bindings; target is the only link back to the
 * fragment from this object and is the first thing unbind clears.
 */
public class OfflineSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value here is how unbind detects that it
   * already ran.
   */
  private OfflineSettingFragment target;

  /**
   * Listener-bearing views are held apart from the fragment's fields because several of them
   * (plus/minus, next, add/remove, info, create and start buttons) have no fragment field at all,
   * and unbind needs each one to clear its listener.
   */
  private View genreSpinnerRef;
  private View sexyMaybeRef;
  private View sexyMustRef;
  private View sexyNotRef;
  private View wolfSettingRef;
  private View themeRandomRef;
  private View userNumPlusRef;
  private View userNumMinusRef;
  private View nextRef;
  private View wolfNumRemoveRef;
  private View wolfNumAddRef;
  private View timeLimitRemoveRef;
  private View timeLimitAddRef;
  private View sexyInfoRef;
  private View createGameRef;
  private View gmGameStartRef;

  /**
   * source is the root view to search; each lookup throws IllegalStateException with its
   * description string when the id is missing, so the inflated layout must contain every id used
   * here.
   */
  public OfflineSettingFragment_ViewBinding(final OfflineSettingFragment target, View source) {
    this.target = target;

    // Reused scratch variable: each listener block looks its view up once, casts it for the
    // fragment field if there is one, then keeps the uncast view for the listener and the Ref
    // field.
    View view;
    target.setNameWrap = Utils.findRequiredViewAsType(source, R.id.setNameWrap, "field 'setNameWrap'", LinearLayout.class);
    target.userNum = Utils.findRequiredViewAsType(source, R.id.userNum, "field 'userNum'", TextView.class);
    target.addNameLayout = Utils.findRequiredViewAsType(source, R.id.addNameLayout, "field 'addNameLayout'", LinearLayout.class);
    target.settingOfflineWrap = Utils.findRequiredViewAsType(source, R.id.settingOfflineWrap, "field 'settingOfflineWrap'", LinearLayout.class);
    target.wolfNumTextView = Utils.findRequiredViewAsType(source, R.id.offlineWolfNumTextView, "field 'wolfNumTextView'", TextView.class);
    target.timeLimitTextView = Utils.findRequiredViewAsType(source, R.id.offlineTimeLimitTextView, "field 'timeLimitTextView'", TextView.class);
    target.genreSelectWrap = Utils.findRequiredViewAsType(source, R.id.offlineGenreSelectWrap, "field 'genreSelectWrap'", LinearLayout.class);
    // The spinner is looked up as a plain View first so the same object can both be cast into the
    // field and receive the selection listener.
    view = Utils.findRequiredView(source, R.id.offlineGenreSpinner, "field 'offlineGenreSpinner' and method 'onSelectSpinner'");
    target.offlineGenreSpinner = Utils.castView(view, R.id.offlineGenreSpinner, "field 'offlineGenreSpinner'", Spinner.class);
    genreSpinnerRef = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // The adapter view, the item view, its position and its row id are passed to
        // onSelectSpinner unchanged.
        target.onSelectSpinner(p0, p1, p2, p3);
      }

      // The fragment has no handler for a cleared selection, so that event is ignored.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.sexySelectWrap = Utils.findRequiredViewAsType(source, R.id.offlineSexySelectWrap, "field 'sexySelectWrap'", LinearLayout.class);
    target.sexyRadioGroup = Utils.findRequiredViewAsType(source, R.id.offlineSexyRadioGroup, "field 'sexyRadioGroup'", RadioGroup.class);
    // All three sexy radio buttons call the same onClickSexy with the clicked button, so the
    // fragment has to tell them apart from the button it receives.
    view = Utils.findRequiredView(source, R.id.offlineSexyMaybeRadioButton, "field 'sexyMaybe' and method 'onClickSexy'");
    target.sexyMaybe = Utils.castView(view, R.id.offlineSexyMaybeRadioButton, "field 'sexyMaybe'", RadioButton.class);
    sexyMaybeRef = view;
    // DebouncingOnClickListener drops rapid repeat clicks; doClick runs only for the clicks it
    // lets through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to RadioButton and throws with doClick and onClickSexy
        // in its message if the view is of another type.
        target.onClickSexy(Utils.<RadioButton>castParam(p0, "doClick", 0, "onClickSexy", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.offlineSexyMustRadioButton, "field 'sexyMust' and method 'onClickSexy'");
    target.sexyMust = Utils.castView(view, R.id.offlineSexyMustRadioButton, "field 'sexyMust'", RadioButton.class);
    sexyMustRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSexy(Utils.<RadioButton>castParam(p0, "doClick", 0, "onClickSexy", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.offlineSexyNotRadioButton, "field 'sexyNot' and method 'onClickSexy'");
    target.sexyNot = Utils.castView(view, R.id.offlineSexyNotRadioButton, "field 'sexyNot'", RadioButton.class);
    sexyNotRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSexy(Utils.<RadioButton>castParam(p0, "doClick", 0, "onClickSexy", 0, RadioButton.class));
      }
    });
    // The likely, gyakuten and gm radio buttons, the theme wrap and the two word edit texts are
    // bound as fields only; no listener is attached, so changing them calls nothing on the
    // fragment.
    target.likelySelectWrap = Utils.findRequiredViewAsType(source, R.id.offlineLikelySelectWrap, "field 'likelySelectWrap'", LinearLayout.class);
    target.likelyRadioGroup = Utils.findRequiredViewAsType(source, R.id.offlineLikelyRadioGroup, "field 'likelyRadioGroup'", RadioGroup.class);
    target.likelyMaybe = Utils.findRequiredViewAsType(source, R.id.offlineLikelyMaybeRadioButton, "field 'likelyMaybe'", RadioButton.class);
    target.likelyMust = Utils.findRequiredViewAsType(source, R.id.offlineLikelyMustRadioButton, "field 'likelyMust'", RadioButton.class);
    target.likelyNot = Utils.findRequiredViewAsType(source, R.id.offlineLikelyNotRadioButton, "field 'likelyNot'", RadioButton.class);
    target.gyakutenNo = Utils.findRequiredViewAsType(source, R.id.gyakutenNo, "field 'gyakutenNo'", RadioButton.class);
    target.gyakutenOK = Utils.findRequiredViewAsType(source, R.id.gyakutenOK, "field 'gyakutenOK'", RadioButton.class);
    target.gmOK = Utils.findRequiredViewAsType(source, R.id.gmOK, "field 'gmOK'", RadioButton.class);
    target.gmNo = Utils.findRequiredViewAsType(source, R.id.gmNo, "field 'gmNo'", RadioButton.class);
    target.gmSetThemeWrap = Utils.findRequiredViewAsType(source, R.id.gmSetThemeWrap, "field 'gmSetThemeWrap'", LinearLayout.class);
    target.villagerWordEditText = Utils.findRequiredViewAsType(source, R.id.villagerWordEditText, "field 'villagerWordEditText'", EditText.class);
    target.wolfWordEditText = Utils.findRequiredViewAsType(source, R.id.wolfWordEditText, "field 'wolfWordEditText'", EditText.class);
    // wolfSettingButton is both stored on the fragment and wired to onClickwolfSettingButton,
    // which receives it cast to Button.
    view = Utils.findRequiredView(source, R.id.wolfSettingButton, "field 'wolfSettingButton' and method 'onClickwolfSettingButton'");
    target.wolfSettingButton = Utils.castView(view, R.id.wolfSettingButton, "field 'wolfSettingButton'", Button.class);
    wolfSettingRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickwolfSettingButton(Utils.<Button>castParam(p0, "doClick", 0, "onClickwolfSettingButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.themeRandom, "field 'themeRandom' and method 'onClickthemeRandom'");
    target.themeRandom = Utils.castView(view, R.id.themeRandom, "field 'themeRandom'", Button.class);
    themeRandomRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickthemeRandom(Utils.<Button>castParam(p0, "doClick", 0, "onClickthemeRandom", 0, Button.class));
      }
    });
    // The ListView is bound as a field only; no item click listener is set here.
    target.wolfNameCheckedWrap = Utils.findRequiredViewAsType(source, R.id.wolfNameCheckedWrap, "field 'wolfNameCheckedWrap'", ListView.class);
    // The plus and minus buttons are not stored on the fragment; both call onClickCapacityNum with
    // the pressed ImageButton, so the direction must be decided from which button arrives.
    view = Utils.findRequiredView(source, R.id.userNumPlus, "method 'onClickCapacityNum'");
    userNumPlusRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCapacityNum(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickCapacityNum", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.userNumMinus, "method 'onClickCapacityNum'");
    userNumMinusRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCapacityNum(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickCapacityNum", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.offlineNextButton, "method 'onClickNext'");
    nextRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext(Utils.<Button>castParam(p0, "doClick", 0, "onClickNext", 0, Button.class));
      }
    });
    // Remove and add share onClickWolfNum the same way the capacity pair above and the time limit
    // pair below share their handlers.
    view = Utils.findRequiredView(source, R.id.offlineWolfNumRemoveButton, "method 'onClickWolfNum'");
    wolfNumRemoveRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWolfNum(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickWolfNum", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.offlineWolfNumAddButton, "method 'onClickWolfNum'");
    wolfNumAddRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWolfNum(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickWolfNum", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.offlineTimeLimitRemoveButton, "method 'onClickTimeLimit'");
    timeLimitRemoveRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeLimit(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickTimeLimit", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.offlineTimeLimitAddButton, "method 'onClickTimeLimit'");
    timeLimitAddRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeLimit(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickTimeLimit", 0, ImageButton.class));
      }
    });
    // onClickinfoButton takes a plain View, so the clicked view is passed without a cast.
    view = Utils.findRequiredView(source, R.id.offlineSexyInfoButton, "method 'onClickinfoButton'");
    sexyInfoRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickinfoButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.createOfflineGameButton, "method 'onClickCreateOfflineGameButton'");
    createGameRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickCreateOfflineGameButton takes no arguments, so the clicked view is discarded.
        target.onClickCreateOfflineGameButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.gmGameStart, "method 'onClickGmGameStart'");
    gmGameStartRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGmGameStart(Utils.<Button>castParam(p0, "doClick", 0, "onClickGmGameStart", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    OfflineSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every fragment field the constructor assigned is set back to null here; a field added to the
    // constructor needs a matching line, or the fragment keeps that view after unbind.
    target.setNameWrap = null;
    target.userNum = null;
    target.addNameLayout = null;
    target.settingOfflineWrap = null;
    target.wolfNumTextView = null;
    target.timeLimitTextView = null;
    target.genreSelectWrap = null;
    target.offlineGenreSpinner = null;
    target.sexySelectWrap = null;
    target.sexyRadioGroup = null;
    target.sexyMaybe = null;
    target.sexyMust = null;
    target.sexyNot = null;
    target.likelySelectWrap = null;
    target.likelyRadioGroup = null;
    target.likelyMaybe = null;
    target.likelyMust = null;
    target.likelyNot = null;
    target.gyakutenNo = null;
    target.gyakutenOK = null;
    target.gmOK = null;
    target.gmNo = null;
    target.gmSetThemeWrap = null;
    target.villagerWordEditText = null;
    target.wolfWordEditText = null;
    target.wolfSettingButton = null;
    target.themeRandom = null;
    target.wolfNameCheckedWrap = null;

    ((AdapterView<?>) genreSpinnerRef).setOnItemSelectedListener(null);
    // Each listener is an anonymous class that captures the fragment, so it is cleared on the view
    // before the reference is dropped; otherwise a view outliving the fragment could still call
    // its handlers. Every Ref is non-null here because the constructor either set all of them or
    // threw.
    genreSpinnerRef = null;
    sexyMaybeRef.setOnClickListener(null);
    sexyMaybeRef = null;
    sexyMustRef.setOnClickListener(null);
    sexyMustRef = null;
    sexyNotRef.setOnClickListener(null);
    sexyNotRef = null;
    wolfSettingRef.setOnClickListener(null);
    wolfSettingRef = null;
    themeRandomRef.setOnClickListener(null);
    themeRandomRef = null;
    userNumPlusRef.setOnClickListener(null);
    userNumPlusRef = null;
    userNumMinusRef.setOnClickListener(null);
    userNumMinusRef = null;
    nextRef.setOnClickListener(null);
    nextRef = null;
    wolfNumRemoveRef.setOnClickListener(null);
    wolfNumRemoveRef = null;
    wolfNumAddRef.setOnClickListener(null);
    wolfNumAddRef = null;
    timeLimitRemoveRef.setOnClickListener(null);
    timeLimitRemoveRef = null;
    timeLimitAddRef.setOnClickListener(null);
    timeLimitAddRef = null;
    sexyInfoRef.setOnClickListener(null);
    sexyInfoRef = null;
    createGameRef.setOnClickListener(null);
    createGameRef = null;
    // The order among these pairs does not matter; within each pair the listener must be cleared
    // first, because the following assignment drops the only handle to that view.
    gmGameStartRef.setOnClickListener(null);
    gmGameStartRef = null;
  }
}
