/*
 * Robolectric tests that build SettingActivity, tap its rows as a user would, and then check the
 * toasts, started intents, loaded URLs and switch backgrounds that result. FakeHosts is started
 * once for the class, so the update check and the feedback post reach it over the network. That
 * work runs on background threads and posts back to the main looper, so the helpers idle that
 * looper, and some of them poll with a time limit. tap and onCount are static package members, and
 * SettingsStoreTest also calls onCount.
 */
package com.rallevel.compass.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallevel.compass.CheckSensorActivity;
import com.rallevel.compass.R;
import com.rallevel.compass.RecordNumWebViewActivity;
import com.rallevel.compass.WebViewActivity;
import com.rallevel.compass.activity.FeedBackActivity;
import com.rallevel.compass.activity.SettingActivity;
import com.rallevel.compass.entities.Constant;

import fakenet.FakeHosts;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the screens it opens, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    /**
     * JUnit creates a new instance for each test, so each test gets the application of its own
     * Robolectric environment.
     */
    Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Runs once, before any test in the class, so every update check and feedback submission
        // in these tests is answered by FakeHosts.
        FakeHosts.start();
    }

    /** Idles the main looper until a toast shows (background threads post back). */
    static String awaitToast() throws InterruptedException {
        // Gives up after 200 rounds of 50 ms, about ten seconds, and then returns null, which
        // fails the caller's assertEquals instead of hanging. If a toast is already recorded, the
        // loop does not wait at all, so callers must reset ShadowToast before an action whose
        // toast comes late.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            // Idling runs the runnables that background threads have posted, including the one
            // that shows the toast.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap, then the main looper runs (ButterKnife's debounce re-enables clicks through a post). */
    static void tap(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // Without this idle, the post that re-enables clicks would not run, and the next tap in
        // the same test would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts how many of the given views have a background inflated from R.drawable.switch_on; a
     * view with any other background adds nothing. For example, with only btn_turn on, onCount(a,
     * modes) is 1 and onCount(a, R.id.btn_disk_rotate) is 0.
     */
    static int onCount(SettingActivity a, int... ids) {
        int on = 0;
        for (int id : ids) {
            // This works only while the activity sets backgrounds from resource ids, because the
            // shadow records the id the drawable was created from.
            if (shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.switch_on) on++;
        }
        return on;
    }

    @Test
    public void pointerModesVersionAndSwitches() {
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        // These three modes exclude each other: whichever one was tapped last is the only one
        // shown as on.
        int[] modes = {R.id.btn_disk_rotate, R.id.btn_turn, R.id.btn_point_south};
        for (int id : modes) {
            tap(a, id);
            // Exactly one mode is on, and the next assertion checks that it is the one just
            // tapped.
            assertEquals(1, onCount(a, modes));
            assertEquals(1, onCount(a, id));
        }
        // A fresh install starts with automatic location updates off.
        assertEquals(0, onCount(a, R.id.auto_location_switch));
        a.autoSwitch.performClick();
        assertEquals(1, onCount(a, R.id.auto_location_switch));
        // The click also writes the setting to compassPreferences, not just to the view.
        assertTrue(a.compassPreferences.isAutoUpdateInfo());
        // The version label carries a leading space before the version name.
        assertEquals(" V1.2.5", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void checkUpdateNoUpdateMarketThenNoNetwork() throws Exception {
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        // With no property set, FakeHosts reports no newer version, so the app shows a toast and
        // starts nothing.
        tap(a, R.id.check_update);
        assertEquals(app.getString(R.string.no_update), awaitToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // FakeHosts now answers with version code 27, which the app treats as newer, since it
        // opens the store page.
        System.setProperty("fakehosts.com.rallevel.compass.latestVersionCode", "27");
        try {
            tap(a, R.id.check_update);
            Intent market = null;
            // The store intent is started from a background callback, so the loop polls for it the
            // same way awaitToast polls for a toast, for up to about ten seconds.
            for (int i = 0; i < 200 && market == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                market = shadowOf(a).getNextStartedActivity();
            }
            assertEquals("market://details?id=com.rallevel.compass", market.getDataString());
        } finally {
            // Cleared in finally, so later tests get the "no update" answer again even if the
            // assertion above fails.
            System.clearProperty("fakehosts.com.rallevel.compass.latestVersionCode");
        }

        // Clears the earlier toast so that the next assertion reads only the no-network toast.
        ShadowToast.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app refuse the check before sending a request, so the
        // toast is already there after tap's idle and no polling is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(a, R.id.check_update);
        assertEquals("请检查网络状态", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesPraiseAndRecordNumber() {
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        // Appended to three of the four pages; the user agreement URL is expected exactly as
        // given.
        String tail = "source=yingyongbao&aidx=40_";
        // Each row holds the row view id, the URL the web screen must load, and its title, or null
        // where the title is not checked.
        Object[][] pages = {
                {R.id.privacy_policy, Constant.getPrivacyUrl() + tail, "隐私政策"},
                {R.id.user_protocol, "https://www.app-vendor.example/agreement/userAgreement.html", "用户协议"},
                {R.id.personal_infor_layout, Constant.getPersonalInforUrl() + tail, null},
                {R.id.third_party_info_layout, Constant.getThirdPartyInfoUrl() + tail, null}};
        for (Object[] p : pages) {
            tap(a, (Integer) p[0]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
            // The started intent only names WebViewActivity, so the test builds that activity from
            // it to see which URL it actually loads.
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
            assertEquals(p[1], shadowOf(web.webView).getLastLoadedUrl());
            if (p[2] != null) assertEquals(p[2], web.titleText.getText().toString());
        }
        tap(a, R.id.record_number_text);
        Intent record = shadowOf(a).getNextStartedActivity();
        RecordNumWebViewActivity r = Robolectric.buildActivity(RecordNumWebViewActivity.class, record).setup().get();
        assertEquals("https://beian.miit.gov.cn/", shadowOf(r.webView).getLastLoadedUrl());

        tap(a, R.id.btn_praise);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.rallevel.compass", market.getDataString());
        // Tapping praise also records a flag in the comment_event preferences, besides opening the
        // store.
        assertTrue(app.getSharedPreferences("comment_event", 0).getBoolean("clickComment", false));
    }

    @Test
    public void feedbackRefusesEmptyAndPosts() throws Exception {
        // Seeded before any activity is built, so FeedBackActivity reads this group number when it
        // is created.
        app.getSharedPreferences("doudou_key", Context.MODE_PRIVATE).edit().putString("qqgroupNum", "100000040").commit();
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        tap(a, R.id.feedback_layout);
        Intent i = shadowOf(a).getNextStartedActivity();
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, i).setup().get();
        assertEquals(app.getString(R.string.feedback_qq_group, "100000040"),
                ((TextView) f.findViewById(R.id.qq_group_text)).getText().toString());
        // Submitting with both fields empty is refused on the main thread, so its toast is read at
        // once.
        tap(f, R.id.feedback_submit);
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        f.contentEdit.setText("指针偶尔抖动");
        f.contactEdit.setText("user@example.com");
        tap(f, R.id.feedback_submit);
        // The post runs in the background; on success the toast appears and the feedback screen
        // finishes itself.
        assertEquals(app.getString(R.string.feedback_success), awaitToast());
        assertTrue(f.isFinishing());
        // Reading back the body that FakeHosts stored, as UTF-8, shows that the Chinese text
        // arrived intact.
        String stored = new String(Files.readAllBytes(FakeHosts.feedbackFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(stored.contains("指针偶尔抖动"));
    }

    @Test
    public void checkSensorListsWhatThePhoneHas() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Only these two sensor types are registered, before the activity is built, so every other
        // listed kind reads as missing.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        tap(a, R.id.check_bt);
        CheckSensorActivity c = Robolectric.buildActivity(CheckSensorActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        LinearLayout list = c.findViewById(R.id.sensor_list);
        // Six rows are shown; in the expected order below, the two registered sensors are rows 0
        // and 2.
        assertEquals(6, list.getChildCount());
        String yes = app.getString(R.string.sensor_yes), no = app.getString(R.string.sensor_no);
        String[] expect = {yes, no, yes, no, no, no};
        for (int k = 0; k < 6; k++) {
            // Each row ends with a full-width colon and then the yes or no string.
            assertTrue(((TextView) list.getChildAt(k)).getText().toString().endsWith("：" + expect[k]));
        }
    }
}
