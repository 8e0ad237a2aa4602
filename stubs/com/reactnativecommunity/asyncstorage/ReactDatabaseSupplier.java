/*
 * Stand-in for the database helper of React Native's AsyncStorage
 * (@react-native-community/async-storage, com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier):
 * the app-wide SQLite database "RKStorage" whose table catalystLocalStorage holds AsyncStorage's
 * key/value pairs. The framework's SQLiteOpenHelper opens and makes it.
 */
package com.reactnativecommunity.asyncstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the AsyncStorage database, one helper for the whole app.
 */
public class ReactDatabaseSupplier extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "RKStorage";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CATALYST = "catalystLocalStorage";
    private static final String KEY_COLUMN = "key";
    private static final String VALUE_COLUMN = "value";

    private static ReactDatabaseSupplier instance;

    private ReactDatabaseSupplier(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * @param context Any context of the app.
     * @return The app's helper of the AsyncStorage database.
     */
    public static synchronized ReactDatabaseSupplier getInstance(Context context) {
        if (instance == null) {
            instance = new ReactDatabaseSupplier(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CATALYST + " ("
                + KEY_COLUMN + " TEXT PRIMARY KEY, "
                + VALUE_COLUMN + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALYST);
        onCreate(db);
    }
}
