/*
 * Checks, over 30 draws, that LorlaDorLogic.updateRoomSubject, reading the app's word database,
 * gives the two roles different words from the same theme, each with three non-empty hints.
 */
package com.lorlador.sympathy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.LorlaDorDatabase;
import com.lorlador.sympathy.helper.LorlaDorLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordDatabaseTest {

    @Test
    public void eachGameDrawsTwoWordsOfOneThemeWithHints() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the same database file the activity uses, so the row inserted here is part of what
        // updateRoomSubject draws from.
        SQLiteDatabase db = new LorlaDorDatabase(activity).getWritableDatabase();
        // A word without hints, first in the list, is never drawn and does not stop the others being drawn.
        db.execSQL("INSERT INTO wordslist (_id, genre, theme, numInGenre, sexy, scene, content, q1, q2, q3, language)"
                + " VALUES (0, ?, ?, 0, 0, 0, ?, '', '', '', ?)", new Object[]{"学校", "none", "hintless", "en"});
        // School, no sexy words, things only: 12 themes; 30 games go past the recent-theme history.
        for (int game = 0; game < 30; game++) {
            LorlaDorApi.Room room = new LorlaDorApi.Room();
            room.genreIndex = 4;
            room.capacity = 4;
            room.worfNum = 1;
            // Fills villager_word, worf_word and hint_1 to hint_3 of the room from the database.
            LorlaDorLogic.updateRoomSubject(activity, room, 0);
            assertNotNull("game " + game, room.worf_word);
            assertNotEquals(room.villager_word, room.worf_word);
            assertFalse(room.hint_1.isEmpty() || room.hint_2.isEmpty() || room.hint_3.isEmpty());
            // Both words must share one theme; theme() looks each word up with the same language,
            // genre, sexy and scene filters.
            assertEquals(theme(db, room.villager_word), theme(db, room.worf_word));
        }
    }

    private static String theme(SQLiteDatabase db, String word) {
        try (Cursor c = db.rawQuery("SELECT theme FROM wordslist WHERE content = ? AND language = ? AND genre = ?"
                + " AND sexy = ? AND scene = ?", new String[]{word, "en", "学校", "0", "0"})) {
            // If the word is not found, moveToFirst returns false and getString throws, which
            // fails the test.
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
