/*
 * Hosts a web page in a CustomWebView and connects it to native features such as photos, file
 * inputs, payment results and back handling. onCreate binds the views, configures the web view in
 * initWebview, and registers a ComJSInterface as "comjs". Subclasses then set the background and
 * load the first URL. Native results go back to the page through callbackJsMethod, which runs
 * PGCallback(id, args) on the UI thread. onActivityResult passes every result to the listeners,
 * the photo handler and the bridge before handling its own request codes. mInited and
 * mNetworkError track loading state and decide where back presses go.
 */
package com.torrizo.app.loansdklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hxcr.chinapay.util.CPGlobaInfo;
import com.torrizo.app.loansdklib.interfaces.OnOpenActivityListener;
import com.torrizo.app.loansdklib.interfaces.OnOpenFuyouListener;
import com.torrizo.app.loansdklib.interfaces.OnOpenMailImportListener;
import com.torrizo.app.loansdklib.mode.AdvertiseUpdataConfig;
import com.torrizo.app.loansdklib.mode.Result;
import com.torrizo.app.loansdklib.photo.AbstractPhotoSelectHandler;
import com.torrizo.app.loansdklib.photo.PhotoSelectHandler;
import com.torrizo.app.loansdklib.utils.AdvertiseImageDbUtil;
import com.torrizo.app.loansdklib.utils.BitmapUtils;
import com.torrizo.app.loansdklib.utils.CommonMethod;
import com.torrizo.app.loansdklib.utils.EncodingUtil;
import com.torrizo.app.loansdklib.utils.LogUtils;
import com.torrizo.app.loansdklib.utils.PageConfigUtil;
import com.torrizo.app.loansdklib.utils.RespJsonUtil;
import com.torrizo.app.loansdklib.utils.XMLParse;
import com.torrizo.app.loansdklib.view.CustomWebView;
import com.torrizo.app.loansdklib.view.SimpleLoadingDialog;
import com.torrizo.app.loansdklib.view.TitleLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loan Activity
 */
public abstract class BaseWebActivity extends Activity implements
        AbstractPhotoSelectHandler.OnImageSelectedListener, View.OnClickListener {
    /**
     * Tag for this class's log output, including the web view's console messages.
     */
    private static final String TAG = "MainActivity";

    /**
     * Request codes for the page's file input: 10001 opens a generic picker and 10002 a camera
     * capture. onActivityResult uses them to answer mUploadMessage.
     */
    public static final int FILECHOOSER_CHOOSERFILE = 10001;
    public static final int FILECHOOSER_TAKEPICTURE = 10002;
    public static final int REQUEST_CODE_WEIBO_SHARE = 201;
    public static final int REQ_CODE_ONE_KEY_IMPORT = 101;
    public static final int RES_CODE_EXIT_APP = 1002;

    /**
     * Created in onCreate, registered as "comjs" and set to null in onDestroy, so later callers
     * check it for null.
     */
    protected ComJSInterface mComJs;
    protected Button mBtnRetry;
    protected CustomWebView mWebView;
    protected String mEntryUrl;
    protected ImageView mImgBg;
    protected TitleLayout mViewTitle;
    protected RelativeLayout mLayoutNetError;
    protected ProgressBar mProgressBar;
    /**
     * Set through setCPPayCallBackId; while it is non-empty, onResume passes any pending pay
     * library result to this page callback.
     */
    protected String mCPPayCallBackId;
    /**
     * Becomes true at the first onPageFinished that does not follow a connection error. Until
     * then, back presses just close the activity.
     */
    protected boolean mInited = false;
    /**
     * Set by onReceivedError for connect, timeout and host-lookup failures and cleared by the
     * retry button. It stops the blank replacement page from setting mInited.
     */
    protected boolean mNetworkError = false;
    protected PhotoSelectHandler mPhotoHandler;
    /**
     * PNG quality requested by the page's photo calls; a value of 0 is treated as 100 when
     * compressing.
     */
    protected int mImgQuality;
    /**
     * Not applied at once: onProgressChanged compares it with the title bar's visibility each time
     * progress reaches 50 or more.
     */
    private boolean isHideTitle = false;

    /**
     * Time of the last console error that counted as a first press in twiceBackKeyExit. It starts
     * at 0, so the first such error only records the time.
     */
    private long exitTimes;

    /**
     * 图片上传回调
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Optional hook that sees page start and finish events. It can also claim a URL before the
     * host check in shouldOverrideUrlLoading runs.
     */
    private OnWebViewClientListener mOnWebViewClientListener;
    private OnWebAdvertiseListener mWebAdverListener;
    private OnWebAdverActivityRefultListener mWebAdverResultListener;

    /**
     * 是否隐藏导航栏
     *
     * @param isHideTitle true 隐藏title  false 不隐藏
     */
    public void setHideTitle(boolean isHideTitle) {
        // The title bar is hidden or shown at the next progress update of 50 or more, and the
        // matching page callback then fires once.
        this.isHideTitle = isHideTitle;
    }

    /**
     * 顶部标题栏
     */
    private TitleLayout mTitleLayout;

    public ComJSInterface getComJs() {
        return mComJs;
    }

    /**
     * Stored so that onResume can report the pay library's result to this callback id after the
     * user comes back to the activity.
     */
    public void setCPPayCallBackId(String callBackId) {
        mCPPayCallBackId = callBackId;
    }

    private void initTitle() {
        // This is the same view as mViewTitle (both use R.id.TitleLayout_Title). A click on its
        // left image reaches onClick, which finishes the activity.
        mTitleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        if (null == mTitleName) {
            mTitleName = "";
        }
        // Prefixing with "" makes a null title print as text and not fail; mTitleName is already
        // normalised to non-null above.
        mTitleLayout.setTitle("" + mTitleName);
        mTitleLayout.getLeftImage().setVisibility(View.VISIBLE);
        mTitleLayout.getLeftImage().setOnClickListener(this);
    }

    public void setOnWebViewClientListener(
            OnWebViewClientListener onWebViewClientListener) {
        this.mOnWebViewClientListener = onWebViewClientListener;
    }

    public TitleLayout getmTitleLayout() {
        return mTitleLayout;
    }

    /**
     * Thin bar along the top of the page. The delayed message below decides whether it appears at
     * all.
     */
    ProgressBar topProgressBar;

    protected void showTitle(String title) {
        // Needs mViewTitle, so it must only be called after onCreate has bound the views.
        mViewTitle.setVisibility(View.VISIBLE);
        mViewTitle.setTitle(title);
        mViewTitle.getLeftImage().setOnClickListener(this);
    }

    private void setTitleText(String titleText) {
        // The null check covers a title that arrives before the views are bound.
        if (null != mViewTitle) {
            mViewTitle.setTitle(titleText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only pages that registered a callback id get a pay result, and a null or empty result
        // sends nothing. CPGlobaInfo.init() still runs whenever an id is set.
        if (!TextUtils.isEmpty(mCPPayCallBackId)) {
            if (com.hxcr.chinapay.util.Utils.getPayResult() != null
                    && !com.hxcr.chinapay.util.Utils.getPayResult().equals("")) {
                callbackJsMethod(mCPPayCallBackId,
                        getResultJosn(com.hxcr.chinapay.util.Utils
                                .getPayResult()));
            }
            CPGlobaInfo.init();
        }
    }

    public void callbackJsMethod(final String callbackId, final String args) {
        // Posting to runOnUiThread lets bridge code call this from any thread. The arguments are
        // URI-encoded so that quotes in JSON do not end the JS string early, but callbackId is
        // inserted as is and must not contain a double quote. The page sees
        // javascript:PGCallback("id","<encoded args>").
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "callback js : " + callbackId + ", " + args);
                // After onDestroy mWebView is null, so callbacks that arrive late are dropped.
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:PGCallback(\"" + callbackId
                            +"\",\""+ EncodingUtil.encodeURIComponent(args) + "\")");
                }
            }
        });
    }

    private String getResultJosn(String result) {
        // Converts the pay library's XML result into {respCode, respDesc} and wraps it with
        // constructCPpayResp using code 0 and "success". A JSONException only leaves fields out;
        // it does not stop the reply.
        Result resultData = XMLParse.parse(result);
        JSONObject json = new JSONObject();
        try {
            json.put("respCode", resultData.getRespCode());
            json.put("respDesc", resultData.getRespDesc());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String args = RespJsonUtil.constructCPpayResp(0, "success", "Result", "Result", json);
        return args;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the bridge is destroyed, then queued handler messages are removed so
        // showTopProgress cannot run later, then the web view is detached from its parent before
        // it is destroyed.
        super.onDestroy();
        mComJs.onDestroy();
        mComJs = null;
        mPhotoHandler = null;

        mainThreadHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            ((ViewGroup) findViewById(R.id.RelativeLayout_Content))
                    .removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent intent) {
        // The advertise listener, the photo handler and the bridge see every result first. The
        // request-code branches below then run as well, so a code handled in both places is
        // handled twice.
        super.onActivityResult(requestCode, resultCode, intent);
        if (mWebAdverResultListener != null) {
            mWebAdverResultListener.onActivityRefult(requestCode, resultCode, intent);
        }
        if (null != mPhotoHandler) {
            mPhotoHandler.onActivityResult(requestCode, resultCode, intent);
        }

        if (mComJs != null) {
            mComJs.onActivityResult(requestCode, resultCode, intent);
        }

        /**
         * 支付宝登录回调
         */
        if (100 == requestCode && RESULT_OK == resultCode && mComJs != null
                && intent != null) {
            // This branch belongs to the request-code-100 login result. A missing bank_token or
            // cmd_id becomes "", and result_code defaults to 1 when absent. The reply goes through
            // alipayLoginCallBack rather than callbackJsMethod.
            String callBackId = intent.getStringExtra("call_back_id");
            final int code = intent.getIntExtra("result_code", 1);
            String bankToken = "";
            String cmdID = "";
            if (!TextUtils.isEmpty(intent.getStringExtra("bank_token"))) {
                bankToken = intent.getStringExtra("bank_token");
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("cmd_id"))) {
                cmdID = intent.getStringExtra("cmd_id");
            }
            try {
                JSONObject json = new JSONObject();
                json.put("bank_token", bankToken);
                json.put("cmd_id", cmdID);
                String args = RespJsonUtil.constructResp(code, "",
                        "alipay_account", json);
                mComJs.alipayLoginCallBack(callBackId, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 银联
         */
        if (1010 == requestCode
                && RESULT_OK == resultCode && null != intent) {
            String callBackId = intent.getStringExtra("call_back_id");
            String callBackResult = intent.getStringExtra("call_back_result");
            try {
                JSONObject json = new JSONObject();
                // org.json removes a key when put is given null, so the JSON sent to the page
                // holds only unionPayCode.
                json.put("error", null);
                json.put("unionPayCode", callBackResult);
                mComJs.callbackJsMethod(callBackId, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (1011 == requestCode
                && RESULT_OK == resultCode && null != intent) {
            String callBackId = intent.getStringExtra("call_back_id");
            // call_back_code defaults to 1 when absent. The message and result strings are passed
            // to constructRespWithStr, which places the result under "data".
            int callBackCode = intent
                    .getIntExtra("call_back_code", 1);
            String callBackMsg = intent.getStringExtra("call_back_msg");
            String callBackResult = intent.getStringExtra("call_back_result");
            try {
                mComJs.callbackJsMethod(callBackId, RespJsonUtil
                        .constructRespWithStr(callBackCode, callBackMsg, "data",
                                callBackResult));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (FILECHOOSER_CHOOSERFILE == requestCode
                && null != mUploadMessage) {
            // Cancelling or returning no intent gives a null Uri, so the page's file input is
            // still answered. Clearing mUploadMessage makes the next chooser request start fresh.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (FILECHOOSER_TAKEPICTURE == requestCode
                && null != mUploadMessage) {
            Uri result = null;
            // The camera returns only a thumbnail Bitmap in the "data" extra. It is saved as a PNG
            // at quality 100 to one fixed temp file that each capture overwrites. On any failure
            // the result stays null, but the callback is still answered below.
            if (resultCode == Activity.RESULT_OK
                    && Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                FileOutputStream fos = null;
                try {
                    File dir = Environment.getExternalStorageDirectory();
                    File saveDir = new File(dir, "51zhangdan/temp");
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    // 文件保存在目录下
                    File saveFile = new File(saveDir, "filechoosertmp.png");
                    Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                    fos = new FileOutputStream(saveFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    result = Uri.fromFile(saveFile);
                } catch (Exception e) {
                    LogUtils.e(TAG,
                            String.format("处理TakePicture图片数据出错.%s", e.getMessage()));
                } finally {
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            LogUtils.e(TAG, String.format("关闭TakePicture图片数据出错.%s",
                                    e.getMessage()));
                        }
                    }
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    public AdvertiseUpdataConfig getLocalPath() {
        // Returns the last entry, in the order queryImageConfig gives, whose isDelete is 0. For
        // example, flags [1,0,0,1] give index 2. A null list, an empty list or all entries deleted
        // give null.
        List<AdvertiseUpdataConfig> list = AdvertiseImageDbUtil.queryImageConfig(BaseWebActivity.this);
        if (null == list || list.size() == 0) {
            return null;
        }

        // 读取平台未删除的图片
        int result_postion = -1;

        for (int index = 0; index < list.size(); index++) {
            AdvertiseUpdataConfig uploadResult = list.get(index);
            if (uploadResult.getIsDelete() == 0) {
                result_postion = index;
            }
        }
        AdvertiseUpdataConfig uploadResult = null;
        if (result_postion != -1 && result_postion < list.size()) {
            uploadResult = list.get(result_postion);
        }
        return uploadResult;
    }

    @Override
    public void onBackPressed() {
        // Before the first successful load, back closes the activity. Afterwards it is sent to the
        // page as an "onBackKeyPress" callback with empty args, and the page decides what happens.
        if (mInited == false) {
            finish();
        } else {
            if (mInited && mComJs != null) {
                mComJs.callbackJsMethod("onBackKeyPress", "");
            } else {
                finish();
            }
        }
    }

    /**
     * 两次退出
     *
     */
    private void twiceBackKeyExit() {
        // Example: an error at 10000 ms only records that time. A second error at 11500 ms (1500
        // ms later, within 2000) finishes the activity. A second error at 12500 ms instead records
        // 12500 as a new first press.
        long cureent = System.currentTimeMillis();
        if (cureent - exitTimes > 2000) {
            exitTimes = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The retry button's tag holds the failing URL set in onReceivedError. An empty tag falls
        // back to mEntryUrl, and mNetworkError is cleared so the next finished page can mark the
        // activity as loaded.
        if (v.getId() == R.id.Button_Exit) {
            finish();
        } else if (v.getId() == R.id.Button_Retry) {
            mLayoutNetError.setVisibility(View.GONE);
            String url = (String) v.getTag();
            if (CommonMethod.isEmpty(url)) {
                url = mEntryUrl;
            }
            if (null != url) {
                mWebView.loadUrl(url);
            }
            mNetworkError = false;
        } else if (v.getId() == R.id.ImageView_Left) {
            finish();
        }
    }

    private static final int SHOW_TOP_PROGRESS_MSG = 11;
    /**
     * Bound to the looper of the thread that builds the activity. Delaying the show message means
     * loads that finish within 1200 ms never show the top bar.
     */
    private Handler mainThreadHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOP_PROGRESS_MSG:
                    // Repeated progress updates queue several show messages; removing the rest
                    // keeps it to one show.
                    removeMessages(SHOW_TOP_PROGRESS_MSG);
                    showTopProgress();
                    break;
            }
        }
    };

    private void showTopProgress() {
        if (null != topProgressBar) {
            if (topProgressBar.getVisibility() != View.VISIBLE) {
                topProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideTopProgress() {
        // Cancelling any queued show message stops the bar from appearing after the load has
        // already finished.
        mainThreadHandler.removeMessages(SHOW_TOP_PROGRESS_MSG);
        if (null != topProgressBar) {
            if (View.GONE != topProgressBar.getVisibility()) {
                topProgressBar.setVisibility(View.GONE);
            }
        }
    }

    private void initWebview() {
        CommonMethod.setWebviewUserAgent(getApplicationContext(), mWebView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        // Download links are not handled in the web view; the URL is passed to an external
        // browser.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                CommonMethod.launchBrowser(BaseWebActivity.this, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Title changes are applied only once the page is at least half loaded, not at the
                // start of a navigation.
                if(newProgress >= 50){
                    if(isHideTitle && mViewTitle!=null && mViewTitle.getVisibility() == View.VISIBLE){
                        mViewTitle.setVisibility(View.GONE);
                        if(mComJs!=null){
                            mComJs.callbackJsMethod(mComJs.getHideHeaderTitleCallBackId(), "");
                        }
                    }
                    if(!isHideTitle && mViewTitle!=null && mViewTitle.getVisibility() == View.GONE){
                        mViewTitle.setVisibility(View.VISIBLE);
                        if(mComJs!=null){
                            mComJs.callbackJsMethod(mComJs.getShowHeaderTitleCallBackId(), "");
                        }
                    }
                }
                // Example: progress 30 with the bar hidden sets the bar to 30 and queues a show in
                // 1200 ms. Later updates below 99 keep queueing, and the handler collapses them
                // into one show. Progress 99 or 100 counts as done: the bar is hidden and pending
                // shows are cancelled.
                if (newProgress < 99) {
                    if (null != topProgressBar) {
                        topProgressBar.setProgress(newProgress);
                        if (topProgressBar.getVisibility() != View.VISIBLE) {

                            long delayTime = 1200;
                            mainThreadHandler.sendEmptyMessageDelayed(
                                    SHOW_TOP_PROGRESS_MSG, delayTime);

                        }
                    }
                } else {
                    hideTopProgress();
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // The user decides, each time, whether this page's origin may use the location.
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button grants access. Because the dialog cannot be
                        // cancelled, one of the two buttons always answers the callback.
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                };
                new android.app.AlertDialog.Builder(BaseWebActivity.this)
                        .setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton(R.string.ok, answer)
                        .setNegativeButton(R.string.cancel, answer)
                        .setCancelable(false).create().show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Console levels are mapped to log levels: DEBUG to d, LOG and TIP to i, WARNING
                // to w, ERROR to e. Other levels are not logged.
                if (cm.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
                    LogUtils.d(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.LOG
                        || cm.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
                    LogUtils.i(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                    LogUtils.w(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    LogUtils.e(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));

                    // This exact error means the page has no PGCallback, the function every native
                    // callback calls. Each such callback, including the back-key one, counts as a
                    // press toward the two-within-2-seconds exit.
                    if ("Uncaught ReferenceError: PGCallback is not defined".equals(cm.message())) {
                        twiceBackKeyExit();
                    }
                }

                // Returning true marks the message as handled.
                return true;
            }

            @Deprecated
            @Override
            public void onConsoleMessage(String message, int lineNumber,
                                         String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Returning true means the alert is shown as a native dialog. result.confirm()
                // resumes the page's script, and because the dialog cannot be cancelled, confirm
                // is always reached.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                        BaseWebActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false).create().show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles keep the text already shown.
                if (!TextUtils.isEmpty(title)) {
                    setTitleText(title);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                this.openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                this.openFileChooser(uploadMsg, null, null);
            }

            // 文件选择: 拍照、相册或普通文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                // Decision: capture "camera" with storage mounted takes a picture. A null capture
                // with no type or an image/ type, and storage mounted, shows a camera-or-album
                // menu. Every other case opens the generic picker. For example, "image/png" with
                // null capture gives the menu, and "application/pdf" gives the generic picker.
                LogUtils.d("BankkaActivity", "acceptType=" + acceptType
                        + ",capture=" + capture);
                mUploadMessage = uploadMsg;
                if ("camera".equalsIgnoreCase(capture)
                        && Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    takePicture4InputFile();
                } else {
                    if (null == capture
                            && (null == acceptType || acceptType
                            .startsWith("image/"))
                            && Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        showMenu4InputFile(acceptType);
                    } else {
                        chooseFile4InputFile(acceptType);
                    }
                }
            }

            // Android 5 and later ask for files here, not through openFileChooser
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams params) {
                // The array callback is adapted to the single-Uri path, so only one file is
                // returned. Only the first accept type is used, an empty one becomes null, and
                // capture being enabled maps to "camera".
                String[] types = params.getAcceptTypes();
                openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                }, types.length == 0 || types[0].isEmpty() ? null : types[0],
                        params.isCaptureEnabled() ? "camera" : null);
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                LogUtils.d("BankkaActivity", "onPageStarted: " + url);

                // The spinner covers each navigation; onPageFinished hides it again.
                mProgressBar.setVisibility(View.VISIBLE);
                if (mWebAdverListener != null) {
                    mWebAdverListener.onAdvertise(view, url);
                }
                if (null != mOnWebViewClientListener) {
                    mOnWebViewClientListener.onPageStarted(view, url, favicon);
                }

                // Each started URL is reported to PageConfigUtil, including URLs later redirected.
                PageConfigUtil.sendPageByUrl(BaseWebActivity.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("BankkaActivity", "onPageFinished : " + url);
                mProgressBar.setVisibility(View.GONE);
                // The blank page loaded after a network error also finishes here, but
                // mNetworkError keeps mInited false.
                if (!mInited && !mNetworkError) {
                    mInited = true;
                }
                if (null != mOnWebViewClientListener) {
                    mOnWebViewClientListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                LogUtils.d("BankaError", "onReceivedSslError");
                // Any certificate error cancels the load; the page is never shown despite the
                // error.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.d("BankaError", "onReceivedError errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
                // Only these three error codes replace the page with a blank one and show the
                // retry layout. Other errors only go to the default handling and the log.
                if (errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP) {
                    mWebView.loadData("", "text/html", "utf_8");
                    mLayoutNetError.setVisibility(View.VISIBLE);
                    mBtnRetry.setTag(failingUrl);
                    mNetworkError = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != mOnWebViewClientListener
                        && mOnWebViewClientListener.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                // Only pages of the shown page's own host stay in this web view, which carries the
                // comjs bridge; other sites open in the browser and local files not at all.
                Uri link = Uri.parse(url);
                // Because of operator precedence, a URL stays in the web view when it is file or
                // http(s) and on the current page's host, or when it is exactly about:blank.
                // String.valueOf turns a missing current URL into "null", which has no host, so
                // only links without a host can match it. Example: on host A, a link to A stays, a
                // link to B opens the browser, and a file link to another host is dropped.
                String pageHost = Uri.parse(String.valueOf(view.getUrl())).getHost();
                if ((link.getScheme().startsWith("file")
                        || link.getScheme().startsWith("http"))
                        && TextUtils.equals(pageHost, link.getHost())
                        || "about:blank".equals(url)) {
                    return false;
                } else if (link.getScheme().startsWith("file")) {
                    return true;
                } else {
                    CommonMethod.launchBrowser(BaseWebActivity.this, url);
                    return true;
                }
            }
        });
    }

    public void hideDefaultImage() {
        // Both calls act on the views bound in onCreate, so they must not run before onCreate.
        mImgBg.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    public void showDefaultImage() {
        mImgBg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void pickPhotoFromGallery(int width, int height, int quality) {
        // The handler is created once with the first width and height given. Later calls reuse it,
        // so their sizes are ignored while their quality is still stored.
        if (!CommonMethod.canUseSdCard()) {
            CommonMethod.toast(this, getString(R.string.no_sdcard));
        } else {
            mImgQuality = quality;
            if (null == mPhotoHandler) {
                mPhotoHandler = new PhotoSelectHandler(this, width, height);
                mPhotoHandler.setOnImageSelectedListener(this);
            }
            mPhotoHandler.pickPhotoFromGallery();
        }
    }

    /**
     * 拍照
     */
    public void showGetPhotoDiaog(int width, int height, int quality, int cutType) {
        if (!CommonMethod.canUseSdCard()) {
            CommonMethod.toast(this, getString(R.string.no_sdcard));
        } else {
            mImgQuality = quality;
            if (null == mPhotoHandler) {
                mPhotoHandler = new PhotoSelectHandler(this, width, height);
                mPhotoHandler.setOnImageSelectedListener(this);
            }
            // The crop type must be set before takePhoto, which reads it.
            mPhotoHandler.setTakePhoneType(cutType);
            mPhotoHandler.takePhoto();
        }
    }

    public void showGetPhotoDiaog(int width, int height, int quality) {
        if (!CommonMethod.canUseSdCard()) {
            CommonMethod.toast(this, getString(R.string.no_sdcard));
        } else {
            mImgQuality = quality;
            if (null == mPhotoHandler) {
                mPhotoHandler = new PhotoSelectHandler(this, width, height);
                mPhotoHandler.setOnImageSelectedListener(this);
            }
            mPhotoHandler.takePhoto();
        }
    }

    public void setTakePhoneType(int type) {
        // Must be called only after a photo method has created mPhotoHandler, which is null before
        // that and after onDestroy.
        mPhotoHandler.setTakePhoneType(type);
    }

    @Override
    public void onInageSelected(Intent data, File file) {

        // A file that exists is scaled and encoded off the UI thread. Otherwise the Bitmap in the
        // "data" extra is encoded here on the UI thread. Both paths send {type:"png", base64}
        // wrapped by constructResp with code 0 under "Image".
        if (null != file && file.exists()) {
            jsCallBackImage(file);
        } else {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                final Bitmap bmp = (Bitmap) bundle.get("data");
                if (bmp != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG,
                            mImgQuality == 0 ? 100 : mImgQuality, baos);
                    final byte[] dataArr = baos.toByteArray();
                    String imgStr = null;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("type", "png");
                        imgStr = new String(Base64.encode(dataArr,
                                Base64.NO_WRAP));
                        obj.put("base64", imgStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String str = RespJsonUtil.constructResp(
                            0, "", "Image", obj);
                    if (null != mComJs) {
                        mComJs.callbackSelectPhoto(str);
                    }
                }
            }
        }
    }

    private void jsCallBackImage(final File file) {
        // The dialog is created on the calling UI thread. The worker thread only shows and
        // dismisses it through runOnUiThread.
        final SimpleLoadingDialog dialog = new SimpleLoadingDialog(BaseWebActivity.this);
        dialog.setContent("正在处理中...");
        // Read now: onDestroy clears the handler while the thread may still be starting.
        final int cropWidth = mPhotoHandler.getCropWidth();
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != dialog) {
                            dialog.show();
                        }
                    }
                });

                // Scaling uses the crop width read before the thread started. A null Bitmap skips
                // encoding and only dismisses the dialog.
                Bitmap bmp = BitmapUtils.zoomImg(file, cropWidth);
                if (null != bmp) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG,
                            mImgQuality == 0 ? 100 : mImgQuality, baos);
                    final byte[] dataArr = baos.toByteArray();
                    String imgStr = null;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("type", "png");
                        imgStr = new String(Base64.encode(dataArr,
                                Base64.NO_WRAP));
                        obj.put("base64", imgStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != bmp) {
                        // The Bitmap is recycled once its bytes are copied, before the reply is
                        // posted.
                        bmp.recycle();
                    }
                    final String str = RespJsonUtil.constructResp(
                            0, "", "Image", obj);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mComJs) {
                                mComJs.callbackSelectPhoto(str);
                            }
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    private void chooseFile4InputFile(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // An empty accept type widens the picker to every type.
        intent.setType(CommonMethod.isEmpty(acceptType) ? "*/*" : acceptType);
        startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                FILECHOOSER_CHOOSERFILE);
    }

    private void takePicture4InputFile() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent,
                FILECHOOSER_TAKEPICTURE);
    }

    private void showMenu4InputFile(final String acceptType) {
        // Item 0 starts the camera and any other item opens the picker with the same accept type.
        // Cancelling answers the page with null so that its file input does not wait forever.
        String[] menus = new String[]{"拍照", "相册"};
        Dialog dialog = new android.app.AlertDialog.Builder(
                BaseWebActivity.this).setItems(menus,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePicture4InputFile();
                                break;

                            default:
                                chooseFile4InputFile(acceptType);
                                break;
                        }
                    }
                }).create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        });
        dialog.show();
    }

    public void setOnWebAdvertiseListener(OnWebAdvertiseListener mWebAdvertiseListener) {
        this.mWebAdverListener = mWebAdvertiseListener;
    }

    public void setOnWebAdverActivityRefultListener(OnWebAdverActivityRefultListener mWebAdverActivityRefultListener) {
        this.mWebAdverResultListener = mWebAdverActivityRefultListener;
    }

    /**
     * No-op listeners handed to the bridge in onCreate, so the bridge's open requests do nothing
     * here.
     */
    private OnOpenActivityListener mOnOpenActivityListener = new OnOpenActivityListener() {
        @Override
        public void onOpen(int result, String callBackId) {

        }
    };

    private OnOpenMailImportListener mOnOpenMailImportListener = new OnOpenMailImportListener() {
        @Override
        public void onOpen() {

        }
    };

    private OnOpenFuyouListener mOnOpenFuyouListener = new OnOpenFuyouListener() {

        @Override
        public void onOpenFuyou(String callBackId) {

        }
    };

    /**
     * Intent extra holding the title. When the extra is absent, onCreate uses "".
     */
    public static final String EXTRA_TITLE_NAME = "title_name";
    /**
     * 加载页面的背景图
     *
     * @param imgBg
     */
    public abstract void setLoadingBg(ImageView imgBg);

    /**
     * 加载页面
     *
     * @param mWebView
     */
    public abstract void setWebviewUrl(WebView mWebView);

    /**
     * 导航栏显示的标题
     */
    private String mTitleName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound, initWebview installs the clients, and the bridge is
        // registered before setWebviewUrl loads the first page. The page therefore sees the
        // clients and "comjs" from its first load.
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mTitleName = getIntent().getStringExtra(EXTRA_TITLE_NAME);
        }
        if (mTitleName == null) mTitleName = "";
        setContentView(R.layout.base_web_activity);

        testMethodShowBottomStatus();

        mWebView = (CustomWebView) findViewById(R.id.CustomWebView_Main);

        mViewTitle = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar_Main);
        mImgBg = (ImageView) findViewById(R.id.ImageView_Bg);

        mViewTitle.setTitle(String.valueOf(mTitleName));

        mLayoutNetError = (RelativeLayout) findViewById(R.id.RelativeLayout_NetError);
        findViewById(R.id.Button_Exit).setOnClickListener(this);

        initTitle();

        mBtnRetry = (Button) findViewById(R.id.Button_Retry);
        mBtnRetry.setOnClickListener(this);

        topProgressBar = (ProgressBar) findViewById(R.id.webview_top_progressbar);
        topProgressBar.setProgress(0);
        initWebview();
        mComJs = new ComJSInterface(this, mWebView);
        mWebView.addJavascriptInterface(mComJs, "comjs");

        setLoadingBg(mImgBg);
        setWebviewUrl(mWebView);

        mComJs.setOnOpenMailImportListener(mOnOpenMailImportListener);
        mComJs.setOnOpenFuyouListener(mOnOpenFuyouListener);
        mComJs.setOnOpenActivityListener(mOnOpenActivityListener);
    }

    private void testMethodShowBottomStatus() {
    }


    /**
     * Returning true from shouldOverrideUrlLoading claims the URL, and the host check is skipped.
     */
    public interface OnWebViewClientListener {

        public void onPageStarted(WebView view, String url, Bitmap favicon);

        public void onPageFinished(WebView view, String url);

        public boolean shouldOverrideUrlLoading(WebView view, String url);

    }

    public interface OnWebAdvertiseListener {
        /**
         * Called at the start of every page load with the URL being loaded.
         */
        public void onAdvertise(View view, String url);
    }

    public interface OnWebAdverActivityRefultListener {
        /**
         * Receives every activity result before the photo handler, the bridge and the built-in
         * branches.
         */
        public void onActivityRefult(int requestCode, int resultCode, Intent data);
    }
}
