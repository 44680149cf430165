/*
 * Shows the strength of the magnetic field so the user can judge how reliable the compass is.
 * onCreate builds the screen and looks up the orientation and magnetic sensors, onResume registers
 * for both, and onPause unregisters. Each magnetic reading is reduced to its vector magnitude in
 * microtesla, rounded, and graded into one of three bands that set the label text and a green,
 * amber or red colour. Orientation events are received but ignored.
 */
package com.rallevel.compass;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevel.compass.utils.MyUtils;

/**
 * 校准指南针
 *
 */
public class CalibrateActivity extends Activity implements SensorEventListener {
    public SensorManager mSensorManager;
    public Sensor mSdg;
    public Sensor mMag;
    public Vibrator vibrator;
    public TextView accuracyText;
    public TextView magneticText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.calibrate_layout);
        initUI();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSdg = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void initUI() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });

        magneticText = findViewById(R.id.magnetic_text);
        accuracyText = findViewById(R.id.accuracy_text);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            /*
             *  由三轴分量values[0];values[1];values[2]求磁场强度
             */
            try{
                // Magnitude of the field vector; for example, components (30, 40, 0) give 50 μT.
                double value = Math.sqrt(sensorEvent.values[0] * sensorEvent.values[0] + sensorEvent.values[1] * sensorEvent.values[1] + sensorEvent.values[2] * sensorEvent.values[2]);
                int res = (int) Math.rint(value);
                // Rounded values from 20 to 70 are graded fine, 10 to 19 and 71 to 90 middling,
                // and anything else unreliable; for example, 50 is fine, 85 middling and 95
                // unreliable.
                if(res <= 90 && res >= 10) {
                    if(res <= 70 && res >= 20){
                        accuracyText.setText(R.string.fine_text);
                        accuracyText.setTextColor(Color.parseColor("#2faf0d"));
                        magneticText.setTextColor(Color.parseColor("#2faf0d"));
                    }else {
                        accuracyText.setText(R.string.middling_text);
                        accuracyText.setTextColor(Color.parseColor("#ecb00d"));
                        magneticText.setTextColor(Color.parseColor("#ecb00d"));
                    }
                }else {
                    accuracyText.setText(R.string.unreliable_text);
                    accuracyText.setTextColor(Color.parseColor("#e81919"));
                    magneticText.setTextColor(Color.parseColor("#e81919"));
                }
                // Math.rint returns a double, so a reading of 50 is shown as "50.0μT".
                magneticText.setText(Math.rint(value) + "μT");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Registering here and unregistering in onPause keeps the listeners active only while the
     * activity is in the foreground; the magnetic sensor reports at normal rate and the
     * orientation sensor at game rate.
     */
    public void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mMag, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mSdg, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this listener from both sensors in one call.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onBackPressed() {
        // Uses the same finish and transition as the back arrow, so both ways out animate alike.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
