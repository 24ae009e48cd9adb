package com.lorlador.sympathy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorlador.sympathy.helper.LorlaDorDatabase;
import com.lorlador.sympathy.view.OffLinePlayFragment;
import com.lorlador.sympathy.view.OfflineSettingFragment;
import com.lorlador.sympathy.view.RuleDialogFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineTest {

    @After
    public void settleRequests() {
        StartApp.settle();
    }
    static final String[] NAMES = {"Ann", "Bob", "Cid", "Dee", "Eve"};

    // W3: words of one theme from the database for the chosen genre, timer with +/-1 min and hints, votes,
    // the winner and the reversal, back to the top screen where the names come back.
    @Test
    public void offlineGameFromWordsToResultAndBack() {
        MainActivity a = StartApp.start("personalized");
        View s = openSetup(a, 4);
        click(s, R.id.offlineNextButton);
        ((Spinner) s.findViewById(R.id.offlineGenreSpinner)).setSelection(1);
        idle();
        assertTrue(s.findViewById(R.id.offlineSexyMustRadioButton).isEnabled());
        click(s, R.id.offlineSexyMustRadioButton);
        click(s, R.id.gmNo);
        click(s, R.id.createOfflineGameButton);
        View p = playView(a);
        List<String> words = reveal(p, 4);
        Set<String> distinct = new HashSet<>(words);
        assertEquals(2, distinct.size());
        String wolfWord = null;
        for (String w : distinct) if (words.indexOf(w) == words.lastIndexOf(w)) wolfWord = w;
        int wolf = words.indexOf(wolfWord);
        assertEquals("恋愛/1", genreOf(a, wolfWord));
        assertEquals("恋愛/1", genreOf(a, words.get((wolf + 1) % 4)));

        idle();
        assertTrue(seconds(p) <= 120 && seconds(p) > 110);
        click(p, R.id.timePlus);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(seconds(p) > 170);
        click(p, R.id.checkHint1Button);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        endTalk(p);
        vote(p, new int[] {wolf, wolf, wolf, wolf});
        assertTrue(p.findViewById(R.id.reversalWrap).isShown());
        assertEquals(wolfWord, text(p, R.id.wolfSubjectText));
        click(p, R.id.villagerWinButton);
        assertEquals("Villagers win!", text(p, R.id.gameWinner));

        click(p, R.id.returnTopButton);
        StartApp.waitFor(() -> StartApp.topFragment(a) != null);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        View again = openSetup(a, 0);
        assertEquals("4 people", text(again, R.id.userNum));
        assertEquals(Arrays.asList(NAMES).subList(0, 4), names(again));
    }

    // W2: names and count, time, GM mode with a chosen wolf and own words reach the play screen. Then who wins for
    // each vote outcome: wolf caught, villager out, tie, no wolf at all, reversal on and off.
    @Test
    public void resultRules() {
        MainActivity a = StartApp.start("personalized");
        // wolf Bob (1) tied with Ann (0): draw, and the reversal is offered; the wolf guesses right
        View s = openSetup(a, 4);
        click(s, R.id.offlineNextButton);
        click(s, R.id.offlineTimeLimitAddButton);
        assertEquals("3 min", text(s, R.id.offlineTimeLimitTextView));
        View p = gmGame(a, s, 1, new int[] {1}, "sun", "moon", true);
        assertEquals(Arrays.asList("sun", "moon", "sun", "sun"), reveal(p, 4));
        endTalk(p);
        vote(p, new int[] {1, 0, 1, 0});
        assertTrue(p.findViewById(R.id.reversalWrap).isShown());
        assertEquals("Draw", text(p, R.id.gameWinner));
        click(p, R.id.wolfWinButton);
        assertEquals("Wolf reversal", text(p, R.id.gameWinner));
        assertTrue(p.findViewById(R.id.gameResultWrap).isShown());

        // a villager is voted out: wolves win, no reversal
        p = nextGame(a, 1, new int[] {1}, true);
        vote(p, new int[] {2, 2, -1, 0});
        assertEquals("Wolves win!", text(p, R.id.gameWinner));
        assertFalse(p.findViewById(R.id.reversalWrap).isShown());
        assertTrue(p.findViewById(R.id.gameResultWrap).isShown());

        // the wolf is caught with the reversal off: villagers win at once
        p = nextGame(a, 1, new int[] {3}, false);
        vote(p, new int[] {3, 3, 3, 1});
        assertFalse(p.findViewById(R.id.reversalWrap).isShown());
        assertEquals("Villagers win!", text(p, R.id.gameWinner));

        // peaceful village (GM on, wolves below random): nobody is a wolf
        p = nextGame(a, -1, null, true);
        vote(p, new int[] {2, 2, 0, -1});
        assertFalse(p.findViewById(R.id.reversalWrap).isShown());
        assertEquals("It was a peaceful village. Most voted: [Cid]", text(p, R.id.gameWinner));
        LinearLayout lines = p.findViewById(R.id.voteResultWrap);
        assertEquals("Dee: Villager → No vote", ((TextView) lines.getChildAt(3)).getText().toString());

        // a peaceful village chosen with a GM, then the GM turned off: the start gives a random-wolf game
        s = backToRules(a);
        click(s, R.id.gmOK);
        click(s, R.id.offlineWolfNumRemoveButton);
        click(s, R.id.offlineWolfNumRemoveButton);
        assertEquals("Peaceful village", text(s, R.id.offlineWolfNumTextView));
        click(s, R.id.gmNo);
        click(s, R.id.createOfflineGameButton);
        assertEquals(4, reveal(playView(a), 4).size());
    }

    // Refusals and bounds of the setup: 3..20 players, wolves under half then random, peaceful village only with
    // a GM, too few wolf candidates, empty own words.
    @Test
    public void setupRefusals() {
        MainActivity a = StartApp.start("personalized");
        View s = openSetup(a, 0);
        click(s, R.id.userNumMinus);
        assertEquals("3 people", text(s, R.id.userNum));
        for (int i = 0; i < 20; i++) click(s, R.id.userNumPlus);
        assertEquals("20 people", text(s, R.id.userNum));
        assertEquals(20, ((LinearLayout) s.findViewById(R.id.addNameLayout)).getChildCount());
        for (int i = 0; i < 15; i++) click(s, R.id.userNumMinus);
        for (int i = 0; i < 5; i++) ((EditText) ((LinearLayout) s.findViewById(R.id.addNameLayout)).getChildAt(i)).setText(NAMES[i]);
        click(s, R.id.offlineNextButton);
        click(s, R.id.offlineWolfNumAddButton);
        assertEquals("2 people", text(s, R.id.offlineWolfNumTextView));
        click(s, R.id.offlineWolfNumAddButton);
        assertEquals("Random", text(s, R.id.offlineWolfNumTextView));
        click(s, R.id.offlineWolfNumRemoveButton);
        assertEquals("Random", text(s, R.id.offlineWolfNumTextView));
        click(s, R.id.gmOK);
        click(s, R.id.offlineWolfNumRemoveButton);
        assertEquals("Peaceful village", text(s, R.id.offlineWolfNumTextView));
        click(s, R.id.offlineWolfNumAddButton);
        click(s, R.id.offlineWolfNumAddButton);
        click(s, R.id.offlineWolfNumAddButton);
        click(s, R.id.createOfflineGameButton);

        click(s, R.id.wolfSettingButton);
        ((ListView) s.findViewById(R.id.wolfNameCheckedWrap)).performItemClick(null, 4, 4);
        click(s, R.id.gmGameStart);
        assertEquals("Please choose more wolf candidates.", ShadowToast.getTextOfLatestToast());
        ((ListView) s.findViewById(R.id.wolfNameCheckedWrap)).performItemClick(null, 0, 0);
        click(s, R.id.gmGameStart);
        assertEquals("Your own theme is empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.villagerWordEditText)).setText("tea");
        ((EditText) s.findViewById(R.id.wolfWordEditText)).setText("coffee");
        // the retry after a refusal keeps the two candidates (the draw used to uncheck them and then loop forever)
        click(s, R.id.gmGameStart);
        View p = playView(a);
        List<String> words = reveal(p, 5);
        assertEquals(Arrays.asList("coffee", "tea", "tea", "tea", "coffee"), words);
        // a rotation during the talk: the old screen's countdown stops
        a.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // W4: the rules dialog on the first start, its four pages in the language (en, ja, fr) and the rules text.
    @Test
    public void rulesDialogPagesAndText() {
        MainActivity a = StartApp.start("personalized");
        assertRulePages(a, R.drawable.how0enfinalversion, R.drawable.how1enfinalversion,
                R.drawable.how2enfinalversion, R.drawable.how3enfinalversion);
        cancel(a);
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPANESE);
            openRulesFromOther(a);
            assertRulePages(a, R.drawable.how0jpfinalversion, R.drawable.how1jpfinalversion,
                    R.drawable.how2jpfinalversion, R.drawable.how3jpfinalversion);
            cancel(a);
            Locale.setDefault(Locale.FRENCH);
            openRulesFromOther(a);
            assertRulePages(a, R.drawable.how0frfinalversion, R.drawable.how1frfinalversion,
                    R.drawable.how2frfinalversion, R.drawable.how3frfinalversion);
        } finally {
            Locale.setDefault(before);
        }
        ((AlertDialog) ruleDialog(a).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String rules = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(rules.startsWith(a.getString(R.string.ruleExplain_gameText)));
        assertTrue(rules.endsWith(a.getString(R.string.ruleExplain_voteText)));
    }

    static void cancel(MainActivity a) {
        ((AlertDialog) ruleDialog(a).getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    static void openRulesFromOther(MainActivity a) {
        click(StartApp.topFragment(a).getView(), R.id.otherButton);
        AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
        other.getListView().performItemClick(null, 3, 3);
        other.dismiss();
        StartApp.waitFor(() -> ruleDialog(a) != null && ruleDialog(a).getDialog().isShowing());
    }

    static RuleDialogFragment ruleDialog(MainActivity a) {
        Fragment f = a.getFragmentManager().findFragmentByTag("test");
        return f instanceof RuleDialogFragment ? (RuleDialogFragment) f : null;
    }

    /** Swipes through the pages and checks each shows its picture (centre colour of the expected drawable). */
    static void assertRulePages(MainActivity a, int... ids) {
        StartApp.waitFor(() -> ruleDialog(a) != null && ruleDialog(a).getDialog().isShowing());
        ViewPager pager = ruleDialog(a).viewPager;
        assertEquals(4, pager.getAdapter().getCount());
        Set<Integer> expected = new HashSet<>();
        for (int id : ids) {
            android.graphics.Bitmap b = BitmapFactory.decodeResource(a.getResources(), id);
            expected.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        }
        Set<Integer> seen = new HashSet<>();
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            // Picasso's fit() waits for a drawn frame, which comes only as the clock moves; then it loads off the
            // main thread.
            for (long end = System.currentTimeMillis() + 10000; !loaded(pager); ) {
                assertTrue(System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            for (int i = 0; i < pager.getChildCount(); i++) {
                android.graphics.Bitmap b = ((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap();
                seen.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
            }
        }
        assertEquals(expected, seen);
    }

    static boolean loaded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i)).getDrawable() == null) return false;
        }
        return true;
    }

    /** Opens the offline setup from the top screen; with players > 0 sets that many players and names them. */
    static View openSetup(MainActivity a, int players) {
        click(StartApp.topFragment(a).getView(), R.id.playOfflineButton);
        StartApp.waitFor(() -> current(a) instanceof OfflineSettingFragment && current(a).isResumed());
        View s = current(a).getView();
        if (players == 0) return s;
        while (!text(s, R.id.userNum).equals(players + " people")) {
            click(s, names(s).size() < players ? R.id.userNumPlus : R.id.userNumMinus);
        }
        LinearLayout fields = s.findViewById(R.id.addNameLayout);
        for (int i = 0; i < players; i++) ((EditText) fields.getChildAt(i)).setText(NAMES[i]);
        return s;
    }

    /** From the setup's rules page: GM mode with the wolf count (-1 peaceful), chosen wolves and own words. */
    static View gmGame(MainActivity a, View s, int wolves, int[] chosen, String villager, String wolf, boolean reversal) {
        click(s, R.id.gmOK);
        click(s, reversal ? R.id.gyakutenOK : R.id.gyakutenNo);
        if (wolves < 0) {
            click(s, R.id.offlineWolfNumRemoveButton);
            click(s, R.id.offlineWolfNumRemoveButton);
        }
        click(s, R.id.createOfflineGameButton);
        if (chosen != null) {
            click(s, R.id.wolfSettingButton);
            ListView list = s.findViewById(R.id.wolfNameCheckedWrap);
            for (int c : chosen) list.performItemClick(null, c, c);
        }
        ((EditText) s.findViewById(R.id.villagerWordEditText)).setText(villager);
        ((EditText) s.findViewById(R.id.wolfWordEditText)).setText(wolf);
        click(s, R.id.gmGameStart);
        return playView(a);
    }

    /** Back to the top screen and a new GM game with the saved four players; words revealed, talk ended. */
    static View nextGame(MainActivity a, int wolves, int[] chosen, boolean reversal) {
        View p = gmGame(a, backToRules(a), wolves, chosen, "sun", "moon", reversal);
        reveal(p, 4);
        endTalk(p);
        return p;
    }

    /** From the result screen back to the top screen, then the setup's rules page with the saved players. */
    static View backToRules(MainActivity a) {
        click(current(a).getView(), R.id.returnTopButton);
        StartApp.waitFor(() -> StartApp.topFragment(a) != null);
        View s = openSetup(a, 0);
        click(s, R.id.offlineNextButton);
        return s;
    }

    static View playView(MainActivity a) {
        StartApp.waitFor(() -> current(a) instanceof OffLinePlayFragment && current(a).isResumed());
        return current(a).getView();
    }

    /** Passes the phone round: each player checks their name, looks at the word, and hands on; returns the words. */
    static List<String> reveal(View p, int players) {
        click(p, R.id.firstCheckOk);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < players; i++) {
            assertEquals(NAMES[i], text(p, R.id.yourNameSub));
            click(p, R.id.yourNameOk);
            words.add(text(p, R.id.yourSubject));
            click(p, R.id.subjectCheckOk);
            if (i == 0) {
                click(p, R.id.nextNo);
                assertTrue(p.findViewById(R.id.yourSubject).isShown());
                click(p, R.id.subjectCheckOk);
            }
            click(p, R.id.nextCheckOk);
        }
        assertTrue(p.findViewById(R.id.offlinePlayWrap).isShown());
        return words;
    }

    /** Takes the talk time down to nothing with the minus button; the next timer tick opens the vote. */
    static void endTalk(View p) {
        while (!p.findViewById(R.id.voteWrap).isShown()) {
            click(p, R.id.timeMinus);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Each player in turn votes for the player at the given index (-1: no vote). */
    static void vote(View p, int[] targets) {
        for (int i = 0; i < targets.length; i++) {
            assertEquals(NAMES[i], text(p, R.id.yourNameVote));
            ((Spinner) p.findViewById(R.id.spinnerVote)).setSelection(targets[i] + 1);
            click(p, R.id.voteExecButton);
        }
    }

    static int seconds(View p) {
        String[] t = text(p, R.id.timerTextView).split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    static String genreOf(MainActivity a, String word) {
        try (Cursor c = new LorlaDorDatabase(a).getReadableDatabase()
                .rawQuery("SELECT genre, sexy FROM wordslist WHERE content = ? AND language = ?", new String[] {word, "en"})) {
            assertTrue(c.moveToFirst());
            return c.getString(0) + "/" + c.getString(1);
        }
    }

    static List<String> names(View s) {
        LinearLayout fields = s.findViewById(R.id.addNameLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < fields.getChildCount(); i++) out.add(((EditText) fields.getChildAt(i)).getText().toString());
        return out;
    }

    static Fragment current(MainActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.main_activity_content_wrap);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
