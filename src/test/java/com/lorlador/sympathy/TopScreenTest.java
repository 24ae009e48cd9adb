/*
 * Robolectric tests that start MainActivity through StartApp, wait until the app has an account,
 * and then drive the top screen's buttons, tabs, lists and dialogs as a user would. Checks read
 * three things: the "MainActivity" SharedPreferences through prefs(), which fragment sits in the
 * content container, and the server's own answers fetched with the app's LorlaDorApi. Other users
 * are made with otherPhone, and their requests are sent synchronously with execute() or call().
 * Dialogs are reached through ShadowAlertDialog.getLatestAlertDialog, so each click helper acts on
 * whichever dialog opened last. After every test, StartApp.settle runs.
 */
package com.lorlador.sympathy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.view.FreeMatchSettingFragment;
import com.lorlador.sympathy.view.FriendChatFragment;
import com.lorlador.sympathy.view.GameSettingFragment;
import com.lorlador.sympathy.view.MainTopFragment;
import com.lorlador.sympathy.view.OfflineSettingFragment;
import com.lorlador.sympathy.view.RuleDialogFragment;

import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The top screen's jobs T1–T9 (JOBS.md), driven through its own screens against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopScreenTest {

    @After
    public void settleRequests() {
        StartApp.settle();
    }

    /**
     * Tests write this file before start (t1 seeds userName and iconPosition) and read back what
     * the app stored, such as uuid, uuid_key, nameId, password and blockedNum.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    /** Another phone: registers a user with a shout account; returns {uuid, uuid_key, nameId, password}. */
    static String[] otherPhone(MainActivity a, String name, int icon) throws Exception {
        // The other user's nameId is the first 8 characters of this uuid and its password is "pw"
        // plus the icon, e.g. icon 3 gives "pw3"; the app's own nameId is 6 characters (t1).
        String uuid = UUID.randomUUID().toString();
        // execute() is synchronous, so the user is registered before the shout account is created
        // for the same uuid.
        a.lorlaDorApi.postRankingUUID("regist", uuid, icon, name, 0).execute();
        // If the server answers with an error, body() is null and reading r.uuid_key throws
        // NullPointerException.
        LorlaDorApi.ShoutResult r = a.lorlaDorApi.postCreateIdForShout(uuid.substring(0, 8), "pw" + icon, uuid).execute().body();
        // Callers rely on this order: [0] and [1] are the uuid and key pair that postFriendAction
        // and postGetFriendInfo take, and [2] and [3] are what t7 types into the login dialog.
        return new String[]{uuid, r.uuid_key, uuid.substring(0, 8), "pw" + icon};
    }

    static MainActivity startWithAccount() {
        MainActivity a = StartApp.start("personalized");
        // The key reaches the prefs only after the server answers, so everything that needs the
        // account waits for it here.
        StartApp.waitFor(() -> !prefs().getString("uuid_key", "").isEmpty());
        clickButton(AlertDialog.BUTTON_NEGATIVE); // the rules shown on the first open
        return a;
    }

    /** The back key's work (Robolectric's Activity.onBackPressed finishes without popping the platform stack). */
    static void back(MainActivity a) {
        // popBackStackImmediate runs the pop at once and does nothing when the back stack is
        // empty.
        a.getFragmentManager().popBackStackImmediate();
    }

    /** Leaves the top screen for the offline screen and comes back. */
    static MainTopFragment reopenTop(MainActivity a) {
        // The round trip builds a new top fragment, which loads its data again; that is how t1 and
        // t6 see data created after start.
        StartApp.topFragment(a).playOfflineButton.performClick();
        StartApp.waitFor(() -> shown(a) instanceof OfflineSettingFragment);
        back(a);
        StartApp.waitFor(() -> StartApp.topFragment(a) != null);
        // The fragment is looked up again rather than reused, because references taken before the
        // trip can point at the old instance, which is why t1 switches to the returned one.
        return StartApp.topFragment(a);
    }

    static void clickItem(int item) {
        // The item is a position in the latest dialog's list, e.g. in t7 item 0 of the settings
        // menu and then item 1 of the next list store "en" as languageForBattle.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        StartApp.waitFor(() -> true);
    }

    static void clickButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        StartApp.waitFor(() -> true);
    }

    static void clickRow(ListView list, int row) {
        // The row view comes from the adapter with no recycled view, so the row does not need to
        // be on screen; position and id are both passed as the row number.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        StartApp.waitFor(() -> true);
    }

    static String rowText(ListView list, int row, int id) {
        // Reads the TextView with the given id from a freshly made row view; for players the name
        // cell is the name, a newline, and the first 12 characters of the uuid.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** A request sent as another phone would send it; returns the answer. */
    static <T> T call(retrofit2.Call<T> c) {
        try {
            return c.execute().body();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks a ranking category and interval on the ranking page and waits until every answer has arrived. */
    static void showRanking(MainActivity a, int category, int interval) throws Exception {
        MainTopFragment top = StartApp.topFragment(a);
        top.rankCategorySpinner.setSelection(category);
        top.rankIntervalSpinner.setSelection(interval);
        StartApp.waitFor(() -> true);
        okhttp3.Dispatcher d = StartApp.network(a);
        // Waiting for the app's OkHttp dispatcher to have no running or queued calls means the
        // list holds the answer to the last selection, not an earlier one.
        StartApp.waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
    }

    static Fragment shown(MainActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.main_activity_content_wrap);
    }

    @Test
    public void t1_t2_firstOpenMakesAccountAndShowsNameAndScores() throws Exception {
        // Written before start so the new account takes this name and icon; the name is checked on
        // the server and on screen below.
        prefs().edit().putString("userName", "Alice").putInt("iconPosition", 4).apply();
        MainActivity a = startWithAccount();
        SharedPreferences p = prefs();
        String uuid = p.getString("uuid", "");
        // nameId is the first 6 characters of the uuid, e.g. a uuid beginning "0123abcd" gives
        // "0123ab".
        assertEquals(uuid.substring(0, 6), p.getString("nameId", ""));
        assertEquals(6, p.getString("password", "").length());
        assertFalse(p.getString("shoutId", "").isEmpty());
        // Logging in with the stored nameId and password must return this phone's uuid and key, so
        // the shout account belongs to this user.
        LorlaDorApi.ShoutResult login = a.lorlaDorApi.postCheckIdForShout(p.getString("nameId", ""), p.getString("password", ""), "login").execute().body();
        assertEquals(uuid, login.uuid);
        assertEquals(p.getString("uuid_key", ""), login.uuid_key);
        // The name can reach the server later than the login works, so this polls the login answer
        // until myName is "Alice".
        StartApp.waitFor(() -> "Alice".equals(call(a.lorlaDorApi.postCheckIdForShout(p.getString("nameId", ""), p.getString("password", ""), "login")).myName));

        MainTopFragment top = StartApp.topFragment(a);
        assertEquals("Alice", top.topMyName.getText().toString());
        // another phone votes for me; the top screen shows it when it opens again
        a.lorlaDorApi.postScoreVote(1, 2, uuid, "Alice", 4, 0, 1001, 1002, 0, 1003, 1005, 0, "scoreAdd").execute();
        MainTopFragment again = reopenTop(a);
        // The labels are empty until the scores arrive; this waits on the last label asserted.
        StartApp.waitFor(() -> again.myStrongFriendPt.getText().length() > 0);
        top = again;
        assertEquals("1003", top.myFavoriteScore.getText().toString());
        assertEquals("1005", top.myStrongScore.getText().toString());
        assertEquals("1003pt / 1", top.myFunniestFreePt.getText().toString());
        assertEquals("1001pt / 1", top.myFunniestFriendPt.getText().toString());
        assertEquals("1005pt / 1", top.myStrongFreePt.getText().toString());
        assertEquals("1002pt / 1", top.myStrongFriendPt.getText().toString());
        assertTrue(top.playOnlineButton.isEnabled() && top.freeMatchButton.isEnabled());
    }

    @Test
    public void t4_rankingShowsEveryCategoryAndInterval() throws Exception {
        MainActivity a = startWithAccount();
        String[] bob = otherPhone(a, "Bob", 2);
        a.lorlaDorApi.postScoreVote(1, 2, bob[0], "Bob", 2, 0, 7, 6, 0, 9, 8, 0, "scoreAdd").execute();
        a.lorlaDorApi.postCheeringPointVote(0, 1, bob[0], "Bob", 2, 1, 0, 4, "scoreAdd").execute();
        MainTopFragment top = StartApp.topFragment(a);
        top.profileMiniWrap.performClick();
        // cats names each category position for the failure message only; points is what Bob
        // should show there: positions 0 to 3 get 9, 8, 7 and 6 from the score vote, and position
        // 4 gets 4 from the cheering vote.
        String[] cats = {"score_on_a", "score_on_b", "score_off_a", "score_off_b", "score_on_c"};
        int[] points = {9, 8, 7, 6, 4};
        for (int c = 0; c < 5; c++) {
            for (int i = 0; i < (c == 4 ? 1 : 4); i++) {
                showRanking(a, c, i);
                ListView list = top.rankingList;
                String row = null;
                // The scan stops at Bob's row; if he is missing, row stays null and the assertion
                // fails with the category and interval in its message.
                for (int r = 0; r < list.getAdapter().getCount() && row == null; r++) {
                    if (rowText(list, r, R.id.rankNameText).equals("Bob\n" + bob[0].substring(0, 12))) row = rowText(list, r, R.id.rankPointText);
                }
                assertEquals(cats[c] + " " + i, points[c] + "pt", row);
            }
        }
        // The category is still 4 from the loop's last pass, so choosing interval 2 must be
        // refused with the toast and reset to 0.
        top.rankIntervalSpinner.setSelection(2);
        StartApp.waitFor(() -> "This Ranking is only \"Total\"".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, top.rankIntervalSpinner.getSelectedItemPosition());
    }

    @Test
    public void t5_cheeringVideoVotesAPointOnceADay() throws Exception {
        MainActivity a = startWithAccount();
        // Waiting until the app has stored its own cheering score means the later check for 1
        // cannot be met by a value from before the vote.
        StartApp.waitFor(() -> prefs().contains("myscore_on_c"));
        // Two passes: the first vote raises myscore_on_c to 1; in the second the wait passes at
        // once, and the score stays 1 with the "only once a day" toast.
        for (int k = 0; k < 2; k++) {
            a.findViewById(R.id.cheeringButton).performClick();
            StartApp.waitFor(() -> true);
            clickButton(AlertDialog.BUTTON_POSITIVE);
            StartApp.waitFor(() -> prefs().getInt("myscore_on_c", 0) == 1);
        }
        assertEquals("only once a day", ShadowToast.getTextOfLatestToast());
        LorlaDorApi.MyScore mine = a.lorlaDorApi.postCheckMyScore(prefs().getString("uuid", ""), "score").execute().body();
        // The server must also hold exactly one point, so the second press sent no vote.
        assertEquals(1, mine.data.score_on_c.get(0).score_on_c);
    }

    @Test
    public void t6_recentlyPlayedBefriendAndBlock() throws Exception {
        MainActivity a = startWithAccount();
        String[] bob = otherPhone(a, "Bob", 3);
        // a game stored the players it met
        prefs().edit().putString("users", "[{\"roomNo\":7,\"userName\":\"Bob\",\"userId\":2,\"imgNo\":3,\"uuid\":\"" + bob[0] + "\"}]").apply();
        MainTopFragment top = reopenTop(a);
        top.mainTabLayout.getTabAt(1).select();
        assertEquals("Bob\n" + bob[0].substring(0, 12), rowText(top.latestUserList, 0, R.id.rankNameText));
        assertEquals("Room No.\n7", rowText(top.latestUserList, 0, R.id.rankPointText));
        clickRow(top.latestUserList, 0);
        // Item 0 of the row's menu sends a friend request; the wait below checks it on Bob's side.
        clickItem(0);
        StartApp.waitFor(() -> received(a, bob).size() == 1);

        clickRow(top.latestUserList, 0);
        // Item 1 followed by confirming blocks Bob, which raises blockedNum to 1.
        clickItem(1);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        StartApp.waitFor(() -> prefs().getInt("blockedNum", 0) == 1);

        top.mainTabLayout.getTabAt(3).select();
        StartApp.waitFor(() -> top.blockingUserList.getAdapter() != null && top.blockingUserList.getAdapter().getCount() == 1);
        assertEquals("Bob\n" + bob[0].substring(0, 12), rowText(top.blockingUserList, 0, R.id.rankNameText));
        ListView blocked = top.blockingUserList;
        clickRow(blocked, 0);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // Tapping the blocked row and confirming unblocks him; the server's block list for this
        // uuid must then be empty.
        StartApp.waitFor(() -> top.blockingUserList.getAdapter().getCount() == 0);
        assertEquals(0, a.lorlaDorApi.postCheckBlock(prefs().getString("uuid", "")).execute().body().data.length);
    }

    /**
     * Lists the friend requests that who has received, asked with who's uuid and key.
     */
    static List<LorlaDorApi.Friend> received(MainActivity a, String[] who) {
        return call(a.lorlaDorApi.postGetFriendInfo(who[0], who[1], "receiveFriendRequest"));
    }

    @Test
    public void t6_friendTabsAcceptDeleteAndOpenChat() throws Exception {
        MainActivity a = startWithAccount();
        String me = prefs().getString("uuid", "");
        String[] mine = {me, prefs().getString("uuid_key", "")};
        String[] bob = otherPhone(a, "Bob", 3), carol = otherPhone(a, "Carol", 5), dave = otherPhone(a, "Dave", 6);
        // Bob, Carol and Dave each send this user a request; answering Bob's on the next line
        // makes him a friend, so one friend and two requests remain.
        for (String[] o : new String[][]{bob, carol, dave}) call(a.lorlaDorApi.postFriendAction(o[0], o[1], me));
        call(a.lorlaDorApi.postFriendAction(me, mine[1], bob[0])); // already friends with Bob
        MainTopFragment top = StartApp.topFragment(a);
        top.mainTabLayout.getTabAt(2).select();
        StartApp.waitFor(() -> top.friendList.getAdapter() != null && top.friendList.getAdapter().getCount() == 1);
        top.friendTabLayout.getTabAt(1).select();
        StartApp.waitFor(() -> top.friendList.getAdapter().getCount() == 2);
        assertEquals("Carol\n" + carol[0].substring(0, 12), rowText(top.friendList, 0, R.id.rankNameText));
        clickRow(top.friendList, 0);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // The long-click listener is called directly for row 1 (Dave) with no view, then confirmed
        // to delete his request.
        top.friendList.getOnItemLongClickListener().onItemLongClick(top.friendList, null, 1, 1);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // With no requests left, the list's adapter becomes null, as the wait expects.
        StartApp.waitFor(() -> received(a, mine).isEmpty() && top.friendList.getAdapter() == null);

        top.friendTabLayout.getTabAt(0).select();
        StartApp.waitFor(() -> top.friendList.getAdapter() != null && top.friendList.getAdapter().getCount() == 2);
        assertEquals("Carol\n" + carol[0].substring(0, 12), rowText(top.friendList, 1, R.id.rankNameText));
        // Long-clicking row 0 (Bob) and confirming removes him, leaving Carol as the one row;
        // tapping her row opens the chat screen.
        top.friendList.getOnItemLongClickListener().onItemLongClick(top.friendList, null, 0, 0);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        StartApp.waitFor(() -> top.friendList.getAdapter().getCount() == 1);
        clickRow(top.friendList, 0);
        StartApp.waitFor(() -> shown(a) instanceof FriendChatFragment);
    }

    @Test
    public void t7_settings() throws Exception {
        MainActivity a = startWithAccount();
        MainTopFragment top = StartApp.topFragment(a);
        String[] bob = otherPhone(a, "Bob", 3);
        top.settingButton.performClick();
        // Settings menu item 0 opens the language list; its item 1 stores "en".
        clickItem(0);
        clickItem(1);
        assertEquals("en", prefs().getString("languageForBattle", ""));
        top.settingButton.performClick();
        // Item 2, then option 1 and confirming, turns notification off.
        clickItem(2);
        clickItem(1);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("notification", true));
        top.settingButton.performClick();
        clickItem(3);
        assertTrue(StartApp.screenText().contains("NameId :" + prefs().getString("nameId", "") + "\nPassword :" + prefs().getString("password", "")));

        top.settingButton.performClick();
        // Item 4 opens the login dialog; entering Bob's nameId and password and confirming
        // replaces this phone's uuid, key and name with Bob's and closes the dialog.
        clickItem(4);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.nameID_edit)).setText(bob[2]);
        ((EditText) login.findViewById(R.id.password_edit)).setText(bob[3]);
        login.findViewById(R.id.login_button).performClick();
        StartApp.waitFor(() -> true);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        StartApp.waitFor(() -> prefs().getString("uuid", "").equals(bob[0]));
        assertEquals(bob[1], prefs().getString("uuid_key", ""));
        assertEquals("Bob", prefs().getString("userName", ""));
        assertFalse(login.isShowing());

        top.settingButton.performClick();
        // Item 5 opens the ad consent form again; its negative button chooses non-personalized
        // ads.
        clickItem(5);
        StartApp.waitFor(() -> StartApp.screenText().contains("Non-personalized ads"));
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isPersonalized());
    }

    @Test
    public void t8_otherMenuItemsOpenTheirIntentOrDialog() {
        MainActivity a = startWithAccount();
        MainTopFragment top = StartApp.topFragment(a);
        // A null entry means the started intent's data is not compared for that item.
        String[] urls = {null, "market://details?id=com.lorlador.sympathy", null, null, "https://chat.example/invite",
                a.getString(R.string.share_itunesURL), a.getString(R.string.twitter_link)};
        for (int i = 0; i < 7; i++) {
            top.otherButton.performClick();
            StartApp.waitFor(() -> true);
            clickItem(i);
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass reads
            // only what its own item started.
            Intent started = shadowOf(a).getNextStartedActivity();
            if (urls[i] != null) assertEquals(urls[i], started.getDataString());
            if (i == 0) {
                // Item 0 wraps the mail intent in EXTRA_INTENT; its text carries this user's uuid
                // and is also shown as a toast.
                Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
                assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ID :" + prefs().getString("uuid", "")));
                assertEquals(mail.getStringExtra(Intent.EXTRA_TEXT), ShadowToast.getTextOfLatestToast());
            } else if (i == 2) {
                assertTrue(StartApp.screenText().contains("Logo"));
                // The dialog is dismissed so the next pass's clickItem acts on the other-menu
                // list, not on this dialog.
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            } else if (i == 3) {
                assertTrue(a.getFragmentManager().findFragmentByTag("test") instanceof RuleDialogFragment);
                ((RuleDialogFragment) a.getFragmentManager().findFragmentByTag("test")).dismiss();
            }
        }
    }

    @Test
    public void t9_playButtonsOpenTheirScreens() throws Exception {
        MainActivity a = startWithAccount();
        StartApp.topFragment(a).playOnlineButton.performClick();
        StartApp.waitFor(() -> shown(a) instanceof GameSettingFragment);
        // Each play button replaces the top screen; back pops it, and the top fragment is looked
        // up again before the next button.
        back(a);
        StartApp.waitFor(() -> StartApp.topFragment(a) != null);
        StartApp.topFragment(a).freeMatchButton.performClick();
        StartApp.waitFor(() -> shown(a) instanceof FreeMatchSettingFragment);
        back(a);
        StartApp.waitFor(() -> StartApp.topFragment(a) != null);
        StartApp.topFragment(a).playOfflineButton.performClick();
        StartApp.waitFor(() -> shown(a) instanceof OfflineSettingFragment);
    }
}
