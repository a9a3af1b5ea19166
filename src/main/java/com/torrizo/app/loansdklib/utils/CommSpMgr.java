/*
 * Typed getters and setters over one preference file named common. It holds the last active time,
 * a random UUID, the user id and token, the push client id, and the last known city and
 * coordinates. Each getter and setter pair shares a private key constant, so a getter only sees
 * what its matching setter wrote.
 */
package com.torrizo.app.loansdklib.utils;

import android.content.Context;

public class CommSpMgr {

    private static final String PREFERENCE_ACCOUNT_NAME = "common";

    /**
     * These key strings are what sits in storage, so renaming one makes earlier saved values
     * unreachable under the new key.
     */
    private static final String KEY_LAST_ACTIVE_TIME = "active_time";
    private static final String KEY_RANDIOM_UUID = "random_uuid";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_PUSH_TOKEN = "push_client_id";
    private static final String KEY_LOC_CITY = "last_location_city";
    private static final String KEY_LOC_LON = "last_location_lon";
    private static final String KEY_LOC_LAT = "last_location_lat";

    public static long getLastActiveTime(Context context) {
        // Returns 0 when no time has been stored yet.
        return SharedPreferUtil.getLong(context, PREFERENCE_ACCOUNT_NAME, KEY_LAST_ACTIVE_TIME, 0l);
    }

    public static void setLastActiveTime(Context context, long time) {
        SharedPreferUtil.putLong(context, PREFERENCE_ACCOUNT_NAME, KEY_LAST_ACTIVE_TIME, time);
    }

    /**
     * Defaults to null, as do the user id and token below, while the push token and city default
     * to an empty string, so callers need the matching check.
     */
    public static String getRandomUUID(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_RANDIOM_UUID, null);
    }

    public static void setRandomUUID(Context context, String radomUUID) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_RANDIOM_UUID, radomUUID);
    }

    public static String getUserId(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_USER_ID, null);
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_USER_ID, userId);
    }

    public static String getUserToken(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_USER_TOKEN, null);
    }

    public static void setUserToken(Context context, String userToken) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_USER_TOKEN, userToken);
    }


    public static void setPushToken(Context c, String token) {
        SharedPreferUtil.putString(c, PREFERENCE_ACCOUNT_NAME, KEY_PUSH_TOKEN, token);
    }

    public static String getPushToken(Context c) {
        // Empty string when unset.
        return SharedPreferUtil.getString(c, PREFERENCE_ACCOUNT_NAME, KEY_PUSH_TOKEN, "");
    }


    public static void setLocCity(Context c, String city) {
        SharedPreferUtil.putString(c, PREFERENCE_ACCOUNT_NAME, KEY_LOC_CITY, city);
    }

    public static String getLocCity(Context c) {
        return SharedPreferUtil.getString(c, PREFERENCE_ACCOUNT_NAME, KEY_LOC_CITY, "");
    }


    /**
     * Coordinates are stored as float, which keeps about seven significant digits, so a longitude
     * such as 116.397128 may read back as about 116.39713.
     */
    public static void setLocLon(Context c, float lon) {
        SharedPreferUtil.putFloat(c, PREFERENCE_ACCOUNT_NAME, KEY_LOC_LON, lon);
    }

    public static float getLocLon(Context c) {
        return SharedPreferUtil.getFloat(c, PREFERENCE_ACCOUNT_NAME, KEY_LOC_LON, 0f);
    }

    public static void setLocLat(Context c, float lat) {
        SharedPreferUtil.putFloat(c, PREFERENCE_ACCOUNT_NAME, KEY_LOC_LAT, lat);
    }

    /**
     * Returns 0f when unset, which cannot be told apart from a stored coordinate of zero.
     */
    public static float getLocLat(Context c) {
        return SharedPreferUtil.getFloat(c, PREFERENCE_ACCOUNT_NAME, KEY_LOC_LAT, 0f);
    }

}
