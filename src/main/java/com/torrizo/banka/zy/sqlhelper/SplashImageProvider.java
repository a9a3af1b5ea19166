/*
 * Exposes the database through a ContentProvider. Each URI is mapped to a table name by table, and
 * query, insert, delete and update pass their arguments straight to SQLite on that table. The
 * helper is created in onCreate, and SQLiteOpenHelper opens the database on the first call that
 * needs it.
 */
package com.torrizo.banka.zy.sqlhelper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the app's two tables, each at content://AUTHORITY/table.
 */
public class SplashImageProvider extends ContentProvider {

    public static final String AUTHORITY = "com.torrizo.banka.zy.provider";

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes 0 and 1 are used only by table. A URI with an id segment, such as
        // .../splash_image/5, matches neither code and is rejected with IllegalArgumentException.
        MATCHER.addURI(AUTHORITY, SplashImageDbHelper.TABLE_SPLASH_IMAGE, 0);
        MATCHER.addURI(AUTHORITY, SplashImageDbHelper.TABLE_ADVERTISE_IMAGE, 1);
    }

    private SplashImageDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        mDbHelper = new SplashImageDbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case 0:
                return SplashImageDbHelper.TABLE_SPLASH_IMAGE;
            case 1:
                return SplashImageDbHelper.TABLE_ADVERTISE_IMAGE;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The query passes no grouping or having clause. With a null sortOrder, SQLite decides the
        // row order.
        return mDbHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises an SQLException on failure instead of returning -1, so the returned
        // URI always carries a real row id, for example .../splash_image/7.
        long id = mDbHelper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table. The number of removed rows is returned.
        return mDbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
