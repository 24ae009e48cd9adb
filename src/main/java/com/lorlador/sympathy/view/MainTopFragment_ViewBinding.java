/*
 * Connects MainTopFragment's view fields and click handlers to an inflated view tree in the
 * ButterKnife style. The constructor looks up every view by id, assigns the plain ones straight to
 * the fragment's fields, and for clickable ones also attaches a debouncing listener that forwards
 * to a handler method on the fragment. The clickable views are kept in this object's private
 * fields so that unbind can detach their listeners after the fragment's own fields have been
 * nulled. unbind may run only once; a second call throws.
 */
package com.lorlador.sympathy.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lorlador.sympathy.R;

public class MainTopFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private MainTopFragment target;

  /**
   * These saved views exist only so unbind can remove their listeners; two of them (cheering and
   * main-top) back no field on the fragment at all.
   */
  private View freeMatchButtonView;

  private View playOnlineButtonView;

  private View playOfflineButtonView;

  private View settingButtonView;

  private View otherButtonView;

  private View profileMiniWrapView;

  private View cheeringButtonView;

  private View mainTopButtonView;

  public MainTopFragment_ViewBinding(final MainTopFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup: found once, cast for the field, saved, then given its
    // listener.
    View view;
    // findRequiredViewAsType both finds and casts the view; the quoted text is only used in the
    // exception thrown when the id is absent or the type does not match.
    target.mainTopTextView = Utils.findRequiredViewAsType(source, R.id.mainTopTextView, "field 'mainTopTextView'", TextView.class);
    target.checkLatestUserWrap = Utils.findRequiredViewAsType(source, R.id.checkLatestUserWrap, "field 'checkLatestUserWrap'", ConstraintLayout.class);
    target.friendUserWrap = Utils.findRequiredViewAsType(source, R.id.friendUserWrap, "field 'friendUserWrap'", ConstraintLayout.class);
    target.blockingUserWrap = Utils.findRequiredViewAsType(source, R.id.blockingUserWrap, "field 'blockingUserWrap'", ConstraintLayout.class);
    target.currentAvatar = Utils.findRequiredViewAsType(source, R.id.currentAvatar, "field 'currentAvatar'", ImageView.class);
    target.myFavoriteScore = Utils.findRequiredViewAsType(source, R.id.myFavoriteScore, "field 'myFavoriteScore'", TextView.class);
    target.myStrongScore = Utils.findRequiredViewAsType(source, R.id.myStrongScore, "field 'myStrongScore'", TextView.class);
    target.topMyName = Utils.findRequiredViewAsType(source, R.id.topMyName, "field 'topMyName'", TextView.class);
    // The description names both the field and the method, so a missing view is reported against
    // both.
    view = Utils.findRequiredView(source, R.id.freeMatchButton, "field 'freeMatchButton' and method 'onClickFreeMatchButton'");
    target.freeMatchButton = Utils.castView(view, R.id.freeMatchButton, "field 'freeMatchButton'", Button.class);
    freeMatchButtonView = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another one, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to the handler's parameter type; the index and name
        // arguments only feed its error message.
        target.onClickFreeMatchButton(Utils.castParam(p0, "doClick", 0, "onClickFreeMatchButton", 0, Button.class));
      }
    });
    // The play-online, play-offline, setting and other buttons all route to onClickMainButton, so
    // that handler must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.playOnlineButton, "field 'playOnlineButton' and method 'onClickMainButton'");
    target.playOnlineButton = Utils.castView(view, R.id.playOnlineButton, "field 'playOnlineButton'", Button.class);
    playOnlineButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainButton(Utils.castParam(p0, "doClick", 0, "onClickMainButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.playOfflineButton, "field 'playOfflineButton' and method 'onClickMainButton'");
    target.playOfflineButton = Utils.castView(view, R.id.playOfflineButton, "field 'playOfflineButton'", Button.class);
    playOfflineButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainButton(Utils.castParam(p0, "doClick", 0, "onClickMainButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.settingButton, "field 'settingButton' and method 'onClickMainButton'");
    target.settingButton = Utils.castView(view, R.id.settingButton, "field 'settingButton'", Button.class);
    settingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainButton(Utils.castParam(p0, "doClick", 0, "onClickMainButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.otherButton, "field 'otherButton' and method 'onClickMainButton'");
    target.otherButton = Utils.castView(view, R.id.otherButton, "field 'otherButton'", Button.class);
    otherButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainButton(Utils.castParam(p0, "doClick", 0, "onClickMainButton", 0, Button.class));
      }
    });
    target.rankingWrap = Utils.findRequiredViewAsType(source, R.id.rankingWrap, "field 'rankingWrap'", LinearLayout.class);
    target.mainButtonWrap = Utils.findRequiredViewAsType(source, R.id.mainButtonWrap, "field 'mainButtonWrap'", ConstraintLayout.class);
    // This wrap is a LinearLayout rather than a button, so both the field cast and the handler
    // parameter use LinearLayout.
    view = Utils.findRequiredView(source, R.id.profileMiniWrap, "field 'profileMiniWrap' and method 'onClickProfileMiniWrap'");
    target.profileMiniWrap = Utils.castView(view, R.id.profileMiniWrap, "field 'profileMiniWrap'", LinearLayout.class);
    profileMiniWrapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProfileMiniWrap(Utils.castParam(p0, "doClick", 0, "onClickProfileMiniWrap", 0, LinearLayout.class));
      }
    });
    target.topMyNameRanking = Utils.findRequiredViewAsType(source, R.id.topMyNameRanking, "field 'topMyNameRanking'", TextView.class);
    target.currentAvatarRanking = Utils.findRequiredViewAsType(source, R.id.currentAvatarRanking, "field 'currentAvatarRanking'", ImageView.class);
    target.myFunniestFreePt = Utils.findRequiredViewAsType(source, R.id.myFunniestFreePt, "field 'myFunniestFreePt'", TextView.class);
    target.myFunniestFriendPt = Utils.findRequiredViewAsType(source, R.id.myFunniestFriendPt, "field 'myFunniestFriendPt'", TextView.class);
    target.myStrongFreePt = Utils.findRequiredViewAsType(source, R.id.myStrongFreePt, "field 'myStrongFreePt'", TextView.class);
    target.myStrongFriendPt = Utils.findRequiredViewAsType(source, R.id.myStrongFriendPt, "field 'myStrongFriendPt'", TextView.class);
    target.rankingList = Utils.findRequiredViewAsType(source, R.id.rankingList, "field 'rankingList'", ListView.class);
    target.rankCategorySpinner = Utils.findRequiredViewAsType(source, R.id.rankCategorySpinner, "field 'rankCategorySpinner'", Spinner.class);
    target.rankIntervalSpinner = Utils.findRequiredViewAsType(source, R.id.rankIntervalSpinner, "field 'rankIntervalSpinner'", Spinner.class);
    target.mainTabLayout = Utils.findRequiredViewAsType(source, R.id.mainTabLayout, "field 'mainTabLayout'", TabLayout.class);
    target.latestUserList = Utils.findRequiredViewAsType(source, R.id.latestUserList, "field 'latestUserList'", ListView.class);
    target.blockingUserList = Utils.findRequiredViewAsType(source, R.id.blockingUserList, "field 'blockingUserList'", ListView.class);
    target.friendList = Utils.findRequiredViewAsType(source, R.id.friendList, "field 'friendList'", ListView.class);
    target.friendTabLayout = Utils.findRequiredViewAsType(source, R.id.friendTabLayout, "field 'friendTabLayout'", TabLayout.class);
    // Bound only for its click handler; the fragment has no field for this view, so nothing is
    // assigned to target.
    view = Utils.findRequiredView(source, R.id.cheeringButton, "method 'onClickCheeringButton'");
    cheeringButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheeringButton(Utils.castParam(p0, "doClick", 0, "onClickCheeringButton", 0, Button.class));
      }
    });
    // Like the cheering button, this view gets a listener but no fragment field.
    view = Utils.findRequiredView(source, R.id.mainTopButton, "method 'onClickMainTopButton'");
    mainTopButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainTopButton(Utils.castParam(p0, "doClick", 0, "onClickMainTopButton", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first, marking the bindings as cleared before
    // any fragment field is touched.
    MainTopFragment target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the already
    // nulled saved views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's references lets the old view hierarchy be released while the
    // fragment object lives on.
    target.mainTopTextView = null;
    target.checkLatestUserWrap = null;
    target.friendUserWrap = null;
    target.blockingUserWrap = null;
    target.currentAvatar = null;
    target.myFavoriteScore = null;
    target.myStrongScore = null;
    target.topMyName = null;
    target.freeMatchButton = null;
    target.playOnlineButton = null;
    target.playOfflineButton = null;
    target.settingButton = null;
    target.otherButton = null;
    target.rankingWrap = null;
    target.mainButtonWrap = null;
    target.profileMiniWrap = null;
    target.topMyNameRanking = null;
    target.currentAvatarRanking = null;
    target.myFunniestFreePt = null;
    target.myFunniestFriendPt = null;
    target.myStrongFreePt = null;
    target.myStrongFriendPt = null;
    target.rankingList = null;
    target.rankCategorySpinner = null;
    target.rankIntervalSpinner = null;
    target.mainTabLayout = null;
    target.latestUserList = null;
    target.blockingUserList = null;
    target.friendList = null;
    target.friendTabLayout = null;

    // Each anonymous listener holds the target fragment, so removing it breaks the view's
    // reference back to the fragment; the saved view is nulled afterwards for the same reason.
    freeMatchButtonView.setOnClickListener(null);
    freeMatchButtonView = null;
    playOnlineButtonView.setOnClickListener(null);
    playOnlineButtonView = null;
    playOfflineButtonView.setOnClickListener(null);
    playOfflineButtonView = null;
    settingButtonView.setOnClickListener(null);
    settingButtonView = null;
    otherButtonView.setOnClickListener(null);
    otherButtonView = null;
    profileMiniWrapView.setOnClickListener(null);
    profileMiniWrapView = null;
    cheeringButtonView.setOnClickListener(null);
    cheeringButtonView = null;
    mainTopButtonView.setOnClickListener(null);
    mainTopButtonView = null;
  }
}
