/*
 * Tests friend chat and push messages under Robolectric against StartApp.server.
 * startWithOtherUser closes the rules dialog, waits for this phone's shout key and registers a
 * second user "Bob"; befriend has Bob send a request that the app accepts, and openChat opens
 * FriendChatFragment from the friend list. Bob's side runs through direct LorlaDorApi calls made
 * with his uuid and key (bobSends, bobReads, friendSees). The chat fetches new lines by polling
 * every 5 s, so tests move the main looper clock forward with idleFor. The last three tests call
 * MyFirebaseMessagingService directly to check notifications and the token preferences.
 */
package com.lorlador.sympathy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.RankingListAdapter;
import com.lorlador.sympathy.view.FriendChatFragment;
import com.lorlador.sympathy.view.GamePlayFragment;
import com.lorlador.sympathy.view.MainTopFragment;
import com.lorlador.sympathy.view.RuleDialogFragment;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FriendChatTest {

    /**
     * Settling stops a pending request from reaching the next test, and unfix clears forced
     * answers such as the dropped send.
     */
    @After
    public void settleRequests() {
        StartApp.settle();
        StartApp.server.unfix();
    }

    private MainActivity a;
    private SharedPreferences pref;
    /**
     * Bob's uuid and his shout key, used to call the API as Bob.
     */
    private String friend, friendKey;

    /** Starts the app (waiting for its shout account) and registers another phone's user "Bob". */
    private void startWithOtherUser() throws Exception {
        a = StartApp.start("personalized");
        // Activity preferences, where the app keeps uuid, uuid_key, userName and token.
        pref = a.getPreferences(0);
        ((AlertDialog) ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("test")).getDialog())
                .getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The shout account is made asynchronously; its key appears in the preferences once the
        // server has answered.
        StartApp.waitFor(() -> !pref.getString("uuid_key", "").isEmpty());
        friend = UUID.randomUUID().toString();
        // Registers Bob under the name "Bob"; the chat title and the screen text are checked
        // against it.
        a.lorlaDorApi.postRankingUUID("regist", friend, 4, "Bob", 0).execute();
        // Bob's shout id is the first 8 characters of his uuid; the returned key lets the test act
        // as Bob.
        friendKey = a.lorlaDorApi.postCreateIdForShout(friend.substring(0, 8), "pw", friend).execute().body().uuid_key;
    }

    /** Bob asks, the app accepts in its received-requests tab; returns the top screen on the friends tab. */
    private MainTopFragment befriend() throws Exception {
        // Bob's friend action aimed at this phone's uuid is the request the app will accept.
        a.lorlaDorApi.postFriendAction(friend, friendKey, pref.getString("uuid", "")).execute();
        MainTopFragment top = StartApp.topFragment(a);
        // The friends tab loads first (empty here): let its answer land before the next tab's.
        top.friendList.setAdapter(new android.widget.ArrayAdapter<String>(a, 0));
        top.mainTabLayout.getTabAt(2).select();
        StartApp.waitFor(() -> top.friendList.getAdapter() == null);
        // The requests tab's adapter is told apart from the friends list by an empty first
        // ranklist slot.
        top.friendTabLayout.getTabAt(1).select();
        StartApp.waitFor(() -> top.friendList.getAdapter() != null
                && ((RankingListAdapter) top.friendList.getAdapter()).ranklist[0] == null);
        shadowOf(top.friendList).performItemClick(0);
        // Tapping Bob's request and pressing the positive button accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The friendship is checked from Bob's side, since the app's own list is read only after
        // the tab switch below.
        StartApp.waitFor(() -> !friendSees("friend").isEmpty());
        top.friendTabLayout.getTabAt(0).select();
        // This time the first ranklist slot is filled, meaning Bob now shows as a friend.
        StartApp.waitFor(() -> top.friendList.getAdapter() != null
                && ((RankingListAdapter) top.friendList.getAdapter()).ranklist[0] != null);
        return top;
    }

    private List<LorlaDorApi.Friend> friendSees(String state) {
        try {
            // Checked exceptions become RuntimeException so this can run inside waitFor lambdas.
            return a.lorlaDorApi.postGetFriendInfo(friend, friendKey, state).execute().body();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private FriendChatFragment openChat(MainTopFragment top) {
        shadowOf(top.friendList).performItemClick(0);
        // Waits until the chat fragment is the resumed content, so its views and adapter exist.
        StartApp.waitFor(() -> a.getFragmentManager().findFragmentById(R.id.main_activity_content_wrap) instanceof FriendChatFragment
                && a.getFragmentManager().findFragmentById(R.id.main_activity_content_wrap).isResumed());
        return (FriendChatFragment) a.getFragmentManager().findFragmentById(R.id.main_activity_content_wrap);
    }

    /** Waits for n lines, letting the 5 s polls run (a send's own read is skipped while a poll is in flight). */
    private void shown(FriendChatFragment chat, int n) {
        // Each check moves the clock 1 s, so a 5 s poll runs within five checks and brings lines a
        // send did not show.
        StartApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return chat.adapter.getItemCount() == n;
        });
    }

    private void type(FriendChatFragment chat, String text) {
        ((EditText) chat.messageInput.getChildAt(1)).setText(text);
        chat.messageInput.getChildAt(2).performClick();
    }

    @Test
    public void friendsChatBothWays() throws Exception {
        startWithOtherUser();
        MainTopFragment top = befriend();
        assertTrue(StartApp.screenText().contains("Bob"));
        FriendChatFragment chat = openChat(top);
        // The chat's filter row has two entries once the chat is loaded.
        StartApp.waitFor(() -> chat.chatfilter.getChildCount() == 2);
        assertEquals("Bob", chat.title_TextView.getText().toString());

        type(chat, "hello Bob");
        shown(chat, 1);
        // Bob's own read of the chat shows the line sent from this phone.
        assertEquals("hello Bob", bobReads().get(0).message);

        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        // Times taken before and after Bob's send cover the case where the minute changes in
        // between.
        String before = LocalTime.now().format(hhmm);
        bobSends("hi there", "", 0);
        String after = LocalTime.now().format(hhmm);
        shown(chat, 2);
        String screen = StartApp.screenText();
        assertTrue(screen.contains("hi there") && (screen.contains(before) || screen.contains(after)));

        // The question button's first choice leaves the chat for the top screen.
        chat.getView().findViewById(R.id.questionButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StartApp.waitFor(() -> StartApp.topFragment(a) != null);
    }

    private List<LorlaDorApi.ShoutChatLine> bobReads() throws Exception {
        // Reads the chat as Bob with this phone's uuid as the partner, from offset 0.
        return a.lorlaDorApi.postFriendChatRead(friend, friendKey, pref.getString("uuid", ""), 0, "friend").execute().body();
    }

    /** Bob sends a line; the chat's next 5 s poll brings it. */
    private void bobSends(String text, String type, int roomNo) throws Exception {
        // Sent as Bob; moving the clock 5 s lets the chat's next poll run.
        a.lorlaDorApi.postFriendChatSend(text, friend, friendKey, pref.getString("uuid", ""), "friend", "", 4, type, roomNo).execute();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Lines longer than 100 (no battle language set) stay in the input, 100 are sent; times are read as 24-hour. */
    @Test
    public void lengthLimitAndAfternoonTimes() throws Exception {
        startWithOtherUser();
        FriendChatFragment chat = openChat(befriend());
        String hundred = "x".repeat(100);
        // 101 characters are refused with a toast, and the text stays in the field for editing.
        type(chat, hundred + "y");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your message is too long.", ShadowToast.getTextOfLatestToast());
        assertEquals(hundred + "y", ((EditText) chat.messageInput.getChildAt(1)).getText().toString());
        type(chat, hundred);
        shown(chat, 1);
        // Exactly 100 characters are sent.
        assertEquals(hundred, bobReads().get(0).message);

        // A line sent after noon keeps its hour (the server's times are 24-hour, Japan time).
        LorlaDorApi.ShoutChatLine line = new LorlaDorApi.ShoutChatLine();
        line.send_uuid = friend;
        line.userName = "Bob";
        line.message = "at noon";
        line.date = "2020-03-01 12:30:00";
        // The line goes to chatUpdate directly, without a poll, so its date text alone decides
        // what is shown.
        chat.chatUpdate(line, true, 0, true, true);
        StartApp.waitFor(() -> StartApp.screenText().contains("at noon"));
        // The expected time is 12:30 Tokyo time moved into the device's zone, so the check holds
        // in any zone the test runs in.
        String shown = ZonedDateTime.of(2020, 3, 1, 12, 30, 0, 0, ZoneId.of("Asia/Tokyo"))
                .withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"));
        assertTrue(StartApp.screenText().contains(shown));
    }

    /** No polling while the app is in the background, again on return; a failed send is told; a rotation is survived. */
    @Test
    public void backgroundFailedSendAndRotation() throws Exception {
        startWithOtherUser();
        FriendChatFragment chat = openChat(befriend());
        // Robolectric's shadow keeps the activity's controller in a private field; with it the
        // same activity can be paused, resumed and recreated.
        ActivityController<?> app = ReflectionHelpers.getField(shadowOf(a), "controller");
        app.pause();
        bobSends("while away", "", 0);
        // Settling while paused would let any poll finish, and the count of 0 shows none ran.
        StartApp.settle();
        assertEquals(0, chat.adapter.getItemCount());
        app.resume();
        // After resume polling starts again and brings the line sent while away.
        shown(chat, 1);

        // A dropped send connection must end in the "error..." toast.
        StartApp.server.fix("ww_friendChatSend_v2", GameServer.DROP);
        type(chat, "lost?");
        StartApp.waitFor(() -> "error...".equals(ShadowToast.getTextOfLatestToast()));
        // After recreation the new activity shows the top screen.
        app.recreate();
        StartApp.waitFor(() -> StartApp.topFragment((MainActivity) app.get()) != null);
    }

    private AlertDialog longClickLine(FriendChatFragment chat, int position) {
        // View holders exist only after the RecyclerView has laid out its rows, so the wait comes
        // before the long click.
        StartApp.waitFor(() -> chat.messagesList.findViewHolderForAdapterPosition(position) != null);
        chat.messagesList.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A friend's room invitation: copy it, hide and show again the friend's lines, join the room. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void copyHideAndJoinAnInvitedRoom() throws Exception {
        startWithOtherUser();
        // A user name of this phone's own.
        pref.edit().putString("userName", "Ann").apply();
        FriendChatFragment chat = openChat(befriend());
        // Bob makes a real room so the invitation carries a room number the app can join.
        int roomNo = a.lorlaDorApi.postCreateRoom(4, 4, "Bob", 5, 1, "2", "cat", "dog", "", "", "", 3, 0, "en", 0, friend, 0,
                "Bob", "", "", "createNewRoom", 0, 0, 0, 0, 4).execute().body().roomNo;
        type(chat, "mine");
        shown(chat, 1);
        // A line of type "room" with the room number is an invitation.
        bobSends("Join room " + roomNo, "room", roomNo);
        shown(chat, 2);

        // The newest line is at position 0, here Bob's invitation; the first option copies its
        // text.
        shadowOf(longClickLine(chat, 0)).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Join room " + roomNo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The second option hides the sender's lines: only this phone's line stays, and the
        // friend's filter icon gets a color filter.
        shadowOf(longClickLine(chat, 0)).clickOnItem(1);
        assertEquals(1, chat.adapter.getItemCount());
        assertNotNull(chat.chatFilterIcons.get(1).getColorFilter());
        // The first choice in the dialog from the child at 0 shows every line again.
        chat.messageInput.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, chat.adapter.getItemCount());

        AlertDialog options = longClickLine(chat, 0);
        // The invitation offers three options and this phone's own line two; the third option
        // joins the room.
        assertEquals(3, options.getListView().getCount());
        assertEquals(2, longClickLine(chat, 1).getListView().getCount());
        shadowOf(options).clickOnItem(2);
        StartApp.waitFor(() -> a.getFragmentManager().findFragmentById(R.id.main_activity_content_wrap) instanceof GamePlayFragment);
    }

    private static RemoteMessage message(String title, String data) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("sender");
        // The title is added only when given, so a message without one can be built.
        if (title != null) b.addData("title", title);
        return b.addData("data", data).build();
    }

    /** Push messages notify with title and text; none without a title, none once turned off in settings. */
    @Test
    public void pushMessagesFollowTheNotificationSwitch() {
        a = StartApp.start("personalized");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message without a title makes no notification.
        service.onMessageReceived(message(null, "no title"));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        service.onMessageReceived(message("Bob", "sent you a line"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bob", shadowOf(n).getContentTitle().toString());
        assertEquals("sent you a line", shadowOf(n).getContentText().toString());
        // Cleared so the count after turning notifications off starts at zero.
        nm.cancelAll();

        StartApp.topFragment(a).settingButton.performClick();
        // The settings item at 2 opens the notification switch; item 1 there turns it off and the
        // positive button saves.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AlertDialog onOff = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(onOff).clickOnItem(1);
        onOff.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.onMessageReceived(message("Bob", "again"));
        // With the switch off, even a message with a title makes no notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    /** A new install's token gets a uuid and first_time; the same token again keeps oldtoken, a new one moves it there. */
    @Test
    public void tokenBookkeeping() {
        // The service runs without an activity and writes the preferences file named
        // "MainActivity", read here directly.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        SharedPreferences p = service.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        service.onNewToken("A");
        String uuid = p.getString("uuid", "");
        // 36 is the length of a UUID in text form, so the first token made a new uuid.
        assertEquals(36, uuid.length());
        assertTrue(p.getBoolean("first_time", false));
        assertEquals("A", p.getString("token", null));
        assertEquals("", p.getString("oldtoken", null));
        // Cleared so the check at the end shows that later tokens do not set first_time again.
        p.edit().putBoolean("first_time", false).apply();

        // The same token again leaves oldtoken empty; a different one moves the old value there
        // and keeps the uuid.
        service.onNewToken("A");
        assertEquals("", p.getString("oldtoken", null));
        service.onNewToken("B");
        assertEquals("B", p.getString("token", null));
        assertEquals("A", p.getString("oldtoken", null));
        assertEquals(uuid, p.getString("uuid", ""));
        assertFalse(p.getBoolean("first_time", true));
    }

    /** The first top screen shows the rules once; once the account exists the top screen sends the token. */
    @Test
    public void topScreenShowsRulesOnceAndSendsToken() {
        a = StartApp.start("personalized");
        pref = a.getPreferences(0);
        android.app.DialogFragment rules = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("test");
        // The rules appear as a RuleDialogFragment under the tag "test" on the first top screen.
        assertTrue(rules instanceof RuleDialogFragment && rules.getDialog().isShowing());
        StartApp.waitFor(() -> !pref.getString("uuid_key", "").isEmpty());
        String uuid = pref.getString("uuid", "");

        // A second start with the same preferences must send the stored token to the server for
        // this uuid and must not show the rules again.
        MainActivity again = StartApp.start("personalized");
        StartApp.waitFor(() -> pref.getString("token", "").equals(StartApp.server.token(uuid)));
        assertNull(again.getFragmentManager().findFragmentByTag("test"));
    }
}
