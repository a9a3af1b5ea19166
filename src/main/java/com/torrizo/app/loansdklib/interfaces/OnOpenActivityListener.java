/*
 * Callback that receives an activity id and a free-form extra data string.
 */
package com.torrizo.app.loansdklib.interfaces;

public interface OnOpenActivityListener {

    void onOpen(int actId,String extData);

}
