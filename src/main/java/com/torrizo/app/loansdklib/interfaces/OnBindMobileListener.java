/*
 * Single callback with no arguments; the implementer defines what runs when it fires.
 */
package com.torrizo.app.loansdklib.interfaces;

/**
 * @Description: 绑定手机回调监听器
 */
public interface OnBindMobileListener{
    void onBindMobile();
}
