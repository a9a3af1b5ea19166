/*
 * Static helpers for the web screens: opening URLs outside the web view, setting up the web view,
 * checking external storage, showing toasts and converting dp to pixels.
 */
package com.torrizo.app.loansdklib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.torrizo.app.loansdklib.http.CustomHttpClient;

public class CommonMethod {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    /**
     * Hands a URL the web view does not open itself (a download, a non-http link) to the system.
     */
    public static void launchBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Lets the call work from a context that is not an activity, which can only start
        // activities in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("CommonMethod", "no activity for " + url);
        }
    }

    /**
     * Turns on what the pages need and adds the app's own agent to the web view's.
     */
    public static void setWebviewUserAgent(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Appends to the existing agent rather than replacing it. Calling this twice appends the
        // app's part twice.
        settings.setUserAgentString(settings.getUserAgentString() + " " + CustomHttpClient.initUserAgent());
    }

    public static boolean canUseSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int convertDipToPixels(Context context, int dip) {
        // For example, 10 dip at a density of 2.0 gives 20 pixels. The float is truncated by the
        // cast, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
