/*
 * Checks the splash-advert flow end to end under Robolectric. Refreshing the main screen stores
 * the adverts served by the local HTTPS server in the content provider, along with their
 * downloaded pictures. A later launch picks one stored advert, and AdvertActivity shows it with a
 * countdown, a tap-through and a skip button. The helpers launch, rows, refresh and advert supply
 * the pieces each test combines. setUp makes AsyncTask work synchronous so results exist before
 * the assertions run, and tearDown restores the default advert file for the next test.
 */
package com.torrizo.banka.zy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrizo.app.loansdklib.U51WebViewActivity;
import com.torrizo.banka.zy.advertisment.mode.SplashImageInfo;
import com.torrizo.banka.zy.advertisment.utils.SplashImageDbUtil;
import com.torrizo.banka.zy.sqlhelper.SplashImageField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdvertTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // start returns at once when the server already runs, so calling it before every test
        // binds port 443 only once.
        StandInServers.start();
        // Runs each AsyncTask's background work on the calling thread instead of a pool, so
        // network and database work triggered by setup() is done before the test inspects it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // emptyReplyClearsAndFailedDownloadLeavesThePathEmpty points the server at other files,
        // and without this the later tests would read those instead of stubs/adverts.json.
        System.clearProperty("standin.adverts");
    }

    /** Launches the app as its launcher does and returns the screen it opens. */
    private Intent launch() {
        // SplashActivity must finish itself right away and forward somewhere. The result is the
        // intent it started, or null if it started none.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private List<String[]> rows() {
        List<String[]> rows = new ArrayList<String[]>();
        // Ordering by auto_id makes row 0 the lowest id. pic_local_path is null for a row whose
        // picture was never saved.
        Cursor c = app.getContentResolver().query(SplashImageField.CONTENT_URI,
                new String[]{"auto_id", "pic_local_path"}, null, null, "auto_id");
        while (c.moveToNext()) {
            rows.add(new String[]{c.getString(0), c.getString(1)});
        }
        c.close();
        return rows;
    }

    private WebMainBankaActivity refresh() {
        // Only the side effect of creating the main screen matters here, which is the advert
        // refresh. Callers ignore the returned activity.
        return Robolectric.buildActivity(WebMainBankaActivity.class).setup().get();
    }

    @Test
    public void mainScreenRefreshStoresAdvertsAndTheirPictures() {
        refresh();
        List<String[]> rows = rows();
        // The default advert file yields two rows with 101 first. Each stored file is compared by
        // byte length with the picture the server sent: orange for 101 and green for the other.
        assertEquals(2, rows.size());
        assertEquals("101", rows.get(0)[0]);
        for (String[] row : rows) {
            assertEquals(new File("stubs/pics/advert_" + (row[0].equals("101") ? "orange" : "green") + ".png").length(),
                    new File(row[1]).length());
        }
    }

    @Test
    public void emptyReplyClearsAndFailedDownloadLeavesThePathEmpty() {
        refresh();
        // Serving a different file makes the second refresh replace the stored set. Only advert
        // 201 remains, and its path stays null because its picture was not saved.
        System.setProperty("standin.adverts", "src/test/resources/adverts-missing-picture.json");
        refresh();
        List<String[]> rows = rows();
        assertEquals(1, rows.size());
        assertEquals("201", rows.get(0)[0]);
        assertNull(rows.get(0)[1]);

        // An empty advert list removes every stored row rather than leaving the old ones in place.
        System.setProperty("standin.adverts", "src/test/resources/adverts-empty.json");
        refresh();
        assertEquals(0, rows().size());
    }

    /**
     * Builds an advert with a 3-second show time and a URL that ends in its id. Skip is left at
     * its default.
     */
    private SplashImageInfo advert(long id, String level, String start, String end, String startHour, String endHour) {
        SplashImageInfo info = new SplashImageInfo();
        info.setId(id);
        info.setLevel(level);
        info.setStart(start);
        info.setExpired(end);
        info.setStartHour(startHour);
        info.setEndHour(endHour);
        info.setSplashShowTime("3");
        info.setAdUrl("http://www.cardhome.example/act/" + id + ".html");
        return info;
    }

    @Test
    public void launchShowsAStoredAdvertWithCountdownThenTheMainScreen() {
        // Level "1", dates 2020 to 2099 and hours 00 to 24 make this advert valid at any time.
        // Setting the local path directly avoids a download.
        SplashImageDbUtil.saveSplashImageInfoList(app, Arrays.asList(advert(7, "1", "2020-01-01", "2099-12-31", "00", "24")));
        SplashImageDbUtil.updateSplashImageLocalPicPath(app, 7, new File("stubs/pics/advert_orange.png").getAbsolutePath());

        // The splash screen forwards to the main screen, which then starts AdvertActivity over
        // itself.
        Intent main = launch();
        assertEquals(WebMainBankaActivity.class.getName(), main.getComponent().getClassName());
        Activity mainScreen = Robolectric.buildActivity(WebMainBankaActivity.class, main).setup().get();
        Intent advertIntent = shadowOf(mainScreen).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), advertIntent.getComponent().getClassName());

        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, advertIntent).setup().get();
        assertEquals(View.VISIBLE, advert.findViewById(R.id.RelativeLayout_Skip).getVisibility());
        // The countdown starts at the show time "3" and is shown as "3s".
        assertEquals("3s", ((TextView) advert.findViewById(R.id.TextView_Skip)).getText().toString());
        // Polls at most 60 × 50 ms, about 3 s of real time, because the picture arrives off the
        // main thread.
        for (int i = 0; i < 60 && ((ImageView) advert.findViewById(R.id.ImageView_Splash)).getDrawable() == null; i++) {
            sleep(); // Glide decodes off the main thread and hands the picture over at once
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(((ImageView) advert.findViewById(R.id.ImageView_Splash)).getDrawable());

        // Back is consumed, returning true, but does not close the advert. isFinishing is still
        // false after 1.5 s.
        assertTrue(advert.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Worked timing: at 1.5 s the text reads "2s". After 2 more seconds, 3.5 s in total, the
        // 3-second show time has passed and the advert closes while the main screen stays.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("2s", ((TextView) advert.findViewById(R.id.TextView_Skip)).getText().toString());
        assertFalse(advert.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(advert.isFinishing());
        assertFalse(mainScreen.isFinishing());
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void advertTapOpensItsUrlAndSkipCloses() {
        SplashImageInfo info = advert(8, "1", "2020-01-01", "2099-12-31", "00", "24");
        // The advert travels straight in the intent, so nothing here touches the database.
        Intent intent = new Intent(app, AdvertActivity.class).putExtra(AdvertActivity.EXTRA_ADVERT_IMAGE_INFO, info);
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, intent).setup().get();
        // A tap opens U51WebViewActivity with the advert's URL as the "url" extra and closes the
        // advert.
        advert.findViewById(R.id.ImageView_Splash).performClick();
        Intent web = shadowOf(advert).getNextStartedActivity();
        assertEquals(U51WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(info.getAdUrl(), web.getStringExtra("url"));
        assertTrue(advert.isFinishing());

        // skip 1 hides the skip area, and skip 0 shows it so that a click closes the advert. The
        // extra is put again so each new activity reads the current value.
        info.setSkip(1);
        intent.putExtra(AdvertActivity.EXTRA_ADVERT_IMAGE_INFO, info);
        AdvertActivity unskippable = Robolectric.buildActivity(AdvertActivity.class, intent).setup().get();
        assertEquals(View.GONE, unskippable.findViewById(R.id.RelativeLayout_Skip).getVisibility());
        info.setSkip(0);
        intent.putExtra(AdvertActivity.EXTRA_ADVERT_IMAGE_INFO, info);
        AdvertActivity skippable = Robolectric.buildActivity(AdvertActivity.class, intent).setup().get();
        skippable.findViewById(R.id.RelativeLayout_Skip).performClick();
        assertTrue(skippable.isFinishing());
    }

    @Test
    public void choiceKeepsToTodayAndTheHourAndFollowsTheWeights() {
        // Depends on the wall clock. The hour strings are two digits, and nextHour becomes "24"
        // when the test runs at 23h.
        Date now = new Date();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
        int hour = Integer.parseInt(new SimpleDateFormat("HH").format(now));
        String thisHour = String.format("%02d", hour);
        String nextHour = String.format("%02d", hour + 1);
        // None of these qualify. Advert 1 ended in 2020, advert 2 starts next hour, and advert 3
        // ends at this hour, which shows that the end hour is not included.
        SplashImageDbUtil.saveSplashImageInfoList(app, Arrays.asList(
                advert(1, "5", "2020-01-01", "2020-12-31", "00", "24"),
                advert(2, "5", today, today, nextHour, "25"),
                advert(3, "5", today, today, "00", thisHour)));
        assertNull(SplashImageDbUtil.queryOneValidSplashImageInfo(app));
        // With no valid advert, launch forwards no advert extra.
        assertNull(launch().getParcelableExtra(AdvertActivity.EXTRA_ADVERT_IMAGE_INFO));
        // Level null and level "0" are never chosen, even when the date and hour match.
        SplashImageDbUtil.saveSplashImageInfoList(app, Arrays.asList(
                advert(6, null, today, today, "00", "25"), advert(7, "0", today, today, "00", "25")));
        assertNull(SplashImageDbUtil.queryOneValidSplashImageInfo(app));

        // Advert 4 matches the hour but has level "0", so advert 5 with level "2" is the only
        // candidate. Twenty draws must all return it.
        SplashImageDbUtil.saveSplashImageInfoList(app, Arrays.asList(
                advert(4, "0", today, today, thisHour, nextHour),
                advert(5, "2", today, "2099-12-31", "00", "24")));
        for (int i = 0; i < 20; i++) {
            assertEquals(5, SplashImageDbUtil.queryOneValidSplashImageInfo(app).getId());
        }
        // Launch passes the chosen advert, with its URL intact, as a parcelable extra to the next
        // screen.
        SplashImageInfo chosen = launch().getParcelableExtra(AdvertActivity.EXTRA_ADVERT_IMAGE_INFO);
        assertEquals(5, chosen.getId());
        assertEquals("http://www.cardhome.example/act/5.html", chosen.getAdUrl());
    }
}
