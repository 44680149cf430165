/*
 * Checks the photo page of MainActivity together with the camera screen that saves photos and the
 * preview screen that shares and deletes them, all working on the directory
 * CameraCompassActivity.getPhotoDir returns. Tests write JPEG files into that directory with
 * photo() and open the page with photoTab(). They then build the other activities from the intents
 * the page starts and hand results back with receiveResult. Native graphics mode gives real
 * bitmaps, so JPEGs can be encoded and decoded and their pixels read. setUp resets the static
 * App.compassInfo to placeholders before each test, since the first test changes its altitude and
 * address.
 */
package com.rallevel.compass.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.GridView;


import com.rallevel.compass.App;
import com.rallevel.compass.FramePacing;
import com.rallevel.compass.MainActivity;
import com.rallevel.compass.R;
import com.rallevel.compass.activity.CameraCompassActivity;
import com.rallevel.compass.activity.PhotoPreviewEditActivity;
import com.rallevel.compass.entities.MyActions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTabTest {
    Application app;
    File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The camera screen and the page's grid share this photo directory.
        dir = CameraCompassActivity.getPhotoDir(app);
        App.compassInfo.setLatitude("- -");
        App.compassInfo.setLongitude("- -");
        App.compassInfo.setAltitude("- -");
        App.compassInfo.setAddress("- -");
    }

    /**
     * Builds a solid blue JPEG of the given size at quality 95; blue has a red channel of 0, which
     * the pixel checks rely on.
     */
    static byte[] jpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    File photo(String name, byte[] data) throws Exception {
        // Writes raw bytes under the given name, so data that is not an image can be planted too.
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    MainActivity photoTab() {
        // no endless location hint animation; the needle loops repost themselves at once for ever
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = c.get();
        FramePacing.apply(main);
        c.start().postCreate(null).resume().visible();
        // Selecting the tab and then running all due main-looper work lets the page list the
        // directory.
        main.tabPhoto.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    GridView grid(MainActivity main) {
        return main.photoFragment.getView().findViewById(R.id.photo_grid);
    }

    @Test
    public void pictureIsSavedWithItsTextAndListedFirst() throws Exception {
        File old = photo("IMG_old.jpg", jpeg(40, 30));
        // Dated a minute back, so a photo saved now sorts ahead of it.
        old.setLastModified(System.currentTimeMillis() - 60000);
        App.compassInfo.setAltitude("52");
        App.compassInfo.setAddress("北京市东城区");
        MainActivity main = photoTab();
        assertEquals(1, grid(main).getAdapter().getCount());

        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before the camera screen is built, so it can register;
        // an azimuth of 90 reads as east 90°.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sm).addSensor(orientation);
        Intent intent = new Intent(app, CameraCompassActivity.class)
                .putExtra("latitude", 39.9).putExtra("longitude", 116.4);
        CameraCompassActivity cam = Robolectric.buildActivity(CameraCompassActivity.class, intent).setup().get();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[]{90f, 0f, 0f}).setTimestamp(1).build());
        assertEquals("东90°", cam.directionText.getText().toString());
        String info = cam.infoText.getText().toString();
        // The overlay text holds hemisphere words for the extras' coordinates, plus the altitude
        // and address set above.
        assertTrue(info, info.contains("北纬") && info.contains("东经") && info.contains("52m") && info.contains("北京市东城区"));

        // ShadowCamera hands the JPEG callback no bytes: nothing is saved
        cam.findViewById(R.id.shutter_bt).performClick();
        assertEquals(app.getString(R.string.photo_save_fail), ShadowToast.getTextOfLatestToast());
        // Only the planted file remains after the failed save.
        assertEquals(1, dir.listFiles().length);

        // Passing a real 400×300 JPEG straight to the callback saves a photo.
        cam.jpegCallback.onPictureTaken(jpeg(400, 300), cam.camera);
        shadowOf(Looper.getMainLooper()).idle();
        File saved = null;
        for (File f : dir.listFiles()) if (!f.equals(old)) saved = f;
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getAbsolutePath()));
        Bitmap b;
        try (InputStream in = new FileInputStream(saved)) {
            b = BitmapFactory.decodeStream(in);
        }
        // The saved image is 300 wide and 400 tall, width and height swapped from the input.
        assertEquals(300, b.getWidth());
        assertEquals(400, b.getHeight());
        // Counts bright-red pixels in the lower half, where the text is drawn over the blue. At
        // (150, 40), near the top, the red channel stays within JPEG noise of 0.
        int white = 0;
        for (int y = 200; y < 400; y++)
            for (int x = 0; x < 300; x++)
                if (Color.red(b.getPixel(x, y)) > 200) white++;
        assertTrue("text drawn: " + white, white > 50);
        assertEquals(0, Color.red(b.getPixel(150, 40)), 40);

        GridView grid = grid(main);
        // The grid now lists both files, the new one first.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(saved, grid.getAdapter().getItem(0));
    }

    @Test
    public void previewSharesAndDeletes() throws Exception {
        File f = photo("IMG_1.jpg", jpeg(40, 30));
        MainActivity main = photoTab();
        GridView grid = grid(main);
        // Tapping the first item starts the preview for a result, with the file's path as
        // photoPath.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), started.intent.getStringExtra("photoPath"));

        PhotoPreviewEditActivity preview = Robolectric.buildActivity(PhotoPreviewEditActivity.class, started.intent).setup().get();
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.share_bt).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.rallevel.compass.fileProvider", uri.getAuthority());
        // Querying the FileProvider URI reports the file's size, which ties the URI back to the
        // same file.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(f.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        shadowOf(Looper.getMainLooper()).idle(); // DebouncingOnClickListener takes clicks again
        // Delete removes the file, sets RESULT_OK and finishes. Passing that result to the main
        // screen empties the grid and shows the empty text.
        preview.findViewById(R.id.delete_bt).performClick();
        assertFalse(f.exists());
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.photoFragment.getView().findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void previewOfNoImageCloses() throws Exception {
        // One file of non-image bytes and one path with no file behind it: each makes the preview
        // finish during setup.
        for (String path : new String[]{photo("note.jpg", "hello".getBytes()).getAbsolutePath(),
                new File(dir, "missing.jpg").getAbsolutePath()}) {
            Intent intent = new Intent(app, PhotoPreviewEditActivity.class).putExtra("photoPath", path);
            assertTrue(path, Robolectric.buildActivity(PhotoPreviewEditActivity.class, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void cameraButtonAsksPermissionThenOpensCameraThatAsksForLocation() {
        MainActivity main = photoTab();
        assertEquals(Color.BLACK, main.getWindow().getStatusBarColor()); // the photo page's bar, the map tab hidden
        main.photoFragment.getView().findViewById(R.id.camera_bt).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Passing the grant with the recorded request code makes the page start the camera screen.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraCompassActivity.class.getName(), camera.getComponent().getClassName());

        Robolectric.buildActivity(CameraCompassActivity.class, camera).setup();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Setting up the camera screen broadcasts ACTION_PHOTO_AUTO_LOCATION, the latest broadcast
        // sent so far.
        assertEquals(MyActions.ACTION_PHOTO_AUTO_LOCATION, sent.get(sent.size() - 1).getAction());
    }
}
