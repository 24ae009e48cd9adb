/*
 * Binds the layout views of a game-play fragment to its fields and routes their clicks to its
 * handler methods, using the ButterKnife Unbinder contract. The constructor looks up every view
 * under a root view and stores most of them in fields of the target fragment. It attaches a
 * debouncing click listener to each clickable view and keeps that view in a private field of its
 * own. unbind() reverses this once: it nulls the fragment's view fields, detaches each listener
 * and drops the stored views. A second unbind() call throws.
 */
package com.lorlador.sympathy.view;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.lorlador.sympathy.R;

/**
 * Holds the bound fragment plus one View field per click-wired view, because unbind() needs those
 * views again to remove their listeners. Some of these views, such as the three hint buttons,
 * reach the fragment only through their click handler and never through a field, so this class
 * holds the only reference to them.
 */
public class GamePlayFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); a null here is how unbind() detects that the
   * bindings are already gone.
   */
  private GamePlayFragment target;

  /**
   * Each *View field below keeps the exact view whose listener was set in the constructor, so
   * unbind() can call setOnClickListener(null) on it without looking the id up again.
   */
  private View voteExecButtonView;

  private View playNextGameButtonView;

  private View timePlusView;

  private View timeMinusView;

  private View shareRoomButtonView;

  private View gameStartButtonView;

  private View chatChangeButtonView;

  private View entryRoomButtonView;

  private View checkSubjectButtonView;

  private View wolfSubjectButtonView;

  private View gmWolfCheckButtonView;

  private View rankingVoteFinishButtonView;

  private View exitButtonView;

  private View letsExtendButtonView;

  private View letsVoteButtonView;

  private View checkHint1ButtonView;

  private View checkHint2ButtonView;

  private View checkHint3ButtonView;

  private View villagerSubjectButtonView;

  private View gmWolfButtonView;

  private View gmVillagerButtonView;

  private View returnTopButtonView;

  private View rankingBackButtonView;

  private View exitButton2View;

  private View questionButtonView;

  private View reversalFailedButtonView;

  private View reversalSuccessButtonView;

  /**
   * Every lookup is required, so a layout under source that lacks any of these ids makes the
   * constructor throw and leaves the fragment only partly bound. The description strings such as
   * "field 'x' and method 'y'" serve only to name the missing member in that error message.
   */
  public GamePlayFragment_ViewBinding(final GamePlayFragment target, View source) {
    this.target = target;

    // Reused scratch variable for each view that needs both a cast and a click listener; it is
    // overwritten before each use, so each *View field must be assigned right after its lookup.
    View view;
    // Plain field bindings find the view by id and cast it to the declared type in one call; a
    // view of the wrong class fails here, not later in the fragment.
    target.roomNumberTextView = Utils.findRequiredViewAsType(source, R.id.roomNumberTextView, "field 'roomNumberTextView'", TextView.class);
    target.timerTextView = Utils.findRequiredViewAsType(source, R.id.timerTextView, "field 'timerTextView'", TextView.class);
    target.timerTextVote = Utils.findRequiredViewAsType(source, R.id.timerTextVote, "field 'timerTextVote'", TextView.class);
    target.shareRoomTitle = Utils.findRequiredViewAsType(source, R.id.shareRoomTitle, "field 'shareRoomTitle'", TextView.class);
    target.playingWrap = Utils.findRequiredViewAsType(source, R.id.playingWrap, "field 'playingWrap'", LinearLayout.class);
    target.playingVoteWrap = Utils.findRequiredViewAsType(source, R.id.playingVoteWrap, "field 'playingVoteWrap'", LinearLayout.class);
    target.voteTargetSpinner = Utils.findRequiredViewAsType(source, R.id.voteTargetSpinner, "field 'voteTargetSpinner'", Spinner.class);
    // Views that take a click handler are found first as plain View, then cast for the field, so
    // the same instance can also be stored and given a listener.
    view = Utils.findRequiredView(source, R.id.voteExecButton, "field 'voteExecButton' and method 'onClickVoteExecButton'");
    target.voteExecButton = Utils.castView(view, R.id.voteExecButton, "field 'voteExecButton'", Button.class);
    voteExecButtonView = view;
    // The anonymous listener captures the final target parameter, so each bound view holds a
    // reference back to the fragment until unbind() removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to the handler's parameter type, here Button, and fails
        // with a message naming doClick and the handler if the types do not match.
        target.onClickVoteExecButton(Utils.castParam(p0, "doClick", 0, "onClickVoteExecButton", 0, Button.class));
      }
    });
    target.villagerWordTextView = Utils.findRequiredViewAsType(source, R.id.villagerWordTextView, "field 'villagerWordTextView'", TextView.class);
    target.wolfWordTextView = Utils.findRequiredViewAsType(source, R.id.wolfWordTextView, "field 'wolfWordTextView'", TextView.class);
    target.voteResult = Utils.findRequiredViewAsType(source, R.id.voteResult, "field 'voteResult'", LinearLayout.class);
    target.waitingYourVote = Utils.findRequiredViewAsType(source, R.id.waitingYourVote, "field 'waitingYourVote'", ConstraintLayout.class);
    target.waitingOtherVote = Utils.findRequiredViewAsType(source, R.id.waitingOtherVote, "field 'waitingOtherVote'", TextView.class);
    target.gameFinishWrap = Utils.findRequiredViewAsType(source, R.id.gameFinishWrap, "field 'gameFinishWrap'", LinearLayout.class);
    // The next-game button is bound to a field and also calls onClickNextButton when clicked.
    view = Utils.findRequiredView(source, R.id.playNextGameButton, "field 'playNextGameButton' and method 'onClickNextButton'");
    target.playNextGameButton = Utils.castView(view, R.id.playNextGameButton, "field 'playNextGameButton'", Button.class);
    playNextGameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextButton(Utils.castParam(p0, "doClick", 0, "onClickNextButton", 0, Button.class));
      }
    });
    // timePlus and timeMinus share onClickTimeChange, so that handler must tell the two apart from
    // the ImageButton it receives, for example by comparing it with target.timePlus.
    view = Utils.findRequiredView(source, R.id.timePlus, "field 'timePlus' and method 'onClickTimeChange'");
    target.timePlus = Utils.castView(view, R.id.timePlus, "field 'timePlus'", ImageButton.class);
    timePlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeChange(Utils.castParam(p0, "doClick", 0, "onClickTimeChange", 0, ImageButton.class));
      }
    });
    // Same handler as timePlus; only the view passed in differs.
    view = Utils.findRequiredView(source, R.id.timeMinus, "field 'timeMinus' and method 'onClickTimeChange'");
    target.timeMinus = Utils.castView(view, R.id.timeMinus, "field 'timeMinus'", ImageButton.class);
    timeMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeChange(Utils.castParam(p0, "doClick", 0, "onClickTimeChange", 0, ImageButton.class));
      }
    });
    // The share button is an ImageButton, so its handler's parameter is cast to ImageButton rather
    // than Button.
    view = Utils.findRequiredView(source, R.id.shareRoomButton, "field 'shareRoomButton' and method 'onClickShareRoomButton'");
    target.shareRoomButton = Utils.castView(view, R.id.shareRoomButton, "field 'shareRoomButton'", ImageButton.class);
    shareRoomButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareRoomButton(Utils.castParam(p0, "doClick", 0, "onClickShareRoomButton", 0, ImageButton.class));
      }
    });
    target.timerWrap = Utils.findRequiredViewAsType(source, R.id.timerWrap, "field 'timerWrap'", LinearLayout.class);
    target.chatWrap = Utils.findRequiredViewAsType(source, R.id.chatWrap, "field 'chatWrap'", LinearLayout.class);
    // MessagesList and MessageInput are chat widgets from the ChatKit library; they are bound like
    // any other view and get no listener here.
    target.messagesList = Utils.findRequiredViewAsType(source, R.id.messagesList, "field 'messagesList'", MessagesList.class);
    // The field name and the layout id differ here: messageInput is looked up under R.id.input.
    target.messageInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'messageInput'", MessageInput.class);
    target.horizontalScroll = Utils.findRequiredViewAsType(source, R.id.horizontalScroll, "field 'horizontalScroll'", HorizontalScrollView.class);
    target.romSubjectWrap = Utils.findRequiredViewAsType(source, R.id.romSubjectWrap, "field 'romSubjectWrap'", LinearLayout.class);
    target.playerSubjectWrap = Utils.findRequiredViewAsType(source, R.id.playerSubjectWrap, "field 'playerSubjectWrap'", LinearLayout.class);
    target.romEntryWrap = Utils.findRequiredViewAsType(source, R.id.romEntryWrap, "field 'romEntryWrap'", LinearLayout.class);
    target.gmCheckWrap = Utils.findRequiredViewAsType(source, R.id.gmCheckWrap, "field 'gmCheckWrap'", LinearLayout.class);
    target.playingRootLayout = Utils.findRequiredViewAsType(source, R.id.playingRootLayout, "field 'playingRootLayout'", LinearLayout.class);
    // The start button both fills a field and forwards clicks to onClickGameStart.
    view = Utils.findRequiredView(source, R.id.gameStartButton, "field 'gameStartButton' and method 'onClickGameStart'");
    target.gameStartButton = Utils.castView(view, R.id.gameStartButton, "field 'gameStartButton'", Button.class);
    gameStartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameStart(Utils.castParam(p0, "doClick", 0, "onClickGameStart", 0, Button.class));
      }
    });
    target.chatfilter = Utils.findRequiredViewAsType(source, R.id.chatfilter, "field 'chatfilter'", LinearLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // The chat change button is bound to its field and routes clicks to onClickChatChangeButton.
    view = Utils.findRequiredView(source, R.id.chatChangeButton, "field 'chatChangeButton' and method 'onClickChatChangeButton'");
    target.chatChangeButton = Utils.castView(view, R.id.chatChangeButton, "field 'chatChangeButton'", Button.class);
    chatChangeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChatChangeButton(Utils.castParam(p0, "doClick", 0, "onClickChatChangeButton", 0, Button.class));
      }
    });
    target.voteChangeWrap = Utils.findRequiredViewAsType(source, R.id.voteChangeWrap, "field 'voteChangeWrap'", LinearLayout.class);
    target.voteResultRoleWrap = Utils.findRequiredViewAsType(source, R.id.voteResultRoleWrap, "field 'voteResultRoleWrap'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.entryRoomButton, "field 'entryRoomButton' and method 'onClickEntryRoomButton'");
    target.entryRoomButton = Utils.castView(view, R.id.entryRoomButton, "field 'entryRoomButton'", Button.class);
    entryRoomButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEntryRoomButton(Utils.castParam(p0, "doClick", 0, "onClickEntryRoomButton", 0, Button.class));
      }
    });
    // checkSubjectButton, wolfSubjectButton and villagerSubjectButton all route to
    // onClickCheckSubjectButton, which receives the clicked Button to tell which one fired.
    view = Utils.findRequiredView(source, R.id.checkSubjectButton, "field 'checkSubjectButton' and method 'onClickCheckSubjectButton'");
    target.checkSubjectButton = Utils.castView(view, R.id.checkSubjectButton, "field 'checkSubjectButton'", Button.class);
    checkSubjectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckSubjectButton(Utils.castParam(p0, "doClick", 0, "onClickCheckSubjectButton", 0, Button.class));
      }
    });
    // Second of the three buttons sharing onClickCheckSubjectButton.
    view = Utils.findRequiredView(source, R.id.wolfSubjectButton, "field 'wolfSubjectButton' and method 'onClickCheckSubjectButton'");
    target.wolfSubjectButton = Utils.castView(view, R.id.wolfSubjectButton, "field 'wolfSubjectButton'", Button.class);
    wolfSubjectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckSubjectButton(Utils.castParam(p0, "doClick", 0, "onClickCheckSubjectButton", 0, Button.class));
      }
    });
    // gmWolfCheckButton, gmWolfButton and gmVillagerButton all call onClickGMButton; only
    // gmWolfCheckButton is also stored in a fragment field.
    view = Utils.findRequiredView(source, R.id.gmWolfCheckButton, "field 'gmWolfCheckButton' and method 'onClickGMButton'");
    target.gmWolfCheckButton = Utils.castView(view, R.id.gmWolfCheckButton, "field 'gmWolfCheckButton'", Button.class);
    gmWolfCheckButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGMButton(Utils.castParam(p0, "doClick", 0, "onClickGMButton", 0, Button.class));
      }
    });
    // voteWrap is bound as a ScrollView, unlike the other wrap fields, which are LinearLayouts.
    target.voteWrap = Utils.findRequiredViewAsType(source, R.id.voteWrap, "field 'voteWrap'", ScrollView.class);
    target.rankingVoteWrap = Utils.findRequiredViewAsType(source, R.id.rankingVoteWrap, "field 'rankingVoteWrap'", LinearLayout.class);
    target.funniestVoteSpinner = Utils.findRequiredViewAsType(source, R.id.funniestVoteSpinner, "field 'funniestVoteSpinner'", Spinner.class);
    target.strongVoteSpinner = Utils.findRequiredViewAsType(source, R.id.strongVoteSpinner, "field 'strongVoteSpinner'", Spinner.class);
    // The handler name is used with its lower-case r exactly as the fragment declares it; renaming
    // the method there must be matched here.
    view = Utils.findRequiredView(source, R.id.rankingVoteFinishButton, "field 'rankingVoteFinishButton' and method 'onClickrankingVoteFinishButton'");
    target.rankingVoteFinishButton = Utils.castView(view, R.id.rankingVoteFinishButton, "field 'rankingVoteFinishButton'", Button.class);
    rankingVoteFinishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickrankingVoteFinishButton(Utils.castParam(p0, "doClick", 0, "onClickrankingVoteFinishButton", 0, Button.class));
      }
    });
    // The fragment has both a field and a method named exitButton; Java keeps fields and methods
    // in separate namespaces, so target.exitButton = ... and target.exitButton(...) do not clash.
    view = Utils.findRequiredView(source, R.id.exitButton, "field 'exitButton' and method 'exitButton'");
    target.exitButton = Utils.castView(view, R.id.exitButton, "field 'exitButton'", Button.class);
    exitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitButton(Utils.castParam(p0, "doClick", 0, "exitButton", 0, Button.class));
      }
    });
    // letsExtendButton and letsVoteButton share onClickletsButton; the handler distinguishes them
    // by the Button it receives.
    view = Utils.findRequiredView(source, R.id.letsExtendButton, "field 'letsExtendButton' and method 'onClickletsButton'");
    target.letsExtendButton = Utils.castView(view, R.id.letsExtendButton, "field 'letsExtendButton'", Button.class);
    letsExtendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickletsButton(Utils.castParam(p0, "doClick", 0, "onClickletsButton", 0, Button.class));
      }
    });
    // Second button routed to onClickletsButton.
    view = Utils.findRequiredView(source, R.id.letsVoteButton, "field 'letsVoteButton' and method 'onClickletsButton'");
    target.letsVoteButton = Utils.castView(view, R.id.letsVoteButton, "field 'letsVoteButton'", Button.class);
    letsVoteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickletsButton(Utils.castParam(p0, "doClick", 0, "onClickletsButton", 0, Button.class));
      }
    });
    // Last plain field binding; every view bound after this point is wired for clicks only and
    // stored solely in this class.
    target.gmReversalButtonWrap = Utils.findRequiredViewAsType(source, R.id.gmReversalButtonWrap, "field 'gmReversalButtonWrap'", LinearLayout.class);
    // The three hint buttons all call onClickCheckHintButton and have no fragment field, so the
    // handler's Button argument is its only way to tell them apart.
    view = Utils.findRequiredView(source, R.id.checkHint1Button, "method 'onClickCheckHintButton'");
    checkHint1ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckHintButton(Utils.castParam(p0, "doClick", 0, "onClickCheckHintButton", 0, Button.class));
      }
    });
    // Second hint button, routed to the same handler as the first.
    view = Utils.findRequiredView(source, R.id.checkHint2Button, "method 'onClickCheckHintButton'");
    checkHint2ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckHintButton(Utils.castParam(p0, "doClick", 0, "onClickCheckHintButton", 0, Button.class));
      }
    });
    // Third hint button, routed to the same handler as the first.
    view = Utils.findRequiredView(source, R.id.checkHint3Button, "method 'onClickCheckHintButton'");
    checkHint3ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckHintButton(Utils.castParam(p0, "doClick", 0, "onClickCheckHintButton", 0, Button.class));
      }
    });
    // Third button sharing onClickCheckSubjectButton; it has no fragment field, unlike the other
    // two.
    view = Utils.findRequiredView(source, R.id.villagerSubjectButton, "method 'onClickCheckSubjectButton'");
    villagerSubjectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckSubjectButton(Utils.castParam(p0, "doClick", 0, "onClickCheckSubjectButton", 0, Button.class));
      }
    });
    // Shares onClickGMButton with gmWolfCheckButton and gmVillagerButton.
    view = Utils.findRequiredView(source, R.id.gmWolfButton, "method 'onClickGMButton'");
    gmWolfButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGMButton(Utils.castParam(p0, "doClick", 0, "onClickGMButton", 0, Button.class));
      }
    });
    // Third button routed to onClickGMButton.
    view = Utils.findRequiredView(source, R.id.gmVillagerButton, "method 'onClickGMButton'");
    gmVillagerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGMButton(Utils.castParam(p0, "doClick", 0, "onClickGMButton", 0, Button.class));
      }
    });
    // The return-to-top button is wired for clicks only and calls onClickReturnTopButton.
    view = Utils.findRequiredView(source, R.id.returnTopButton, "method 'onClickReturnTopButton'");
    returnTopButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReturnTopButton(Utils.castParam(p0, "doClick", 0, "onClickReturnTopButton", 0, Button.class));
      }
    });
    // The ranking back button calls onClickrankingBackButton; the lower-case r must match the
    // fragment's method name.
    view = Utils.findRequiredView(source, R.id.rankingBackButton, "method 'onClickrankingBackButton'");
    rankingBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickrankingBackButton(Utils.castParam(p0, "doClick", 0, "onClickrankingBackButton", 0, Button.class));
      }
    });
    // exitButton2 calls the same exitButton method as the exitButton view but is not assigned to
    // any fragment field.
    view = Utils.findRequiredView(source, R.id.exitButton2, "method 'exitButton'");
    exitButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitButton(Utils.castParam(p0, "doClick", 0, "exitButton", 0, Button.class));
      }
    });
    // Unlike most click-only views, the question button's handler takes an ImageButton, so the
    // layout view under this id must be an ImageButton or the cast fails on click.
    view = Utils.findRequiredView(source, R.id.questionButton, "method 'onClickQuestionButton'");
    questionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuestionButton(Utils.castParam(p0, "doClick", 0, "onClickQuestionButton", 0, ImageButton.class));
      }
    });
    // reversalFailedButton and reversalSuccessButton share onClickReversalButton and have no
    // fragment fields, so the handler decides the outcome from the Button passed to it.
    view = Utils.findRequiredView(source, R.id.reversalFailedButton, "method 'onClickReversalButton'");
    reversalFailedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReversalButton(Utils.castParam(p0, "doClick", 0, "onClickReversalButton", 0, Button.class));
      }
    });
    // Second button routed to onClickReversalButton.
    view = Utils.findRequiredView(source, R.id.reversalSuccessButton, "method 'onClickReversalButton'");
    reversalSuccessButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReversalButton(Utils.castParam(p0, "doClick", 0, "onClickReversalButton", 0, Button.class));
      }
    });
  }

  /**
   * Must be called at most once per binding; it undoes the constructor so neither the fragment nor
   * the views keep references to each other.
   */
  @Override
  public void unbind() {
    GamePlayFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the cleared-bindings check works for any
    // later call.
    this.target = null;

    // Every field the constructor assigned is set back to null, so the fragment no longer points
    // into the view hierarchy; any fragment code that touches these fields after unbind() gets a
    // NullPointerException.
    target.roomNumberTextView = null;
    target.timerTextView = null;
    target.timerTextVote = null;
    target.shareRoomTitle = null;
    target.playingWrap = null;
    target.playingVoteWrap = null;
    target.voteTargetSpinner = null;
    target.voteExecButton = null;
    target.villagerWordTextView = null;
    target.wolfWordTextView = null;
    target.voteResult = null;
    target.waitingYourVote = null;
    target.waitingOtherVote = null;
    target.gameFinishWrap = null;
    target.playNextGameButton = null;
    target.timePlus = null;
    target.timeMinus = null;
    target.shareRoomButton = null;
    target.timerWrap = null;
    target.chatWrap = null;
    target.messagesList = null;
    target.messageInput = null;
    target.horizontalScroll = null;
    target.romSubjectWrap = null;
    target.playerSubjectWrap = null;
    target.romEntryWrap = null;
    target.gmCheckWrap = null;
    target.playingRootLayout = null;
    target.gameStartButton = null;
    target.chatfilter = null;
    target.textView = null;
    target.chatChangeButton = null;
    target.voteChangeWrap = null;
    target.voteResultRoleWrap = null;
    target.entryRoomButton = null;
    target.checkSubjectButton = null;
    target.wolfSubjectButton = null;
    target.gmWolfCheckButton = null;
    target.voteWrap = null;
    target.rankingVoteWrap = null;
    target.funniestVoteSpinner = null;
    target.strongVoteSpinner = null;
    target.rankingVoteFinishButton = null;
    target.exitButton = null;
    target.letsExtendButton = null;
    target.letsVoteButton = null;
    // gmReversalButtonWrap is the last field the constructor set; views wired only for clicks have
    // no fragment field to clear.
    target.gmReversalButtonWrap = null;

    // Removing each listener breaks the link from the view back to the fragment that the anonymous
    // listener captured; each View field is non-null here because the constructor either set all
    // of them or threw.
    voteExecButtonView.setOnClickListener(null);
    voteExecButtonView = null;
    playNextGameButtonView.setOnClickListener(null);
    playNextGameButtonView = null;
    timePlusView.setOnClickListener(null);
    timePlusView = null;
    timeMinusView.setOnClickListener(null);
    timeMinusView = null;
    shareRoomButtonView.setOnClickListener(null);
    shareRoomButtonView = null;
    gameStartButtonView.setOnClickListener(null);
    gameStartButtonView = null;
    chatChangeButtonView.setOnClickListener(null);
    chatChangeButtonView = null;
    entryRoomButtonView.setOnClickListener(null);
    entryRoomButtonView = null;
    checkSubjectButtonView.setOnClickListener(null);
    checkSubjectButtonView = null;
    wolfSubjectButtonView.setOnClickListener(null);
    wolfSubjectButtonView = null;
    gmWolfCheckButtonView.setOnClickListener(null);
    gmWolfCheckButtonView = null;
    rankingVoteFinishButtonView.setOnClickListener(null);
    rankingVoteFinishButtonView = null;
    exitButtonView.setOnClickListener(null);
    exitButtonView = null;
    letsExtendButtonView.setOnClickListener(null);
    letsExtendButtonView = null;
    letsVoteButtonView.setOnClickListener(null);
    letsVoteButtonView = null;
    // The hint, subject, GM, navigation and reversal views below are reachable only through these
    // fields, so this is the only place their listeners can be removed.
    checkHint1ButtonView.setOnClickListener(null);
    checkHint1ButtonView = null;
    checkHint2ButtonView.setOnClickListener(null);
    checkHint2ButtonView = null;
    checkHint3ButtonView.setOnClickListener(null);
    checkHint3ButtonView = null;
    villagerSubjectButtonView.setOnClickListener(null);
    villagerSubjectButtonView = null;
    gmWolfButtonView.setOnClickListener(null);
    gmWolfButtonView = null;
    gmVillagerButtonView.setOnClickListener(null);
    gmVillagerButtonView = null;
    returnTopButtonView.setOnClickListener(null);
    returnTopButtonView = null;
    rankingBackButtonView.setOnClickListener(null);
    rankingBackButtonView = null;
    exitButton2View.setOnClickListener(null);
    exitButton2View = null;
    questionButtonView.setOnClickListener(null);
    questionButtonView = null;
    reversalFailedButtonView.setOnClickListener(null);
    reversalFailedButtonView = null;
    // After this last listener is removed, neither this object nor any bound view refers to the
    // fragment.
    reversalSuccessButtonView.setOnClickListener(null);
    reversalSuccessButtonView = null;
  }
}
