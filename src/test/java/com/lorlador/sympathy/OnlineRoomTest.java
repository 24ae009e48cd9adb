/*
 * Robolectric tests that drive the online room screens of MainActivity through their own views,
 * while the other players are simulated by calling the same LorlaDorApi synchronously with
 * execute(). Each test must call openOnline first, because it sets the shared static activity and
 * network dispatcher that every helper below reads. Waiting is done in two layers. settle blocks
 * until OkHttp has no running or queued calls and the main looper has run their callbacks. tick
 * then advances the app clock a second at a time, settling after each step, until a condition
 * holds. After acting on the screen, the tests read server state back through the API to check
 * what the app sent.
 */
package com.lorlador.sympathy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.LorlaDorDatabase;
import com.lorlador.sympathy.view.GamePlayFragment;
import com.lorlador.sympathy.view.GameSettingFragment;
import com.lorlador.sympathy.view.MainTopFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The online room's jobs (JOBS.md O1–O5), from the top screen's online button, with other phones as requests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OnlineRoomTest {

    /**
     * StartApp.settle runs after every test; it is separate from this class's own settle, which
     * needs net.
     */
    @After
    public void settleRequests() {
        StartApp.settle();
    }
    /**
     * The activity of the current test, set by openOnline; it is static so the static helpers can
     * reach it without a parameter.
     */
    static MainActivity a;
    /**
     * The OkHttp dispatcher behind the app's API; settle polls its running and queued call counts.
     */
    static Dispatcher net;
    /**
     * Numbers the simulated phones so that each uuid and shout id is distinct while the class
     * runs, e.g. the first phone("Bob") gets "Bob-1-uuid-…".
     */
    static int phones;

    /** Starts the app and opens the online screen with the top screen's online button. */
    static GameSettingFragment openOnline() throws Exception {
        a = StartApp.start("personalized");
        net = StartApp.network(a);
        // As a user who stays on the top screen until its automatic shout account is made.
        StartApp.waitFor(() -> StartApp.topFragment(a).playOnlineButton.isEnabled()
                && !a.getPreferences(0).getString("uuid_key", "").isEmpty());
        // Uses this class's click, so the requests sent on opening the online screen are answered
        // before the cast below.
        click(StartApp.topFragment(a).playOnlineButton);
        // Assumes the online button put a GameSettingFragment in the content container; anything
        // else fails here with a ClassCastException.
        return (GameSettingFragment) content();
    }

    /**
     * The fragment currently in the main content container, or null when none has been added.
     */
    static Fragment content() {
        return a.getFragmentManager().findFragmentById(R.id.main_activity_content_wrap);
    }

    static GamePlayFragment play() {
        // tick rather than a single settle, because the play screen may appear only after further
        // requests or timer posts.
        tick(() -> content() instanceof GamePlayFragment && content().isResumed());
        return (GamePlayFragment) content();
    }

    /** Lets every request the app has sent be answered and handled (ButterKnife also re-arms its clicks). */
    static void settle() {
        // One 10-second deadline covers the whole call, not each round of the loop.
        long end = System.currentTimeMillis() + 10000;
        do {
            // The test thread sleeps while OkHttp works on its own threads; their callbacks reach
            // the app only when the main looper is idled below.
            while (net.runningCallsCount() + net.queuedCallsCount() > 0) {
                assertTrue("server answers", System.currentTimeMillis() < end);
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // Running the callbacks can send new requests, which is why the outer loop checks the
            // counts again.
            shadowOf(Looper.getMainLooper()).idle();
        } while (net.runningCallsCount() + net.queuedCallsCount() > 0);
    }

    /** Runs the app's clock a second at a time (its polling timers) until cond. */
    static void tick(BooleanSupplier cond) {
        // Settles first, so the condition is checked against a screen that already reflects all
        // answered requests.
        settle();
        for (int n = 0; !cond.getAsBoolean(); n++) {
            // The assertion comes before each step, so at most 120 one-second steps of app clock
            // are allowed.
            assertTrue("timed out", n < 120);
            // Advancing the shadow clock runs delayed posts such as the app's polling timers;
            // their requests are answered by the settle that follows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    static void click(View v) {
        v.performClick();
        settle();
    }

    /**
     * Looks the id up in the whole activity, so the id must be unique among the views currently
     * shown.
     */
    static void click(int id) {
        click(a.findViewById(id));
    }

    /**
     * which is one of the AlertDialog.BUTTON_* constants of the newest dialog.
     */
    static void clickDialog(int which) {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
    }

    static void clickItem(int item) {
        // Clicks list position item of the newest dialog, with row id 0.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, 0);
        settle();
    }

    static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Joins title, message and items into one string so that tests can use contains. Items are
        // added only when the dialog has a list view; a missing title or message appears as
        // "null".
        return shadowOf(d).getTitle() + " " + shadowOf(d).getMessage() + " " + (d.getListView() == null ? "" : List.of(shadowOf(d).getItems()));
    }

    static String s(int id, Object... args) {
        return a.getString(id, args);
    }

    /** Another phone: a registered user with its own uuid (and a shout account, for friends). */
    static String phone(String name) throws Exception {
        String uuid = name + "-" + (++phones) + "-uuid-0123456789abcdef0123456789abcdef";
        // Registers the phone on the server through the app's own client, as another device would,
        // and waits for the answer.
        a.lorlaDorApi.postRankingUUID("regist", uuid, 4, name, 1).execute();
        return uuid;
    }

    static LorlaDorApi.JoinRoomResponse join(int roomNo, String uuid, String name) throws Exception {
        // Returns the parsed answer body; tests read the words, hints and seat that the server
        // gave the joining player from it.
        return a.lorlaDorApi.postJoinRoom(roomNo, 4, 1, name, "en", 0, uuid, 1, 1).execute().body();
    }

    static void say(int roomNo, int userId, String uuid, String name, String text, String type, int no) throws Exception {
        // userId is the sender's seat in the room; type and no carry the kind of message, e.g.
        // "sound" and 2 for a quick-chat sound.
        a.lorlaDorApi.postChatSend(text, roomNo, 4, 1, userId, name, "en", type, no, uuid).execute();
    }

    static String chat(int roomNo) throws Exception {
        // Formats each line as "seat:message" and joins the lines with newlines, e.g. seat 1
        // saying "bye" gives a text ending in "1:bye".
        return a.lorlaDorApi.postChatAllRead("chatAll", roomNo, 2, 0).execute().body().stream()
                .map(l -> l.userNo + ":" + l.message).collect(Collectors.joining("\n"));
    }

    static int roomNo(GamePlayFragment g) {
        // Reads the room number back from its label; parseInt also accepts a padded text such as
        // "0042", giving 42.
        return Integer.parseInt(g.roomNumberTextView.getText().toString());
    }

    static String uuid() {
        // Key "uuid", which is a different key from the "uuid_key" that openOnline waits for.
        return a.getPreferences(0).getString("uuid", "");
    }

    /**
     * The avatar grid offers 116 pictures. Positions 12 and 45 are refused with two different
     * alerts, while 100 is accepted and saved. The name is then checked for being empty, for a
     * forbidden word and for length.
     */
    @Test
    public void avatarGridLocksAndNameCheck() throws Exception {
        GameSettingFragment s = openOnline();
        click(R.id.createRoomButton);
        click(s.iconSelector);
        assertTrue(s.gridAvatar.isShown());
        assertEquals(116, s.gridAvatar.getAdapter().getCount());
        s.gridAvatar.performItemClick(null, 12, 0);
        assertEquals(s(R.string.alert_YouCanUseAfterReview), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        s.gridAvatar.performItemClick(null, 45, 0);
        assertEquals(s(R.string.alert_NeedCheeringPt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        s.gridAvatar.performItemClick(null, 100, 0);
        // The chosen avatar is stored in the activity's preferences under "iconPosition".
        assertEquals(100, a.getPreferences(0).getInt("iconPosition", 0));
        assertTrue(s.userNameEditText.isShown());

        s.userNameEditText.setText("");
        click(s.nextButton);
        assertEquals(s(R.string.alert_NameMustBeFilled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        s.userNameEditText.setText("the admin");
        click(s.nextButton);
        assertEquals(s(R.string.alert_forbiddenWord), ShadowToast.getTextOfLatestToast());
        // Twenty letters are refused, and the toast names 20 as the limit.
        s.userNameEditText.setText("abcdefghijklmnopqrst");
        click(s.nextButton);
        assertEquals(s(R.string.alert_limitOfCharacters, 20), ShadowToast.getTextOfLatestToast());
        assertTrue(s.userNameEditText.isShown());
        s.userNameEditText.setText("Alice");
        click(s.nextButton);
        assertTrue(s.roomSettingWrap.isShown());
    }

    @Test
    public void createRoomWithOptionsAndPlayAWholeGame() throws Exception {
        GameSettingFragment s = openOnline();
        click(R.id.createRoomButton);
        s.userNameEditText.setText("Alice");
        // Remove from the starting count shows 20, and one Add then gives the capacity of 3 that
        // the server reports below, so the count wraps around at its ends.
        click(R.id.capacityNumRemoveButton);
        assertEquals(s(R.string.setting_people_num, 20), s.capacityNumTextView.getText().toString());
        click(R.id.capacityNumAddButton);
        click(s.nextButton);
        // Two presses of remove step through two wolf settings whose labels end with the exclude
        // and include texts; one Add then returns to the single wolf that the server reports.
        click(R.id.wolfNumRemoveButton);
        assertTrue(s.wolfNumTextView.getText().toString().endsWith(s(R.string.setting_exclude) + ")"));
        click(R.id.wolfNumRemoveButton);
        assertTrue(s.wolfNumTextView.getText().toString().endsWith(s(R.string.setting_include) + ")"));
        click(R.id.wolfNumAddButton);
        click(R.id.timeLimitAddButton);
        assertEquals(s(R.string.minute, 2), s.timeLimitTextView.getText().toString());
        s.genreSpinner.setSelection(1);
        settle();
        // With genre 1 chosen, picking adult words must check likelyMaybe and disable likelyMust.
        click(s.sexyMust);
        assertTrue(s.likelyMaybe.isChecked() && !s.likelyMust.isEnabled());
        click(s.createRoomExecButton);
        GamePlayFragment g = play();
        int no = roomNo(g);
        // 1 of 3 players: Start shows but can't be pressed until the room is full
        tick(() -> g.gameStartButton.isShown());
        assertFalse(g.gameStartButton.isEnabled());
        // The chosen genre index is saved in preferences as 1.
        assertEquals(1, a.getPreferences(0).getInt("genreIndex", 0));
        // Reads the room as the server stored it; worfPerson is used below as a comma-separated
        // list of wolf seats.
        LorlaDorApi.GMInfo info = a.lorlaDorApi.postGetGMRoomInfo(no, "").execute().body().data[0];
        assertEquals(3, info.capacity);
        assertEquals(1, info.worfNum);

        // Two more phones fill the 3 seats, which is what lets Start become enabled.
        String bob = phone("Bob"), carol = phone("Carol");
        LorlaDorApi.JoinRoomResponse rb = join(no, bob, "Bob");
        join(no, carol, "Carol");
        // The words: two of one theme of the chosen genre (love) and kind (adult words) in the word database.
        assertNotEquals(rb.villager_word, rb.worf_word);
        // Both words must come from a single theme: the distinct count of themes for the two
        // contents under genre 恋愛 and adult flag 1 is exactly 1.
        try (Cursor c = new LorlaDorDatabase(a).getReadableDatabase().rawQuery("SELECT DISTINCT theme FROM wordslist"
                + " WHERE genre = ? AND sexy = ? AND language = ? AND content IN (?, ?)",
                new String[]{"恋愛", "1", "en", rb.villager_word, rb.worf_word})) {
            assertEquals(1, c.getCount());
        }
        tick(() -> g.gameStartButton.isShown() && g.gameStartButton.isEnabled());
        // One filter button per player, three in all.
        assertEquals(3, g.chatfilter.getChildCount());
        click(g.gameStartButton);
        tick(() -> g.timePlus.isShown());

        click(g.checkSubjectButton);
        // The room's creator sits in seat 1, so the host is a wolf when "1" is among the wolf
        // seats.
        boolean wolf = List.of(info.worfPerson.split(",")).contains("1");
        assertEquals(wolf ? rb.worf_word : rb.villager_word, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(R.id.checkHint1Button);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        ViewGroup input = g.messageInput;
        ((EditText) input.getChildAt(1)).setText("I think it is Bob");
        // Child 1 of messageInput is the text field, child 2 sends it and child 0 opens the
        // quick-chat list. Item 0 of that list sends the hello line that the chat check below
        // expects.
        click(input.getChildAt(2));
        click(input.getChildAt(0));
        clickItem(0);
        // The app goes to the background and comes back: the quick-chat sounds still play.
        g.onPause();
        g.onResume();
        assertNotEquals("released", 0, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(g, "soundPool"), "mState"));
        // Bob speaks from seat 2 with a plain message; Carol sends from seat 3 a "sound" message
        // numbered 2.
        say(no, 2, bob, "Bob", "hello from Bob", "", 0);
        say(no, 3, carol, "Carol", s(R.string.chat_sayBye), "sound", 2);
        tick(() -> StartApp.screenText().contains("hello from Bob"));
        // The host's three lines must reach the server in order: the hint, the typed line, then
        // the quick-chat hello.
        assertTrue(chat(no).contains("1:" + rb.hint_1 + "\n1:I think it is Bob\n1:" + s(R.string.chat_sayHello)));
        // soundPool is private, so it is read by reflection to check through its shadow that
        // R.raw.e102 was played.
        Field pool = GamePlayFragment.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((android.media.SoundPool) pool.get(g)).wasResourcePlayed(R.raw.e102));

        // Plus should add about a minute; expecting at least 55 seconds allows for the clock
        // running between the two reads.
        int left = a.lorlaDorApi.postGetGameTimeInfo(no).execute().body().result.remainingTime;
        click(g.timePlus);
        int more = a.lorlaDorApi.postGetGameTimeInfo(no).execute().body().result.remainingTime;
        assertTrue(more >= left + 55);
        // The minus button is disabled for a while after a time change, so the test ticks until it
        // is enabled again.
        tick(() -> g.timeMinus.isEnabled());
        click(g.timeMinus);
        assertTrue(a.lorlaDorApi.postGetGameTimeInfo(no).execute().body().result.remainingTime <= more - 55);
        click(g.letsVoteButton);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        tick(() -> g.playingVoteWrap.isShown());

        // Selection 2 votes for Bob. With Carol also voting for seat 2, Bob is voted out, so the
        // winner depends only on whether seat 2 is a wolf.
        g.voteTargetSpinner.setSelection(2);
        click(g.voteExecButton);
        a.lorlaDorApi.postVote(no, 2, 3).execute();
        a.lorlaDorApi.postVote(no, 3, 2).execute();
        // The result is complete when voteResult holds four rows for the three players.
        tick(() -> g.voteResult.getChildCount() == 4);
        boolean bobWolf = List.of(info.worfPerson.split(",")).contains("2");
        String winner = s(bobWolf ? R.string.result_VillagerWin : R.string.result_WolfWin);
        assertEquals(winner, g.waitingOtherVote.getText().toString());
        assertTrue(StartApp.screenText().contains("2. Bob : " + s(bobWolf ? R.string.result_roleWolf : R.string.result_roleVillager) + " →3. Carol"));
        // The result is also posted to the room chat under seat number 1000.
        assertTrue(chat(no).contains("1000:" + winner));

        // Returning to the top first asks for the ranking votes. Bob is picked as funniest and
        // Carol as strongest, and the server then shows one point each under score_off_a and
        // score_off_b.
        click(R.id.returnTopButton);
        g.funniestVoteSpinner.setSelection(2);
        g.strongVoteSpinner.setSelection(3);
        click(g.rankingVoteFinishButton);
        tick(() -> content() instanceof MainTopFragment);
        assertEquals(1, a.lorlaDorApi.postCheckMyScore(bob, "score").execute().body().data.score_off_a.get(0).score_off_a);
        assertEquals(1, a.lorlaDorApi.postCheckMyScore(carol, "score").execute().body().data.score_off_b.get(0).score_off_b);
        // Leaving the room adds the exit line from seat 1 as the last chat entry.
        assertTrue(chat(no).endsWith("1:" + s(R.string.chat_exitRoom)));
    }

    /** Another phone's room: 3 seats, one wolf on seat 3, a one-minute game. */
    static int roomOf(String uuid, String name) throws Exception {
        // Bob creates the room and takes seat 1. The wolf seat is given as "3", and the answer's
        // roomNo is returned.
        return a.lorlaDorApi.postCreateRoom(4, 1, name, 3, 1, "3", "pear", "apple", "fruit", "red", "round", 1, 0, "en", 0,
                uuid, 0, name, "1", "", "createNewRoom", 0, 0, 0, 0, 4).execute().body().roomNo;
    }

    static void longClick(GamePlayFragment g, String text) {
        // Only rows currently laid out as children of messagesList are searched, so the message
        // must be on screen.
        for (int i = 0; i < g.messagesList.getChildCount(); i++) {
            View item = g.messagesList.getChildAt(i);
            if (textsOf(item).contains(text)) {
                item.performLongClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no message " + text);
    }

    static String textsOf(View v) {
        // Collects the texts of a view tree depth first, with each child's text followed by a
        // newline.
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(textsOf(((ViewGroup) v).getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    static List<LorlaDorApi.Friend> requests(String uuid, String key) {
        try {
            // Turns IOException into an AssertionError so that the call can be used inside a
            // waitFor lambda.
            return a.lorlaDorApi.postGetFriendInfo(uuid, key, "receiveFriendRequest").execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static boolean shows(String text) {
        return StartApp.screenText().contains(text);
    }

    @Test
    public void joinByNumberHideBlockBefriendInviteShareNextGameAndLeave() throws Exception {
        GameSettingFragment s = openOnline();
        String bob = phone("Bob"), carol = phone("Carol");
        // Bob needs a shout account, because its uuid_key is required to read his friend requests
        // and friend chat below.
        String key = a.lorlaDorApi.postCreateIdForShout("bob" + phones, "pw", bob).execute().body().uuid_key;
        int no = roomOf(bob, "Bob");
        click(R.id.intoTheRoomButton);
        s.userNameEditText.setText("Alice");
        s.roomNumberEditText.setText(String.valueOf(no));
        click(s.intoTheRoomExecButton);
        GamePlayFragment g = play();
        assertEquals(no, roomNo(g));
        click(g.shareRoomButton);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the room number padded to four digits, e.g. room 42 appears as
        // "0042".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(String.format("%04d", no)));

        join(no, carol, "Carol");
        say(no, 1, bob, "Bob", "hello from Bob", "", 0);
        say(no, 3, carol, "Carol", "hello from Carol", "", 0);
        // Bob has seat 1 and Alice seat 2, as she joined second; Carol takes seat 3.
        tick(() -> shows("hello from Carol") && g.chatfilter.getChildCount() == 3);
        // In the long-click menu on Bob's line, item 1 hides his messages; item 4 of the
        // quick-chat list shows them again.
        longClick(g, "hello from Bob");
        assertTrue(dialogText().contains(s(R.string.setting_sendFriendRequest)));
        clickItem(1);
        assertTrue(!shows("hello from Bob") && shows("hello from Carol"));
        click(g.messageInput.getChildAt(0));
        clickItem(4);
        assertTrue(shows("hello from Bob"));
        // The third filter button toggles Bob's line: the first press hides it and the second
        // brings it back.
        click(g.chatfilter.getChildAt(2));
        assertTrue(!shows("hello from Bob") && shows("hello from Carol"));
        click(g.chatfilter.getChildAt(2));
        assertTrue(shows("hello from Bob"));

        longClick(g, "hello from Bob");
        // Item 2 blocks Bob after a confirmation, which the server's block list for Alice's uuid
        // must then hold.
        clickItem(2);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(bob, a.lorlaDorApi.postCheckBlock(uuid()).execute().body().data[0].blocked_uuid);
        longClick(g, "hello from Bob");
        // Item 3 sends a friend request, which arrives asynchronously, hence waitFor. Bob then
        // accepts it, and the server answers "friend".
        clickItem(3);
        StartApp.waitFor(() -> requests(bob, key).size() == 1);
        assertEquals(uuid(), requests(bob, key).get(0).uuid);
        assertEquals("friend", a.lorlaDorApi.postFriendAction(bob, key, uuid()).execute().body().e);
        click(R.id.questionButton);
        // Item 4 of the question menu invites a friend. The first and only friend is chosen, and
        // Bob's friend chat must receive a "room" message holding this room number.
        clickItem(4);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        LorlaDorApi.ShoutChatLine invite = a.lorlaDorApi.postFriendChatRead(bob, key, uuid(), 0, "friend").execute().body().get(0);
        assertEquals("room", invite.messageType);
        assertEquals(no, invite.contentsNo);

        tick(() -> g.gameStartButton.isShown() && g.gameStartButton.isEnabled());
        click(g.gameStartButton);
        tick(() -> g.timerTextView.isShown());
        // The server is told to finish the talk time, so the app's polling leads it to the vote.
        a.lorlaDorApi.postSetGameTime(no, "", "finish").execute();
        tick(() -> g.playingVoteWrap.isShown());
        // Carol is the wolf (seat 3 in roomOf). Alice and Bob vote for her and she votes for Bob,
        // so the villagers win.
        g.voteTargetSpinner.setSelection(3);
        click(g.voteExecButton);
        a.lorlaDorApi.postVote(no, 1, 3).execute();
        a.lorlaDorApi.postVote(no, 3, 1).execute();
        tick(() -> g.voteResult.getChildCount() == 4);
        assertEquals(s(R.string.result_VillagerWin), g.waitingOtherVote.getText().toString());
        // Bob creates the follow-up room linked to room no; the app's Next button is enabled once
        // it sees that room.
        int next = a.lorlaDorApi.postCreateNextRoom(4, 1, "Bob", 3, 1, "2", "lemon", "orange", "", "", "", 1, 0, no, "en", "1",
                "createNextRoom", 0, bob, 0, "Bob", "1", "").execute().body().roomNo;
        tick(() -> g.playNextGameButton.isEnabled());
        click(g.playNextGameButton);
        tick(() -> content() != g && content() instanceof GamePlayFragment && content().isResumed());
        GamePlayFragment g2 = (GamePlayFragment) content();
        assertEquals(next, roomNo(g2));
        // The old room points to the new one, as a number in text form.
        assertEquals(String.valueOf(next), a.lorlaDorApi.postCheckNextRoom(no).execute().body().result);
        join(next, carol, "Carol");
        List<LorlaDorApi.EntryMember> members = a.lorlaDorApi.postEntryMember(next).execute().body();
        // Alice is the second member of the new room, after Bob, and Carol makes three.
        assertEquals("Alice", members.get(1).userName);
        assertEquals(3, members.size());

        click(R.id.questionButton);
        // Item 1 of the question menu leaves the room after a confirmation; the exit line comes
        // from Alice's seat 2 in the new room.
        clickItem(1);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        tick(() -> content() instanceof MainTopFragment);
        assertTrue(chat(next).endsWith("2:" + s(R.string.chat_exitRoom)));
    }

    @Test
    public void gmRoomWithOwnWordsSavedSubjectsRandomThemeWolfSeatsAndReversal() throws Exception {
        GameSettingFragment s = openOnline();
        click(R.id.createGMRoomButton);
        s.userNameEditText.setText("Alice");
        click(s.nextButton);
        click(s.createRoomExecButton);
        assertTrue(s.gmSettingWrap.isShown());
        // A random theme fills two different words and then disables its own button.
        click(s.themeRandom);
        String word = s.villagerWordEditText.getText().toString();
        assertTrue(!word.isEmpty() && !word.equals(s.wolfWordEditText.getText().toString()) && !s.themeRandom.isEnabled());
        // Saves the words in slot item 3. After the field is changed, loading lists that slot with
        // up to the first 10 letters of the villager word, and picking it restores the word.
        click(s.subjectSaveButton);
        clickItem(3);
        s.villagerWordEditText.setText("apple");
        click(s.getSubjectLoadButton);
        assertTrue(dialogText().contains("3. " + s(R.string.result_roleVillager) + " : " + word.substring(0, Math.min(10, word.length()))));
        clickItem(3);
        assertEquals(word, s.villagerWordEditText.getText().toString());
        s.villagerWordEditText.setText("apple");
        // refusals leave Create usable: the same word twice, and Cancel on the empty-word question
        s.wolfWordEditText.setText("apple");
        click(s.gmGameStart);
        assertEquals(s(R.string.alert_EachRollHasSameWordInThemeBox), ShadowToast.getTextOfLatestToast());
        assertTrue(s.gmGameStart.isEnabled());
        s.wolfWordEditText.setText("");
        click(s.gmGameStart);
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(s.gmGameStart.isEnabled());
        s.wolfWordEditText.setText("pear");
        s.hint1EditText.setText("a fruit");
        // Turns the reversal on, which is what later makes the server offer it after the wolf is
        // caught.
        click(s.gyakutenOK);
        click(s.gmGameStart);
        GamePlayFragment g = play();
        int no = roomNo(g);
        LorlaDorApi.GMInfo info = a.lorlaDorApi.postGetGMRoomInfo(no, "").execute().body().data[0];
        assertEquals(4, info.capacity);
        // The host takes seat 1, so the single wolf is one of seats 2 to 4.
        assertEquals(2, info.gm);
        int wolf = Integer.parseInt(info.worfPerson);
        assertTrue(wolf >= 2 && wolf <= 4);
        String[] names = {"Bob", "Carol", "Dave"};
        // The phones join in order and get seats 2, 3 and 4, so names[wolf - 2] is the wolf's
        // name. Each phone receives the wolf or villager word and the shared hint.
        for (String name : names) {
            LorlaDorApi.JoinRoomResponse r = join(no, phone(name), name);
            assertEquals(r.userId == wolf ? "pear" : "apple", r.subject);
            assertEquals("a fruit", r.hint_1);
        }
        tick(() -> g.gmWolfCheckButton.isShown());
        click(g.gmWolfCheckButton);
        assertTrue(dialogText().contains(wolf + ". " + names[wolf - 2]));
        click(g.gameStartButton);
        tick(() -> g.letsVoteButton.isShown());
        click(g.letsVoteButton);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        tick(() -> g.playingVoteWrap.isShown());
        // The two villagers vote for the wolf, while the wolf votes for another player seat: wolf
        // 2 votes 4, wolf 3 votes 2, wolf 4 votes 3. The wolf is caught with two votes, and the
        // reversal is offered.
        for (int id = 2; id <= 4; id++) a.lorlaDorApi.postVote(no, id, id == wolf ? 1 + (wolf % 3) + 1 : wolf).execute();
        tick(() -> g.gmReversalButtonWrap.isShown());
        assertEquals(s(R.string.reverseMode), g.textView.getText().toString());
        // A successful reversal turns the result into a wolf win with the reversal text in front,
        // and the server records gm_reversal as 1.
        click(R.id.reversalSuccessButton);
        assertEquals(s(R.string.result_reversalSuccess) + s(R.string.result_WolfWin), g.waitingOtherVote.getText().toString());
        assertEquals(Integer.valueOf(1), a.lorlaDorApi.postGetGMRoomInfo(no, "").execute().body().data[0].gm_reversal);

        // A chat line whose answer comes after the screen has closed.
        ((EditText) g.messageInput.getChildAt(1)).setText("bye");
        // performClick rather than click, so that the main looper does not yet run the callback of
        // the send.
        g.messageInput.getChildAt(2).performClick();
        while (net.runningCallsCount() + net.queuedCallsCount() > 0) Thread.sleep(2);
        // Removes the play screen while the answer to the send still waits on the main looper;
        // settle then runs that callback against the removed fragment, and the line must still be
        // in the chat.
        a.getFragmentManager().beginTransaction().remove(g).commitNow();
        settle();
        assertTrue(chat(no).endsWith("1:bye"));
    }
}
