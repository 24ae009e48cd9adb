/*
 * Gives the app its prebuilt SQLite word database: SQLiteAssetHelper copies it from the app's
 * assets on first open, at schema version 1.
 */
package com.lorlador.sympathy.helper;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class LorlaDorDatabase extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "lorlador202003.db";
    private static final int DATABASE_VERSION = 1;

    public LorlaDorDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
