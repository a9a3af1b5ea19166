/*
 * Callback that passes longitude, then latitude, both as strings; mind the argument order.
 */
package com.torrizo.app.loansdklib.interfaces;

/**
 * @Description: 地址定位请求
 */
public interface OnOpenLocationListener {
    void onOpenLocation(String lon, String lat);
}
