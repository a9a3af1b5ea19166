/*
 * Runs the loan SDK under Robolectric and checks sign-in, the signed request headers, location
 * fixes flowing into shared parameters, and how the location manager keeps its listeners. Each
 * test calls the SDK through its static entry points and reads the outcome from static fields such
 * as WebConstants.ACCESS_TOKEN and LOC_CITY. State one test leaves there can carry into the next
 * unless that test resets it. Sign-in results arrive through the Answer callback, which a test
 * blocks on before asserting. The geocoder is shadowed for the whole class, so any coordinate
 * resolves to one known city.
 */
package com.torrizo.app.loansdklib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.igexin.sdk.PushManager;
import com.torrizo.app.loansdklib.api.sdkhelp.api.InitializaU51LoanSDK;
import com.torrizo.app.loansdklib.http.HttpUtils;
import com.torrizo.app.loansdklib.location.LocationUtils;
import com.torrizo.app.loansdklib.location.U51LocationClientManager;
import com.torrizo.app.loansdklib.location.U51LocationData;
import com.torrizo.app.loansdklib.location.U51LocationResultListener;
import com.torrizo.app.loansdklib.utils.CommSpMgr;
import com.torrizo.banka.zy.WebMainBankaActivity;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoanSdkTest.HangzhouGeocoder.class)
public class LoanSdkTest {

    /**
     * These are the id and key that sign-in sends. The signature test hashes the key together with
     * the timestamp, and signInErrors swaps in an empty or different key to get refusals.
     */
    static final String APP_ID = "banka_zy";
    static final String APP_KEY = "7dcaa00182b83a13";

    /** The device's geocoder: every fix is in Hangzhou. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Ignores the coordinates and maxResults and returns one Address whose locality keeps its
         * trailing 市. This lets the tests see the SDK strip it, so 杭州市 becomes 杭州.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    /**
     * Collects whatever sign-in reports. Success adds the token and then the entry URL, while
     * error adds the code and then the message, so indexes 0 and 1 mean different things on each
     * path. Either callback releases the latch, which has a count of one.
     */
    static class Answer implements InitializaU51LoanSDK.SDKCallback {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Object> got = new ArrayList<Object>();

        @Override
        public void testResponse(String response) {
        }

        @Override
        public void success(String accessToken, String entryUrl) {
            got.add(accessToken);
            got.add(entryUrl);
            done.countDown();
        }

        @Override
        public void error(int errorCode, String error) {
            got.add(errorCode);
            got.add(error);
            done.countDown();
        }

        /**
         * Blocks for up to 60 seconds waiting for success or error and fails the test if neither
         * arrives. It returns this so a call can chain straight into got.
         */
        Answer await() throws InterruptedException {
            assertTrue("no answer", done.await(60, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * The servers are started before every test because signInErrors stops them partway through.
     */
    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @Test
    public void signInStoresTheTokenAndAnswersTheEntryUrl() throws Exception {
        Answer answer = new Answer();
        // On success, element 0 is the token and element 1 is the entry URL built from user id u1.
        // The same token must also be stored in WebConstants.ACCESS_TOKEN.
        InitializaU51LoanSDK.requestAccessToken(APP_ID, APP_KEY, "u1", answer);
        answer.await();
        assertEquals("https://rploan.lender.example/entry/u1", answer.got.get(1));
        assertTrue(((String) answer.got.get(0)).length() > 10);
        assertEquals(answer.got.get(0), WebConstants.ACCESS_TOKEN);
    }

    @Test
    public void signInErrors() throws Exception {
        Answer empty = new Answer();
        // An empty key is answered with -1 before the call returns, which is why got is read here
        // without awaiting.
        InitializaU51LoanSDK.requestAccessToken(APP_ID, "", "u1", empty);
        assertEquals(-1, empty.got.get(0));

        // The token is cleared so the final check can show that a failed sign-in leaves no token
        // behind.
        WebConstants.ACCESS_TOKEN = null;
        Answer refused = new Answer();
        InitializaU51LoanSDK.requestAccessToken(APP_ID, "wrong-key", "u1", refused);
        assertEquals(401, refused.await().got.get(0));

        // With the servers stopped, the request cannot connect and reports -1 rather than an HTTP
        // status.
        StandInServers.stop();
        Answer none = new Answer();
        InitializaU51LoanSDK.requestAccessToken(APP_ID, APP_KEY, "u1", none);
        assertEquals(-1, none.await().got.get(0));
        assertNull(WebConstants.ACCESS_TOKEN);
    }

    @Test
    public void signatureHeaderIsMd5OfTimestampAndAppKey() throws Exception {
        // defaultAppHearders reads the id, user id and key from these static fields, so they must
        // be set first.
        WebConstants.SDK_APP_ID = APP_ID;
        WebConstants.SDK_APP_USER_ID = "u9";
        WebConstants.SDK_APP_KEY = APP_KEY;
        Map<String, String> headers = new java.util.HashMap<String, String>();
        for (Header header : HttpUtils.defaultAppHearders(null)) {
            headers.put(header.getName(), header.getValue());
        }
        // X-Sign holds "hash,timestamp". The hash is recomputed as lowercase hex MD5 of the
        // timestamp followed by the key, padded to 32 digits because BigInteger drops leading
        // zeros.
        String[] sign = headers.get("X-Sign").split(",");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((sign[1] + APP_KEY).getBytes("UTF-8"))));
        assertEquals(md5, sign[0]);
        assertEquals(APP_ID, headers.get("X-Id"));
        assertEquals("u9", headers.get("X-Tp-UserId"));
    }

    @Test
    public void mainScreenStartsLocationAndPushAndAFixReachesCommonParams() {
        // Runs AsyncTasks inline on the calling thread so the location work finishes before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // Grants fine location and enables GPS so the SDK can listen to the LocationManager once
        // the main screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<U51LocationData> heard = new ArrayList<U51LocationData>();
        U51LocationResultListener listener = new U51LocationResultListener() {
            @Override
            public void onReceiveLocation(U51LocationData data) {
                heard.add(data);
            }
        };
        U51LocationClientManager.getInstance().registerListener(listener);

        // Setting up the main screen is what starts location updates, and also push, which the log
        // check at the end confirms.
        Robolectric.buildActivity(WebMainBankaActivity.class).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setTime(System.currentTimeMillis());
        // A fix at 30.25, 120.17 passes through the shadow geocoder, so its city resolves to 杭州
        // once the trailing 市 is dropped. Idling the main looper is what delivers the fix to the
        // listeners.
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        assertEquals("杭州", heard.get(heard.size() - 1).getCity());
        assertEquals("杭州", WebConstants.commonParams().get("city"));
        assertEquals("30.25", WebConstants.commonParams().get("lat"));
        // The city is also persisted. After LOC_CITY is cleared, initCommonParams rebuilds the
        // params and still yields 杭州, so it must read the persisted copy.
        assertEquals("杭州", CommSpMgr.getLocCity(app));
        WebConstants.LOC_CITY = null;
        WebConstants.initCommonParams(app);
        assertEquals("杭州", WebConstants.commonParams().get("city"));
        // Push startup is logged under PushManager.TAG, and its first message contains the package
        // name.
        assertTrue(ShadowLog.getLogsForTag(PushManager.TAG).get(0).msg.contains(app.getPackageName()));
    }

    @Test
    public void cityNameLosesATrailingShiOnlyWhenLongerThanTwo() {
        // The suffix 市 is removed only when the name is longer than two characters. For example,
        // 北京市 (3) becomes 北京, 沙市 (2) stays as it is, and an empty name comes back empty.
        assertEquals("北京", LocationUtils.processCityName("北京市"));
        assertEquals("沙市", LocationUtils.processCityName("沙市"));
        assertEquals("", LocationUtils.processCityName(""));
    }

    @Test
    public void collectedListenerIsDropped() throws Exception {
        U51LocationClientManager manager = U51LocationClientManager.getInstance();
        // The listeners are cleared first so the table holds only the probe.
        manager.removeAllListener();
        Object probe = new U51LocationResultListener() {
            @Override
            public void onReceiveLocation(U51LocationData data) {
            }
        };
        manager.registerListener((U51LocationResultListener) probe);
        // Only a weak reference is kept. Nulling probe and calling GC up to 50 times, 20 ms apart,
        // lets the listener be collected, and the loop stops early once it is.
        WeakReference<Object> gone = new WeakReference<Object>(probe);
        probe = null;
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        // Delivering a fix is expected to drop entries whose listeners were collected, so the
        // table read by reflection must be empty. The city still reaches LOC_CITY with 市 stripped.
        manager.onReceiveLocation(new U51LocationData("上海市", 31.2, 121.4));
        Field table = U51LocationClientManager.class.getDeclaredField("locationResultListenerHashtable");
        table.setAccessible(true);
        assertTrue(((Map<?, ?>) table.get(manager)).isEmpty());
        assertEquals("上海", WebConstants.LOC_CITY);
    }
}
