/*
 * Bridges a web page's JavaScript to the hosting BaseWebActivity. The page calls the annotated
 * methods. Some act at once, such as key-value storage and header visibility. Others start UI work
 * on the main thread and keep the page's callback id in a field until a dialog click or an
 * activity result supplies the answer, which callbackJsMethod forwards through the activity. The
 * activity must route its onActivityResult here for the contact flow, and after onDestroy clears
 * mActivity, answers are dropped.
 */
package com.torrizo.app.loansdklib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.torrizo.app.loansdklib.interfaces.OnOpenActivityListener;
import com.torrizo.app.loansdklib.interfaces.OnOpenFuyouListener;
import com.torrizo.app.loansdklib.interfaces.OnOpenMailImportListener;
import com.torrizo.app.loansdklib.mode.Contacts;
import com.torrizo.app.loansdklib.utils.ComjsSharePrefMgr;
import com.torrizo.app.loansdklib.utils.RespJsonUtil;
import com.torrizo.app.loansdklib.view.BottomMultiButtonDialog;
import com.torrizo.app.loansdklib.view.ContactsAdapter;
import com.torrizo.app.loansdklib.view.ContactsDialog;
import com.torrizo.app.loansdklib.view.CustomWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The page's "comjs" bridge. The page calls the @JavascriptInterface methods (off the main
 * thread, so UI work goes through runOnUiThread) and gets its answers through PGCallback with the
 * callback id it gave.
 */
public class ComJSInterface {

    /**
     * The contact result is recognised by this request code, and every other code is ignored. It
     * must differ from the activity's other requests; PhotoSelectHandler uses 3001 and 3002.
     */
    public static final int REQ_PICK_CONTACT = 3003;

    /**
     * Set to null by onDestroy, after which callbackJsMethod quietly drops answers.
     */
    private BaseWebActivity mActivity;
    /**
     * Each id holds only the latest request of its kind. A second request before the first is
     * answered overwrites it, so only the newest page callback is answered.
     */
    private String mSelectPhotoCallBackId;
    private String mHideHeaderTitleCallBackId;
    private String mShowHeaderTitleCallBackId;
    private String mContactCallBackId;
    private BottomMultiButtonDialog mPhotoDialog;
    private ContactsDialog mContactsDialog;

    private OnOpenMailImportListener mOnOpenMailImportListener;
    private OnOpenFuyouListener mOnOpenFuyouListener;
    private OnOpenActivityListener mOnOpenActivityListener;

    /**
     * The answers reach the page through the activity's web view, which is webView.
     */
    public ComJSInterface(BaseWebActivity activity, CustomWebView webView) {
        mActivity = activity;
    }

    public void callbackJsMethod(String callbackId, String args) {
        if (mActivity != null) {
            mActivity.callbackJsMethod(callbackId, args);
        }
    }

    public void alipayLoginCallBack(String callBackId, String args) {
        callbackJsMethod(callBackId, args);
    }

    /**
     * Answers the id saved by the most recent selectPhoto. The caller builds result.
     */
    public void callbackSelectPhoto(String result) {
        callbackJsMethod(mSelectPhotoCallBackId, result);
    }

    public String getHideHeaderTitleCallBackId() {
        return mHideHeaderTitleCallBackId;
    }

    public String getShowHeaderTitleCallBackId() {
        return mShowHeaderTitleCallBackId;
    }

    public void setOnOpenMailImportListener(OnOpenMailImportListener listener) {
        mOnOpenMailImportListener = listener;
    }

    public void setOnOpenFuyouListener(OnOpenFuyouListener listener) {
        mOnOpenFuyouListener = listener;
    }

    public void setOnOpenActivityListener(OnOpenActivityListener listener) {
        mOnOpenActivityListener = listener;
    }

    /**
     * Offers the camera or the gallery; the picture, scaled to width, goes back to callbackId as
     * a base64 PNG.
     */
    @JavascriptInterface
    public void selectPhoto(final String callbackId, final int width, final int height, final int quality) {
        // Bridge calls arrive off the main thread, and dialogs must be built on it, hence
        // runOnUiThread. The id is stored inside the runnable, so it is set only once the runnable
        // runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSelectPhotoCallBackId = callbackId;
                mPhotoDialog = new BottomMultiButtonDialog(mActivity);
                mPhotoDialog.setIntegerData(Arrays.asList(R.string.avatar_take_pic, R.string.avatar_change_image));
                mPhotoDialog.setOnMultiButtonClickListener(new BottomMultiButtonDialog.OnMultiButtonClickListener() {
                    @Override
                    public void onMultiClick(View buttonId, int which) {
                        mPhotoDialog.dismiss();
                        // which is the button's index in the list set above: 0 is the take-picture
                        // entry, and any other index opens the gallery.
                        if (which == 0) {
                            mActivity.showGetPhotoDiaog(width, height, quality);
                        } else {
                            mActivity.pickPhotoFromGallery(width, height, quality);
                        }
                    }
                });
                mPhotoDialog.setOnCancelClickListener(new BottomMultiButtonDialog.OnCancelClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPhotoDialog.dismiss();
                    }
                });
                mPhotoDialog.show();
            }
        });
    }

    /**
     * Hides the header once the page has loaded far enough; then callbackId is answered.
     */
    @JavascriptInterface
    public void hideHeaderTitle(String callbackId) {
        // The id is only stored here; others read it back through getHideHeaderTitleCallBackId.
        mHideHeaderTitleCallBackId = callbackId;
        mActivity.setHideTitle(true);
    }

    @JavascriptInterface
    public void showHeaderTitle(String callbackId) {
        mShowHeaderTitleCallBackId = callbackId;
        mActivity.setHideTitle(false);
    }

    @JavascriptInterface
    public void setKeyValue(String key, String value) {
        ComjsSharePrefMgr.setKeyValue(key, value);
    }

    @JavascriptInterface
    public String getKeyValue(String key) {
        // The return value goes straight back to the page, because a @JavascriptInterface method's
        // result becomes the JavaScript call's result.
        return ComjsSharePrefMgr.getKeyValue(key);
    }

    @JavascriptInterface
    public void removeKeyValue(String key) {
        ComjsSharePrefMgr.removeKeyValue(key);
    }

    /**
     * Opens the contact picker; the number the user then chooses goes back to callbackId.
     */
    @JavascriptInterface
    public void selectContact(final String callbackId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saved before the picker starts, so onActivityResult still has the id when the
                // contact comes back.
                mContactCallBackId = callbackId;
                mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), REQ_PICK_CONTACT);
            }
        });
    }

    /**
     * The ChinaPay result is reported to callbackId when the screen resumes.
     */
    @JavascriptInterface
    public void setCPPayCallBackId(String callbackId) {
        mActivity.setCPPayCallBackId(callbackId);
    }

    @JavascriptInterface
    public void openMailImport() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A listener must have been set through setOnOpenMailImportListener before the
                // page calls this.
                mOnOpenMailImportListener.onOpen();
            }
        });
    }

    @JavascriptInterface
    public void openFuyou(final String htmlContent) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnOpenFuyouListener.onOpenFuyou(htmlContent);
            }
        });
    }

    @JavascriptInterface
    public void openActivity(final int actId, final String extData) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // actId and extData pass from the page as given; the listener decides what they
                // open.
                mOnOpenActivityListener.onOpen(actId, extData);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful pick for REQ_PICK_CONTACT that carries a contact URI goes on. A
        // cancelled picker returns here, and the page is never answered.
        if (requestCode != REQ_PICK_CONTACT || resultCode != Activity.RESULT_OK
                || intent == null || intent.getData() == null) {
            return;
        }
        Contacts contacts = readContact(intent.getData());
        if (contacts == null) {
            return;
        }
        // The dialog lists the contact's numbers. A click on one row closes it and answers the
        // page with RespJsonUtil's response built from 0, an empty string, "phone" and the clicked
        // number.
        mContactsDialog = new ContactsDialog(mActivity, contacts);
        mContactsDialog.getAdapter().setOnDialogListViewClickListener(new ContactsAdapter.OnDialogListViewClickListener() {
            @Override
            public void onDialogListViewClick(String item) {
                mContactsDialog.dismiss();
                callbackJsMethod(mContactCallBackId, RespJsonUtil.constructRespWithStr(0, "", "phone", item));
            }
        });
        mContactsDialog.show();
    }

    private Contacts readContact(Uri contactUri) {
        ContentResolver cr = mActivity.getContentResolver();
        String id;
        String name;
        // Two queries run here: first the picked contact's _ID and display name, then every phone
        // number whose CONTACT_ID equals that id.
        Cursor cursor = cr.query(contactUri, new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, so no dialog opens.
            if (!cursor.moveToFirst()) {
                return null;
            }
            id = cursor.getString(0);
            name = cursor.getString(1);
        } finally {
            cursor.close();
        }
        List<String> numbers = new ArrayList<String>();
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
        // A null phones cursor leaves the list empty, so a contact with no numbers still yields a
        // Contacts with an empty list.
        if (phones != null) {
            try {
                while (phones.moveToNext()) {
                    numbers.add(phones.getString(0));
                }
            } finally {
                phones.close();
            }
        }
        return new Contacts(name, numbers);
    }

    public void onDestroy() {
        // Open dialogs are dismissed so their windows don't outlive the activity. The null checks
        // cover dialogs that were never opened.
        if (mPhotoDialog != null) {
            mPhotoDialog.dismiss();
        }
        if (mContactsDialog != null) {
            mContactsDialog.dismiss();
        }
        mActivity = null;
    }
}
