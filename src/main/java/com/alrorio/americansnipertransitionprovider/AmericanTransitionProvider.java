/*
 * Keeps per-game progress rows, keyed by game name, through the content resolver at
 * GamesContract.CONTENT_URI. One shared instance holds a Context that setContext must supply
 * before any other call, since each method reaches the resolver through it. Each write first
 * checks GameExists, so InsertGame adds a name only once and the update methods touch only names
 * already present. All values, counts included, are stored and read back as strings.
 */
package com.alrorio.americansnipertransitionprovider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class AmericanTransitionProvider {

    private static AmericanTransitionProvider instance;
    private Context context;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; it
     * has no context until setContext runs.
     */
    public static AmericanTransitionProvider instance(){
        if(instance == null){
            instance = new AmericanTransitionProvider();
        }
        return instance;
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Returns false without writing when the name is already stored, so the same name cannot be
     * inserted twice from here.
     */
    public boolean InsertGame(String gameName){

        if(GameExists(gameName)){
            Log.i("TEST","Already exists");
            return false;
        }else{

            // A new game starts unfinished with "0" coins, "0" medals, chest "none" and no reward
            // received.
            ContentValues values = new ContentValues();
            values.put(GamesContract.Games.GAME_NAME, gameName);
            values.put(GamesContract.Games.GAME_FINISHED, "false");
            values.put(GamesContract.Games.EARNED_COINS,"0");
            values.put(GamesContract.Games.EARNED_MEDALS,"0");
            values.put(GamesContract.Games.EARNED_CHEST,"none");
            values.put(GamesContract.Games.RECEIVED_REWARD,"false");

            Uri uri = context.getContentResolver().insert(GamesContract.CONTENT_URI, values);
            Log.i("TEST", "URI? " + uri);
            // The provider's insert appends the new row id to the URI, and parseId reads that id
            // back.
            if (ContentUris.parseId(uri) >= 0) {
                Log.i("TEST","INSERTo");
                return true;
            } else {
                Log.i("TEST","NO INSERTo");
                return false;
            }
        }
    }


    /**
     * Marks the game finished and returns true only when at least one row changed.
     */
    public boolean Level6Finished(String gameName){
        if(GameExists(gameName)){

            ContentValues values = new ContentValues();

            values.put(GamesContract.Games.GAME_FINISHED, "true");

            // The literal "gameName" in the selection is the GAME_NAME column.
            int result = context.getContentResolver().update(GamesContract.CONTENT_URI,values,"gameName = ?",new String[]{gameName});
            Log.i("TEST","UPDATING");

            if(result>0){
                Log.i("TEST","UPDATED");
                return true;
            }
            else{
                return false;
            }
        }else{
            Log.i("TEST","Doesnt exist");
            return false;
        }
    }



    /**
     * Returns only the finished flag ("true" or "false"), or "no data" when no row has this name;
     * the coins, medals and chest are read but only logged.
     */
    public String GetGame(String gameName){

        Cursor cursor = context.getContentResolver().query(GamesContract.CONTENT_URI,
                new String[]{ GamesContract.Games.GAME_FINISHED, GamesContract.Games.EARNED_COINS,
                        GamesContract.Games.EARNED_MEDALS, GamesContract.Games.EARNED_CHEST,
                        GamesContract.Games.RECEIVED_REWARD },
                GamesContract.Games.GAME_NAME + "= ?",new String[]{ gameName }, null);

        Log.i("TEST", "Count " + cursor.getCount());

        // When several rows share the name, only the first is read.
        if ( cursor.moveToFirst()) {
            String gameFinished = cursor.getString(cursor.getColumnIndex(GamesContract.Games.GAME_FINISHED));
            Log.i("TEST",gameFinished);
            String earnedCoins = cursor.getString(cursor.getColumnIndex(GamesContract.Games.EARNED_COINS));
            Log.i("TEST",earnedCoins);
            String earnedMedals = cursor.getString(cursor.getColumnIndex(GamesContract.Games.EARNED_MEDALS));
            Log.i("TEST",earnedMedals);
            String earnedChest = cursor.getString(cursor.getColumnIndex(GamesContract.Games.EARNED_CHEST));
            Log.i("TEST",earnedChest);
            cursor.close();
            return gameFinished;
        }
        else
        {
            Log.i("TEST","Doesnt exist");
            cursor.close();
            return "no data";
        }

    }





    /**
     * True when at least one row has this name; only one column is fetched because the row count
     * is all that matters.
     */
    private boolean GameExists(String gameName){

        Cursor cursor = context.getContentResolver().query(GamesContract.CONTENT_URI,new String[]{ GamesContract.Games.GAME_FINISHED },
                                                            GamesContract.Games.GAME_NAME + "= ?",new String[]{ gameName }, null);


        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else
        {
            cursor.close();
            return false;
        }
    }



    /**
     * Marks the game finished and stores the earned coins, medals and chest, leaving the reward
     * flag untouched; returns false for an unknown name or when no row changed.
     */
    public boolean SaveFinishedGame(String gameName, String coins, String medals, String chest){
        if(GameExists(gameName)){

            ContentValues values = new ContentValues();

            values.put(GamesContract.Games.GAME_FINISHED, "true");
            values.put(GamesContract.Games.EARNED_COINS, coins);
            values.put(GamesContract.Games.EARNED_MEDALS, medals);
            values.put(GamesContract.Games.EARNED_CHEST, chest);

            int result = context.getContentResolver().update(GamesContract.CONTENT_URI,values,"gameName = ?",new String[]{gameName});
            Log.i("TEST","UPDATING");

            if(result>0){
                Log.i("TEST","UPDATED");
                return true;
            }
            else{
                return false;
            }
        }else{
            Log.i("TEST","Doesnt exist");
            return false;
        }

    }

    /**
     * Sets the reward flag for an existing name, ignores the update count and returns nothing, so
     * the caller cannot tell whether the update took effect.
     */
    public void ReceiveReward(String gameName){
        if(GameExists(gameName)){

            ContentValues values = new ContentValues();

            values.put(GamesContract.Games.RECEIVED_REWARD, "true");

            context.getContentResolver().update(GamesContract.CONTENT_URI,values,"gameName = ?",new String[]{gameName});
            Log.i("TEST","UPDATED");
        }else{
            Log.i("TEST","Doesnt exist");
        }

    }





}
