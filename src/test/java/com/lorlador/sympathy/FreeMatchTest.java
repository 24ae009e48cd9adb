/*
 * Drives the free-match screen end to end under Robolectric against StartApp.server. Each test
 * starts MainActivity, uses the app's own LorlaDorApi to set up rooms as if other phones made
 * them, then taps through FreeMatchSettingFragment and checks both the screen and what the server
 * lists. Each room title gets a random per-instance tag, so titles() keeps only this test's rooms
 * among any others the server holds. The helpers chain: open() waits for the top screen's button,
 * search() waits for a list adapter, and tapRoom()/played() wait for GamePlayFragment, whose
 * "room" argument room() decodes.
 */
package com.lorlador.sympathy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.google.gson.Gson;
import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.view.FreeMatchSettingFragment;
import com.lorlador.sympathy.view.GamePlayFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Free match (JOBS.md F1–F3) from the top screen's button; a Japanese phone, so the server decides availability. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class FreeMatchTest {

    /**
     * Settling first keeps a request still in flight from landing in the next test; unfix then
     * clears any answer forced with fix, including one a failed assertion left in place.
     */
    @After
    public void settleRequests() {
        StartApp.settle();
        StartApp.server.unfix();
    }
    /**
     * Replaced by reopen(), so helpers must read this field each time rather than keep an earlier
     * activity.
     */
    MainActivity a;
    /**
     * Eight characters of a random UUID, put in front of every title this instance creates; with
     * it, a 50-character title such as the one in makesFreeRoomAfterRefusalOthersFindAndJoin has
     * 42 characters left.
     */
    final String tag = UUID.randomUUID().toString().substring(0, 8);

    @Before
    public void setUp() {
        a = StartApp.start("personalized");
    }

    /** A tap; ButterKnife takes the next tap only after the main looper has run. */
    static void click(View v) {
        // performClick only posts some work, so the main looper is run to the end before the next
        // step looks at the screen.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment now in the activity's content container; helpers check its type and resumed
     * state to know which screen is up.
     */
    Fragment current() {
        return a.getFragmentManager().findFragmentById(R.id.main_activity_content_wrap);
    }

    FreeMatchSettingFragment open() {
        // A tap on a disabled button does nothing, so the wait comes before the click.
        StartApp.waitFor(() -> StartApp.topFragment(a).freeMatchButton.isEnabled());
        click(StartApp.topFragment(a).freeMatchButton);
        // The resumed check as well as the type check makes sure the fragment's views are ready
        // before the test touches them.
        StartApp.waitFor(() -> current() instanceof FreeMatchSettingFragment && current().isResumed());
        return (FreeMatchSettingFragment) current();
    }

    /** The user closes and opens the app again (preferences stay). */
    void reopen() {
        // A new MainActivity in the same Robolectric app reads the same SharedPreferences, so the
        // uuid and filter choices written before carry over.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // open() reads the top fragment's button, so it must exist first.
        StartApp.waitFor(() -> StartApp.topFragment(a) != null);
    }

    FreeMatchSettingFragment search() {
        return search(open());
    }

    FreeMatchSettingFragment search(FreeMatchSettingFragment f) {
        f.userNameEditText.setText("Alice");
        click(f.searchRoomButton);
        // The adapter stays null until the first search answer is shown, so a non-null adapter
        // marks the result.
        StartApp.waitFor(() -> f.roomList.getAdapter() != null);
        return f;
    }

    void tab(FreeMatchSettingFragment f, int position) {
        // The wait below compares references, so it finishes only when the tab tap installs a new
        // adapter object.
        ListAdapter before = f.roomList.getAdapter();
        // The tab views sit under the TabLayout's first child; as used in the tests, positions 0,
        // 1 and 2 list all, playing and finished rooms.
        click(((ViewGroup) f.searchRoomTabLayout.getChildAt(0)).getChildAt(position));
        StartApp.waitFor(() -> f.roomList.getAdapter() != before);
    }

    @SuppressWarnings("unchecked")
    List<String> titles(FreeMatchSettingFragment f) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < f.roomList.getAdapter().getCount(); i++) {
            // Rows are maps; a title without this instance's tag, or a row without a title, is
            // skipped, and the tag is cut off, so "ab12cd34waiting" becomes "waiting".
            String title = ((Map<String, String>) f.roomList.getAdapter().getItem(i)).get("room_title");
            if (title != null && title.startsWith(tag)) titles.add(title.substring(tag.length()));
        }
        return titles;
    }

    @SuppressWarnings("unchecked")
    GamePlayFragment tapRoom(FreeMatchSettingFragment f, int roomNo) {
        for (int i = 0; i < f.roomList.getAdapter().getCount(); i++) {
            // The room number is matched as text against the row's "roomNumber"; performItemClick
            // gets no view, only the position and id, and if no row matches nothing is clicked.
            if (((Map<String, String>) f.roomList.getAdapter().getItem(i)).get("roomNumber").equals(String.valueOf(roomNo))) {
                f.roomList.performItemClick(null, i, i);
            }
        }
        return played();
    }

    GamePlayFragment played() {
        StartApp.waitFor(() -> current() instanceof GamePlayFragment && current().isResumed());
        return (GamePlayFragment) current();
    }

    static LorlaDorApi.Room room(GamePlayFragment g) {
        // The game screen gets its room as JSON in the "room" argument, and Gson turns it into
        // LorlaDorApi.Room for the assertions.
        return new Gson().fromJson(g.getArguments().getString("room"), LorlaDorApi.Room.class);
    }

    String uuid() {
        // The uuid this phone keeps in its activity preferences, or an empty string if none has
        // been stored.
        return a.getPreferences(0).getString("uuid", "");
    }

    /** Another phone makes a free room (Japanese, as this phone searches). */
    int otherRoom(String uuid, String title, int capacity, int sexy, int special) throws IOException {
        // A synchronous call with many positional values; only the uuid, tagged title, capacity,
        // sexy and special values change between tests, with "pear" and "apple" as the two words,
        // and the room number comes from the response body.
        return a.lorlaDorApi.postCreateRoom(3, 1, "Bob", capacity, 1, "1", "pear", "apple", "h1", "h2", "h3", 5, 0, "", 1,
                uuid, 0, "Bob", tag + title, "", "createNewRoom", 0, sexy, special, 0, 3).execute().body().roomNo;
    }

    LorlaDorApi.JoinRoomResponse otherJoins(int roomNo, String uuid) throws IOException {
        // Joins as "Carol" under the given uuid; callers read userType, userId, the words and
        // hints from the returned body.
        return a.lorlaDorApi.postJoinRoom(roomNo, 4, 1, "Carol", "", 0, uuid, 1, 1).execute().body();
    }

    LorlaDorApi.FreeRoom listed(int roomNo) throws IOException {
        // Searches with empty filters and returns the entry whose _no matches, or null if the room
        // is not listed.
        for (LorlaDorApi.FreeRoom r : a.lorlaDorApi.postSearchFreeRoom("searchFreeRoom", "", "").execute().body().data) {
            if (r._no == roomNo) return r;
        }
        return null;
    }

    @Test
    public void searchTabsShowAllPlayingAndFinishedRooms() throws Exception {
        // Three rooms by strangers; the finish times set below put one on the playing tab and one
        // on the finished tab.
        otherRoom(UUID.randomUUID().toString(), "waiting", 5, 0, 0);
        int playing = otherRoom(UUID.randomUUID().toString(), "playing", 5, 0, 0);
        int finished = otherRoom(UUID.randomUUID().toString(), "finished", 5, 0, 0);
        // With finish time 600 the room counts as playing, and with 0 as finished, as the tab
        // assertions below show.
        a.lorlaDorApi.postSetGameFinishTime(playing, "", 600).execute();
        a.lorlaDorApi.postSetGameFinishTime(finished, "", 0).execute();

        FreeMatchSettingFragment f = search();
        // The first tab lists all three, in the order they were made.
        assertEquals(List.of("waiting", "playing", "finished"), titles(f));
        tab(f, 1);
        assertEquals(List.of("playing"), titles(f));
        tab(f, 2);
        assertEquals(List.of("finished"), titles(f));
        tab(f, 0);
        // Going back to the first tab lists all three again.
        assertEquals(3, titles(f).size());
    }

    @Test
    public void joinsListedRoomThenReEntersItFromListAndButton() throws Exception {
        String host = UUID.randomUUID().toString();
        int no = otherRoom(host, "join", 5, 0, 0);

        // Joining a room with seats gives a player seat: rom 0, userId 2 after the host, not
        // owner, and the subject "apple" given when the room was made.
        LorlaDorApi.Room joined = room(tapRoom(search(), no));
        assertEquals(0, joined.rom);
        assertEquals(2, (int) joined.userId);
        assertFalse(joined.owner);
        assertEquals("apple", joined.subject);
        // users_uuid is a comma-separated list, host first, then this phone.
        assertEquals(List.of(host, uuid()), List.of(listed(no).users_uuid.split(",")));

        reopen();
        // After a restart, tapping the same room gives back seat 2 instead of a new seat.
        LorlaDorApi.Room again = room(tapRoom(search(), no));
        assertEquals(0, again.rom);
        assertEquals(2, (int) again.userId);

        reopen();
        FreeMatchSettingFragment f = open();
        // "Back to my room" finds the room by this phone's uuid, and maxNum staying 2 shows that
        // re-entry added no player.
        click(f.reEntryRoomButton);
        LorlaDorApi.Room back = room(played());
        assertEquals(2, (int) back.userId);
        assertEquals(no, (int) back.roomNo);
        assertEquals(2, listed(no).maxNum);
    }

    @Test
    public void fullRoomIsWatched() throws Exception {
        // Capacity 3 with the host and two joiners leaves no seat, so this phone enters as a
        // watcher.
        int no = otherRoom(UUID.randomUUID().toString(), "full", 3, 0, 0);
        otherJoins(no, UUID.randomUUID().toString());
        otherJoins(no, UUID.randomUUID().toString());

        LorlaDorApi.Room watched = room(tapRoom(search(), no));
        // rom 1 marks watching; the server counts the watcher in maxRomNum while maxNum stays at
        // the 3 players.
        assertEquals(1, watched.rom);
        assertEquals(3, listed(no).maxNum);
        assertEquals(1, listed(no).maxRomNum);
    }

    @Test
    public void makesFreeRoomAfterRefusalOthersFindAndJoin() throws Exception {
        FreeMatchSettingFragment f = search();
        // "back to my room" with no room of my own is refused; the room made next keeps this screen's settings
        click(f.reEntryRoomButton);
        // The toast text comes from the server's refusal; the wait ends only when it is shown.
        StartApp.waitFor(() -> "error, No room.".equals(ShadowToast.getTextOfLatestToast()));
        // With "ng" the server refuses to make rooms; finally puts back "ok" so the rest of this
        // test can make one even if an assertion here fails.
        StartApp.server.setFreeMatchAvailable("ng");
        try {
            click(a.findViewById(R.id.makeRoomButton));
            // Exactly 50 characters with the tag: the largest title that is accepted, against the
            // 51 refused in titleAndCommentOver50AreRefused.
            f.editTextTitle.setText(tag + "x".repeat(50 - tag.length()));
            f.editTextComment.setText("c".repeat(50));
            f.expertsOnlyButton.setChecked(true);
            f.jokeOKButton.setChecked(true);
            f.chatOnlyRoomButton.setChecked(true);
            click(f.makeRoomExecButton);
            // The exec button is enabled again once the answer has been handled, so the wait marks
            // the refusal as done.
            StartApp.waitFor(() -> f.makeRoomExecButton.isEnabled());
            assertEquals(a.getString(R.string.playing_freeMatchCaution2), ShadowToast.getTextOfLatestToast());
            // A refused room leaves the settings screen in place, with the fields filled in above
            // kept for the retry.
            assertTrue(current() == f);
        } finally {
            StartApp.server.setFreeMatchAvailable("ok");
        }
        // Changes two of the earlier choices before the retry; chat-only stays checked.
        f.beginnerOKButton.setChecked(true);
        f.jokeForbidButton.setChecked(true);
        click(f.makeRoomExecButton);
        // free 1 marks an ordinary free room, and the maker is its owner.
        LorlaDorApi.Room made = room(played());
        assertEquals(1, made.free);
        assertTrue(made.owner);
        // Random wolves without a peaceful village, kept as the next game reads it.
        assertEquals(2, a.getPreferences(0).getInt("random", 0));

        LorlaDorApi.FreeRoom r = listed(made.roomNo);
        assertEquals(tag + "x".repeat(50 - tag.length()), r.room_title);
        // The listed description starts with the full 50-character comment followed by "/".
        assertTrue(r.room_description.startsWith("c".repeat(50) + "/"));
        // With beginners allowed, jokes forbidden and the chat-only room kept, the listing holds
        // senior 0, sexy 0, special 2 and gm 0.
        assertEquals(List.of(0, 0, 2, 0), List.of(r.senior, r.sexy, r.special, r.gm));
        assertEquals(uuid(), r.users_uuid);
        LorlaDorApi.JoinRoomResponse other = otherJoins(made.roomNo, UUID.randomUUID().toString());
        assertEquals("player", other.userType);
        assertEquals(2, (int) other.userId);
        // A joiner still gets distinct villager and wolf words, though no words were entered.
        assertNotEquals(other.villager_word, other.worf_word);
    }

    @Test
    public void makesGmRoomWithOwnWords() throws Exception {
        FreeMatchSettingFragment f = search();
        StartApp.server.setFreeMatchAvailable("ng");
        try {
            // Clearing old toasts lets the wait below end only on a toast from this tap.
            ShadowToast.reset();
            click(a.findViewById(R.id.makeRoomGMButton));
            StartApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(a.getString(R.string.playing_freeMatchCaution2), ShadowToast.getTextOfLatestToast());
            // A refused GM room keeps the make-room panel hidden.
            assertEquals(View.GONE, f.freeRoomMakeWrap.getVisibility());
        } finally {
            StartApp.server.setFreeMatchAvailable("ok");
        }
        click(a.findViewById(R.id.makeRoomGMButton));
        StartApp.waitFor(() -> f.freeRoomMakeWrap.getVisibility() == View.VISIBLE);
        f.editTextTitle.setText(tag + "gm");
        click(f.makeRoomExecButton);
        // In GM mode the exec button opens the GM word panel instead of starting a game.
        assertEquals(View.VISIBLE, f.gmSettingWrap.getVisibility());
        f.villagerWordEditText.setText("apple");
        // an empty wolf word asks first; Cancel leaves Start usable
        click(f.gmGameStart);
        // Choosing Cancel on the empty-wolf-word question must leave Start usable, which the next
        // line checks.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(f.gmGameStart.isEnabled());
        f.wolfWordEditText.setText("pear");
        f.hint1EditText.setText("red");
        // a refused room, then a retry: the GM's seat is added once
        StartApp.server.fix("ww_createroom_new", null);
        click(f.gmGameStart);
        StartApp.waitFor(() -> f.gmGameStart.isEnabled());
        StartApp.server.unfix();
        click(f.gmGameStart);
        LorlaDorApi.Room made = room(played());
        // A GM room reports gm 1 and free 2, unlike the free 1 of an ordinary room; a capacity of
        // 6 after one failed and one retried start is the check that the GM's seat was counted
        // only once.
        assertEquals(1, made.gm);
        assertEquals(2, made.free);
        assertEquals(6, (int) made.capacity);

        LorlaDorApi.FreeRoom r = listed(made.roomNo);
        assertEquals(tag + "gm", r.room_title);
        assertEquals(1, r.gm);
        LorlaDorApi.JoinRoomResponse other = otherJoins(made.roomNo, UUID.randomUUID().toString());
        assertEquals("player", other.userType);
        assertEquals("apple", other.villager_word);
        assertEquals("pear", other.worf_word);
        assertEquals("red", other.hint_1);
        // The joiner's subject is one of the two GM words, depending on whether they got the
        // villager or the wolf side.
        assertTrue(other.subject.equals("apple") || other.subject.equals("pear"));
    }

    /** Error statuses, a success without rooms and a dropped connection are told; the screen stays usable. */
    @Test
    public void serverErrorsAreToldAndMakingCanBeRetried() {
        // Null answers for the block list, the search and the availability check; the first toast
        // below is for the search.
        StartApp.server.fix("ww_myblocked_list", null);
        StartApp.server.fix("ww_searchFreeRoom", null);
        StartApp.server.fix("ww_checkFreeMatchAvailable", null);
        FreeMatchSettingFragment f = open();
        f.userNameEditText.setText("Alice");
        click(f.searchRoomButton);
        StartApp.waitFor(() -> "SearchFreeRoom response is null".equals(ShadowToast.getTextOfLatestToast()));
        // A success without data shows one row whose "roomNumber" is the no-rooms text.
        StartApp.server.fix("ww_searchFreeRoom", Map.of("result", "success"));
        search(f);
        assertEquals(a.getString(R.string.setting_RoomIsNone), ((Map<?, ?>) f.roomList.getAdapter().getItem(0)).get("roomNumber"));

        // The GM button checks availability first, and the null answer gives "response is null".
        click(a.findViewById(R.id.makeRoomGMButton));
        StartApp.waitFor(() -> "response is null".equals(ShadowToast.getTextOfLatestToast()));
        // The ordinary make button opens the panel at once; the availability check runs only on
        // exec, so the toast is cleared between them.
        click(a.findViewById(R.id.makeRoomButton));
        ShadowToast.reset();
        click(f.makeRoomExecButton);
        StartApp.waitFor(() -> f.makeRoomExecButton.isEnabled());
        assertEquals("response is null", ShadowToast.getTextOfLatestToast());
        // A dropped connection gives "server error" instead of the null-answer text, and the
        // button is enabled again either way.
        StartApp.server.fix("ww_checkFreeMatchAvailable", GameServer.DROP);
        click(f.makeRoomExecButton);
        StartApp.waitFor(() -> f.makeRoomExecButton.isEnabled());
        assertEquals("server error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleAndCommentOver50AreRefused() {
        FreeMatchSettingFragment f = search();
        click(a.findViewById(R.id.makeRoomButton));
        // The expected refusal joins the too-long text and the 50-character limit text with a
        // newline.
        String over = a.getString(R.string.alert_lettersLengthOver) + "\n" + a.getString(R.string.alert_limitOfCharacters, 50);
        // 51 characters, one more than allowed.
        f.editTextTitle.setText("t".repeat(51));
        click(f.makeRoomExecButton);
        assertEquals(over, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        f.editTextTitle.setText("t");
        // Twenty-five "c\n" pairs plus "c" make 51 characters, so line breaks count towards the
        // limit.
        f.editTextComment.setText("c\n".repeat(25) + "c");
        click(f.makeRoomExecButton);
        assertEquals(over, ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request: the button stays enabled and the screen stays.
        assertTrue(f.makeRoomExecButton.isEnabled());
        assertTrue(current() == f);
    }

    @Test
    public void listHidesRoomsOfUsersWhoBlockedMe() throws Exception {
        // blocker blocks this phone, and this phone blocks blockedByMe; only the first should hide
        // rooms.
        String blocker = UUID.randomUUID().toString(), blockedByMe = UUID.randomUUID().toString();
        a.lorlaDorApi.postBlockId(blocker, uuid(), 0).execute();
        a.lorlaDorApi.postBlockId(uuid(), blockedByMe, 0).execute();
        otherRoom(blocker, "hosted", 5, 0, 0);
        // A room the blocker only joined is hidden as well as one they host.
        otherJoins(otherRoom(UUID.randomUUID().toString(), "joined", 5, 0, 0), blocker);
        otherRoom(blockedByMe, "mine", 5, 0, 0);
        otherRoom(UUID.randomUUID().toString(), "free", 5, 0, 0);

        FreeMatchSettingFragment f = open();
        // The private list of users blocking this phone is read by reflection; the search below
        // must wait until it has its single entry, or the list could come out unfiltered.
        Field blockers = FreeMatchSettingFragment.class.getDeclaredField("thisUsersIsBlockingMe");
        blockers.setAccessible(true);
        StartApp.waitFor(() -> {
            try {
                return ((Object[]) blockers.get(f)).length == 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The room of the user this phone blocked stays visible; only rooms with the blocker in
        // them are gone.
        assertEquals(List.of("mine", "free"), titles(search(f)));
    }

    @Test
    public void filterHidesRoomKindsAndIsKept() throws Exception {
        // The (sexy, special) pairs are (0,0), (0,1), (0,2) and (1,1), one per room kind.
        otherRoom(UUID.randomUUID().toString(), "normal", 5, 0, 0);
        otherRoom(UUID.randomUUID().toString(), "special", 5, 0, 1);
        otherRoom(UUID.randomUUID().toString(), "chat", 5, 0, 2);
        otherRoom(UUID.randomUUID().toString(), "sexy", 5, 1, 1);
        FreeMatchSettingFragment f = search();
        assertEquals(List.of("normal", "special", "chat", "sexy"), titles(f));

        // Each call toggles the given items; tapping the first tab again reloads the list with the
        // saved filter.
        filter(0, 3);
        tab(f, 0);
        assertEquals(List.of("normal", "special"), titles(f));
        filter(0, 1, 2);
        tab(f, 0);
        assertEquals(List.of("chat"), titles(f));

        // After a restart the search still shows only the chat room, and the preference
        // "normal_on" is stored as false.
        reopen();
        assertEquals(List.of("chat"), titles(search()));
        assertFalse(a.getPreferences(0).getBoolean("normal_on", true));
    }

    /** Taps the filter button, toggles the given items, and saves. */
    void filter(int... items) {
        // The filter dialog's list items are toggled by item clicks; the positive button saves,
        // and the test waits until the dialog has closed.
        click(a.findViewById(R.id.filter_Button));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        for (int i : items) list.performItemClick(null, i, i);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        StartApp.waitFor(() -> !d.isShowing());
    }
}
