/*
 * Process-wide singleton that sets up the loan SDK with its location client, then starts location
 * updates and asks for a position.
 */
package com.torrizo.banka.zy.location;

import android.content.Context;

import com.torrizo.app.loansdklib.U51LoanLocation;
import com.torrizo.app.loansdklib.api.sdkhelp.api.InitializaU51LoanSDK;
import com.torrizo.app.loansdklib.location.U51LocationClientManager;

/**
 * Starts the loan SDK's location for the app.
 */
public class U51LocationHelper {

    private static final U51LocationHelper INSTANCE = new U51LocationHelper();

    public static U51LocationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Initializes the SDK first, then starts the client manager, then requests a location. Calling
     * it again repeats all three steps.
     */
    public void initialize(Context context) {
        InitializaU51LoanSDK.initLoanSDK(context, U51LoanLocation.getU51LocationClientInstance());
        U51LocationClientManager.getInstance().start();
        U51LocationClientManager.getInstance().requestLocation();
    }
}
