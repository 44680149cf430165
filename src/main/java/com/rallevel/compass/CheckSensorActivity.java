/*
 * Builds the support list at runtime. For each index i it asks the SensorManager for the default
 * sensor of type TYPES[i], then adds a TextView row to sensor_list with the string NAMES[i]
 * followed by the yes or no string. Rows appear in array order, and the return button only
 * finishes the activity.
 */
package com.rallevel.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 传感器检测：逐项列出指南针用到的传感器，手机有的标"支持"，没有的标"不支持"。
 */
public class CheckSensorActivity extends AppCompatActivity {
    /**
     * Paired by index with NAMES, so both arrays must keep the same length and order. The loop
     * runs to TYPES.length and reads NAMES[i] with the same index.
     */
    public static final int[] TYPES = {Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION,
            Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_PRESSURE, Sensor.TYPE_GRAVITY, Sensor.TYPE_LINEAR_ACCELERATION};
    public static final int[] NAMES = {R.string.sensor_magnetic, R.string.sensor_orientation,
            R.string.sensor_accelerometer, R.string.sensor_pressure, R.string.sensor_gravity, R.string.sensor_linear_acceleration};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_sensor);
        findViewById(R.id.return_btn).setOnClickListener(v -> finish());
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        LinearLayout list = findViewById(R.id.sensor_list);
        for (int i = 0; i < TYPES.length; i++) {
            // Support is judged only by getDefaultSensor returning non-null; no listener is
            // registered and no value is read.
            boolean has = sensorManager.getDefaultSensor(TYPES[i]) != null;
            TextView row = new TextView(this);
            // The single-argument setTextSize takes sp, while the 20 of vertical padding is in raw
            // pixels.
            row.setTextSize(16);
            row.setPadding(0, 20, 0, 20);
            row.setText(getString(NAMES[i]) + "：" + getString(has ? R.string.sensor_yes : R.string.sensor_no));
            list.addView(row);
        }
    }
}
