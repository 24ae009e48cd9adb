/*
 * Checks the online room's rules in Robolectric against the app's game server, reusing
 * OnlineRoomTest's activity and helpers. Wolf seating is tested directly on
 * MethodSet.setWolfMember with bare Room objects. Vote outcomes are tested by loading
 * GamePlayFragment, filling its room's members and votes, and calling voteFinish. Join refusals
 * are tested by driving the setting and play screens while the server holds a filled room and a
 * block. Every result is read from on-screen text or the latest toast.
 */
package com.lorlador.sympathy;

import static com.lorlador.sympathy.OnlineRoomTest.a;
import static com.lorlador.sympathy.OnlineRoomTest.click;
import static com.lorlador.sympathy.OnlineRoomTest.clickDialog;
import static com.lorlador.sympathy.OnlineRoomTest.content;
import static com.lorlador.sympathy.OnlineRoomTest.join;
import static com.lorlador.sympathy.OnlineRoomTest.phone;
import static com.lorlador.sympathy.OnlineRoomTest.play;
import static com.lorlador.sympathy.OnlineRoomTest.roomOf;
import static com.lorlador.sympathy.OnlineRoomTest.settle;
import static com.lorlador.sympathy.OnlineRoomTest.tick;
import static com.lorlador.sympathy.OnlineRoomTest.uuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.MethodSet;
import com.lorlador.sympathy.view.GamePlayFragment;
import com.lorlador.sympathy.view.GameSettingFragment;
import com.lorlador.sympathy.view.MainTopFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules the online room rests on: wolf seats, vote tallies and winners, join refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OnlineRulesTest {

    @After
    public void settleRequests() {
        // Without this drain, a late server answer could reach a fragment that belongs to the next
        // test.
        StartApp.settle();
    }

    /**
     * Lets setWolfMember pick the seats for a bare room and returns them as numbers. It fails
     * unless their count equals room.worfNum as it stands after the call, and no seat repeats.
     */
    static List<Integer> seats(int capacity, int wolves, int gm) {
        LorlaDorApi.Room room = new LorlaDorApi.Room();
        room.capacity = capacity;
        room.worfNum = wolves;
        room.gm = gm;
        // Reads capacity, worfNum and gm, and writes worfPerson as a comma-separated seat list.
        // worfNum is read back afterwards because, with 0 requested, the test below sees anywhere
        // from 0 to 3 seats.
        MethodSet.setWolfMember(room);
        List<Integer> seats = new ArrayList<>();
        // This marker stands for no wolf seats, and the size assertion then requires worfNum to be
        // 0.
        if (!room.worfPerson.equals("なし")) {
            for (String seat : room.worfPerson.split(",")) seats.add(Integer.valueOf(seat));
        }
        assertEquals((int) room.worfNum, seats.size());
        // A set drops repeats, so equal sizes prove the seats are distinct.
        assertEquals(seats.size(), new HashSet<>(seats).size());
        return seats;
    }

    @Test
    public void wolfSeatsAreDistinctSeatsOfTheRoomAndSkipTheGm() {
        Set<Integer> counts = new HashSet<>();
        // Repeats 300 times because the seats are drawn at random, and so is the count when zero
        // wolves are asked. The collected counts must end up as exactly 0, 1, 2 and 3.
        for (int k = 0; k < 300; k++) {
            for (int seat : seats(5, 2, 0)) assertTrue(seat >= 1 && seat <= 5);
            // With gm = 1, seat 1 is the GM's, so the two wolves among five players fall in seats
            // 2 to 6.
            for (int seat : seats(5, 2, 1)) assertTrue(seat >= 2 && seat <= 6);
            // Zero wolves are asked of seven players, so the count itself is drawn and is never
            // above 3.
            List<Integer> random = seats(7, 0, 0);
            assertTrue(random.size() <= 3);
            counts.add(random.size());
        }
        assertEquals(Set.of(0, 1, 2, 3), counts);
    }

    /** The play screen's result for players named P1.. whose votes are doubt[userId - 1] (-1: none). */
    static GamePlayFragment result(int gm, String wolves, int... doubt) {
        // The room is seen by user 2 as a non-owner. Capacity is the number of votes given, so
        // result(0, "1", 2, 1, 1) makes three players.
        LorlaDorApi.Room room = new LorlaDorApi.Room();
        room.roomNo = 9999;
        room.userId = 2;
        room.owner = false;
        room.gm = gm;
        room.gameTime = 1;
        room.capacity = doubt.length;
        // commitNow puts the fragment in place before settle lets its startup work run.
        a.getFragmentManager().beginTransaction().replace(R.id.main_activity_content_wrap, GamePlayFragment.newInstance(room)).commitNow();
        settle();
        // Members and votes go into the same Room object that was passed to newInstance, after the
        // fragment is already up.
        room.members = new ArrayList<>();
        room.voteResults = new ArrayList<>();
        for (int id = 1; id <= doubt.length; id++) {
            LorlaDorApi.EntryMember member = new LorlaDorApi.EntryMember();
            member.userId = id;
            member.userName = "P" + id;
            room.members.add(member);
            LorlaDorApi.VoteResult vote = new LorlaDorApi.VoteResult();
            vote.userId = id;
            // Role 1 marks a wolf, that is, an id listed in the wolves string. So "1" makes P1 the
            // wolf, and a string with no ids makes every player 0.
            vote.role = List.of(wolves.split(",")).contains(String.valueOf(id)) ? 1 : 0;
            vote.doubtNum = doubt[id - 1];
            room.voteResults.add(vote);
        }
        GamePlayFragment g = (GamePlayFragment) content();
        // settle lets the screen update after voteFinish before the texts are read.
        g.voteFinish();
        settle();
        return g;
    }

    static String winner(GamePlayFragment g) {
        // The outcome is shown in the waitingOtherVote view.
        return g.waitingOtherVote.getText().toString();
    }

    @Test
    public void voteTalliesAndWinners() throws Exception {
        OnlineRoomTest.openOnline();
        // P1, the wolf, votes P2, while P2 and P3 vote P1. P1 has 2 votes, so villagers win, and
        // P1's row shows its role and its vote.
        GamePlayFragment g = result(0, "1", 2, 1, 1);
        assertEquals(a.getString(R.string.result_VillagerWin), winner(g));
        assertTrue(OnlineRoomTest.textsOf(g.voteResult).contains("1. P1 : " + a.getString(R.string.result_roleWolf) + " →2. P2"));
        // P2 gets the votes of P1 and P3, so a villager goes out and the wolf wins.
        assertEquals(a.getString(R.string.result_WolfWin), winner(result(0, "1", 2, 3, 2)));
        // P1 and P2 get one vote each and P3 abstains with -1. The tie gives a draw, and P3's row
        // shows no vote.
        g = result(0, "1", 2, 1, -1);
        assertEquals(a.getString(R.string.result_Draw), winner(g));
        assertTrue(OnlineRoomTest.textsOf(g.voteResult).contains("3. P3 : " + a.getString(R.string.result_roleVillager) + " →" + a.getString(R.string.result_NoVote)));
        // There is no wolf at all and P2 is voted out by P1 and P3, so the reversal text names P2
        // from a one-element list.
        assertEquals(String.format(a.getString(R.string.result_PeacefulVillageReversalWinnerIs), List.of("P2")),
                winner(result(0, "なし", 2, 3, 2)));
        // gm = 1 makes P1 the GM with vote 0. P2 and P3 vote P3, the wolf, and P4 votes P2, so P3
        // leads 2 to 1 and villagers win. P1's row reads GM.
        g = result(1, "3", 0, 3, 3, 2);
        assertEquals(a.getString(R.string.result_VillagerWin), winner(g));
        assertTrue(OnlineRoomTest.textsOf(g.voteResult).contains("1. P1 : GM"));
    }

    @Test
    public void joinRefusals() throws Exception {
        GameSettingFragment s = OnlineRoomTest.openOnline();
        click(R.id.intoTheRoomButton);
        s.userNameEditText.setText("Alice");
        s.roomNumberEditText.setText("9999");
        click(s.intoTheRoomExecButton);
        // No room 9999 exists on the server, so the join is refused with the server's error text.
        assertEquals("error, No room.", ShadowToast.getTextOfLatestToast());

        String carol = phone("Carol");
        // Carol opens a room straight through the API, and the returned roomNo is the room that
        // the next two joins fill.
        int full = a.lorlaDorApi.postCreateRoom(4, 1, "Carol", 3, 1, "3", "pear", "apple", "", "", "", 1, 0, "en", 0, carol, 0,
                "Carol", "1", a.getString(R.string.setting_seniorWelcome), "createNewRoom", 1, 0, 0, 0, 4).execute().body().roomNo;
        join(full, phone("Dave"), "Dave");
        join(full, phone("Erin"), "Erin");
        s.roomNumberEditText.setText(String.valueOf(full));
        click(s.intoTheRoomExecButton);
        GamePlayFragment g = play();
        // Before the join is confirmed, opening the room shows the entry panel and not the chat
        // input.
        assertTrue(g.romEntryWrap.isShown());
        assertFalse(g.messageInput.isShown());
        // A senior room: the cheering points the top screen stored (myscore_on_c) count.
        a.getPreferences(0).edit().putInt("myscore_on_c", 3).apply();
        click(g.entryRoomButton);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // With Dave and Erin already in, the confirmed entry is refused as filled. The play screen
        // stays, and its entry button is usable again.
        assertEquals("error, filled room.", ShadowToast.getTextOfLatestToast());
        assertSame(g, content());
        assertTrue(g.entryRoomButton.isEnabled());
        click(R.id.exitButton);
        // Leaving returns to the top screen, which is where online play is opened again for the
        // block case.
        tick(() -> content() instanceof MainTopFragment);

        String bob = phone("Bob");
        int no = roomOf(bob, "Bob");
        // Bob blocks this app's uuid before the app reaches the setting screen.
        a.lorlaDorApi.postBlockId(bob, uuid(), 1).execute();
        // Waits until the top screen is resumed with online play enabled before tapping it.
        tick(() -> StartApp.topFragment(a) != null && StartApp.topFragment(a).playOnlineButton.isEnabled());
        click(StartApp.topFragment(a).playOnlineButton);
        s = (GameSettingFragment) content();
        click(R.id.intoTheRoomButton);
        s.roomNumberEditText.setText(String.valueOf(no));
        click(s.intoTheRoomExecButton);
        // The blocked user is turned away with a toast and stays on the setting screen, and the
        // room still holds only Bob.
        assertEquals(a.getString(R.string.alert_blockedRoomUser), ShadowToast.getTextOfLatestToast());
        assertSame(s, content());
        assertEquals(1, a.lorlaDorApi.postEntryMember(no).execute().body().size());
        // once Bob lifts the block, the same button joins
        assertTrue(s.intoTheRoomExecButton.isEnabled());
        // Lifting the block with "0" lets the same tap join, which makes two members.
        a.lorlaDorApi.postBlockRelease(bob, uuid(), "0").execute();
        click(s.intoTheRoomExecButton);
        play();
        assertEquals(2, a.lorlaDorApi.postEntryMember(no).execute().body().size());
    }
}
