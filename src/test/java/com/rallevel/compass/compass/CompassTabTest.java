/*
 * Drives MainActivity's compass and data tabs and CalibrateActivity under Robolectric, feeding
 * them sensors, GPS fixes, NMEA sentences, geocoder answers, broadcasts and clicks, then checks
 * the texts, colours, rotations and visibilities they show. setUp resets the static state that
 * would otherwise carry over between tests. start() builds the activity and takes the compass
 * needle loop away from the fragment, so the tests run its frames by hand with settle(). send()
 * waits for the listener to register, moves both clocks past the label's throttle, then delivers
 * one event and runs what it posted.
 */
package com.rallevel.compass.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.camera2.CameraManager;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallevel.compass.App;
import com.rallevel.compass.CalibrateActivity;
import com.rallevel.compass.MainActivity;
import com.rallevel.compass.Preferences;
import com.rallevel.compass.R;
import com.rallevel.compass.Fragment.CompassFragment;
import com.rallevel.compass.Fragment.DataFragment;
import com.rallevel.compass.activity.SettingActivity;
import com.rallevel.compass.lib.SettingsProvider;
import com.rallevel.compass.preferences.CompassPreferences;
import com.rallevel.compass.weather.entities.LocalWeatherManager;
import com.rallevel.compass.weather.entities.WeatherCurrentCondition;
import com.rallevel.compass.weather.entities.WeatherSet;
import com.rallevel.compass.weather.view.WeatherViewPager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The compass and data tabs as MainActivity shows them, and the calibration screen, fed with sensors and a fix. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = CompassTabTest.CityGeocoder.class)
public class CompassTabTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's SensorManager; sensors added here are the ones the tabs find, and events
     * sent here reach whatever listeners they registered.
     */
    ShadowSensorManager sm = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    ActivityController<MainActivity> controller;
    MainActivity activity;
    CompassFragment f;
    /**
     * The fragment's real needle loop, kept aside so settle() can run its frames while the
     * fragment itself holds a no-op.
     */
    Runnable step;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // A static field would otherwise keep the previous test's value into this test's activity.
        CompassFragment.pref = null;
        // Without locate(), every geocoder query now finds no address.
        CityGeocoder.found = Collections.emptyList();
        new CompassPreferences(app).setVersionCode(26); // not a first start, which asks for every permission
        ShadowChoreographer.setPaused(true); // the permission hint pulses without end
    }

    /**
     * Registers a sensor of the type with the shadow manager, so getDefaultSensor returns it.
     */
    Sensor sensor(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        sm.addSensor(s);
        return s;
    }

    /**
     * Grants location, simulates a GPS fix in Guangzhou at the given altitude and makes the
     * geocoder answer with its address; an altitude of 0 lets the tab fall back to its table
     * altitude.
     */
    void locate(double altitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.125);
        fix.setLongitude(113.25);
        fix.setAltitude(altitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("广东省");
        a.setLocality("广州市");
        a.setAddressLine(0, "广东省广州市越秀区");
        CityGeocoder.found = Collections.singletonList(a);
    }

    /** Every Geocoder, also the ones the location stand-in makes, finds the address given. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, because Robolectric makes a separate shadow for each Geocoder and all of them
         * must see what the test set.
         */
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Coordinates and max are ignored; every query gets the same list.
            return found;
        }
    }

    /** The located city's weather, fresh, so that the app's own locating keeps it. */
    void storeWeather() {
        // These values reappear on screen: "20°  广州" in the weather row, "1008hPa", and on the
        // data tab 20°C, 68°F and 60%.
        WeatherCurrentCondition c = new WeatherCurrentCondition();
        c.setIconName("0");
        c.setTemp("20");
        c.setHumidity("60");
        c.setPressure("1008");
        WeatherSet set = new WeatherSet();
        set.setCityCn("广州");
        set.setCityId("257");
        set.isLocation(true);
        set.setCurrentMillis(System.currentTimeMillis());
        set.setWeatherCurrentCondition(c);
        // Written to the same store WeatherViewPager reads through getAllWeather.
        new LocalWeatherManager(app).addWeatherData(set);
    }

    void start() {
        // Only create() first, so the needle loop can be swapped before start and resume run.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        f = activity.compassFragment;
        // The needle loop reposts itself at once forever; the test runs its frames itself.
        step = f.mCompassViewUpdater;
        // Any repost now runs this no-op, so idling the looper never runs the real loop.
        f.mCompassViewUpdater = () -> { };
        controller.start().postCreate(null).resume().visible();
        idle(100); // lays out the pager, which adds the tabs
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void send(Sensor s, float... v) throws InterruptedException {
        send(f, s, v);
    }

    void send(SensorEventListener l, Sensor s, float... v) throws InterruptedException {
        // Waits at most 200 × 10 ms = 2 s; if the listener never registers, the event below
        // reaches no one and the assertion after it fails.
        for (int i = 0; i < 200 && !sm.hasListener(l, s); i++) {
            Thread.sleep(10); // onResume registers on a worker thread
        }
        // Moves the looper clock as well, so a throttle on either clock has passed.
        idle(150);
        Thread.sleep(110); // the label follows at most every 100 ms of the wall clock
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(v).setTimestamp(1).build(), s);
        // Runs what the listener posted to the main thread without moving the clock.
        idle(0);
    }

    void click(View v) {
        v.performClick();
        idle(20); // lets ButterKnife's debounce enable clicks again
    }

    void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Gives the receiver and the view updates it posts time to run.
        idle(50);
    }

    /**
     * 400 frames of the real loop bring the needle to within the 1° the assertions allow.
     */
    void settle() {
        for (int i = 0; i < 400; i++) {
            step.run();
        }
    }

    String text(int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void orientationTurnsTheDialOfTheModeAndLockFreezesIt() throws Exception {
        Sensor o = sensor(Sensor.TYPE_ORIENTATION);
        sensor(Sensor.TYPE_MAGNETIC_FIELD);
        start();
        // A heading of 90 is east, shown as "东90°".
        send(o, 90, 0, 0);
        assertEquals("东90°", text(R.id.text_compass));
        settle();
        assertEquals(270, f.mPointer.getRotation(), 1); // the dial turns against the heading

        // The broadcast carries no extras, so the preference is written before it is sent.
        new Preferences(app).setCompassRun(true);
        broadcast("compass_run");
        assertEquals(View.VISIBLE, f.zhizhengzhaun.getVisibility());
        assertEquals(View.GONE, f.panzhaun.getVisibility());
        send(o, 230, 0, 0);
        settle();
        assertEquals("西南230°", text(R.id.text_compass));
        // In needle mode the needle follows the heading itself: 230, not 360 − 230.
        assertEquals(230, f.mPointer2.getRotation(), 1);

        // Once locked, a later heading of 10 changes neither the label nor the needle.
        click(f.lockingBt);
        assertEquals("解锁", text(R.id.locking_text));
        send(o, 10, 0, 0);
        settle();
        assertEquals("西南230°", text(R.id.text_compass));
        assertEquals(230, f.mPointer2.getRotation(), 1);
    }

    @Test
    public void accelerometerAndMagnetometerGiveHeadingFieldBandsAndPressure() throws Exception {
        Sensor a = sensor(Sensor.TYPE_ACCELEROMETER);
        Sensor m = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor p = sensor(Sensor.TYPE_PRESSURE);
        start();
        send(a, 0, 0, 9.81f);
        // Field magnitude √(30² + 0² + 40²) = 50 μT, shown below as "50.0μT" in white.
        send(m, -30, 0, -40); // north lies to the phone's left: it faces east
        assertEquals("东90°", text(R.id.text_compass));
        settle();
        assertEquals(270, f.mPointer.getRotation(), 1);
        TextView field = f.magneticText;
        assertEquals("50.0μT", field.getText().toString());
        assertEquals(Color.WHITE, field.getCurrentTextColor());
        // Magnitude 80 turns the label amber and 100 turns it red, so the band limits lie between
        // 50 and 80 and between 80 and 100.
        send(m, 0, 0, -80);
        assertEquals(Color.parseColor("#ecb00d"), field.getCurrentTextColor());
        send(m, 0, 0, -100);
        assertEquals("100.0μT", field.getText().toString());
        assertEquals(Color.parseColor("#e81919"), field.getCurrentTextColor());
        send(p, 986.5f);
        assertEquals("986.5hPa", text(R.id.pressure_text));

        controller.pause(); // the settings screen is on top and turns auto update off
        new CompassPreferences(app).setAutoUpdateInfo(false);
        // The action must match the receiver's string exactly, spelling included.
        broadcast("com.rallevel.compass.autoUpate.info");
        // A wall-clock wait, as in send(), before checking that the listener is gone.
        Thread.sleep(200);
        assertFalse(sm.hasListener(f));
        assertEquals(View.VISIBLE, f.autoBt.getVisibility());
        controller.resume();
        // Gravity on −z means face down, so the same field that gave east now reads as west, 270.
        send(a, 0, 0, -9.81f); // face down now
        send(m, -30, 0, -40);
        assertEquals("西270°", text(R.id.text_compass));
    }

    @Test
    public void locatedCityGivesTableAltitudeAndLatLonInTheSetFormat() throws Exception {
        // Altitude 0, so the label shows the table value for the located city, 41.0m.
        locate(0);
        start();
        for (int i = 0; i < 5; i++) {
            idle(100); // the first fix, then the views it posts to
        }
        assertEquals("41.0m", text(R.id.tv_Altitude));
        assertEquals("北纬", text(R.id.weidu));
        // 23.125° is 23° plus 0.125 × 60 = 7.5', that is 7'30"; 113.25° gives 15'0" the same way.
        assertEquals("23°7'30\"", text(R.id.latitude));
        assertEquals("113°15'0\"", text(R.id.longitude));
        assertEquals(View.GONE, f.locationPermissionText.getVisibility());

        // With the decimal setting both coordinates show six places.
        new Preferences(app).setLatlon(true);
        broadcast("com.rallevel.compass.latlon.state");
        assertEquals("23.125000", text(R.id.latitude));
        // The shared App.compassInfo holds the same formatted text as the label.
        assertEquals("113.250000", App.compassInfo.getLongitude());

        locate(15.5); // a GPS altitude wins over the table
        idle(1000);
        assertEquals("15.50m", text(R.id.tv_Altitude));

        Location south = new Location(LocationManager.GPS_PROVIDER);
        south.setLatitude(-23.125);
        south.setLongitude(-113.25);
        south.setAltitude(15.5);
        south.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos()); // newer than the last fix
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(south);
        idle(1000);
        // Southern and western fixes change only the hemisphere words; the numbers stay unsigned.
        assertEquals("南纬", text(R.id.weidu));
        assertEquals("西经", text(R.id.jingdu));
        assertEquals("23.125000", text(R.id.latitude));
        assertEquals("113.250000", text(R.id.longitude));

        lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE); // the tab's own, which hears NMEA
        // Standard GGA fields: 23°07.5' S, 113°15' W, altitude 120.5 m, which the label shows as
        // "120.50m".
        String gga = "$GPGGA,123519,2307.500,S,11315.000,W,1,08,0.9,120.5,M,46.9,M,,*47";
        // Paused before the first sentence, which must then leave the altitude unchanged.
        controller.pause();
        shadowOf(lm).simulateNmeaMessage(gga, Calendar.getInstance().getTimeInMillis());
        idle(0);
        assertEquals("15.50m", text(R.id.tv_Altitude)); // a paused tab no longer listens
        controller.resume();
        shadowOf(lm).simulateNmeaMessage(gga, Calendar.getInstance().getTimeInMillis());
        idle(20); // the next frame lifts the resumed layout's barrier
        assertEquals("120.50m", text(R.id.tv_Altitude));
    }

    @Test
    public void buttonsSwitchFlashlightScreenAndLockAndOpenSettingsAndCalibration() throws Exception {
        start();
        // The torch state shows as the icon's background drawable.
        click(f.flashIcon);
        assertEquals(R.drawable.flashlight_open_icon, shadowOf(f.flashIcon.getBackground()).getCreatedFromResId());
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The camera is added only after the click, and its torch is then switched off outside the
        // tab, which must clear isFlashLightOn.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.setTorchMode("0", false); // the torch turned off elsewhere
        idle(0);
        assertFalse(f.isFlashLightOn);
        click(f.lightBt);
        // Checks the keep-screen-on bit in the window flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        click(f.lockingBt);
        assertTrue(f.locking);
        click(activity.findViewById(R.id.setting_icon));
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // calibration launch.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(f.magneticLayout);
        assertEquals(CalibrateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Full teardown; turning the torch on afterwards must not change the old fragment's flag.
        controller.pause().stop().destroy();
        cameras.setTorchMode("0", true);
        idle(0);
        assertFalse(f.isFlashLightOn); // a closed tab no longer follows the torch
    }

    @Test
    public void withoutLocationPermissionTheHintAsksAndThePanelExplains() {
        start();
        assertEquals(View.VISIBLE, f.locationPermissionText.getVisibility());
        // No weather and no location: the row shows its placeholder with two leading spaces.
        assertEquals("  天气预报", text(R.id.temp));
        click(f.locationPermissionText);
        assertEquals(View.VISIBLE, f.permissionDialog.getVisibility());
        assertEquals("申请访问定位权限", f.permissionTitle.getText().toString());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void visitorModeShowsTheVisitorDialog() throws Exception {
        // Set before start(); in visitor mode the settings button shows a dialog instead of
        // starting SettingActivity.
        SettingsProvider.getManager(app).putBoolean("visitor_mode", true);
        start();
        click(activity.findViewById(R.id.setting_icon));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Null means no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weatherRowShowsTheStoredWeatherAndOpensTheWeatherScreen() {
        locate(0);
        storeWeather();
        start();
        // The stored temperature "20" plus the degree sign, two spaces, then the stored city name.
        assertEquals("20°  广州", text(R.id.temp));
        assertEquals("1008hPa", text(R.id.pressure_text));
        click(f.weatherLayout);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherViewPager.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void calibrationRatesTheFieldWithItsColour() throws Exception {
        Sensor m = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        // setupActivity runs create through visible in one call.
        CalibrateActivity a = Robolectric.setupActivity(CalibrateActivity.class);
        String[] rating = {"精确", "一般", "不可靠"};
        String[] colour = {"#2faf0d", "#ecb00d", "#e81919"};
        // With x and y at 0 the magnitude is |z|: 40 rates 精确, 80 一般, and 5 不可靠, so a weak field
        // rates as badly as a strong one.
        float[] z = {-40, -80, -5};
        for (int i = 0; i < 3; i++) {
            // The activity itself is the listener, so send() waits for its own registration.
            send(a, m, 0, 0, z[i]);
            assertEquals(rating[i], a.accuracyText.getText().toString());
            assertEquals(Color.parseColor(colour[i]), a.magneticText.getCurrentTextColor());
        }
        assertEquals("5.0μT", a.magneticText.getText().toString());
    }

    DataFragment showDataTab() {
        // Set directly on the shared App.compassInfo, so the data tab has an altitude and address
        // without a fix.
        App.compassInfo.setAltitude("1000");
        App.compassInfo.setAddress("广东省广州市越秀区");
        click(activity.findViewById(R.id.tab_data));
        idle(0);
        return activity.dataFragment;
    }

    @Test
    public void dataTabShowsTheConvertedValues() throws Exception {
        Sensor p = sensor(Sensor.TYPE_PRESSURE);
        Sensor m = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        locate(0);
        storeWeather();
        start();
        DataFragment d = showDataTab();
        // 1013.25 hPa is 101.325 kPa, shown as 101.3kPa, and 1013.25 × 0.750062 ≈ 760 mmHg.
        send(d, p, 1013.25f);
        // Magnitude √(30² + 40²) = 50 μT, with x 30 and z −40 shown separately.
        send(d, m, 30, 0, -40);
        TextView[] shown = {d.altitudeText, d.footText, d.addrStrText, d.lat_tv, d.latText, d.kpaText, d.mmhgText,
                d.oxygenContent, d.oxygenContentRatioText, d.magneticText, d.magneticXText, d.magneticZText,
                d.cDegreeText, d.fDegreeText, d.humidityText};
        // 1000 m / 0.3048 ≈ 3280.8, shown as 3281ft; 20 °C × 9/5 + 32 = 68 °F; sea-level pressure
        // gives 100.0%.
        assertEquals("[1000, 3281ft, 广东省广州市越秀区, 北纬, 23°7'30\", 101.3kPa, 760mmHg, 283.5g/m³, 100.0%, "
                + "50.0μT, 30.0μT, -40.0μT, 20°C, 68°F, 60%]", Arrays.toString(Arrays.stream(shown).map(TextView::getText).toArray()));
    }

    @Test
    public void dataTabWithoutBarometerUsesTheAltitudeAndAsksForLocation() {
        start();
        DataFragment d = showDataTab();
        // Without a barometer, pressure comes from the 1000 m altitude: about 89.88 kPa, the
        // standard atmosphere there, and 89.88 × 7.50062 ≈ 674 mmHg.
        assertEquals("89.9kPa", d.kpaText.getText().toString());
        assertEquals("674mmHg", d.mmhgText.getText().toString());
        // 89.875 / 101.325 ≈ 0.887, the same pressure ratio that gave 100.0% at sea level.
        assertEquals("88.7%", d.oxygenContentRatioText.getText().toString());
        assertEquals(View.VISIBLE, d.permissionDialog.getVisibility());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 12 is passed on as if the system had answered; the panel then hides.
        activity.onRequestPermissionsResult(12, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, d.permissionDialog.getVisibility());
    }
}
