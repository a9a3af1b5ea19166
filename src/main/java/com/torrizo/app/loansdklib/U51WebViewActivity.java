package com.torrizo.app.loansdklib;

import android.webkit.WebView;
import android.widget.ImageView;

import com.torrizo.app.loansdklib.utils.CommonMethod;

/**
 * A web screen for any page: the URL comes in the "url" extra.
 */
public class U51WebViewActivity extends BaseWebActivity {

    public static final String EXTRA_URL = "url";

    @Override
    public void setLoadingBg(ImageView imgBg) {
        imgBg.setImageResource(R.drawable.banka_splash_bg);
    }

    @Override
    public void setWebviewUrl(WebView webView) {
        // Stored in mEntryUrl before loading. With a missing or empty extra, nothing is loaded.
        mEntryUrl = getIntent().getStringExtra(EXTRA_URL);
        if (!CommonMethod.isEmpty(mEntryUrl)) {
            webView.loadUrl(mEntryUrl);
        }
    }
}
