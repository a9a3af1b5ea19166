/*
 * Sets up the SDK and obtains an access token. initLoanSDK fills the common parameters and
 * registers a location client. requestAccessToken stores the credentials in WebConstants static
 * fields, builds the request URL from the user id, then sends a PUT on a new thread and parses the
 * reply with Gson. On success the token is written to WebConstants.ACCESS_TOKEN, so code reading
 * that field depends on this request having finished. Except for the empty-parameter error,
 * callbacks run on the worker thread, not the caller's.
 */
package com.torrizo.app.loansdklib.api.sdkhelp.api;

import android.content.Context;
import android.text.TextUtils;

import com.torrizo.app.loansdklib.WebConstants;
import com.torrizo.app.loansdklib.api.sdkhelp.mode.InitializaSDKResult;
import com.torrizo.app.loansdklib.http.HttpUtils;
import com.torrizo.app.loansdklib.location.U51LocationClient;
import com.torrizo.app.loansdklib.location.U51LocationClientManager;
import com.torrizo.app.loansdklib.utils.UrlUtil;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class InitializaU51LoanSDK {

    /**
     * The {tp_userid} segment is passed together with usrId to UrlUtil.reSplicingRestfulUrl to
     * form the final address.
     */
    private static final String INIT_SDK_URL = "https://rploan.lender.example/sdk/v1/auth/post/{tp_userid}";

    /**
     * Writes shared state used elsewhere: the common parameters in WebConstants and the location
     * client held by the U51LocationClientManager singleton.
     */
    public static void initLoanSDK(Context context, U51LocationClient locationClient) {
        //初始化公共参数
        WebConstants.initCommonParams(context);
        //初始化位置客户端
        U51LocationClientManager.getInstance().init(locationClient);
    }


    public static void requestAccessToken(String appId, String appKey, String usrId, SDKCallback sdkCallback) {
        // The credentials are stored before validation, so even a call rejected for empty values
        // overwrites the previous ones.
        WebConstants.SDK_APP_ID = appId;
        WebConstants.SDK_APP_KEY = appKey;
        WebConstants.SDK_APP_USER_ID = usrId;
        // The callback is held weakly so the thread does not keep its owner alive. If it is
        // collected before the reply arrives, the result is dropped and ACCESS_TOKEN is not
        // updated.
        final WeakReference<SDKCallback> weakReference = new WeakReference<>(sdkCallback);
        // Without a callback the request is sent even when a parameter is empty
        if ((TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(usrId)) && sdkCallback != null) {
            // This error is delivered synchronously on the calling thread, unlike the other
            // callback paths.
            sdkCallback.error(-1, "参数有空值");
            return;
        }
        final String url = UrlUtil.reSplicingRestfulUrl(INIT_SDK_URL, usrId);

        new Thread() {
            @Override
            public void run() {
                super.run();
                String response = HttpUtils.put(url, null, null);
                InitializaSDKResult sdkResult = null;
                try {
                    // A parse failure is swallowed and leaves sdkResult null, which is reported
                    // below the same way as no reply.
                    sdkResult = new Gson().fromJson(response, InitializaSDKResult.class);
                } catch (Exception e) {

                }
                // get() is called once, so the callback checked is the one that is called.
                SDKCallback sdkCallback = weakReference.get();
                if (sdkCallback != null) {
                    if (sdkResult == null) {
                        sdkCallback.error(-1, "服务器无响应或返回值有误");
                        return;
                    }
                    // Success needs code 0 and a non-null result. For example, code 0 with
                    // "result" missing goes to error(0, msg).
                    if (sdkResult.getCode() == 0 && sdkResult.getResult() != null) {
                        WebConstants.ACCESS_TOKEN = sdkResult.getResult().getAccess_token();
                        String entry_url = sdkResult.getResult().getU51_entry();
                        sdkCallback.success(WebConstants.ACCESS_TOKEN, entry_url);
                    } else {
                        sdkCallback.error(sdkResult.getCode(), sdkResult.getMsg());
                    }
                }
            }
        }.start();
    }


    public interface SDKCallback {

        void testResponse(String response);

        void success(String accessToken, String entryUrl);

        void error(int errorCode, String error);
    }
}
