package com.torrizo.app.loansdklib.mode;

import org.json.JSONObject;

/**
 * The fields every server reply carries, read from its JSON.
 */
public class BaseHttpResponse extends BaseHttpResult {

    /**
     * A missing code reads as -1, a missing msg or time as empty.
     */
    public void parseCommFields(JSONObject json) {
        code = json.optInt("code", -1);
        // optString gives "" for a missing key, never null.
        msg = json.optString("msg");
        time = json.optString("time");
    }
}
