package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Getui push SDK, which can't be had here: initialize() only logs that push
 * was started for the app. No push service is rebuilt.
 */
public class PushManager {

    public static final String TAG = "PushManager";

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.i(TAG, "push initialized for " + context.getPackageName());
    }
}
