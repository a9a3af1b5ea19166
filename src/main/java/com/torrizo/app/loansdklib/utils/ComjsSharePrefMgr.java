/*
 * Keeps string key-value pairs in the common_comjs preference file, always through the shared
 * static WebConstants.applicationContext instead of a context passed in by the caller.
 */
package com.torrizo.app.loansdklib.utils;

import com.torrizo.app.loansdklib.WebConstants;

public class ComjsSharePrefMgr {

    private static final String PREFERENCE_COMJS_NAME = "common_comjs";

    public static void setKeyValue(String key, String value) {
        SharedPreferUtil.putString(WebConstants.applicationContext, PREFERENCE_COMJS_NAME,
                key, value);
    }

    /**
     * An absent key reads as an empty string rather than null.
     */
    public static String getKeyValue(String key) {
        return SharedPreferUtil.getString(WebConstants.applicationContext,
                PREFERENCE_COMJS_NAME, key, "");
    }

    public static void removeKeyValue(String key) {
        SharedPreferUtil.removeKey(WebConstants.applicationContext, PREFERENCE_COMJS_NAME, key);
    }

}
