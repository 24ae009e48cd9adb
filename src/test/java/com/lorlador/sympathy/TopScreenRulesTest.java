/*
 * Checks the top screen's rules against the game server shared through the static StartApp.server.
 * It covers the version lock on online play, ban messages, name id creation and account recovery,
 * and login failures across a rotation. It also covers friend requests and blocks, ranking ties,
 * and the board link in Japanese. Server behaviour is steered with setVersion, fix, ban and unfix,
 * and other accounts are made through the API with TopScreenTest helpers. Because the server is
 * shared, the version test restores it in finally, while the ranking test replaces it with a new
 * one.
 */
package com.lorlador.sympathy;

import static com.lorlador.sympathy.TopScreenTest.call;
import static com.lorlador.sympathy.TopScreenTest.clickButton;
import static com.lorlador.sympathy.TopScreenTest.clickItem;
import static com.lorlador.sympathy.TopScreenTest.clickRow;
import static com.lorlador.sympathy.TopScreenTest.otherPhone;
import static com.lorlador.sympathy.TopScreenTest.prefs;
import static com.lorlador.sympathy.TopScreenTest.startWithAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.lorlador.sympathy.view.MainTopFragment;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** The rules and error paths the top screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TopScreenRulesTest {

    @After
    public void settleRequests() {
        StartApp.settle();
    }

    @Test
    public void anOldVersionOrNoVersionAnswerKeepsOnlinePlayLocked() {
        // The server is started here because its version must be set before the app's first check
        // runs.
        if (StartApp.server == null) StartApp.server = GameServer.start();
        StartApp.server.setVersion("9.0.0");
        try {
            MainActivity a = startWithAccount();
            MainTopFragment top = StartApp.topFragment(a);
            StartApp.waitFor(() -> ShadowToast.showedToast(a.getString(R.string.alert_versionAlert)));
            assertEquals(a.getString(R.string.alert_versionAlert) + "\nUpdate", top.mainTopTextView.getText().toString());
            // Both online entries stay disabled, and only offline play remains enabled.
            assertFalse(top.playOnlineButton.isEnabled() || top.freeMatchButton.isEnabled());
            assertTrue(top.playOfflineButton.isEnabled());

            // With an error status and no body, the reopened top screen gets the network failure
            // toast instead, and online play stays locked.
            StartApp.server.fix("ww_versionCheck_new_android", null); // an error status, no body
            MainTopFragment again = TopScreenTest.reopenTop(a);
            StartApp.waitFor(() -> ShadowToast.showedToast(a.getString(R.string.alert_failedCommunicateNetwork)));
            assertFalse(again.playOnlineButton.isEnabled() || again.freeMatchButton.isEnabled());
        } finally {
            // Restored in finally so that later tests, which share this server, see the normal
            // version and routes even if an assertion fails.
            StartApp.server.setVersion(GameServer.VERSION);
            StartApp.server.unfix();
        }
    }

    @Test
    public void aBannedUuidGetsItsMessageAndStaysOnTop() {
        MainActivity a = startWithAccount();
        MainTopFragment top = StartApp.topFragment(a);
        // Each ban flag is paired with the message at the same index, so flag 3 gives the
        // suspension message.
        int[] flags = {1, 2, 4, 6, 3};
        int[] messages = {R.string.alert_ban1_week, R.string.alert_ban2_hour, R.string.alert_ban4_day,
                R.string.alert_ban6_eternal, R.string.alert_thisAccountIsSuspended};
        for (int k = 0; k < flags.length; k++) {
            // Each round bans the same uuid again and taps free match. It then waits for that
            // flag's toast, and requires the buttons to be enabled and the top screen still
            // resumed.
            StartApp.server.ban(prefs().getString("uuid", ""), flags[k]);
            top.freeMatchButton.performClick();
            String message = a.getString(messages[k]);
            StartApp.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(top.freeMatchButton.isEnabled() && top.settingButton.isEnabled() && top.otherButton.isEnabled());
            assertTrue(top.isResumed());
        }
    }

    @Test
    public void aTakenNameIdIsLengthenedAndAKnownAccountIsFoundAgain() {
        // The consent form is still open with a uuid already stored, so the server can be given a
        // name id equal to the uuid's first 6 characters before this account is made.
        MainActivity a = StartApp.start(null);
        String uuid = prefs().getString("uuid", "");
        call(a.lorlaDorApi.postCreateIdForShout(uuid.substring(0, 6), "xyz123", UUID.randomUUID().toString()));
        clickButton(AlertDialog.BUTTON_POSITIVE); // consent
        StartApp.waitFor(() -> !prefs().getString("uuid_key", "").isEmpty());
        // The 6-character id is taken, so the new account's nameId is one character longer.
        assertEquals(uuid.substring(0, 7), prefs().getString("nameId", ""));

        // the stored key lost: the account of this uuid is found again, not made anew
        String key = prefs().getString("uuid_key", "");
        // An empty uuid_key makes the reopened top screen look the account up by uuid, and the
        // wait passes only if the old key comes back.
        prefs().edit().putString("uuid_key", "").apply();
        TopScreenTest.reopenTop(a);
        StartApp.waitFor(() -> key.equals(prefs().getString("uuid_key", "")));
    }

    @Test
    public void aFailedLoginKeepsTheAccountAndTheDialogsWorkAfterARotation() throws Exception {
        // otherPhone gives Bob's uuid at [0], his name id at [2] and his password at [3], as they
        // are used below.
        String[] bob = otherPhone(startWithAccount(), "Bob", 3);
        String uuid = prefs().getString("uuid", "");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.waitFor(() -> StartApp.topFragment(c.get()) != null);
        StartApp.topFragment(c.get()).otherButton.performClick();
        // recreate rotates while the menu is open, and item 0 must still work afterwards and show
        // this uuid.
        c.recreate();
        StartApp.waitFor(() -> StartApp.topFragment(c.get()) != null);
        clickItem(0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ID :" + uuid));

        StartApp.topFragment(c.get()).settingButton.performClick();
        // Item 4 of the settings opens the login dialog, which must still be the latest dialog
        // after the next recreate.
        clickItem(4);
        c.recreate();
        StartApp.waitFor(() -> StartApp.topFragment(c.get()) != null);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.nameID_edit)).setText(bob[2]);
        ((EditText) login.findViewById(R.id.password_edit)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        // waitFor(() -> true) only idles the main looper once, so the confirmation dialog is up to
        // be clicked.
        StartApp.waitFor(() -> true);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        StartApp.waitFor(() -> c.get().getString(R.string.alert_loginFailed).equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the stored uuid as it was and keeps the dialog open with its
        // button usable.
        assertEquals(uuid, prefs().getString("uuid", ""));
        assertTrue(login.isShowing() && login.findViewById(R.id.login_button).isEnabled());

        // DROP makes the id check fail in transport. The button comes back enabled and the generic
        // error toast shows.
        StartApp.server.fix("ww_checkid_for_shout_new", GameServer.DROP);
        login.findViewById(R.id.login_button).performClick();
        StartApp.waitFor(() -> true);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        StartApp.waitFor(() -> login.findViewById(R.id.login_button).isEnabled());
        assertEquals("error...", ShadowToast.getTextOfLatestToast());

        StartApp.server.unfix();
        ((EditText) login.findViewById(R.id.password_edit)).setText(bob[3]);
        login.findViewById(R.id.login_button).performClick();
        StartApp.waitFor(() -> true);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // The right password switches the stored uuid to Bob's.
        StartApp.waitFor(() -> prefs().getString("uuid", "").equals(bob[0]));
    }

    @Test
    public void friendRequestsAndBlocksAnswerWhatTheServerHolds() throws Exception {
        MainActivity a = startWithAccount();
        String me = prefs().getString("uuid", "");
        String[] bob = otherPhone(a, "Bob", 3);
        String stranger = UUID.randomUUID().toString();
        // The recent users list is seeded with a stranger who has no account on the server, and
        // with Bob.
        prefs().edit().putString("users", "[{\"roomNo\":1,\"userName\":\"X\",\"imgNo\":0,\"uuid\":\"" + stranger + "\"},"
                + "{\"roomNo\":2,\"userName\":\"Bob\",\"imgNo\":3,\"uuid\":\"" + bob[0] + "\"}]").apply();
        MainTopFragment top = TopScreenTest.reopenTop(a);
        // Three taps on the same row. The first sends a request that Bob's received list must
        // show, and the second is refused as already sent. After Bob's own friend action, the
        // third is refused as already friends.
        String[] toasts = {null, "alreadySend", "alreadyFriend"};
        for (int k = 0; k < 3; k++) {
            if (k == 2) call(a.lorlaDorApi.postFriendAction(bob[0], bob[1], me));
            clickRow(top.latestUserList, 0);
            clickItem(0);
            String expected = toasts[k];
            StartApp.waitFor(() -> expected == null ? TopScreenTest.received(a, bob).size() == 1 : expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        clickRow(top.latestUserList, 1);
        clickItem(0);
        // The stranger, unknown to the server, gets the incompatible version toast.
        StartApp.waitFor(() -> "Error. Target user is not a compatible version".equals(ShadowToast.getTextOfLatestToast()));

        // Blocks the same row twice: the second answer is "already blocked" and the local count
        // stays 1.
        for (int k = 0; k < 2; k++) {
            clickRow(top.latestUserList, 0);
            clickItem(1);
            clickButton(AlertDialog.BUTTON_POSITIVE);
        }
        StartApp.waitFor(() -> "already blocked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, prefs().getInt("blockedNum", 0));
        // With the count forced to the 50 limit, the refusal toast is read at once with no wait,
        // and the server still holds only the first block.
        prefs().edit().putInt("blockedNum", 50).apply();
        clickRow(top.latestUserList, 1);
        clickItem(1);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Number of blocked user is limit. Max is 50.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, call(a.lorlaDorApi.postCheckBlock(me)).data.length);
    }

    @Test
    public void tiedScoresShareARankAndTheFirstRowIsRankOne() throws Exception {
        // A fresh server keeps earlier points out, and StartApp.server keeps pointing at it for
        // later tests.
        StartApp.server = GameServer.start(); // a new server, where nobody has a point yet
        MainActivity a = startWithAccount();
        String[] uuids = new String[3];
        for (int k = 0; k < 3; k++) {
            uuids[k] = otherPhone(a, "Tie" + k, k)[0];
            // This first call gives each of the three accounts a zero score.
            call(a.lorlaDorApi.postScoreVote(1, 2, uuids[k], "Tie" + k, k, 0, 0, 0, 0, 0, 0, 0, "scoreAdd"));
        }
        MainTopFragment top = StartApp.topFragment(a);
        top.profileMiniWrap.performClick();
        // every score 0, in the total and in the day's ranking
        TopScreenTest.showRanking(a, 3, 0);
        // All tied rows show rank 1, not 1 2 3.
        assertEquals("1 1 1", rank(top, 0) + " " + rank(top, 1) + " " + rank(top, 2));
        TopScreenTest.showRanking(a, 3, 1);
        assertEquals("1 1 1", rank(top, 0) + " " + rank(top, 1) + " " + rank(top, 2));

        int[] points = {900000, 900000, 800000};
        for (int k = 0; k < 3; k++) {
            // Adds 900000, 900000 and 800000 to the three accounts.
            call(a.lorlaDorApi.postScoreVote(1, 2, uuids[k], "Tie" + k, k, 0, 0, points[k], 0, 0, 0, 0, "scoreAdd"));
        }
        TopScreenTest.showRanking(a, 3, 0);
        // The two equal scores share rank 1, and the next score gets 2, not 3.
        assertEquals("1 1 2", rank(top, 0) + " " + rank(top, 1) + " " + rank(top, 2));
    }

    static String rank(MainTopFragment top, int row) {
        // Reads the rankText view of the given row of the ranking list.
        return TopScreenTest.rowText(top.rankingList, row, R.id.rankText);
    }

    @Test
    @Config(qualifiers = "ja")
    public void inJapaneseTheBoardItemOpensTheBoard() {
        MainActivity a = startWithAccount();
        StartApp.topFragment(a).otherButton.performClick();
        StartApp.waitFor(() -> true);
        clickItem(4);
        assertEquals("http://board.example/", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
