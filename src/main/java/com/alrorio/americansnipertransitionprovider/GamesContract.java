package com.alrorio.americansnipertransitionprovider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Shared names for the provider authority, URIs and games columns. The provider and its client
 * both build queries from these, so renaming a constant changes both sides.
 */
public class GamesContract {
    /**
     * Informacion acerca de la implementacion del Authority
     */
    public static final String AUTHORITY = "com.alrorio.americantransition";
    public static final String PATH_GAME = "transition";

    /**
     * Obteniendo informacion del provider.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_GAME).build();
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + AUTHORITY + "." + PATH_GAME;
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + AUTHORITY + "." + PATH_GAME;


    public static final class Games implements BaseColumns {
        /**
         * Campos de la tabla de Games.
         */
        public static final String TABLE_NAME = "games";
        /**
         * Hides BaseColumns._ID ("_id"), so the key column of this table is named "id".
         */
        public static final String _ID = "id";
        public static final String GAME_NAME = "gameName";
        public static final String GAME_FINISHED = "gameIsFinished";
        public static final String EARNED_COINS = "earnedCoins";
        public static final String EARNED_MEDALS = "earnedMedals";
        public static final String EARNED_CHEST = "earnedChest";
        public static final String RECEIVED_REWARD = "receivedReward";


        //Projecciones (campos) de la tabla games.
        public static final String[] PROJECTION_ALL = {_ID, GAME_NAME, GAME_FINISHED, EARNED_COINS, EARNED_MEDALS, EARNED_CHEST, RECEIVED_REWARD};
        //Order por defecto para nuestros querys.
        public static final String SORT_ORDER_DEFAULT = _ID + " ASC";

        static final String BASE_TYPE = "/vnd.com.alrorio.transition.models.";
        //Expresiones estaticas para lograr resolver los URIs para querys y actions de los resolvers.
        public static final String CONTENT_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + BASE_TYPE + TABLE_NAME;
        /**
         * Resolves to "vnd.android.cursor.item/vnd.com.alrorio.transition.models.games".
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + BASE_TYPE + TABLE_NAME;

        public static final String DIR_BASEPATH = TABLE_NAME;
        public static final String ITEM_BASEPATH = DIR_BASEPATH +"/*";

        /**
         * Construye URI para un ID determinado.
         * @param id id del registro de la tabla games.
         * @return un URI que contiene el ID.
         */
        public static Uri uriBuilder(long id){
            // Appends a numeric id, for example id 5 gives .../transition/5, which the provider
            // matches as a single-row URI.
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * SQLSentence que sera ejecutado para crear nuestra tabla de games.
         */
        public static final String CREATE_SQLITE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        GAME_NAME + " TEXT NOT NULL, " +
                        GAME_FINISHED + " TEXT NOT NULL, " +
                        EARNED_COINS + " TEXT NOT NULL, " +
                        EARNED_MEDALS + " TEXT NOT NULL, " +
                        EARNED_CHEST + " TEXT NOT NULL, " +
                        RECEIVED_REWARD + " TEXT NOT NULL );";
    }
}
