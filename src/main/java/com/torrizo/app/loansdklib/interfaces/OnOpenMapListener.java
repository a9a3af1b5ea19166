/*
 * Callback that receives coordinates packed into one string, in a format set by the caller.
 */
package com.torrizo.app.loansdklib.interfaces;

/**
 * @Description: 根据坐标打开地图
 */
public interface OnOpenMapListener {
    void onOpenMap(String coorsStr);
}
