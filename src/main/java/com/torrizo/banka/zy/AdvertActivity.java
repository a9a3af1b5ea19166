/*
 * Shows a full-screen splash advert described by a SplashImageInfo from the launching Intent, then
 * closes itself. When that extra is missing, onCreate finishes at once. Otherwise it loads the
 * image, makes a tap open the advert URL, adds an optional skip control, and starts a countdown
 * that ends the screen. Every exit goes through the overridden finish, so each one fades out.
 */
package com.torrizo.banka.zy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.torrizo.app.loansdklib.U51WebViewActivity;
import com.torrizo.banka.zy.advertisment.mode.SplashImageInfo;

public class AdvertActivity extends Activity {
    public static final String EXTRA_ADVERT_IMAGE_INFO = "extra_advert_image_info";
    ImageView ivSplash;
    RelativeLayout relativeSkip;
    TextView tvSkip;
    SplashImageInfo splashImageInfo;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisment);

        // When no advert info was passed, the screen closes right after setting its layout, and
        // none of the views below are set up.
        if (!isCanShowAdvertImage()) {
            finish();
        } else {
            ivSplash = (ImageView) findViewById(R.id.ImageView_Splash);
            ivSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap always closes the advert, and it opens the web page first only when
                    // the advert has a non-empty URL.
                    if (!TextUtils.isEmpty(splashImageInfo.getAdUrl())) {
                        Intent intent = new Intent(AdvertActivity.this, U51WebViewActivity.class);
                        intent.putExtra(U51WebViewActivity.EXTRA_URL, splashImageInfo.getAdUrl());
                        startActivity(intent);
                    }
                    finish();
                }
            });
            String localPath = splashImageInfo.getPicLocalPath();
            // With no local path nothing is loaded, and the image view stays empty for the
            // countdown.
            if(!TextUtils.isEmpty(localPath)) {
                Glide.with(this).load(localPath).into(ivSplash);
            }
            relativeSkip = (RelativeLayout) findViewById(R.id.RelativeLayout_Skip);
            // A skip value of 0 shows the skip control, and any other value hides it.
            relativeSkip.setVisibility(splashImageInfo.getSkip() == 0 ? View.VISIBLE : View.GONE);
            relativeSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling keeps the timer's onFinish from calling finish a second time.
                    if(countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    finish();
                }
            });
            // Three seconds is the fallback: an unparsable or null show time makes valueOf throw,
            // and the exception is only logged.
            int time = 3;
            try {
                time = Integer.valueOf(splashImageInfo.getSplashShowTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvSkip = (TextView) findViewById(R.id.TextView_Skip);
            countDownTimer = new CountDownTimer(time * 1000, 100) {
                @Override
                public void onTick(long l) {
                    // Rounds the remaining milliseconds up to whole seconds; with a 3000 ms total,
                    // 2900 shows 3s and 950 shows 1s.
                    long second = (l / 1000)+1;
                    tvSkip.setText(second + "s");
                }

                @Override
                public void onFinish() {
                    finish();
                }
            };
            countDownTimer.start();
        }
    }

    private boolean isCanShowAdvertImage() {
        // Stores the extra in the field that the click handlers and the timer setup read later.
        splashImageInfo = (SplashImageInfo) getIntent().getParcelableExtra(EXTRA_ADVERT_IMAGE_INFO);
        if (splashImageInfo == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "zyss_splash");
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the timer's callbacks from running after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the advert can only be left by tapping, skipping or waiting out the
        // timer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
