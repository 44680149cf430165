/*
 * Boots the app in Robolectric the way a launcher would and reports what the first screen shows.
 * The device is prepared first: permissions, a GPS fix and a geocoder answer. Then the launcher
 * activity is resolved from the manifest, created, its needle loops paced if it is MainActivity,
 * and brought to visible. Five seconds on both the looper clock and the wall clock let queued and
 * background work settle before the view tree is printed and drawn to target/screenshot.png.
 */
package com.rallevel.compass;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import fakenet.FakeHosts;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=StartApp`. Starts the app in Robolectric as Android does (the
 * Application from the manifest, then the launcher activity), prints what the screen shows and
 * saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void startServer() {
        // Runs before the app is built, so whatever it starts is there when startup begins.
        FakeHosts.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device: the user allows location and camera, and the GPS has a fix in Beijing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setAltitude(44);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setAddressLine(0, "北京市东城区东长安街");
        // The geocoder handed out by LocationClient answers with this one Beijing address for any
        // query.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so the test follows whatever
        // activity is marked as launcher.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Only create() runs here, so FramePacing can wrap the needle loops after the fragments
        // exist and before the later lifecycle steps run them.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).create();
        Activity activity = controller.get();
        if (activity instanceof MainActivity) {
            FramePacing.apply((MainActivity) activity);
        }
        controller.start().postCreate(null).resume().visible();
        // 50 rounds of 100 ms move the looper clock 5 s; the real sleep gives worker threads the
        // same time to post their results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + app.getClass().getSimpleName() + " -> " + cls.getSimpleName() + "; the screen shows:");
        print(root);
        // Sized from the decor view's laid-out size; the qualifiers ask for a 360x640 dp screen at
        // xhdpi, twice that in pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshot.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, so texts print in child order, each non-empty one on its own
     * line.
     */
    private static void print(View view) {
        // A hidden or fully clipped view is skipped along with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only checkable widgets can carry the [checked] mark.
            boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
            System.out.println("  " + ((TextView) view).getText() + (checked ? "  [checked]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
