/*
 * Opens a local SQLite database and, the first time the file is created, builds one table of
 * per-game progress whose name and columns come from GameEntry.
 */
package com.alrorio.transition;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "gameList.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file to choose between
     * onCreate and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    public GameDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        addGameTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void addGameTable(SQLiteDatabase db){
        // Every value column, including the true/false flags and the counts, is stored as non-null
        // text, and _ID is the integer primary key.
        db.execSQL("CREATE TABLE " + GameEntry.TABLE_NAME + " (" +
                GameEntry._ID + " INTEGER PRIMARY KEY, " +
                GameEntry.COLUMN_NAME + " TEXT NOT NULL, " +
                GameEntry.COLUMN_FINISHED + " TEXT NOT NULL, " +
                GameEntry.COLUMN_EARNED_COINS + " TEXT NOT NULL, " +
                GameEntry.COLUMN_EARNED_MEDALS + " TEXT NOT NULL, " +
                GameEntry.COLUMN_EARNED_CHEST+ " TEXT NOT NULL, " +
                GameEntry.COLUMN_RECEIVED_REWARD + " TEXT NOT NULL" +
                " );");
    }
}
