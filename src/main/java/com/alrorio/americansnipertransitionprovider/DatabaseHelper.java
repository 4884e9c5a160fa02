package com.alrorio.americansnipertransitionprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens application.db. The games table is created on first open, and raising DBVERSION triggers
 * onUpgrade, which logs and keeps the schema as it is.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    //Nombre de la base de datos
    private static final String DBNAME = "application.db";
    //Versioncode de la base de datos para el upgrade.
    private static final int DBVERSION = 1;

    DatabaseHelper(Context context){
        super(context, DBNAME, null , DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(GamesContract.Games.CREATE_SQLITE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DatabaseHelper", String.format("Database requires upgrade from %d to %d", oldVersion, newVersion));
        //TODO: Aqui debe de estar el codigo mediante el cual se cambian los campos de la base de datos
        return;
    }
}
