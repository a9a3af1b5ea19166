/*
 * Callback that hands the implementer an HTML content string to open.
 */
package com.torrizo.app.loansdklib.interfaces;

public interface OnOpenFuyouListener {
    void onOpenFuyou(String htmlContent);
}
