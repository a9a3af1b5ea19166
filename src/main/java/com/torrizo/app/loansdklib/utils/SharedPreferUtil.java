/*
 * Reads and writes single typed values in a private SharedPreferences file, with the file named on
 * each call. Every write opens an editor, changes one key and commits it with apply. Later reads
 * see the new value at once, while the disk write happens in the background.
 */
package com.torrizo.app.loansdklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in a named preferences file.
 */
public class SharedPreferUtil {

    /**
     * MODE_PRIVATE lets only this app read the file. The same name returns the same underlying
     * preferences each time, so values written under one name are read back under that name.
     */
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return prefs(context, name).getString(key, defValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }

    public static void putFloat(Context context, String name, String key, float value) {
        prefs(context, name).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String name, String key, float defValue) {
        return prefs(context, name).getFloat(key, defValue);
    }

    public static void removeKey(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).apply();
    }
}
