/*
 * Opens a fixed landing page, or a URL from the launching Intent, in the library's web view screen
 * with the title hidden. Before handing over to the parent's onCreate, onCreate sets up the advert
 * manager and the push and location helpers and picks the URL. setWebviewUrl then adds the common
 * request parameters plus an app value to that URL and loads it.
 */
package com.torrizo.banka.zy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.torrizo.app.loansdklib.U51WebViewActivity;
import com.torrizo.app.loansdklib.WebConstants;
import com.torrizo.app.loansdklib.utils.UrlUtil;
import com.torrizo.banka.zy.advertisment.AdvertismentManager;
import com.torrizo.banka.zy.location.U51LocationHelper;

import java.util.HashMap;
import java.util.Map;

public class WebMainBankaActivity extends U51WebViewActivity {

    /**
     * 网络地址入参
     */
    public static final String EXTRA_URL = "";
    private String BANKA_URL = "http://www.cardhome.example/www_bks/zyss/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 广告弹窗管理者
        AdvertismentManager.initializeAdvertisment(this);
        PushManager.getInstance().initialize(this.getApplicationContext());
        U51LocationHelper.getInstance().initialize(this.getApplicationContext());
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        // An empty or missing extra keeps the default address in BANKA_URL.
        if (!TextUtils.isEmpty(url)) {
            BANKA_URL = url;
        }
        super.onCreate(savedInstanceState);
        setHideTitle(true);
    }

    @Override
    public void setWebviewUrl(WebView myWebView) {
        String url = UrlUtil.repleaceUrlQueryParams(BANKA_URL, getMap(), true);
        myWebView.loadUrl(url);
    }

    @Override
    public void setLoadingBg(ImageView loadingView) {
        super.setLoadingBg(loadingView);
    }

    private Map<String, String> getMap() {
        HashMap<String, String> params = WebConstants.commonParams();
        // This is written after the common parameters, so it replaces any app entry they already
        // hold.
        params.put("app", "10");
        return params;
    }
}
