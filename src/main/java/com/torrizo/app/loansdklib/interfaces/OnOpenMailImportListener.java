/*
 * Single callback with no arguments; the implementer decides what opening means.
 */
package com.torrizo.app.loansdklib.interfaces;

/**
 * @Description: 邮箱账单导入
 */
public interface OnOpenMailImportListener {
    void onOpen();
}
