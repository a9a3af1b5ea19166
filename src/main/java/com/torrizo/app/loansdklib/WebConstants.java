/*
 * Holds process-wide static values that requests and pages share. initCommonParams fills them from
 * the context, the display metrics and the stored location, and commonParams copies them into a
 * fresh map of request parameters. initCommonParams must run first; otherwise commonParams carries
 * null strings and 0.0 coordinates, and U51LoanLocation has no applicationContext.
 */
package com.torrizo.app.loansdklib;

import android.content.Context;
import android.util.DisplayMetrics;

import com.torrizo.app.loansdklib.utils.CommSpMgr;
import com.torrizo.app.loansdklib.utils.CommUtils;
import com.torrizo.banka.zy.BuildConfig;

import java.util.HashMap;

/**
 * Values that every request and page carries, and the loan SDK's sign-in.
 */
public class WebConstants {

    /**
     * The application context rather than an activity, so this static field doesn't hold an
     * activity in memory.
     */
    public static Context applicationContext;

    public static String SCREEN_WIDTH;
    public static String SCREEN_HEIGHT;
    public static String VERSION;
    public static String DEVICE_KEY;
    /**
     * Fixed at build time from the build flavor; initCommonParams leaves it unchanged.
     */
    public static String CHANNEL = BuildConfig.FLAVOR;

    public static String LOC_CITY;
    public static double LOC_LAN;
    public static double LOC_LON;

    public static String SDK_APP_ID;
    public static String SDK_APP_KEY;
    public static String SDK_APP_USER_ID;
    public static String ACCESS_TOKEN;

    public static void initCommonParams(Context context) {
        applicationContext = context.getApplicationContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = String.valueOf(dm.widthPixels);
        SCREEN_HEIGHT = String.valueOf(dm.heightPixels);
        VERSION = CommUtils.getPackageVersionName(context);
        DEVICE_KEY = CommUtils.generateUUID(context);
        LOC_CITY = CommSpMgr.getLocCity(context);
        LOC_LAN = CommSpMgr.getLocLat(context);
        LOC_LON = CommSpMgr.getLocLon(context);
    }

    /**
     * A new map each call, so callers can add their own parameters.
     */
    public static HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", VERSION);
        params.put("deviceKey", DEVICE_KEY);
        params.put("channel", CHANNEL);
        params.put("screenWidth", SCREEN_WIDTH);
        params.put("screenHeight", SCREEN_HEIGHT);
        params.put("city", LOC_CITY);
        // String.valueOf gives forms such as "31.2", and an unset coordinate is sent as "0.0".
        params.put("lat", String.valueOf(LOC_LAN));
        params.put("lon", String.valueOf(LOC_LON));
        return params;
    }
}
