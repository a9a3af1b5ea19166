package com.torrizo.app.loansdklib.mode;

import com.google.gson.annotations.SerializedName;

/**
 * The fields every server reply carries, read by Gson.
 */
public class BaseHttpResult {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("time")
    private String time;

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
