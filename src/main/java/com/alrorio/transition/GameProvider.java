package com.alrorio.transition;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Serves the gameDB table of gameList.db. The bare path addresses all rows, and a trailing numeric
 * segment addresses the row with that _ID, as GameEntry.BuildGameUri builds it.
 */
public class GameProvider extends ContentProvider {

    private static final int ALL_GAMES = 1;
    private static final int ONE_GAME = 2;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(GamesContract.CONTENT_AUTHORITY, GamesContract.PATH_GAME, ALL_GAMES);
        sUriMatcher.addURI(GamesContract.CONTENT_AUTHORITY, GamesContract.PATH_GAME + "/#", ONE_GAME);
    }

    private GameDBHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new GameDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(GameEntry.TABLE_NAME, projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case ALL_GAMES:
                return GameEntry.CONTENT_TYPE;
            case ONE_GAME:
                return GameEntry.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    /**
     * Only the directory URI accepts inserts. A failed insert gives id -1, which the client reads
     * back from the URI as failure.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != ALL_GAMES) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return GameEntry.BuildGameUri(dbHelper.getWritableDatabase().insert(GameEntry.TABLE_NAME, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete(GameEntry.TABLE_NAME, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(GameEntry.TABLE_NAME, values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    private static int match(Uri uri) {
        int uriType = sUriMatcher.match(uri);
        if (uriType == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return uriType;
    }

    /**
     * A row URI adds "_id = ?" to the caller's selection, and whereArgs adds its id as the
     * matching argument.
     */
    private static String where(Uri uri, String selection) {
        return match(uri) == ONE_GAME ? DatabaseUtils.concatenateWhere(selection, GameEntry._ID + " = ?") : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return match(uri) == ONE_GAME
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()})
                : selectionArgs;
    }
}
