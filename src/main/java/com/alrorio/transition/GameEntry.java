/*
 * Names the game table and its columns, and defines the content URI and MIME types callers use to
 * reach that table through a content resolver.
 */
package com.alrorio.transition;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class GameEntry implements BaseColumns {
    public static final String TABLE_NAME = "gameDB";
    public static final String COLUMN_NAME = "gameName";
    public static final String COLUMN_FINISHED = "gameIsFinished";//true/false
    public static final String COLUMN_EARNED_COINS = "earnedCoins";//0/number
    public static final String COLUMN_EARNED_MEDALS = "earnedMedals";//0/number
    /**
     * Holds a text chest label; TransitionProvider starts new rows at "none".
     */
    public static final String COLUMN_EARNED_CHEST = "earnedChest";
    public static final String COLUMN_RECEIVED_REWARD = "receivedReward";//true/false

    public static final Uri CONTENT_URI = GamesContract.BASE_CONTENT_URI.buildUpon().appendPath("secondGame").build();

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + GamesContract.CONTENT_AUTHORITY + "." + GamesContract.PATH_GAME;
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + GamesContract.CONTENT_AUTHORITY + "." + GamesContract.PATH_GAME;

    /**
     * Appends id as the last path segment, so id 5 gives .../secondGame/5.
     */
    public static Uri BuildGameUri(long id){
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
