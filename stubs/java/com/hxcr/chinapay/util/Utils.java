package com.hxcr.chinapay.util;

/**
 * Stand-in for the ChinaPay SDK, which can't be had here: no payment is ever made, so there is no
 * pay result unless a test's own call sets one.
 */
public class Utils {

    private static String payResult;

    public static String getPayResult() {
        return payResult;
    }

    /**
     * For tests only: the XML result the SDK would hold after a payment.
     */
    public static void setPayResult(String result) {
        payResult = result;
    }
}
