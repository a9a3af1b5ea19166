/*
 * Opens the app's SQLite database and creates its two tables the first time it is used.
 * SplashImageProvider holds one instance of this helper and maps each content URI to one of the
 * table names defined here.
 */
package com.torrizo.banka.zy.sqlhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: splash adverts and advert configs.
 */
public class SplashImageDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_SPLASH_IMAGE = "splash_image";
    public static final String TABLE_ADVERTISE_IMAGE = "advertise_image";

    private static final String DB_NAME = "banka.db";
    /**
     * With version 1 and an empty onUpgrade, raising this number would open an existing database
     * without changing its tables.
     */
    private static final int DB_VERSION = 1;

    public SplashImageDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The splash table's columns follow SplashImageInfo's fields in the same order, with an
        // extra auto_id column beside the _id key.
        db.execSQL("CREATE TABLE " + TABLE_SPLASH_IMAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " auto_id INTEGER, name TEXT, picture TEXT, status INTEGER, start TEXT, expired TEXT,"
                + " start_hour TEXT, end_hour TEXT, ad_url TEXT, splash_showtime TEXT, level TEXT,"
                + " skip INTEGER, pic_local_path TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ADVERTISE_IMAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, image_url TEXT, link_url TEXT, last_time TEXT, status INTEGER,"
                + " type INTEGER, pic_local_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
