/*
 * Start and stop callbacks, with result codes 0, 1 and -1 defined for onStop.
 */
package com.torrizo.app.loansdklib.interfaces;

public interface OnUploadContactListener {

    int RES_SUCCESS = 0;
    int RES_FAIL = 1;
    int RES_NO_DATA = -1;

    void onStart();

    void onStop(int resultCode, String contacts);

}
