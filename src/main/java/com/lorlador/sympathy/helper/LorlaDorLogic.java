/*
 * Picks the words for one game round from the bundled word database. updateRoomSubject stores the
 * activity in a static field, deals roles, then calls getSqlResults twice: first for the villager
 * word and hints with any theme, then for the wolf word restricted to the villager's theme and
 * differing from the villager's word. getSqlResults filters rows by genre, content flags and
 * language. It also excludes recently used contents and themes, which it keeps as JSON arrays in
 * the "OLD" shared preferences. When a query yields nothing usable it shortens those exclusion
 * lists and retries, up to 100 times, returning null if no attempt succeeds or anything throws.
 */
package com.lorlador.sympathy.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorlador.sympathy.comm.LorlaDorApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

public class LorlaDorLogic {

    public static final String TAG = LorlaDorLogic.class.getSimpleName();

    static private Random random = new Random();
    /**
     * Set by updateRoomSubject for its two lookups and cleared after them. getSqlResults needs it,
     * and while it is null that method returns null through its outer catch.
     */
    static private Activity activity;

    /**
     * Writes its result into currentRoom. If the villager lookup fails, no word fields are set; if
     * only the wolf lookup fails, the villager word and hints stay set and worf_word keeps its
     * previous value.
     */
    public static void updateRoomSubject(Activity baseActivity, LorlaDorApi.Room currentRoom, int nthTry) {

        // Must be set before either getSqlResults call, which reads resources, the window and
        // preferences from it.
        activity = baseActivity;

        // deal out roles
        MethodSet.setWolfMember(currentRoom);
        Log.i(TAG, "wolfNum: " + currentRoom.worfNum);
        Log.i(TAG, "wolfPerson: " + currentRoom.worfPerson);

        // return : [_id, numInGenre, genre, theme, content, question1, question2, question3]
        String[] villagerWord = getSqlResults(currentRoom.genreIndex, currentRoom.sexy, currentRoom.likely, currentRoom.abnormal, null, null, false);
        // Null theme and word arguments let the villager lookup match any theme and exclude no
        // word; if it still finds nothing, the room gets no words at all.
        if (villagerWord == null) {
            activity = null;
            return;
        }

        Log.d(TAG, String.valueOf(Arrays.asList(villagerWord)));
        // Index 4 is the content and indices 5 to 7 are the three questions, used here as hints.
        currentRoom.villager_word = villagerWord[4];
        currentRoom.hint_1 = villagerWord[5];
        currentRoom.hint_2 = villagerWord[6];
        currentRoom.hint_3 = villagerWord[7];


        // deal out wolf theme
        // return : [_id, numInGenre, genre, theme, content, question1, question2, question3]
        String[] wolfWord = getSqlResults(currentRoom.genreIndex, currentRoom.sexy, currentRoom.likely, currentRoom.abnormal, villagerWord[3], villagerWord[4], true);
        // The wolf lookup just above is held to the villager's theme (index 3) and must differ
        // from its content (index 4), which the villager pick has also added to the stored list;
        // the activity is cleared before the null check so both outcomes release it.
        activity = null;
        if (wolfWord == null) {
            return;
        }
        Log.d(TAG, String.valueOf(Arrays.asList(wolfWord)));
        currentRoom.worf_word = wolfWord[4];
        return;
    }

    /**
     * Returns one row as the eight-string array described above, or null. Each call reads and may
     * rewrite the "contents" preference, and the "themes" preference when villagerTheme is set.
     */
    public static String[] getSqlResults(int genreNumber, int sexyStatement, int likelyStatement, int abnormalStatement, String villagerTheme, String villagerWord, boolean isWolfWord) {
        String selectedGenreStr = "%";
        LorlaDorDatabase lorlaDorDatabase = null;
        try {
            Resources resources = activity.getResources();
            //get multi-language settings
            Configuration config = resources.getConfiguration();
            config.locale = Locale.getDefault();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            //map the genre index to the genre name in the database
            if (genreNumber == 0) {
                // Index 0 keeps the LIKE pattern %, matching every genre; indices 1 to 4 select
                // one stored genre name.
                selectedGenreStr = "%";
            } else if (genreNumber == 1) {
                selectedGenreStr = "恋愛";
            } else if (genreNumber == 2) {
                selectedGenreStr = "生活";
            } else if (genreNumber == 3) {
                selectedGenreStr = "自然";
            } else if (genreNumber == 4) {
                selectedGenreStr = "学校";
            } else {
                // Any other index leaves the genre argument null.
                selectedGenreStr = null;
            }

            String theme;
            String sexy;
            String scene;
            String abnormal;

            // Null, on the villager pick, matches every theme; otherwise only the given theme is
            // allowed.
            if (villagerTheme == null) {
                theme = "%";
            } else {
                theme = villagerTheme;
            }

            // Value 2 means either: LIKE '_' matches any one-character value, so rows storing 0
            // and rows storing 1 both pass; with 1 only rows storing 1 match.
            if (sexyStatement == 2) {
                sexy = "_";
            } else {
                sexy = String.valueOf(sexyStatement);
            }

            // Same rule as the sexy flag.
            if (likelyStatement == 2) {
                scene = "_";
            } else {
                scene = String.valueOf(likelyStatement);
            }

            // Reversed compared with the flags above: 0 admits only rows storing "0", and any
            // other value admits any one-character value.
            if (abnormalStatement == 0) {
                abnormal = "0";
            } else {
                abnormal = "_";
            }

            // Recently used contents and themes, oldest first. Each entry becomes a NOT condition
            // in the query, and the trimmed lists are written back only when a word is picked.
            ArrayList<String> oldContent = new ArrayList<String>();
            ArrayList<String> oldTheme = new ArrayList<String>();

            //get theme or contents from Shared Preference (memory)
            SharedPreferences pref = activity.getSharedPreferences("OLD", Activity.MODE_PRIVATE);
            String oldContentStr = pref.getString("contents", "");
            if (!oldContentStr.equals("")) {
                // A malformed array is logged and leaves the list with the entries parsed so far,
                // and the pick goes on.
                try {
                    JSONArray jsonArray = new JSONArray(oldContentStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        oldContent.add(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String oldThemeStr = pref.getString("themes", "");
            if (!oldThemeStr.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(oldThemeStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        oldTheme.add(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Device language, limited to the five supported codes with English as fallback; a
            // non-empty languageForBattle value in the activity's own preferences overrides it
            // without that check.
            String languageCode = Locale.getDefault().getLanguage();

            if (!(languageCode.equals("ja") || languageCode.equals("en") || languageCode.equals("fr") ||
                    languageCode.equals("zh") || languageCode.equals("ko"))) {
                languageCode = "en";
            }
            String languageStr = activity.getPreferences(Activity.MODE_PRIVATE).getString("languageForBattle", "");
            if (!languageStr.equals("")) {
                languageCode = languageStr;
            }

            //connect the database
            lorlaDorDatabase = new LorlaDorDatabase(activity);
            // The helper is opened once per call and closed in finally, whatever the outcome.
            SQLiteDatabase db = lorlaDorDatabase.getReadableDatabase();

            String[] columns = {
                    "_id", "genre", "theme", "numInGenre", "abnormal", "sexy",
                    "scene", "age", "content", "q1", "q2", "q3"
            };

            // Up to 100 attempts. Each attempt rebuilds the WHERE clause from the current lists,
            // so entries trimmed in a failed attempt loosen the next query.
            for (int i = 0; i < 100; i++) {

                // language and nouse are compared exactly and the LIKE terms allow wildcards;
                // nouse must be "0".
                String where = "genre LIKE ? AND theme LIKE ? AND sexy LIKE ? AND scene LIKE ? AND abnormal LIKE ? AND language IS ? AND nouse IS ?";
                List<String> placeHolder = new ArrayList<String>();
                placeHolder.add(selectedGenreStr);
                placeHolder.add(theme);
                placeHolder.add(sexy);
                placeHolder.add(scene);
                placeHolder.add(abnormal);
                placeHolder.add(languageCode);
                placeHolder.add("0");

                // Adds one condition and one bound argument per stored entry, keeping the
                // arguments aligned with the ? markers: seven base values, then contents, then
                // themes.
                for (int j = 0; j < oldContent.size(); j++) {
                    where += " AND ( NOT (content IS ? ))";
                    placeHolder.add(oldContent.get(j));
                }

                for (int j = 0; j < oldTheme.size(); j++) {
                    where += " AND ( NOT (theme IS ?))";
                    placeHolder.add(oldTheme.get(j));
                }
                String[] whereArgs = placeHolder.toArray(new String[placeHolder.size()]);
                Log.i(TAG, "placeholder: " + String.valueOf(Arrays.asList(whereArgs)));
                Log.i(TAG, "where: " + where);
                Cursor c = db.query(
                        "wordslist", columns, where, whereArgs, null, null, null, null);

                List<String[]> listStringsContents = new ArrayList<String[]>();


                if (c.moveToFirst()) {

                    do {
                        long idInwordslist = c.getLong(c.getColumnIndex("_id"));
                        long insideGenreId = c.getLong(c.getColumnIndex("numInGenre"));
                        String insideGenre = c.getString(c.getColumnIndex("genre"));
                        String insideTheme = c.getString(c.getColumnIndex("theme"));
                        String insideKey = c.getString(c.getColumnIndex("content"));
                        String insideQuestion1 = c.getString(c.getColumnIndex("q1"));
                        String insideQuestion2 = c.getString(c.getColumnIndex("q2"));
                        String insideQuestion3 = c.getString(c.getColumnIndex("q3"));

                        // Drops the villager's word from the wolf candidates, and words without
                        // hint_1. On the villager pick villagerWord is null.
                        if (!insideKey.equals(villagerWord) && insideQuestion1.length() > 0) {
                            String[] onelineString = {
                                    String.valueOf(idInwordslist), String.valueOf(insideGenreId), insideGenre, insideTheme, insideKey, insideQuestion1, insideQuestion2, insideQuestion3
                            };

                            Log.d(TAG, String.valueOf(Arrays.asList(onelineString)));
                            listStringsContents.add(onelineString);
                        }
                    } while (c.moveToNext());
                    c.close();

                    // If every row was dropped above, the lists are trimmed and the query retried.
                    if (listStringsContents.isEmpty()) {
                        // hint_1がないものは選ばない
                        int cutNum;
                        // cutNum sets how many of the oldest contents go, namely 3 - cutNum: over
                        // 100 stored removes 3, 20 to 100 removes 1, under 20 removes none. For
                        // example, with 50 stored the loop runs once, for j = 2, so removal never
                        // exceeds the list size.
                        if (oldContent.size() > 100) {
                            cutNum = 0;
                        } else if (oldContent.size() < 20) {
                            cutNum = 3;
                        } else {
                            cutNum = 2;
                        }
                        for (int j = cutNum; j < 3; j++) {
                            oldContent.remove(0);
                        }
                        // In this case the oldest theme is dropped whenever one exists.
                        if (oldTheme.size() > 0) {
                            oldTheme.remove(0);
                        }
                    } else {

                        // Caps the history before adding: beyond 50 themes or 300 contents one
                        // oldest entry goes per pick, so the lists hover around those sizes.
                        if (oldTheme.size() > 50) {
                            oldTheme.remove(0);
                        }
                        if (oldContent.size() > 300) {
                            oldContent.remove(0);
                        }
                        // Uniform random choice among this attempt's usable rows.
                        Integer selectedIndex = random.nextInt(listStringsContents.size());
                        oldContent.add(listStringsContents.get(selectedIndex)[4]);

                        JSONArray newArray = new JSONArray();
                        for (int j = 0; j < oldContent.size(); j++) {
                            newArray.put(oldContent.get(j));
                        }
                        // apply() updates the in-memory preferences at once, so the wolf lookup
                        // that follows already sees this content.
                        pref.edit().putString("contents", newArray.toString()).apply();

                        // Only the wolf pick records a theme; since it equals the villager's
                        // theme, that theme is excluded from later picks.
                        if (villagerTheme != null) {
                            JSONArray newThemeArray = new JSONArray();
                            oldTheme.add(listStringsContents.get(selectedIndex)[3]);
                            for (int j = 0; j < oldTheme.size(); j++) {
                                newThemeArray.put(oldTheme.get(j));
                            }
                            pref.edit().putString("themes", newThemeArray.toString()).apply();
                        }
                        Log.d(TAG, "Old content : " + oldContent);
                        Log.d(TAG, "Old theme : " + oldTheme);
                        return listStringsContents.get(selectedIndex);
                    }
                } else {
                    c.close();
                    // no match: shorten the exclusion lists and retry
                    int cutNum;
                    // Same content trimming as in the dropped-rows case.
                    if (oldContent.size() > 100) {
                        cutNum = 0;
                    } else if (oldContent.size() < 20) {
                        cutNum = 3;
                    } else {
                        cutNum = 2;
                    }
                    for (int j = cutNum; j < 3; j++) {
                        oldContent.remove(0);
                    }
                    // Unlike the dropped-rows case, a theme is removed here only while more than
                    // 10 are stored.
                    if (oldTheme.size() > 10) {
                        oldTheme.remove(0);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lorlaDorDatabase != null) {
                lorlaDorDatabase.close();
            }
        }

        // Reached after 100 attempts without a usable row, or after an exception.
        return null;
    }
}
