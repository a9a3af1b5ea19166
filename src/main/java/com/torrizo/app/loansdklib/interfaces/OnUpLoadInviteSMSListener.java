/*
 * Callback that receives an entity string and a phone number string.
 */
package com.torrizo.app.loansdklib.interfaces;

/**
 * @Description: 上传短信邀请结果回调
 */
public interface OnUpLoadInviteSMSListener {

    void onUpLoadInviteSMS(String entity, String phone);
}
