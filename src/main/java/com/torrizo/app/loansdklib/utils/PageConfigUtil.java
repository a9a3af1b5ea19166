package com.torrizo.app.loansdklib.utils;

import android.content.Context;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

public class PageConfigUtil {

    public static final String EVENT_WEB_PAGE = "web_page";

    /**
     * Reports a page the web view starts to the analytics, by its URL without the query.
     */
    public static void sendPageByUrl(Context context, String url) {
        if (CommonMethod.isEmpty(url)) {
            return;
        }
        MobclickAgent.onEvent(context, EVENT_WEB_PAGE, Uri.parse(url).buildUpon().clearQuery().build().toString());
    }
}
