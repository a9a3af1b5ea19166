/*
 * Builds the JSON reply strings handed to the web page. Each public method starts from a
 * {code,msg} object made by resp and adds one field, either a flat value or a one-key object
 * nested under outerKey, then serializes it. A JSONException gives null instead of a string.
 */
package com.torrizo.app.loansdklib.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON answers handed to the page: {"code":..,"msg":..,key:value}.
 */
public class RespJsonUtil {

    private static JSONObject resp(int code, String msg) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        // A null msg becomes "", so the msg key is present in every reply.
        json.put("msg", msg == null ? "" : msg);
        return json;
    }

    public static String constructResp(int code, String msg, String key, JSONObject value) {
        try {
            // put returns the same object, so the calls chain. org.json drops the key when value
            // is null, so a null value leaves only code and msg.
            return resp(code, msg).put(key, value).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static String constructRespWithStr(int code, String msg, String key, String value) {
        try {
            return resp(code, msg).put(key, value).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * ChinaPay's answer, its result nested as {outerKey:{innerKey:value}}.
     */
    public static String constructCPpayResp(int code, String msg, String outerKey, String innerKey, JSONObject value) {
        try {
            return resp(code, msg).put(outerKey, new JSONObject().put(innerKey, value)).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
