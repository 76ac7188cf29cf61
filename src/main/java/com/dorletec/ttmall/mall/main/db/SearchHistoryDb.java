/*
 * Stores searched words in one table, one row per word, ordered by the autoincrement _id.
 * addHistory removes any earlier copy of a word before inserting it, so the word appears only once
 * and carries the highest id.
 */
package com.dorletec.ttmall.mall.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search words the user has searched, newest last.
 */
public class SearchHistoryDb extends SQLiteOpenHelper {
    private static final String TABLE = "history";

    public SearchHistoryDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT)");
    }

    /**
     * Left empty, so a version bump keeps the existing table and its rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps the word once, as the newest. */
    public void addHistory(String word) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps each word to one row; the bound argument also lets words with
        // quotes through unchanged.
        db.delete(TABLE, "word = ?", new String[]{word});
        ContentValues values = new ContentValues();
        values.put("word", word);
        // AUTOINCREMENT never reuses ids, so the new row gets the highest id. Example: rows a(1),
        // b(2); adding "a" deletes row 1 and inserts a(3), giving the order b, a.
        db.insert(TABLE, null, values);
    }
}
