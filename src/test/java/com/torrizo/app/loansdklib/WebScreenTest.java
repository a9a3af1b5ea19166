/*
 * Drives the SDK's web screens under Robolectric and checks what the page sees. That means the
 * URLs loaded into mWebView, the javascript:PGCallback calls that answer bridge requests, and the
 * dialogs, toasts and started activities produced by the WebViewClient, WebChromeClient and
 * ComJSInterface. Most tests open U51WebViewActivity through page(), then call client callbacks or
 * bridge methods directly and read results through lastUrl or answer. Before each test, setUp
 * starts the servers, runs AsyncTasks inline and mounts external storage; one test unmounts it
 * again. Results posted to the main thread only appear after the main looper is idled, which
 * lastUrl does itself.
 */
package com.torrizo.app.loansdklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.hxcr.chinapay.util.Utils;
import com.torrizo.app.loansdklib.interfaces.OnOpenActivityListener;
import com.torrizo.app.loansdklib.interfaces.OnOpenFuyouListener;
import com.torrizo.app.loansdklib.interfaces.OnOpenMailImportListener;
import com.torrizo.banka.zy.SplashActivity;
import com.torrizo.banka.zy.WebMainBankaActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    /**
     * This Robolectric application is shared for building intents, looking up strings and getting
     * the launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // AsyncTasks run inline. External storage is reported as mounted so photo capture is not
        // refused by default.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Idles the main looper first, because loads posted to it would not have been recorded yet.
     */
    private static String lastUrl(BaseWebActivity screen) {
        ShadowLooper.idleMainLooper();
        return shadowOf(screen.mWebView).getLastLoadedUrl();
    }

    /** The answer the page got on callbackId, decoded as the page's decodeURIComponent would. */
    private static String answer(BaseWebActivity screen, String callbackId) {
        // A bridge answer arrives as javascript:PGCallback("id","value"). The value is cut out by
        // dropping the fixed head and the two trailing characters, then URI-decoded. For example,
        // javascript:PGCallback("onBackKeyPress","") decodes to "".
        String url = lastUrl(screen);
        String head = "javascript:PGCallback(\"" + callbackId + "\",\"";
        assertTrue(url, url.startsWith(head) && url.endsWith("\")"));
        return Uri.decode(url.substring(head.length(), url.length() - 2));
    }

    /**
     * Opens U51WebViewActivity on the help page with the title extra 帮助, fully set up through
     * create, start and resume.
     */
    private U51WebViewActivity page() {
        Intent intent = new Intent(app, U51WebViewActivity.class)
                .putExtra("url", "http://www.cardhome.example/help.html")
                .putExtra(BaseWebActivity.EXTRA_TITLE_NAME, "帮助");
        return Robolectric.buildActivity(U51WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void launcherOpensMainScreenWithItsPageErrorPanelAndBackKey() {
        // Splash is started from the app's own launch intent, and the activity it starts next is
        // the main screen under test.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        BaseWebActivity main = Robolectric.buildActivity(WebMainBankaActivity.class, intent).setup().get();
        Uri page = Uri.parse(lastUrl(main));
        // The query is stripped before comparing the base URL, then app, version and deviceKey are
        // checked one by one.
        assertEquals("http://www.cardhome.example/www_bks/zyss/index.html", page.buildUpon().clearQuery().build().toString());
        assertEquals("10", page.getQueryParameter("app"));
        assertEquals("2.1.0", page.getQueryParameter("version"));
        assertEquals(WebConstants.DEVICE_KEY, page.getQueryParameter("deviceKey"));

        WebViewClient client = shadowOf(main.mWebView).getWebViewClient();
        // Error code -2 shows the net-error panel. Retry hides it and reloads the same URL.
        client.onReceivedError(main.mWebView, -2, "host lookup", page.toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.RelativeLayout_NetError).getVisibility());
        main.findViewById(R.id.Button_Retry).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.RelativeLayout_NetError).getVisibility());
        assertEquals(page.toString(), lastUrl(main));

        // Once the page has finished loading, back is not handled natively: the activity stays
        // open and the page gets an empty onBackKeyPress answer. A fresh screen from page(), which
        // never had onPageFinished delivered, finishes on back instead.
        client.onPageFinished(main.mWebView, page.toString());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("", answer(main, "onBackKeyPress"));

        BaseWebActivity loading = page();
        loading.onBackPressed();
        assertTrue(loading.isFinishing());
    }

    @Test
    public void pageScreenTitleLinksAndBackImage() {
        U51WebViewActivity screen = page();
        assertEquals("http://www.cardhome.example/help.html", lastUrl(screen));
        TextView title = screen.findViewById(R.id.TextView_Title);
        // The title starts from the intent extra and is replaced by the page's title once one is
        // received.
        assertEquals("帮助", title.getText().toString());
        shadowOf(screen.mWebView).getWebChromeClient().onReceivedTitle(screen.mWebView, "常见问题");
        assertEquals("常见问题", title.getText().toString());

        WebViewClient client = shadowOf(screen.mWebView).getWebViewClient();
        WebChromeClient chrome = shadowOf(screen.mWebView).getWebChromeClient();
        // onPageStarted shows the main spinner. At 30 percent, after 1.3 s of looper time, the top
        // progress bar is visible, and reaching 100 plus onPageFinished hides both.
        client.onPageStarted(screen.mWebView, "https://www.cardhome.example/a", null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ProgressBar_Main).getVisibility());
        chrome.onProgressChanged(screen.mWebView, 30);
        ShadowLooper.idleMainLooper(1300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.webview_top_progressbar).getVisibility());
        chrome.onProgressChanged(screen.mWebView, 100);
        client.onPageFinished(screen.mWebView, "https://www.cardhome.example/a");
        assertEquals(View.GONE, screen.findViewById(R.id.webview_top_progressbar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ProgressBar_Main).getVisibility());

        // URL routing works as follows. A cardhome https link stays in the WebView (false), tel:
        // goes to a VIEW intent, another host opens externally, and a file: URL is consumed
        // without starting any activity.
        assertFalse(client.shouldOverrideUrlLoading(screen.mWebView, "https://www.cardhome.example/a"));
        assertTrue(client.shouldOverrideUrlLoading(screen.mWebView, "tel:10086"));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(screen.mWebView, "http://www.elsewhere.example/a"));
        assertEquals("http://www.elsewhere.example/a", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(screen.mWebView, "file:///sdcard/a.html"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // An apk download is handed to an external VIEW intent carrying the download URL.
        shadowOf(screen.mWebView).getDownloadListener().onDownloadStart("https://www.cardhome.example/app.apk",
                "", "", "application/vnd.android.package-archive", 10);
        assertEquals("https://www.cardhome.example/app.apk", shadowOf(screen).getNextStartedActivity().getDataString());

        // The receiver does nothing. Only getResult is checked, after the dialog's positive button
        // confirms the alert.
        JsResult alert = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        chrome.onJsAlert(screen.mWebView, "", "已还款", alert);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已还款", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(alert.getResult());

        // A one-element array lets the lambda record the answer. It stays null until a dialog
        // button is pressed: negative records false and positive records true.
        final Boolean[] located = new Boolean[1];
        GeolocationPermissions.Callback location = (origin, allow, retain) -> located[0] = allow;
        chrome.onGeolocationPermissionsShowPrompt("http://www.cardhome.example", location);
        assertNull(located[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(located[0]);
        chrome.onGeolocationPermissionsShowPrompt("http://www.cardhome.example", location);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(located[0]);

        // The left image acts as the back button and closes the screen.
        screen.findViewById(R.id.ImageView_Left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileInputOffersCameraOrGalleryAndHandsTheFileToThePage() {
        U51WebViewActivity screen = page();
        final List<Uri[]> chosen = new ArrayList<Uri[]>();
        ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        };
        // Minimal chooser params that ask for images only, with capture disabled.
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        assertTrue(shadowOf(screen.mWebView).getWebChromeClient().onShowFileChooser(screen.mWebView, input, images));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, menu.getCount());
        shadowOf(menu).performItemClick(1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri file = Uri.parse("file:///sdcard/bill.png");
        // The URI in an OK result is passed to the page callback as the only array element.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen.get(0)[0]);

        // Cancelling the dialog still answers the callback, with null, so chosen gains a second
        // entry.
        shadowOf(screen.mWebView).getWebChromeClient().onShowFileChooser(screen.mWebView, input, images);
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertNull(chosen.get(1));
    }

    @Test
    public void photoFromGalleryGoesBackAsBase64() throws Exception {
        U51WebViewActivity screen = page();
        // selectPhoto under callback id photo1 shows a button menu whose first child reads the
        // take-picture string. Child 2 starts ACTION_PICK and closes the menu.
        screen.getComJs().selectPhoto("photo1", 40, 40, 80);
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup buttons = menu.findViewById(R.id.LinearLayout_Multi_Button);
        assertEquals(app.getString(R.string.avatar_take_pic), ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(2).performClick();
        assertFalse(menu.isShowing());
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real PNG is copied to a temp file so there are actual bytes to decode. The answer is
        // not ready at once, so the loop polls up to 100 times at 50 ms (5 s in all) until the
        // last loaded URL is a javascript: call.
        File picture = File.createTempFile("picked", ".png");
        picture.deleteOnExit();
        Files.copy(new File("stubs/pics/advert_green.png").toPath(), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        for (int i = 0; i < 100 && !lastUrl(screen).startsWith("javascript:"); i++) {
            Thread.sleep(50);
        }
        // The reply is JSON with code 0, Image.type png and a non-empty Image.base64.
        JSONObject reply = new JSONObject(answer(screen, "photo1"));
        assertEquals(0, reply.getInt("code"));
        assertEquals("png", reply.getJSONObject("Image").getString("type"));
        assertTrue(reply.getJSONObject("Image").getString("base64").length() > 0);
    }

    @Test
    public void photoWithoutSdCardSaysSo() {
        // Storage is removed before the screen opens. Choosing the first button then shows the
        // no_sdcard toast and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        U51WebViewActivity screen = page();
        screen.getComJs().selectPhoto("photo2", 40, 40, 80);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout_Multi_Button)).getChildAt(0).performClick();
        assertEquals(app.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void headerHidesAndShowsOnProgressAndAnswers() {
        U51WebViewActivity screen = page();
        WebChromeClient chrome = shadowOf(screen.mWebView).getWebChromeClient();
        // Hiding waits for progress: the header is still visible at 30 percent and gone at 60,
        // when hide1 is answered with "". Showing takes effect at 100.
        screen.getComJs().hideHeaderTitle("hide1");
        chrome.onProgressChanged(screen.mWebView, 30);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.TitleLayout_Title).getVisibility());
        chrome.onProgressChanged(screen.mWebView, 60);
        assertEquals(View.GONE, screen.findViewById(R.id.TitleLayout_Title).getVisibility());
        assertEquals("", answer(screen, "hide1"));

        screen.getComJs().showHeaderTitle("show1");
        chrome.onProgressChanged(screen.mWebView, 100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.TitleLayout_Title).getVisibility());
        assertEquals("", answer(screen, "show1"));
    }

    @Test
    public void pageStorageSetsGetsAndRemoves() {
        ComJSInterface js = page().getComJs();
        // Values are stored by key. A removed key reads back as "" rather than null.
        js.setKeyValue("card", "6222 01");
        assertEquals("6222 01", js.getKeyValue("card"));
        js.removeKeyValue("card");
        assertEquals("", js.getKeyValue("card"));
    }

    /** The phone book: contact 1 李四 with two numbers, contact 2 with no name. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Paths under /contacts/ return one row of id and name, 李四 for id 1 and empty for any
            // other id. Any other query is treated as the phone lookup, returning two numbers when
            // the first selection argument is "1" and no rows otherwise. The cursor's columns
            // follow the caller's projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/contacts/")) {
                cursor.addRow(new Object[]{uri.getLastPathSegment(), uri.getLastPathSegment().equals("1") ? "李四" : ""});
            } else if (args[0].equals("1")) {
                cursor.addRow(new Object[]{"13800000001"});
                cursor.addRow(new Object[]{"13800000002"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Asks the page to pick a contact under callback id contact1 and checks that the pick targets
     * Contacts.CONTENT_URI. It then returns the given result with the contact id appended and
     * hands back the latest dialog.
     */
    private Dialog pickContact(U51WebViewActivity screen, String id, int resultCode) {
        screen.getComJs().selectContact("contact1");
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        shadowOf(screen).receiveResult(pick, resultCode,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void chosenContactNumberGoesBackToThePage() throws Exception {
        // Registers PhoneBook under the contacts authority so the screen's contact queries reach
        // it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        U51WebViewActivity screen = page();
        // A cancelled pick opens no dialog and sends no answer, so the last URL is still the help
        // page.
        assertNull(pickContact(screen, "1", Activity.RESULT_CANCELED));
        assertEquals("http://www.cardhome.example/help.html", lastUrl(screen));

        Dialog dialog = pickContact(screen, "1", Activity.RESULT_OK);
        assertEquals("李四", ((TextView) dialog.findViewById(R.id.TextView_Name)).getText().toString());
        ListView numbers = dialog.findViewById(R.id.ListView_Numbers);
        // Adapter row 1 is built and clicked, so the second number, 13800000002, goes back to the
        // page and the dialog closes.
        View second = numbers.getAdapter().getView(1, null, numbers);
        numbers.performItemClick(second, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("13800000002", new JSONObject(answer(screen, "contact1")).getString("phone"));

        // Contact 2 has an empty name, so the dialog shows the 请选择号码 prompt and its number list is
        // empty.
        Dialog unnamed = pickContact(screen, "2", Activity.RESULT_OK);
        assertEquals("请选择号码", ((TextView) unnamed.findViewById(R.id.TextView_Name)).getText().toString());
        assertEquals(0, ((ListView) unnamed.findViewById(R.id.ListView_Numbers)).getAdapter().getCount());
    }

    @Test
    public void payResultReachesThePageOnceAndNothingWhenUnpaid() throws Exception {
        Intent intent = new Intent(app, U51WebViewActivity.class).putExtra("url", "http://www.cardhome.example/pay.html");
        ActivityController<U51WebViewActivity> controller = Robolectric.buildActivity(U51WebViewActivity.class, intent).setup();
        U51WebViewActivity screen = controller.get();
        // The callback id is set before paying. A pause and resume with no stored result loads
        // nothing new.
        screen.getComJs().setCPPayCallBackId("pay1");
        controller.pause().resume();
        assertEquals("http://www.cardhome.example/pay.html", lastUrl(screen));

        // Once a payment result XML is stored, the next resume parses it into Result.Result with
        // respCode and respDesc and sends it to pay1. The stored result is then cleared, which the
        // null check confirms.
        Utils.setPayResult("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CpPay><respCode>0000</respCode>"
                + "<respDesc>交易成功</respDesc></CpPay>");
        controller.pause().resume();
        JSONObject result = new JSONObject(answer(screen, "pay1")).getJSONObject("Result").getJSONObject("Result");
        assertEquals("0000", result.getString("respCode"));
        assertEquals("交易成功", result.getString("respDesc"));
        assertNull(Utils.getPayResult());
    }

    @Test
    public void pageOpensMailImportFuyouAndActivityThroughTheirListeners() {
        // Each bridge call reaches its own listener: mail import with no data, Fuyou with the
        // HTML, and activity with its id and extra data. The joined list also records the order of
        // the calls.
        final List<String> heard = new ArrayList<String>();
        ComJSInterface js = page().getComJs();
        js.setOnOpenMailImportListener(new OnOpenMailImportListener() {
            @Override
            public void onOpen() {
                heard.add("mail");
            }
        });
        js.setOnOpenFuyouListener(new OnOpenFuyouListener() {
            @Override
            public void onOpenFuyou(String htmlContent) {
                heard.add(htmlContent);
            }
        });
        js.setOnOpenActivityListener(new OnOpenActivityListener() {
            @Override
            public void onOpen(int actId, String extData) {
                heard.add(actId + extData);
            }
        });
        js.openMailImport();
        js.openFuyou("<form/>");
        js.openActivity(3, "x");
        assertEquals("[mail, <form/>, 3x]", heard.toString());
    }
}
