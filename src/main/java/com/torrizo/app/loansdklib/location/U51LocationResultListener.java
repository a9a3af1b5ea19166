/*
 * Single callback through which location results, possibly null, are delivered.
 */
package com.torrizo.app.loansdklib.location;

public interface U51LocationResultListener {
    void onReceiveLocation(U51LocationData u51LocationData);
}
