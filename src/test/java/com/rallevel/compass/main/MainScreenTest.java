/*
 * Drives MainActivity through Robolectric to check what happens around launch: first-run detection
 * and the delayed permission request, when the map page joins the pager, tab switching and visitor
 * mode, the network and GPS warnings, the remote config served by FakeHosts, the timed rate
 * dialog, the two-press exit and the lat/lon broadcast. Each test first sets stored preferences or
 * shadowed system services, then calls launch(), which runs the full lifecycle. It then moves the
 * paused main looper forward with idle() to reach delayed work. Shared preferences start empty in
 * each test, so a test's first launch is a first run unless a version code is stored beforehand,
 * and later launches in the same test see what earlier ones wrote.
 */
package com.rallevel.compass.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.rallevel.compass.App;
import com.rallevel.compass.CommentDialog;
import com.rallevel.compass.Fragment.CompassFragment;
import com.rallevel.compass.Fragment.DataFragment;
import com.rallevel.compass.Fragment.MapFragment;
import com.rallevel.compass.Fragment.PhotoFragment;
import com.rallevel.compass.FramePacing;
import com.rallevel.compass.MainActivity;
import com.rallevel.compass.Preferences;
import com.rallevel.compass.R;
import com.rallevel.compass.entities.Constant;
import com.rallevel.compass.lib.SettingsProvider;
import com.rallevel.compass.preferences.CompassPreferences;
import com.rallevel.compass.view.CustomDialog;

import fakenet.FakeHosts;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen (the launcher): start, tabs, remote config, rate dialog, exit, broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Milliseconds per day, 24 × 60 × 60 × 1000 = 86,400,000; the long factor keeps products such
     * as 30 * DAY = 2,592,000,000 from overflowing an int.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Wraps the same application the activity runs in, so values set here before launch() are what
     * the activity reads, and values it writes can be read back here.
     */
    CompassPreferences prefs = new CompassPreferences(app);

    /**
     * Starts the fake host server once for the whole class; the remote config test below expects
     * the values it serves.
     */
    @BeforeClass
    public static void server() {
        FakeHosts.start();
    }

    /** With location granted the compass's pulsing location hint (an endless animation) is not shown. */
    @Before
    public void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** setup(), with the needles' loops (they repost themselves at once for ever) left out. */
    static MainActivity launch() {
        // create() runs on its own so FramePacing.apply gets the created activity before start()
        // and resume() run.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity a = c.get();
        FramePacing.apply(a);
        // postCreate(null) and visible() complete the lifecycle that setup() would run, and the
        // resumed, visible activity is returned.
        return c.start().postCreate(null).resume().visible().get();
    }

    /**
     * The main looper is paused, so delayed posts only run when this moves its clock on; idle(0)
     * runs just the work that is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View v) {
        v.performClick();
        idle(0); // DebouncingOnClickListener enables clicks again on the next loop
    }

    /**
     * Store used by the rate dialog: versionCode, openCount, the time it was last shown and
     * whether its buttons were pressed.
     */
    SharedPreferences comment() {
        return app.getSharedPreferences("comment_event", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunMarksNewUserStoresVersionAndAsksPermissionsAfter300ms() {
        MainActivity a = launch();
        assertTrue(a.isNewUser);
        assertEquals(26, prefs.getVersionCode());
        // No request at 250 ms and a request including CAMERA at 310 ms, so the request is posted
        // about 300 ms after launch.
        idle(250);
        assertNull(shadowOf(a).getLastRequestedPermission());
        idle(60);
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        // The second launch sees the version code the first one stored, so it is not a first run
        // and asks for nothing even after 400 ms.
        MainActivity b = launch();
        assertFalse(b.isNewUser);
        idle(400);
        assertNull(shadowOf(b).getLastRequestedPermission());
    }

    @Test
    public void mapTabFollowsTheChannelRule() throws Exception {
        MainActivity a = launch(); // new user: no map until the third day
        assertEquals(View.GONE, a.tabMap.getVisibility());
        assertEquals(3, a.adapter.getCount());
        // The first launch records its first-open time as now, within a minute.
        assertTrue(Math.abs(System.currentTimeMillis() - prefs.getFirstOpenAppTime()) < 60000);

        // Two days after the first open the map page is still hidden; at three days it appears as
        // page 2.
        prefs.setFirstOpenAppTime(System.currentTimeMillis() - 2 * DAY);
        assertEquals(View.GONE, launch().tabMap.getVisibility());

        prefs.setFirstOpenAppTime(System.currentTimeMillis() - 3 * DAY);
        MainActivity c = launch();
        assertEquals(View.VISIBLE, c.tabMap.getVisibility());
        assertTrue(c.adapter.getItem(2) instanceof MapFragment);

        SettingsProvider.getManager(app).clearAll(); // an old user of the map: stored version, no flag
        prefs.setVersionCode(25);
        MainActivity d = launch();
        assertEquals(View.VISIBLE, d.tabMap.getVisibility());
        // With the map present there are four pages, and photo moves to index 3.
        assertEquals(4, d.adapter.getCount());
        assertTrue(d.adapter.getItem(3) instanceof PhotoFragment);
    }

    @Test
    public void theFourTabsSwitchThePager() {
        // A stored version makes this an existing user; as the pages checked below show, all four
        // tabs exist.
        prefs.setVersionCode(26);
        MainActivity a = launch();
        assertEquals(0, a.viewPager.getCurrentItem());
        assertTrue(a.tabConpass.isChecked());
        RadioButton[] tabs = {a.tabData, a.tabMap, a.tabPhoto, a.tabConpass};
        Class<?>[] shown = {DataFragment.class, MapFragment.class, PhotoFragment.class, CompassFragment.class};
        // Expected pager index for each tab, in the same order: data 1, map 2, photo 3, compass 0.
        // The compass tab comes last, so the loop also checks the return to the start page.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            click(tabs[i]);
            assertEquals(pages[i], a.viewPager.getCurrentItem());
            assertTrue(shown[i].isInstance(a.adapter.getItem(a.viewPager.getCurrentItem())));
            assertTrue(tabs[i].isChecked());
        }
    }

    @Test
    public void visitorModeShowsTheVisitorDialogAndStaysOnTheCompass() throws Exception {
        prefs.setVersionCode(26);
        // Visitor mode is read from the SettingsProvider store, not from CompassPreferences.
        SettingsProvider.getManager(app).putBoolean("visitor_mode", true);
        MainActivity a = launch();
        click(a.tabPhoto);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The photo tab is refused: the pager stays on page 0 and the check goes back to the
        // compass tab.
        assertEquals(0, a.viewPager.getCurrentItem());
        assertTrue(a.tabConpass.isChecked());
        assertFalse(a.tabPhoto.isChecked());
    }

    @Test
    public void noNetworkToastsAndNetworkStoresTheRemoteQqConfig() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so connectivity can be restored after the no-network launch.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.network)));

        ShadowToast.reset();
        shadowOf(cm).setActiveNetworkInfo(connected);
        launch();
        assertFalse(ShadowToast.showedToast(app.getString(R.string.network)));
        SharedPreferences sp = app.getSharedPreferences("doudou_key", Context.MODE_PRIVATE);
        // The config arrives off the main thread, so the loop polls up to 200 times. Each time it
        // sleeps 50 ms and runs due main-looper work, waiting at most about 10 s.
        for (int i = 0; i < 200 && !sp.contains("qqgroupNum"); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals("100000040", sp.getString("qqgroupNum", null));
        assertEquals("fakehostsQqKey40", sp.getString("qqkey", null));
        assertEquals("1", sp.getString("qqonline", null));
        // The same values are also copied into Constant's static fields.
        assertEquals("100000040", Constant.qqgroupNum);
        assertEquals("fakehostsQqKey40", Constant.qqKey);
        assertEquals("1", Constant.qqonline);
    }

    @Test
    public void gpsOffToasts() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider disabled before launch the activity toasts the gps string; with it
        // enabled again there is no toast.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.gps)));
        ShadowToast.reset();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        launch();
        assertFalse(ShadowToast.showedToast(app.getString(R.string.gps)));
    }

    /** Starts with the given rate-dialog state and returns the CommentDialog shown within 20 s, or null. */
    CommentDialog open(int openCount, long sinceLastShown) {
        // Seeds the rate-dialog store as if version 26 were current, the app had been opened
        // openCount times and the dialog was last shown sinceLastShown ago.
        comment().edit().putInt("versionCode", 26).putInt("openCount", openCount)
                .putLong("time", System.currentTimeMillis() - sinceLastShown).commit();
        // Clears dialogs from earlier calls, so getLatestDialog only sees this launch's dialog.
        ShadowDialog.reset();
        launch();
        // There is no dialog at 19.9 s, so a dialog found at 20.1 s was posted about 20 s after
        // launch.
        idle(19900);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommentDialog);
        idle(200);
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof CommentDialog && d.isShowing() ? (CommentDialog) d : null;
    }

    @Test
    public void rateDialogOnThirdAndFourthOpen() {
        prefs.setVersionCode(26);
        // Each launch raises openCount by one: 1 becomes 2, with no dialog even after two days.
        assertNull(open(1, 2 * DAY));
        assertEquals(2, comment().getInt("openCount", 0));
        // At the third open the dialog needs more than a day since the stored time. DAY - 60000
        // shows nothing, while DAY + 60000 shows it and resets the time to now.
        assertNull(open(2, DAY - 60000));
        assertNotNull(open(2, DAY + 60000));
        assertEquals(3, comment().getInt("openCount", 0));
        assertTrue(System.currentTimeMillis() - comment().getLong("time", 0) < 60000);
        // The fourth open needs more than three days, and a fifth open shows nothing even after 30
        // days.
        assertNull(open(3, 3 * DAY - 60000));
        assertNotNull(open(3, 3 * DAY + 60000));
        assertEquals(4, comment().getInt("openCount", 0));
        assertNull(open(4, 30 * DAY));
    }

    @Test
    public void rateDialogButtons() {
        prefs.setVersionCode(26);
        CommentDialog d = open(2, 2 * DAY);
        // Declining dismisses the dialog and stores clickComment false; openCount stays at the 3
        // this launch wrote.
        click(d.findViewById(R.id.comment_negative));
        assertFalse(d.isShowing());
        assertFalse(comment().getBoolean("clickComment", true));
        assertEquals(3, comment().getInt("openCount", 0));

        d = open(3, 4 * DAY);
        // Accepting stores clickComment true and starts a market details intent for the app's own
        // package.
        click(d.findViewById(R.id.comment_positive));
        assertFalse(d.isShowing());
        assertTrue(comment().getBoolean("clickComment", false));
        assertEquals(4, comment().getInt("openCount", 0));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.rallevel.compass", market.getDataString());
    }

    static void back(MainActivity a) {
        // A down event alone is enough to drive the exit logic.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithin2sFinishesAndAPendingDownloadAsksFirst() {
        prefs.setVersionCode(26);
        MainActivity a = launch();
        // First press: the quit toast appears and the activity stays.
        back(a);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.quit)));
        assertFalse(a.isFinishing());
        a.firstTime -= 2001; // more than 2 s later: asks again
        back(a);
        assertFalse(a.isFinishing());
        // Pressed within 2 s of the previous press, this one finishes the activity.
        back(a);
        assertTrue(a.isFinishing());

        ShadowToast.reset();
        // App.isDownLoadApp is a static flag; while it is set, back shows a CustomDialog instead
        // of the quit toast.
        App.isDownLoadApp = true;
        MainActivity b = launch();
        back(b);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CustomDialog && d.isShowing());
        assertFalse(ShadowToast.showedToast(app.getString(R.string.quit)));
        click(d.findViewById(R.id.dialog_negative));
        assertFalse(d.isShowing());
        back(b);
        d = ShadowDialog.getLatestDialog();
        // Confirming clears the flag and counts as a first press, so the quit toast appears and
        // the next back finishes.
        click(d.findViewById(R.id.dialog_positive));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.quit)));
        back(b);
        assertTrue(b.isFinishing());
        assertFalse(App.isDownLoadApp);
    }

    @Test
    public void latLonBroadcastReachesTheCompass() {
        prefs.setVersionCode(26);
        MainActivity a = launch();
        // The coordinates are put straight into the compass fragment; the broadcast only makes it
        // redraw them in the stored format.
        a.compassFragment.newLatitude = 39.25;
        a.compassFragment.newLongitude = 116.375;
        new Preferences(a).setLatlon(true);
        a.sendBroadcast(new Intent("com.rallevel.compass.latlon.state"));
        idle(0);
        // While latlon is true the latitude is shown in decimal form with six decimals.
        assertEquals("39.250000", a.compassFragment.latitude_text.getText().toString());
        new Preferences(a).setLatlon(false);
        a.sendBroadcast(new Intent("com.rallevel.compass.latlon.state"));
        idle(0);
        // When latlon is false the format is degrees, minutes and seconds: 0.25° is 15'. For the
        // longitude, 0.375 × 60 = 22.5' is shown as 22'30", and App.compassInfo gets the same
        // text.
        assertEquals("39°15'0\"", a.compassFragment.latitude_text.getText().toString());
        assertEquals("116°22'30\"", App.compassInfo.getLongitude());
    }
}
