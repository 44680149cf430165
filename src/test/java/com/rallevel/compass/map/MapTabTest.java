/*
 * Checks MapFragment as it runs inside MainActivity, and the OfflineActivity it opens. launch(fix)
 * stores version 26 so the map page exists and grants location. When asked, it also plants a
 * last-known GPS fix and a geocoder address, then runs the lifecycle; the fragment is read from
 * the activity right after create(). Tests then show the tab, press buttons by id inside the
 * fragment's view, and read the map status, markers, toasts and started intents. They wait by
 * moving the paused main looper forward, and, for work done off that thread, by polling with short
 * sleeps.
 */
package com.rallevel.compass.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.rallevel.compass.Fragment.MapFragment;
import com.rallevel.compass.FramePacing;
import com.rallevel.compass.MainActivity;
import com.rallevel.compass.OfflineActivity;
import com.rallevel.compass.R;
import com.rallevel.compass.activity.CameraCompassActivity;
import com.rallevel.compass.preferences.CompassPreferences;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

/** The map tab (inside the main screen, as an old user of the map sees it) and the offline map screen. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
    static final double LAT = 39.9087, LON = 116.3975; // 天安门
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch(); every helper below reads these fields, so launch() has to come first.
     */
    MainActivity main;
    MapFragment map;

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Launches the main screen with location permission, and a GPS fix with its address when asked. */
    void launch(boolean fix) {
        // With a version code stored the launch is a returning user's, for whom the map page is
        // present.
        new CompassPreferences(app).setVersionCode(26);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (fix) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(LAT);
            l.setLongitude(LON);
            // The fix is the GPS provider's last known location, so it is there as soon as the
            // fragment asks for it.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
            Address a = new Address(Locale.CHINA);
            a.setLocality("北京市");
            a.setAddressLine(0, "北京市东城区东长安街");
            // The geocoder obtained through LocationClient answers reverse lookups with this one
            // address; its locality later names the offline city.
            shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(a));
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        main = c.get();
        // mapFragment is already set after create(), before the rest of the lifecycle runs.
        map = main.mapFragment;
        FramePacing.apply(main);
        c.start().postCreate(null).resume().visible();
        idle(0);
    }

    void showTab() {
        // Selecting the tab is what moves the map to the fix, as the first test shows; the 10 ms
        // let posted work run.
        main.tabMap.performClick();
        idle(10);
    }

    void click(int id) {
        // Buttons are looked up in the fragment's own view.
        map.view.findViewById(id).performClick();
        idle(10);
    }

    LatLng target() {
        return map.mBaiduMap.getMapStatus().target;
    }

    List<Marker> markers() {
        // The bounds span ±89° latitude and ±179° longitude, nearly the whole world, so every
        // placed marker is returned.
        return map.mBaiduMap.getMarkersInBounds(new LatLngBounds.Builder().include(new LatLng(-89, -179)).include(new LatLng(89, 179)).build());
    }

    @Test
    public void opensAtStoredThenLocatedPositionWithCompassStripModesAndGoBack() {
        // The coordinates in the THE_NAME store are where the map opens before any fix is shown.
        app.getSharedPreferences("THE_NAME", 0).edit().putString("latitude", "31.2304").putString("longitude", "121.4737").commit();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before launch, so the fragment can find them when it starts
        // listening.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        launch(true);
        // Before the tab is shown the map is at the stored position, at zoom 14.5.
        assertEquals(31.2304, target().latitude, 1e-9);
        assertEquals(14.5f, map.mBaiduMap.getMapStatus().zoom, 0);

        showTab();
        // After the tab is shown the map is at the fix, zoom 18, with the geocoded address. The
        // latitude is in DMS: 0.9087 × 60 = 54.522', and 0.522 × 60 = 31.32", shown as 54'31".
        assertEquals(LAT, target().latitude, 1e-9);
        assertEquals(LON, target().longitude, 1e-9);
        assertEquals(18f, map.mBaiduMap.getMapStatus().zoom, 0);
        assertEquals("北京市东城区东长安街", map.tv_AddrStr.getText().toString());
        assertEquals("北纬", map.latitudeOri.getText().toString());
        assertEquals("39°54'31\"", map.latitudeText.getText().toString());
        assertEquals("116°23'50\"", map.longitudeText.getText().toString());
        // device y axis to the east: heading 90°
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{-30, 0, -40}).build());
        // The heading appears both as text with its direction word and as the map's location
        // direction, within 0.5°.
        assertEquals("东90°", map.compressDirection.getText().toString());
        assertEquals(90f, map.mBaiduMap.getLocationData().direction, 0.5f);

        assertEquals(View.VISIBLE, map.compassInfoLayout.getVisibility());
        // compass_bt toggles. Off hides the info strip, uses NORMAL location mode and allows
        // panning; on again restores COMPASS mode, which locks scrolling.
        click(R.id.compass_bt);
        assertEquals(View.GONE, map.compassInfoLayout.getVisibility());
        assertEquals(LocationMode.NORMAL, map.mBaiduMap.getLocationConfiguration().locationMode);
        assertTrue(map.mBaiduMap.getUiSettings().isScrollGesturesEnabled());
        click(R.id.compass_bt);
        assertEquals(View.VISIBLE, map.compassInfoLayout.getVisibility());
        assertEquals(LocationMode.COMPASS, map.mBaiduMap.getLocationConfiguration().locationMode);
        assertFalse(map.mBaiduMap.getUiSettings().isScrollGesturesEnabled());

        // After panning away, go_back returns the map to the fix.
        map.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30, 120)));
        click(R.id.go_back);
        assertEquals(LAT, target().latitude, 1e-9);
    }

    @Test
    public void searchSuggestsAsTypedAndPutsNumberedMarkersThatTellNameAndAddress() {
        launch(false); // no fix: Beijing's default position
        // 39.915071 is the default latitude both before and after the tab is shown, since there is
        // no fix to move to.
        assertEquals(39.915071, target().latitude, 1e-9);
        showTab();
        assertEquals(39.915071, target().latitude, 1e-9);

        // An empty keyword only toasts the search tip.
        click(R.id.search_bt);
        assertEquals(app.getString(R.string.search_tip), ShadowToast.getTextOfLatestToast());

        // Typing alone fetches suggestions; the 10 ms let the results reach the adapter.
        map.keyWorldsView.setText("公园");
        idle(10);
        assertEquals(4, map.keyWorldsView.getAdapter().getCount());
        assertEquals("北京市", map.suggestionResults.get(0).city);

        // Searching places one marker per result, each carrying its zero-based index in its extra
        // info.
        click(R.id.search_bt);
        List<Marker> found = markers();
        assertEquals(4, found.size());
        for (Marker m : found) {
            assertTrue(m.getExtraInfo().getInt("index") < 4);
        }
        // Picks the marker with index 0, whatever order the bounds query returned.
        Marker first = found.get(0);
        for (Marker m : found) {
            if (m.getExtraInfo().getInt("index") == 0) first = m;
        }
        Point p = map.mBaiduMap.getProjection().toScreenLocation(first.getPosition());
        long t = SystemClock.uptimeMillis();
        // A down and an up 2 px above the marker's screen point act as a tap on it; the toast
        // joins name and address with a colon.
        map.mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
        map.mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
        idle(10);
        assertEquals("中山公园: 北京市东城区中华路4号", ShadowToast.getTextOfLatestToast());

        // A keyword with no results toasts the not-found text.
        map.keyWorldsView.setText("不存在的地方");
        click(R.id.search_bt);
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareNeedsNetworkAndAddressThenSharesTheSavedScreenshot() throws Exception {
        launch(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so connectivity can be restored after the offline check.
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Without network the share button only toasts a4.
        click(R.id.share_bt);
        assertEquals(app.getString(R.string.a4), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);
        click(R.id.share_bt); // not located yet
        assertEquals(app.getString(R.string.a5), ShadowToast.getTextOfLatestToast());

        // Showing the tab gives the fragment its fix and address, so share now goes ahead.
        showTab();
        click(R.id.share_bt);
        Intent chooser = null;
        // The screenshot is saved off the main thread. The loop polls up to 100 times, each a 20
        // ms sleep plus 10 ms of looper time, until the chooser is started.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            idle(10);
            chooser = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the app name as its subject and a
        // FileProvider URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("com.rallevel.compass.fileProvider", uri.getAuthority());
        assertTrue(map.file.getPath().endsWith("picture/screenshot.png"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(map.file.getPath(), o);
        // Pixel height of an 86 dp strip, rounded: 86 px at density 1.0, 172 px at 2.0. The saved
        // image is the map view's height plus this strip, and the progress dialog is closed by
        // then.
        int strip = (int) (86 * app.getResources().getDisplayMetrics().density + .5f);
        assertEquals(map.mMapView.getHeight() + strip, o.outHeight);
        assertFalse(map.progressDialog.isShowing());
    }

    @Test
    public void layersHeatMapAndTraffic() {
        launch(false);
        showTab();
        click(R.id.layer_bt);
        // layer_bt opens a popup window whose content view holds the layer controls.
        assertTrue(map.window.isShowing());
        View layers = map.window.getContentView();
        layers.findViewById(R.id.satellite).performClick();
        // Satellite hides the compass info strip, and plane brings it back.
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.mBaiduMap.getMapType());
        assertEquals(View.GONE, map.compassInfoLayout.getVisibility());
        layers.findViewById(R.id.plane).performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.mBaiduMap.getMapType());
        assertEquals(View.VISIBLE, map.compassInfoLayout.getVisibility());
        ((CheckBox) layers.findViewById(R.id.hot)).performClick();
        assertTrue(map.mBaiduMap.isBaiduHeatMapEnabled());

        // road_bt toggles traffic and toasts the matching open or close text.
        click(R.id.road_bt);
        assertTrue(map.mBaiduMap.isTrafficEnabled());
        assertEquals(app.getString(R.string.road_open), ShadowToast.getTextOfLatestToast());
        click(R.id.road_bt);
        assertFalse(map.mBaiduMap.isTrafficEnabled());
        assertEquals(app.getString(R.string.road_close), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arAsksCameraThenOpensItOfflineOpensForTheCityAndBroadcastCentres() {
        launch(true);
        showTab();
        click(R.id.map_ar_change_bt);
        // Without camera permission the fragment shows its own permission view and requests
        // CAMERA.
        assertEquals(View.VISIBLE, map.permissionDialog.getVisibility());
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver permission results by itself, so the grant is passed in
        // with request code 0X51. The view then hides, and the camera screen starts with the fix's
        // latitude.
        main.onRequestPermissionsResult(0X51, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, map.permissionDialog.getVisibility());
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraCompassActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(LAT, camera.getDoubleExtra("latitude", 0), 1e-9);

        // offline_down_bt opens OfflineActivity for the geocoded locality.
        click(R.id.offline_down_bt);
        Intent offline = shadowOf(main).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals("北京市", offline.getStringExtra("cityName"));
        // The started intent is replayed to build the offline screen.
        OfflineActivity off = Robolectric.buildActivity(OfflineActivity.class, offline).setup().get();
        assertTrue(((TextView) off.findViewById(R.id.offline_city)).getText().toString().startsWith("北京市"));
        // The download completes within 10 ms here, and both the state text and the local list
        // show 100%. Clicking the local entry removes it.
        off.findViewById(R.id.offline_download).performClick();
        idle(10);
        assertEquals("北京市 下载进度：100%", ((TextView) off.findViewById(R.id.offline_state)).getText().toString());
        ListView local = off.findViewById(R.id.offline_local_list);
        assertEquals("北京市  100%  已完成", local.getAdapter().getItem(0));
        local.performItemClick(null, 0, 0);
        assertEquals(0, local.getAdapter().getCount());

        // The city broadcast uses y for latitude and x for longitude; the map centres there and
        // places a single marker.
        app.sendBroadcast(new Intent("com.rallevel.compass.show.map.city").putExtra("y", 30.274).putExtra("x", 120.155));
        idle(10);
        assertEquals(30.274, target().latitude, 1e-9);
        assertEquals(120.155, target().longitude, 1e-9);
        assertEquals(1, markers().size());
    }
}
