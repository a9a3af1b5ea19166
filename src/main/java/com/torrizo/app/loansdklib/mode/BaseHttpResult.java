/*
 * Base bean whose code, msg and time Gson fills from the reply's JSON keys of the same names.
 * Subclasses add the other fields and read these protected ones directly.
 */
package com.torrizo.app.loansdklib.mode;

import com.google.gson.annotations.SerializedName;

/**
 * The fields every server reply carries, read by Gson.
 */
public class BaseHttpResult {
    @SerializedName("code")
    protected int code;
    @SerializedName("msg")
    protected String msg;
    @SerializedName("time")
    protected String time;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }
}
