/*
 * Keeps a static reference to the running Application, set in onCreate, and initializes the
 * library's common parameters once at startup; getInstance returns null until onCreate has run.
 */
package com.torrizo.banka.zy;

import android.app.Application;

import com.torrizo.app.loansdklib.WebConstants;

public class WebApplication extends Application {

    public static WebApplication webMainBankaApplication;

    public static WebApplication getInstance() {
        return webMainBankaApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        webMainBankaApplication = this;

        WebConstants.initCommonParams(this);
    }

}
