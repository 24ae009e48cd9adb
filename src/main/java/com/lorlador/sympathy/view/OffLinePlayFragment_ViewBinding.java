/*
 * Connects the inflated offline play layout to OffLinePlayFragment. The constructor looks up
 * eighteen views and assigns them to the fragment's fields. It then attaches a listener to
 * fourteen buttons, each forwarding the click to the matching fragment handler. unbind reverses
 * all of this by nulling the fields and removing the listeners, and it may run only once. The
 * fragment gets this object from ButterKnife.bind in onCreateView and calls unbind from
 * onDestroyView.
 */
package com.lorlador.sympathy.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlador.sympathy.R;

public class OffLinePlayFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it is set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private OffLinePlayFragment target;

  /**
   * Each button view is kept only so that unbind can later detach its listener.
   */
  private View firstCheckOkView;

  private View yourNameOkView;

  private View subjectCheckOkView;

  private View nextNoView;

  private View nextCheckOkView;

  private View timeMinusView;

  private View timePlusView;

  private View checkHint1ButtonView;

  private View checkHint2ButtonView;

  private View checkHint3ButtonView;

  private View voteExecButtonView;

  private View villagerWinButtonView;

  private View wolfWinButtonView;

  private View returnTopButtonView;

  /**
   * Runs during ButterKnife.bind after inflation, so every id used here must exist in the view
   * passed as source.
   */
  public OffLinePlayFragment_ViewBinding(final OffLinePlayFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description when the id is missing or the view has
    // a different type, so the layout and the field types must stay in step.
    target.offlineFirst = Utils.findRequiredViewAsType(source, R.id.offlineFirst, "field 'offlineFirst'", LinearLayout.class);
    target.nameCheckWrap = Utils.findRequiredViewAsType(source, R.id.nameCheckWrap, "field 'nameCheckWrap'", LinearLayout.class);
    target.subjectShowWrap = Utils.findRequiredViewAsType(source, R.id.subjectShowWrap, "field 'subjectShowWrap'", LinearLayout.class);
    target.nextCheckWrap = Utils.findRequiredViewAsType(source, R.id.nextCheckWrap, "field 'nextCheckWrap'", LinearLayout.class);
    target.offlinePlayWrap = Utils.findRequiredViewAsType(source, R.id.offlinePlayWrap, "field 'offlinePlayWrap'", LinearLayout.class);
    target.yourName = Utils.findRequiredViewAsType(source, R.id.yourName, "field 'yourName'", TextView.class);
    target.yourNameSub = Utils.findRequiredViewAsType(source, R.id.yourNameSub, "field 'yourNameSub'", TextView.class);
    target.yourSubject = Utils.findRequiredViewAsType(source, R.id.yourSubject, "field 'yourSubject'", TextView.class);
    target.timerTextView = Utils.findRequiredViewAsType(source, R.id.timerTextView, "field 'timerTextView'", TextView.class);
    target.voteWrap = Utils.findRequiredViewAsType(source, R.id.voteWrap, "field 'voteWrap'", RelativeLayout.class);
    target.yourNameVote = Utils.findRequiredViewAsType(source, R.id.yourNameVote, "field 'yourNameVote'", TextView.class);
    target.spinnerVote = Utils.findRequiredViewAsType(source, R.id.spinnerVote, "field 'spinnerVote'", Spinner.class);
    target.reversalWrap = Utils.findRequiredViewAsType(source, R.id.reversalWrap, "field 'reversalWrap'", ConstraintLayout.class);
    target.wolfSubjectText = Utils.findRequiredViewAsType(source, R.id.wolfSubjectText, "field 'wolfSubjectText'", TextView.class);
    target.gameResultWrap = Utils.findRequiredViewAsType(source, R.id.gameResultWrap, "field 'gameResultWrap'", LinearLayout.class);
    target.gameWinner = Utils.findRequiredViewAsType(source, R.id.gameWinner, "field 'gameWinner'", TextView.class);
    target.voteResultWrap = Utils.findRequiredViewAsType(source, R.id.voteResultWrap, "field 'voteResultWrap'", LinearLayout.class);
    target.roleWordWrap = Utils.findRequiredViewAsType(source, R.id.roleWordWrap, "field 'roleWordWrap'", LinearLayout.class);
    // Reused for each button: the view is looked up, stored in its own field, then given its
    // listener.
    View view;
    view = Utils.findRequiredView(source, R.id.firstCheckOk, "method 'onClickFirst'");
    firstCheckOkView = view;
    // The binding library's debouncing listener calls doClick and guards against rapid repeated
    // clicks reaching the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked View into the Button the handler declares, naming both
        // methods in the exception if it is not one.
        target.onClickFirst(Utils.castParam(p0, "doClick", 0, "onClickFirst", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.yourNameOk, "method 'onClickyourNameOk'");
    yourNameOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickyourNameOk(Utils.castParam(p0, "doClick", 0, "onClickyourNameOk", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.subjectCheckOk, "method 'onClicksubjectCheckOk'");
    subjectCheckOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksubjectCheckOk(Utils.castParam(p0, "doClick", 0, "onClicksubjectCheckOk", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.nextNo, "method 'onClicknextNo'");
    nextNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicknextNo(Utils.castParam(p0, "doClick", 0, "onClicknextNo", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.nextCheckOk, "method 'onClicknextCheckOk'");
    nextCheckOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicknextCheckOk(Utils.castParam(p0, "doClick", 0, "onClicknextCheckOk", 0, Button.class));
      }
    });
    // Both time buttons call the same handler, which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.timeMinus, "method 'onClicktimeButton'");
    timeMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicktimeButton(Utils.castParam(p0, "doClick", 0, "onClicktimeButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.timePlus, "method 'onClicktimeButton'");
    timePlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicktimeButton(Utils.castParam(p0, "doClick", 0, "onClicktimeButton", 0, Button.class));
      }
    });
    // The three hint buttons likewise share one handler that picks the hint by the button's id.
    view = Utils.findRequiredView(source, R.id.checkHint1Button, "method 'onClickcheckHint'");
    checkHint1ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickcheckHint(Utils.castParam(p0, "doClick", 0, "onClickcheckHint", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.checkHint2Button, "method 'onClickcheckHint'");
    checkHint2ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickcheckHint(Utils.castParam(p0, "doClick", 0, "onClickcheckHint", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.checkHint3Button, "method 'onClickcheckHint'");
    checkHint3ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickcheckHint(Utils.castParam(p0, "doClick", 0, "onClickcheckHint", 0, Button.class));
      }
    });
    // Each vote click records one player's choice, so the handler runs once per player.
    view = Utils.findRequiredView(source, R.id.voteExecButton, "method 'onClickvoteExecButton'");
    voteExecButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickvoteExecButton(Utils.castParam(p0, "doClick", 0, "onClickvoteExecButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.villagerWinButton, "method 'onClickvillagerWinButton'");
    villagerWinButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickvillagerWinButton(Utils.castParam(p0, "doClick", 0, "onClickvillagerWinButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wolfWinButton, "method 'onClickwolfWinButton'");
    wolfWinButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickwolfWinButton(Utils.castParam(p0, "doClick", 0, "onClickwolfWinButton", 0, Button.class));
      }
    });
    // Last binding; it sends the user back to the top screen.
    view = Utils.findRequiredView(source, R.id.returnTopButton, "method 'onClickreturnTopButton'");
    returnTopButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickreturnTopButton(Utils.castParam(p0, "doClick", 0, "onClickreturnTopButton", 0, Button.class));
      }
    });
  }

  /**
   * Clears everything the constructor bound, so neither the fragment nor the listeners keep
   * references into the destroyed view hierarchy.
   */
  @Override
  public void unbind() {
    OffLinePlayFragment target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so the double-call check holds even if a later step throws.
    this.target = null;

    // From here on, the fragment's bound view fields read null.
    target.offlineFirst = null;
    target.nameCheckWrap = null;
    target.subjectShowWrap = null;
    target.nextCheckWrap = null;
    target.offlinePlayWrap = null;
    target.yourName = null;
    target.yourNameSub = null;
    target.yourSubject = null;
    target.timerTextView = null;
    target.voteWrap = null;
    target.yourNameVote = null;
    target.spinnerVote = null;
    target.reversalWrap = null;
    target.wolfSubjectText = null;
    target.gameResultWrap = null;
    target.gameWinner = null;
    target.voteResultWrap = null;
    target.roleWordWrap = null;

    // Removing each listener drops the anonymous class that holds target, and the stored view
    // field is then cleared as well.
    firstCheckOkView.setOnClickListener(null);
    firstCheckOkView = null;
    yourNameOkView.setOnClickListener(null);
    yourNameOkView = null;
    subjectCheckOkView.setOnClickListener(null);
    subjectCheckOkView = null;
    nextNoView.setOnClickListener(null);
    nextNoView = null;
    nextCheckOkView.setOnClickListener(null);
    nextCheckOkView = null;
    timeMinusView.setOnClickListener(null);
    timeMinusView = null;
    timePlusView.setOnClickListener(null);
    timePlusView = null;
    checkHint1ButtonView.setOnClickListener(null);
    checkHint1ButtonView = null;
    checkHint2ButtonView.setOnClickListener(null);
    checkHint2ButtonView = null;
    checkHint3ButtonView.setOnClickListener(null);
    checkHint3ButtonView = null;
    voteExecButtonView.setOnClickListener(null);
    voteExecButtonView = null;
    villagerWinButtonView.setOnClickListener(null);
    villagerWinButtonView = null;
    wolfWinButtonView.setOnClickListener(null);
    wolfWinButtonView = null;
    returnTopButtonView.setOnClickListener(null);
    returnTopButtonView = null;
  }
}
