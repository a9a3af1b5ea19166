package com.torrizo.banka.zy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torrizo.banka.zy.advertisment.utils.SplashImageDbUtil;

/**
 * The launcher: chooses one stored advert for now and opens the main screen with it.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent intent = new Intent(this, WebMainBankaActivity.class);
        // The chosen advert travels to the main screen as a Parcelable extra.
        intent.putExtra(AdvertActivity.EXTRA_ADVERT_IMAGE_INFO, SplashImageDbUtil.queryOneValidSplashImageInfo(this));
        startActivity(intent);
        // Finished so Back from the main screen does not return to the launcher.
        finish();
    }
}
