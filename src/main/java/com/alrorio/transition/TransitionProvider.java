/*
 * Reads and writes game progress rows through the content resolver at GameEntry.CONTENT_URI
 * instead of opening the database itself. One shared instance is reached through instance(), and
 * setContext must be called before any other method, because each one uses the stored context's
 * resolver. Each public method first checks through GameExists whether a row with the given name
 * is present, then inserts, queries or updates rows matched by name. All values are written as
 * text, matching the text columns.
 */
package com.alrorio.transition;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class TransitionProvider {

    private static TransitionProvider instance;

    /**
     * Stays null until setContext is called; every method dereferences it, so calling one earlier
     * throws NullPointerException.
     */
    private Context context;

    public static TransitionProvider instance() {
        if (instance == null)
            instance = new TransitionProvider();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Inserts a row with default progress only when no row has this name, returning false for a
     * name already present.
     */
    public boolean InsertGame(String gameName) {
        boolean success = false;

        if (!GameExists(gameName)) {
            // create a new map of values, where column names are the keys
            ContentValues gameValues = new ContentValues();
            gameValues.put(GameEntry.COLUMN_NAME, gameName);
            gameValues.put(GameEntry.COLUMN_FINISHED, "false");
            gameValues.put(GameEntry.COLUMN_EARNED_COINS, "0");
            gameValues.put(GameEntry.COLUMN_EARNED_MEDALS, "0");
            gameValues.put(GameEntry.COLUMN_EARNED_CHEST, "none");
            gameValues.put(GameEntry.COLUMN_RECEIVED_REWARD, "false");

            // The resolver returns the new row's URI; parseId reads its last segment as the id and
            // gives -1 when there is none, so success means a non-negative id.
            Uri game_uri = context.getContentResolver().insert(GameEntry.CONTENT_URI, gameValues);

            Log.i("TEST", "URI? " + game_uri);
            long id = ContentUris.parseId(game_uri);
            success = id >= 0;
        }
        else {
            Log.i("TEST", "Already exists" );

        }

        return success;
    }

    /**
     * Marks the named game finished without touching its rewards, returning true when at least one
     * row was updated.
     */
    public boolean Level6Finished(String gameName) {
        if (!GameExists(gameName)) {
            Log.i("TEST", "Doesnt exist");
            return false;
        }

        // New value for one column
        ContentValues gameValues = new ContentValues();
        gameValues.put(GameEntry.COLUMN_FINISHED, "true");

        int count = context.getContentResolver().update(GameEntry.CONTENT_URI, gameValues,
                GameEntry.COLUMN_NAME + " = ?", new String[] { gameName });
        Log.i("TEST", "UPDATED");
        return count > 0;
    }

    /**
     * Returns the named game's finished text, "true" or "false", or "no data" when no row matches;
     * the other columns are only logged.
     */
    public String GetGame( String gameName) {
        Cursor cursor = context.getContentResolver().query(
                GameEntry.CONTENT_URI,
                new String[] {GameEntry.COLUMN_FINISHED, GameEntry.COLUMN_EARNED_COINS, GameEntry.COLUMN_EARNED_MEDALS, GameEntry.COLUMN_EARNED_CHEST, GameEntry.COLUMN_RECEIVED_REWARD},
                GameEntry.COLUMN_NAME + "= ?",
                new String[] {gameName},
                null
        );

        Log.i("TEST", "Count " + cursor.getCount() );

        String result = "no data";
        // Only the first matching row is read.
        if (cursor.moveToFirst()) {
            result = cursor.getString( cursor.getColumnIndex( GameEntry.COLUMN_FINISHED ));
            Log.i("TEST", result );
            Log.i("TEST", cursor.getString( cursor.getColumnIndex( GameEntry.COLUMN_EARNED_COINS )));
            Log.i("TEST", cursor.getString( cursor.getColumnIndex( GameEntry.COLUMN_EARNED_MEDALS )));
            Log.i("TEST", cursor.getString( cursor.getColumnIndex( GameEntry.COLUMN_EARNED_CHEST )));
        }
        else {
            Log.i("TEST", "Doesnt exist");
        }
        cursor.close();

        return result;

    }

    /**
     * Requests a single column because only the row count is used.
     */
    private boolean GameExists( String gameName) {
        Cursor cursor = context.getContentResolver().query(
                GameEntry.CONTENT_URI,
                new String[] {GameEntry.COLUMN_FINISHED},
                GameEntry.COLUMN_NAME + "= ?",
                new String[] {gameName},
                null
        );

        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Marks the game finished and stores the coin, medal and chest text exactly as passed,
     * overwriting earlier values while leaving the reward flag alone.
     */
    public boolean SaveFinishedGame(String gameName, String earnedCoins, String earnedMedals, String earnedChest) {
        if (!GameExists(gameName)) {
            Log.i("TEST", "Doesnt exist");
            return false;
        }

        // New values for the finished game
        ContentValues gameValues = new ContentValues();
        gameValues.put(GameEntry.COLUMN_FINISHED, "true");
        gameValues.put(GameEntry.COLUMN_EARNED_COINS, earnedCoins);
        gameValues.put(GameEntry.COLUMN_EARNED_MEDALS, earnedMedals);
        gameValues.put(GameEntry.COLUMN_EARNED_CHEST, earnedChest);

        int count = context.getContentResolver().update(GameEntry.CONTENT_URI, gameValues,
                GameEntry.COLUMN_NAME + " = ?", new String[] { gameName });
        Log.i("TEST", "UPDATED");
        return count > 0;
    }

    /**
     * Sets the reward flag for the named game; unlike the other writers it reports neither a
     * missing row nor the update count.
     */
    public void ReceiveReward(String gameName){
        if (!GameExists(gameName)) {
            Log.i("TEST", "Doesnt exist");
            return;
        }

        // New value for one column
        ContentValues gameValues = new ContentValues();
        gameValues.put(GameEntry.COLUMN_RECEIVED_REWARD, "true");

        context.getContentResolver().update(GameEntry.CONTENT_URI, gameValues,
                GameEntry.COLUMN_NAME + " = ?", new String[] { gameName });
        Log.i("TEST", "UPDATED");
    }
}
