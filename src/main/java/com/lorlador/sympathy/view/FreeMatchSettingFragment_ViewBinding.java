/*
 * Connects the views of one layout to fields of a FreeMatchSettingFragment and sends clicks on
 * seventeen of those views to its handler methods, then undoes both on unbind. The constructor
 * looks up each view by id under the given root, casts it to the field's widget type and stores it
 * on the target. For each clickable view it also keeps its own reference in a private View field
 * and installs a debouncing listener that forwards the click to a target method. unbind is meant
 * to be called once after construction: it clears the target's view fields, then detaches every
 * listener through the saved references.
 */
package com.lorlador.sympathy.view;

import android.view.View;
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lorlador.sympathy.R;

/**
 * The target reference is held only between construction and unbind; a null target is the marker
 * that the binding has already been cleared.
 */
public class FreeMatchSettingFragment_ViewBinding implements Unbinder {
    /**
     * Set once in the constructor and nulled first thing in unbind, so it also serves as the guard
     * against a second unbind.
     */
    private FreeMatchSettingFragment target;

    /**
     * Each View field here holds one view that received a click listener, written in the
     * constructor and read only by unbind to remove that listener. Several of these views, such as
     * the count add and remove buttons, have no field on the target, so these references are the
     * only way unbind can still reach them.
     */
    private View view7f0900f2;

    private View view7f0901bd;

    private View view7f0900d6;

    private View view7f090222;

    private View view7f09011b;

    private View view7f09019d;

    private View view7f0901f9;

    private View view7f0901f8;

    private View view7f09005e;

    private View view7f09005f;

    private View view7f09025a;

    private View view7f090259;

    private View view7f090225;

    private View view7f090224;

    private View view7f09011c;

    private View view7f09011a;

    private View view7f0900ba;

    /**
     * source must be a root whose subtree holds every id used below. Any id that is missing, or
     * any field view of the wrong widget type, ends the binding with an IllegalStateException
     * whose message quotes the description string. A layout edit that drops or retypes one of
     * these views therefore fails here, when the view is created, and not later as a null access.
     */
    public FreeMatchSettingFragment_ViewBinding(final FreeMatchSettingFragment target,
                                                View source) {
        this.target = target;

        // view is reused for every clickable lookup. findRequiredView followed by castView checks
        // the same things as findRequiredViewAsType, but it keeps the untyped View at hand so it
        // can be saved and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.iconButton, "field 'iconSelector' and method 'onClickAvatar'");
        target.iconSelector = Utils.castView(view, R.id.iconButton, "field 'iconSelector'", ImageButton.class);
        view7f0900f2 = view;
        // DebouncingOnClickListener shares one enabled flag across all such listeners and resets
        // it from a task posted to the main thread. A second tap on any bound view that arrives
        // before that reset is dropped, so a fast double tap calls onClickAvatar only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to the handler's parameter type. The extra
                // arguments only name the listener method, the handler and the parameter
                // positions, and they are used in the error message if the cast fails.
                target.onClickAvatar(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickAvatar", 0, ImageButton.class));
            }
        });
        // Views that only need a field, with no handler, use findRequiredViewAsType, which finds
        // and casts in one call.
        target.currentAvatar = Utils.findRequiredViewAsType(source, R.id.currentAvatar, "field 'currentAvatar'", ImageView.class);
        target.freeMatchNotes1 = Utils.findRequiredViewAsType(source, R.id.freeMatchNotes1, "field 'freeMatchNotes1'", TextView.class);
        target.freeMatchNotes2 = Utils.findRequiredViewAsType(source, R.id.freeMatchNotes2, "field 'freeMatchNotes2'", TextView.class);
        target.backMain = Utils.findRequiredViewAsType(source, R.id.backMain, "field 'backMain'", FrameLayout.class);
        target.avatarSettingWrap = Utils.findRequiredViewAsType(source, R.id.avatarSettingWrap, "field 'avatarSettingWrap'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.searchRoomButton, "field 'searchRoomButton' and method 'OnClickSearchRoomButton'");
        target.searchRoomButton = Utils.castView(view, R.id.searchRoomButton, "field 'searchRoomButton'", Button.class);
        view7f0901bd = view;
        // Same pattern as the avatar button: the view is saved so that unbind can later remove
        // this listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // OnClickSearchRoomButton takes no argument, so the clicked view is not passed on
                // and no castParam check is made for it.
                target.OnClickSearchRoomButton();
            }
        });
        target.searchRoomResultWrap = Utils.findRequiredViewAsType(source, R.id.searchRoomResultWrap, "field 'searchRoomResultWrap'", LinearLayout.class);
        target.roomList = Utils.findRequiredViewAsType(source, R.id.roomList, "field 'roomList'", ListView.class);
        target.userNameEditText = Utils.findRequiredViewAsType(source, R.id.userNameEditText, "field 'userNameEditText'", EditText.class);
        target.capacityNumTextView = Utils.findRequiredViewAsType(source, R.id.capacityNumTextView, "field 'capacityNumTextView'", TextView.class);
        target.wolfNumTextView = Utils.findRequiredViewAsType(source, R.id.wolfNumTextView, "field 'wolfNumTextView'", TextView.class);
        target.timeLimitTextView = Utils.findRequiredViewAsType(source, R.id.timeLimitTextView, "field 'timeLimitTextView'", TextView.class);
        target.settingRoomWrap = Utils.findRequiredViewAsType(source, R.id.settingRoomWrap, "field 'settingRoomWrap'", LinearLayout.class);
        target.gmSettingWrap = Utils.findRequiredViewAsType(source, R.id.gmSettingWrap, "field 'gmSettingWrap'", ScrollView.class);
        target.specialTypeLinearLayout = Utils.findRequiredViewAsType(source, R.id.specialTypeLinearLayout, "field 'specialTypeLinearLayout'", LinearLayout.class);
        // gmGameStart is both a target field and a click source, so its type is checked twice: by
        // castView now and by castParam on each click.
        view = Utils.findRequiredView(source, R.id.gmGameStart, "field 'gmGameStart' and method 'onClickgmGameStart'");
        target.gmGameStart = Utils.castView(view, R.id.gmGameStart, "field 'gmGameStart'", Button.class);
        view7f0900d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickgmGameStart(Utils.<Button>castParam(p0, "doClick", 0, "onClickgmGameStart", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.themeRandom, "field 'themeRandom' and method 'onClickthemeRandom'");
        target.themeRandom = Utils.castView(view, R.id.themeRandom, "field 'themeRandom'", Button.class);
        view7f090222 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickthemeRandom(Utils.<Button>castParam(p0, "doClick", 0, "onClickthemeRandom", 0, Button.class));
            }
        });
        // The word and hint inputs are bound one by one as EditText; each line fails on its own if
        // its id is missing from the layout.
        target.villagerWordEditText = Utils.findRequiredViewAsType(source, R.id.villagerWordEditText, "field 'villagerWordEditText'", EditText.class);
        target.wolfWordEditText = Utils.findRequiredViewAsType(source, R.id.wolfWordEditText, "field 'wolfWordEditText'", EditText.class);
        target.hint1EditText = Utils.findRequiredViewAsType(source, R.id.hint1EditText, "field 'hint1EditText'", EditText.class);
        target.hint2EditText = Utils.findRequiredViewAsType(source, R.id.hint2EditText, "field 'hint2EditText'", EditText.class);
        target.hint3EditText = Utils.findRequiredViewAsType(source, R.id.hint3EditText, "field 'hint3EditText'", EditText.class);
        // Both radio buttons and their RadioGroup are bound separately, so the target can read the
        // group's selection or each button's state.
        target.gyakutenNo = Utils.findRequiredViewAsType(source, R.id.gyakutenNo, "field 'gyakutenNo'", RadioButton.class);
        target.gyakutenOK = Utils.findRequiredViewAsType(source, R.id.gyakutenOK, "field 'gyakutenOK'", RadioButton.class);
        target.gyakutenGroup = Utils.findRequiredViewAsType(source, R.id.gyakutenGroup, "field 'gyakutenGroup'", RadioGroup.class);
        target.freeRoomMakeWrap = Utils.findRequiredViewAsType(source, R.id.freeRoomMakeWrap, "field 'freeRoomMakeWrap'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.makeRoomExecButton, "field 'makeRoomExecButton' and method 'onClickMakeRoomExecButton'");
        target.makeRoomExecButton = Utils.castView(view, R.id.makeRoomExecButton, "field 'makeRoomExecButton'", Button.class);
        view7f09011b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMakeRoomExecButton(Utils.<Button>castParam(p0, "doClick", 0, "onClickMakeRoomExecButton", 0, Button.class));
            }
        });
        target.editTextTitle = Utils.findRequiredViewAsType(source, R.id.editTextTitle, "field 'editTextTitle'", EditText.class);
        target.editTextComment = Utils.findRequiredViewAsType(source, R.id.editTextComment, "field 'editTextComment'", EditText.class);
        // These radio buttons are bound only as fields, with no listener here; their checked state
        // is read through the target fields.
        target.expertsOnlyButton = Utils.findRequiredViewAsType(source, R.id.expertsOnlyButton, "field 'expertsOnlyButton'", RadioButton.class);
        target.beginnerOKButton = Utils.findRequiredViewAsType(source, R.id.beginnerOKButton, "field 'beginnerOKButton'", RadioButton.class);
        target.respectfulButton = Utils.findRequiredViewAsType(source, R.id.respectfulButton, "field 'respectfulButton'", RadioButton.class);
        target.casualButton = Utils.findRequiredViewAsType(source, R.id.casualButton, "field 'casualButton'", RadioButton.class);
        target.jokeForbidButton = Utils.findRequiredViewAsType(source, R.id.jokeForbidButton, "field 'jokeForbidButton'", RadioButton.class);
        target.jokeOKButton = Utils.findRequiredViewAsType(source, R.id.jokeOKButton, "field 'jokeOKButton'", RadioButton.class);
        target.normalVillageButton = Utils.findRequiredViewAsType(source, R.id.normalVillageButton, "field 'normalVillageButton'", RadioButton.class);
        target.specialVillageButton = Utils.findRequiredViewAsType(source, R.id.specialVillageButton, "field 'specialVillageButton'", RadioButton.class);
        target.chatOnlyRoomButton = Utils.findRequiredViewAsType(source, R.id.chatOnlyRoomButton, "field 'chatOnlyRoomButton'", RadioButton.class);
        // TabLayout comes from the Material Components library, so the layout must contain that
        // widget type under this id or the cast fails.
        target.searchRoomTabLayout = Utils.findRequiredViewAsType(source, R.id.searchRoomTabLayout, "field 'searchRoomTabLayout'", TabLayout.class);
        // reEntryRoomButton, like the other field-plus-handler buttons, takes the Button cast both
        // at bind time and at click time.
        view = Utils.findRequiredView(source, R.id.reEntryRoomButton, "field 'reEntryRoomButton' and method 'onClickReEntryRoomButton'");
        target.reEntryRoomButton = Utils.castView(view, R.id.reEntryRoomButton, "field 'reEntryRoomButton'", Button.class);
        view7f09019d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickReEntryRoomButton(Utils.<Button>castParam(p0, "doClick", 0, "onClickReEntryRoomButton", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.subjectSaveButton, "field 'subjectSaveButton' and method 'OnclickSubjectSaveButton'");
        target.subjectSaveButton = Utils.castView(view, R.id.subjectSaveButton, "field 'subjectSaveButton'", Button.class);
        view7f0901f9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnclickSubjectSaveButton(Utils.<Button>castParam(p0, "doClick", 0, "OnclickSubjectSaveButton", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.subjectLoadButton, "field 'getSubjectLoadButton' and method 'OnclickSubjectSaveButton'");
        target.getSubjectLoadButton = Utils.castView(view, R.id.subjectLoadButton, "field 'getSubjectLoadButton'", Button.class);
        view7f0901f8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnclickSubjectSaveButton(Utils.<Button>castParam(p0, "doClick", 0, "OnclickSubjectSaveButton", 0, Button.class));
            }
        });
        target.avatarSelectWrap = Utils.findRequiredViewAsType(source, R.id.avatarSelectWrap, "field 'avatarSelectWrap'", LinearLayout.class);
        target.gridAvatar = Utils.findRequiredViewAsType(source, R.id.gridAvatar, "field 'gridAvatar'", GridView.class);
        // The capacity add and remove buttons have no target field. Both call onClickCapacityNum,
        // and the only difference between the two calls is the view passed in.
        view = Utils.findRequiredView(source, R.id.capacityNumAddButton, "method 'onClickCapacityNum'");
        // Stored only for unbind, since no target field refers to this view.
        view7f09005e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // For method-only bindings findRequiredView does not check the widget type. A view
                // that is not an ImageButton is therefore caught by castParam on the first click
                // and not when the binding is made.
                target.onClickCapacityNum(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickCapacityNum", 0, ImageButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.capacityNumRemoveButton, "method 'onClickCapacityNum'");
        view7f09005f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCapacityNum(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickCapacityNum", 0, ImageButton.class));
            }
        });
        // The wolf count remove and add buttons follow the same shared-handler pattern as the
        // capacity buttons, both sending their clicked ImageButton to onClickWolfNum.
        view = Utils.findRequiredView(source, R.id.wolfNumRemoveButton, "method 'onClickWolfNum'");
        view7f09025a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWolfNum(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickWolfNum", 0, ImageButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.wolfNumAddButton, "method 'onClickWolfNum'");
        view7f090259 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWolfNum(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickWolfNum", 0, ImageButton.class));
            }
        });
        // The time limit buttons likewise share onClickTimeLimit, and the ImageButton passed in is
        // the only thing that differs between the two.
        view = Utils.findRequiredView(source, R.id.timeLimitRemoveButton, "method 'onClickTimeLimit'");
        view7f090225 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTimeLimit(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickTimeLimit", 0, ImageButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.timeLimitAddButton, "method 'onClickTimeLimit'");
        view7f090224 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTimeLimit(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickTimeLimit", 0, ImageButton.class));
            }
        });
        // The two room-making buttons have no target field and each goes to its own handler. Their
        // handlers take a Button, unlike the ImageButton count controls.
        view = Utils.findRequiredView(source, R.id.makeRoomGMButton, "method 'onClickmakeRoomGMButton'");
        view7f09011c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickmakeRoomGMButton(Utils.<Button>castParam(p0, "doClick", 0, "onClickmakeRoomGMButton", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.makeRoomButton, "method 'onClickmakeRoomButton'");
        view7f09011a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickmakeRoomButton(Utils.<Button>castParam(p0, "doClick", 0, "onClickmakeRoomButton", 0, Button.class));
            }
        });
        // The filter button is the last view bound. The lookup uses the id filter_Button exactly
        // as written, and the handler expects an ImageButton.
        view = Utils.findRequiredView(source, R.id.filter_Button, "method 'onClickFilter'");
        view7f0900ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFilter(Utils.<ImageButton>castParam(p0, "doClick", 0, "onClickFilter", 0, ImageButton.class));
            }
        });
    }

    @Override
    public void unbind() {
        FreeMatchSettingFragment target = this.target;
        // A second call finds target already null and throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the guard before the rest of the teardown means that even if a later step
        // throws, a repeated unbind still fails fast and does not try to null fields again.
        this.target = null;

        // Dropping the target's view references lets the view hierarchy be collected while the
        // fragment object lives on. After unbind these fields read null, so any target code that
        // runs later must not assume they are set.
        target.iconSelector = null;
        target.currentAvatar = null;
        target.freeMatchNotes1 = null;
        target.freeMatchNotes2 = null;
        target.backMain = null;
        target.avatarSettingWrap = null;
        target.searchRoomButton = null;
        target.searchRoomResultWrap = null;
        target.roomList = null;
        target.userNameEditText = null;
        target.capacityNumTextView = null;
        target.wolfNumTextView = null;
        target.timeLimitTextView = null;
        target.settingRoomWrap = null;
        target.gmSettingWrap = null;
        target.specialTypeLinearLayout = null;
        target.gmGameStart = null;
        target.themeRandom = null;
        target.villagerWordEditText = null;
        target.wolfWordEditText = null;
        target.hint1EditText = null;
        target.hint2EditText = null;
        target.hint3EditText = null;
        target.gyakutenNo = null;
        target.gyakutenOK = null;
        target.gyakutenGroup = null;
        target.freeRoomMakeWrap = null;
        target.makeRoomExecButton = null;
        target.editTextTitle = null;
        target.editTextComment = null;
        target.expertsOnlyButton = null;
        target.beginnerOKButton = null;
        target.respectfulButton = null;
        target.casualButton = null;
        target.jokeForbidButton = null;
        target.jokeOKButton = null;
        target.normalVillageButton = null;
        target.specialVillageButton = null;
        target.chatOnlyRoomButton = null;
        target.searchRoomTabLayout = null;
        target.reEntryRoomButton = null;
        target.subjectSaveButton = null;
        target.getSubjectLoadButton = null;
        target.avatarSelectWrap = null;
        target.gridAvatar = null;

        // Each anonymous listener captures target, so clearing it breaks the link from a
        // still-reachable view back to the fragment. Every saved view is cleared and then nulled
        // in the same order the constructor set them.
        view7f0900f2.setOnClickListener(null);
        view7f0900f2 = null;
        view7f0901bd.setOnClickListener(null);
        view7f0901bd = null;
        view7f0900d6.setOnClickListener(null);
        view7f0900d6 = null;
        view7f090222.setOnClickListener(null);
        view7f090222 = null;
        view7f09011b.setOnClickListener(null);
        view7f09011b = null;
        view7f09019d.setOnClickListener(null);
        view7f09019d = null;
        view7f0901f9.setOnClickListener(null);
        view7f0901f9 = null;
        view7f0901f8.setOnClickListener(null);
        view7f0901f8 = null;
        // These four count buttons, like the room and filter buttons below, can only be reached
        // through their saved fields because the target has no field for them.
        view7f09005e.setOnClickListener(null);
        view7f09005e = null;
        view7f09005f.setOnClickListener(null);
        view7f09005f = null;
        view7f09025a.setOnClickListener(null);
        view7f09025a = null;
        view7f090259.setOnClickListener(null);
        view7f090259 = null;
        view7f090225.setOnClickListener(null);
        view7f090225 = null;
        view7f090224.setOnClickListener(null);
        view7f090224 = null;
        view7f09011c.setOnClickListener(null);
        view7f09011c = null;
        view7f09011a.setOnClickListener(null);
        view7f09011a = null;
        // Once this last pair runs, the binding holds no views and no target, and only the thrown
        // exception on a repeat call remains as behaviour.
        view7f0900ba.setOnClickListener(null);
        view7f0900ba = null;
    }
}
