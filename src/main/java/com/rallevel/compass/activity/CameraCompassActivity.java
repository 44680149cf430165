/*
 * Shows the camera preview with a compass heading and location text over it, and saves photos with
 * that text drawn in. The heading comes from the orientation sensor, or from accelerometer plus
 * magnetometer readings when that sensor is missing. Each usable sensor event rebuilds
 * directionString and refreshes the overlay. Location lines come from intent coordinates, else
 * from App.compassInfo. The camera is opened in onResume and released in onPause. The preview
 * starts from whichever of onResume and surfaceCreated comes last. Each shot is rotated, labelled
 * and written to getPhotoDir.
 */
package com.rallevel.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevel.compass.App;
import com.rallevel.compass.Fragment.CompassFragment;
import com.rallevel.compass.R;
import com.rallevel.compass.entities.CompassInfo;
import com.rallevel.compass.entities.MyActions;
import com.rallevel.compass.utils.MyUtils;
import com.rallevel.compass.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 相机指南针: 相机预览上显示方向、经纬度、海拔和地址, 拍照时把这些文字画到照片上
 */
public class CameraCompassActivity extends AppCompatActivity implements SensorEventListener, SurfaceHolder.Callback {

    /**
     * Ordered clockwise from north in 45° steps, so onSensorChanged can index it by which of the
     * eight sectors the heading falls in.
     */
    public static final int[] DIRECTIONS = {R.string.north, R.string.Northeast, R.string.east, R.string.Southeast,
            R.string.south, R.string.Southwest, R.string.West, R.string.Northwest};

    public SurfaceView surfaceView;
    public TextView directionText, infoText;
    public Camera camera;
    /**
     * Set only while the SurfaceView's surface exists; onResume starts the preview only when it is
     * already true, otherwise surfaceCreated does it.
     */
    public boolean surfaceReady = false;
    public SensorManager sensorManager;
    /**
     * orientationSensor is preferred; the other two are looked up only when it is missing, so at
     * most one of the two heading sources is ever registered.
     */
    public Sensor orientationSensor, accelerometerSensor, magneticSensor;
    /**
     * Latest accelerometer and magnetometer readings, cloned because the framework may reuse the
     * event's array; a heading needs both.
     */
    public float[] accelerometerValues, magneticValues;
    /**
     * Empty until the first usable sensor event; savePicture leaves the direction line out while
     * it is empty.
     */
    public String directionString = "";
    public double latitude, longitude;
    /**
     * True when the intent brought a non-zero latitude or longitude; then infoLines prints those
     * numbers instead of the App.compassInfo strings.
     */
    public boolean hasLatLon;

    /**
     * 照片文件夹, 相机页保存、照片页读取
     */
    public static File getPhotoDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so photos then go
        // to a "photo" folder in internal storage.
        File dir = context.getExternalFilesDir("photo");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "photo");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.activity_camera_compass);
        surfaceView = findViewById(R.id.surface_view);
        directionText = findViewById(R.id.direction_text);
        infoText = findViewById(R.id.info_text);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.shutter_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        // 地图页传来经纬度, 0,0 表示地图页还没有位置
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        hasLatLon = latitude != 0 || longitude != 0;
        // The broadcast goes out only when neither the intent nor App.compassInfo has a latitude.
        // Nothing waits for a reply, but updateInfo rereads App.compassInfo on every sensor event,
        // so values stored there later still show up.
        if (!hasLatLon && !known(App.compassInfo.getLatitude())) {
            sendBroadcast(new Intent(MyActions.ACTION_PHOTO_AUTO_LOCATION));
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientationSensor == null) {
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        // Shows the location lines at once; the direction text stays empty until the first sensor
        // event.
        updateInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orientationSensor != null) {
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        } else if (accelerometerSensor != null && magneticSensor != null) {
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI);
        }
        try {
            // Camera.open() returns null when there is no back camera. The NullPointerException
            // from setDisplayOrientation is a RuntimeException, so that case also ends in the
            // catch with camera null.
            camera = Camera.open();
            // 90° turns only the on-screen preview to portrait. The JPEG from takePicture keeps
            // the sensor orientation, which is why savePicture rotates it.
            camera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            camera = null;
            Toast.makeText(this, R.string.photo_camera_fail, Toast.LENGTH_LONG).show();
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        if (camera != null) {
            // The camera is released on every pause and set to null, so startPreview, takePicture
            // and the picture callback can tell it is gone.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            // Needs an existing surface; callers ensure this by checking surfaceReady or by
            // running from surfaceCreated.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later onResume leaves starting the preview to surfaceCreated.
        surfaceReady = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float degree;
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // values[0] of the orientation sensor is already an azimuth in degrees from 0 to 360.
            degree = event.values[0];
        } else {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values.clone();
            } else {
                magneticValues = event.values.clone();
            }
            float[] rotation = new float[9];
            float[] values = new float[3];
            if (accelerometerValues == null || magneticValues == null
                    || !SensorManager.getRotationMatrix(rotation, null, accelerometerValues, magneticValues)) {
                // Skips events until both readings have arrived. getRotationMatrix also returns
                // false when it cannot compute a matrix, for example in free fall.
                return;
            }
            SensorManager.getOrientation(rotation, values);
            // getOrientation gives the azimuth in radians from -π to π; negative values are
            // shifted into 0–360, so -90° becomes 270°.
            degree = (float) Math.toDegrees(values[0]);
            if (degree < 0) {
                degree += 360;
            }
        }
        // 每 45° 一个方向, 北为 337.5°~22.5°
        int index = (int) (((degree + 22.5f) % 360) / 45);
        // Example: 350° gives (350 + 22.5) % 360 = 12.5, and 12.5 / 45 = 0, which is north. 100°
        // gives 122.5 / 45 = 2, which is east. The sector string is followed by the rounded
        // degrees, such as "350°".
        directionString = getString(DIRECTIONS[index]) + (int) Math.rint(degree) + "°";
        updateInfo();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 经纬度来自地图页, 否则来自指南针页; 海拔和地址来自指南针页
     */
    public List<String> infoLines() {
        List<String> lines = new ArrayList<>();
        CompassInfo info = App.compassInfo;
        if (hasLatLon) {
            // Intent coordinates are signed: the sign picks the hemisphere label and the absolute
            // value goes to CompassFragment.getLocationString, so latitude -33.9 uses s_latitude
            // with 33.9.
            lines.add(getString(latitude < 0 ? R.string.s_latitude : R.string.n_latitude) + " "
                    + CompassFragment.getLocationString(this, Math.abs(latitude)) + "  "
                    + getString(longitude < 0 ? R.string.w_longitude : R.string.e_longitude) + " "
                    + CompassFragment.getLocationString(this, Math.abs(longitude)));
        } else if (known(info.getLatitude())) {
            // App.compassInfo already holds strings, which are shown as stored.
            lines.add(getString(R.string.photo_latitude) + " " + info.getLatitude() + "  "
                    + getString(R.string.photo_longitude) + " " + info.getLongitude());
        }
        // Altitude and address always come from App.compassInfo, and each line is omitted when its
        // value is unknown.
        if (known(info.getAltitude())) {
            lines.add(getString(R.string.photo_altitude) + " " + info.getAltitude() + "m");
        }
        if (known(info.getAddress())) {
            lines.add(getString(R.string.a6) + " " + info.getAddress());
        }
        return lines;
    }

    /**
     * 指南针页没有位置时存的是空或 "- -"
     */
    public static boolean known(String value) {
        // Returns false for "- -" and for whatever StringUtil.isNullOrEmpty accepts; any other
        // string counts as a value.
        return !StringUtil.isNullOrEmpty(value) && !"- -".equals(value);
    }

    public void updateInfo() {
        directionText.setText(directionString);
        // Lines are joined with newlines; an empty list leaves infoText blank.
        infoText.setText(TextUtils.join("\n", infoLines()));
    }

    public void takePicture() {
        // camera is still null after a failed open or while paused, so the user gets the same
        // message as a failed open in onResume.
        if (camera == null) {
            Toast.makeText(this, R.string.photo_camera_fail, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            camera.takePicture(null, null, jpegCallback);
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.photo_save_fail, Toast.LENGTH_LONG).show();
        }
    }

    public Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera cam) {
            // savePicture returns null for undecodable data or a failed write; only a saved file
            // triggers ACTION_PHOTO_UPDATE.
            File file = savePicture(data);
            if (file == null) {
                Toast.makeText(CameraCompassActivity.this, R.string.photo_save_fail, Toast.LENGTH_LONG).show();
            } else {
                sendBroadcast(new Intent(MyActions.ACTION_PHOTO_UPDATE));
                Toast.makeText(CameraCompassActivity.this, getString(R.string.photo_saved, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
            }
            // 拍照后预览会停下
            if (camera != null) {
                // The null check covers a pause between pressing the shutter and this callback.
                camera.startPreview();
            }
        }
    };

    /**
     * 照片转成竖屏方向, 左下角写上方向和位置, 存为 JPEG
     */
    public File savePicture(byte[] data) {
        // Null or undecodable data yields null, which the callback reports as a save failure.
        Bitmap source = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            return null;
        }
        // Width and height are swapped for the portrait result, so a 4000×3000 source becomes a
        // 3000×4000 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(source.getHeight(), source.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Rotating 90° about the origin sends a source point (x, y) to (-y, x), which lies left of
        // the canvas. Shifting by the source height h moves it to (h - y, x), which fills the new
        // bitmap exactly.
        matrix.postTranslate(source.getHeight(), 0);
        canvas.drawBitmap(source, matrix, null);

        List<String> lines = infoLines();
        if (!StringUtil.isNullOrEmpty(directionString)) {
            // The direction goes first so it sits above the location lines.
            lines.add(0, directionString);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text scales with the photo: on a 3000-pixel-wide result the text size is 150 px, lines
        // are 210 px apart, and text starts 75 px from the left edge.
        paint.setTextSize(bitmap.getWidth() / 20f);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        float lineHeight = paint.getTextSize() * 1.4f;
        // Lines stack upward from the bottom edge, and y is a text baseline. With three lines on a
        // 4000-pixel-high photo, the baselines fall at 3370, 3580 and 3790.
        float y = bitmap.getHeight() - lineHeight * lines.size();
        for (String line : lines) {
            canvas.drawText(line, paint.getTextSize() / 2, y, paint);
            y += lineHeight;
        }

        File file = new File(getPhotoDir(this), "IMG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
