package com.alrorio.americansnipertransitionprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the games table. The bare path addresses all rows, and a trailing numeric segment
 * addresses one row.
 */
public class GamesProvider extends ContentProvider {

    private DatabaseHelper databaseHelper;
    private static final int ALL_GAMES = 1;
    private static final int ONE_GAME = 2;
    /**
     * Built once when the class loads and shared by every call.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Match de una expresion a el URI o un numero de error si el match falla.
     * @return el UriMatcher con las rutas del provider.
     */
    public static UriMatcher buildUriMatcher(){
        // URIs matching neither pattern give NO_MATCH (-1), which query, insert, update and delete
        // reject and getType maps to null.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        //Seteo de ruta para la URI de la base de datos (crea "un tipo" de directory)
        matcher.addURI(GamesContract.AUTHORITY, GamesContract.PATH_GAME, ALL_GAMES);

        //Seteo de ruta para URI si trata de ingresar con un id numerico.
        matcher.addURI(GamesContract.AUTHORITY, GamesContract.PATH_GAME + "/#", ONE_GAME);

        return matcher;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        //Validar usando sUriMatcher el tipo de URI para poder definir el tipo de query que vamos a ejecutar.
        int uriType = sUriMatcher.match(uri);

        //Creando instancia de readable database
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        //Creando y llenando un map para las columnas de nuestra proyeccion y en el query builder
        Map<String, String> columnsMap = new HashMap<String,String>();
        // The projection must be non-null. Each requested column maps to itself, so strict mode,
        // which rejects columns missing from the map, passes every requested column.
        for(String i : projection){
            columnsMap.put(i,i);
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setStrict(true);
        queryBuilder.setProjectionMap(columnsMap);

        switch(uriType){
            case ONE_GAME:
                //Query para un registro segun el ultimo segmento del URI.
                queryBuilder.setTables(GamesContract.Games.TABLE_NAME); //Append FROM games
                // The last segment is the row id that insert returned. For example,
                // .../transition/5 selects the row whose id is 5.
                queryBuilder.appendWhere(GamesContract.Games._ID + " = ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment()); //Append WHERE id = '...'
                break;

            case ALL_GAMES:
                //Query para todos los registros.
                queryBuilder.setTables(GamesContract.Games.TABLE_NAME); //SELECT * FROM games
                // Only the all-rows query falls back to ascending id when no order is given.
                if (TextUtils.isEmpty(sortOrder))
                    sortOrder = GamesContract.Games.SORT_ORDER_DEFAULT; // SET sortOrder default
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);

        }

        //Ejecutando el query:
        Cursor response = queryBuilder.query(
                db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder);

        //Se asigna un URI al cursor como un "content watcher" para poder recibir acciones en caso de que un registro, modifique o eliminado.
        response.setNotificationUri(getContext().getContentResolver(), uri);
        return  response;
    }

    @Override
    public String getType(Uri uri) {
        // Unknown URIs yield null here instead of throwing.
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case ALL_GAMES:
                return GamesContract.CONTENT_TYPE;
            case ONE_GAME:
                return GamesContract.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = sUriMatcher.match(uri);

        switch (uriType) {
            case ALL_GAMES:
                //Creando una instancia de writable database.
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                long id = db.insert(GamesContract.Games.TABLE_NAME, null, values); // INSERT INTO games VALUES...
                // SQLite insert returns -1 on failure and row ids start at 1, so any positive id
                // is a stored row. Only the directory URI accepts inserts.
                if (id > 0) {
                    return GamesContract.Games.uriBuilder(id);
                }
                throw new SQLException(String.format(Locale.US, "Error inserting for URI %s - id = %d", uri, id));
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        //Validar usando sUriMatcher el tipo de URI para poder definir el tipo de query que vamos a ejecutar.
        int uriType = sUriMatcher.match(uri);
        // Built for both URI types but used only in the single-row branch. The segment text is
        // placed inside double quotes.
        String rowId =
                String.format(
                        "%s = \"%s\"",
                        GamesContract.Games._ID, uri.getLastPathSegment());
        //Validar si la instruccion se trata de DELETE todas o DELETE por ID
        switch (uriType) {
            case ONE_GAME:
                // There is no break here, so the single-row case falls through into the shared
                // delete code below.
                selection = TextUtils.isEmpty(selection) ? rowId : selection + " AND " + rowId;
            case ALL_GAMES:
                //Creando una instancia de writable database.
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                int delCount = db.delete(GamesContract.Games.TABLE_NAME, selection, selectionArgs);

                if(delCount>0){
                    Log.i("TEST","DELETED");
                }
                // Number of rows removed, which is zero when nothing matched.
                return delCount;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        //Validar usando sUriMatcher el tipo de URI para poder definir el tipo de query que vamos a ejecutar.
        int uriType = sUriMatcher.match(uri);

        String rowId =
                String.format(
                        "%s = \"%s\"",
                        GamesContract.Games._ID, uri.getLastPathSegment());
        switch (uriType){

            case ONE_GAME:
                // There is no break here, so the single-row case falls through into the shared
                // update code below.
                selection = TextUtils.isEmpty(selection) ? rowId : selection + " AND " + rowId;

            case ALL_GAMES:
                //Obtener una instancia de DB
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                int updCount = db.update(GamesContract.Games.TABLE_NAME, values, selection, selectionArgs);
                if (updCount > 0) {
                    Log.i("TEST","UPDATED");

                }
                // Number of rows changed. AmericanTransitionProvider treats zero as failure.
                return updCount;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

}
