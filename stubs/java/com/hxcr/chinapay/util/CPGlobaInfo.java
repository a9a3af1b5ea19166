package com.hxcr.chinapay.util;

/**
 * Stand-in for the ChinaPay SDK's global state: init() starts afresh, with no pay result.
 */
public class CPGlobaInfo {

    public static void init() {
        Utils.setPayResult(null);
    }
}
