/*
 * Shows live readings on the data tab. Magnetic-field and barometer values arrive through
 * onSensorChanged. Altitude, address and coordinates are read from App.compassInfo, pressure falls
 * back to an altitude estimate, and weather comes from the first saved weather set. startUpdate
 * registers the sensors and starts a Runnable that calls updateInfo and reposts itself every
 * second. stopUpdate undoes both and runs from onPause, onDestroyView and when the tab is hidden.
 * Sensor callbacks, the Runnable and the permission result check that view still exists, since
 * they can arrive after the views are unbound.
 */
package com.rallevel.compass.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rallevel.compass.App;
import com.rallevel.compass.R;
import com.rallevel.compass.activity.SettingActivity;
import com.rallevel.compass.entities.CompassInfo;
import com.rallevel.compass.preferences.CompassPreferences;
import com.rallevel.compass.utils.AgreementUtils;
import com.rallevel.compass.utils.StringUtil;
import com.rallevel.compass.weather.entities.LocalWeatherManager;
import com.rallevel.compass.weather.entities.WeatherCurrentCondition;
import com.rallevel.compass.weather.entities.WeatherSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 数据页: 海拔、位置、磁场、气压、含氧量和当前天气, 显示期间保持更新
 */
public class DataFragment extends Fragment implements SensorEventListener {
    /** 海平面标准气压 hPa */
    public static final double SEA_LEVEL_HPA = 1013.25;
    /**
     * Placeholder shown for every missing or unparsable value, both by withUnit and by the
     * fallback branches.
     */
    public static final String NONE = "- -";

    @BindView(R.id.sys_icon)
    public ImageView sysIcon;
    @BindView(R.id.setting_icon)
    public ImageView settingIcon;
    @BindView(R.id.altitude_text)
    public TextView altitudeText;
    @BindView(R.id.tv_AddrStr)
    public TextView addrStrText;
    @BindView(R.id.lat)
    public TextView lat_tv;
    @BindView(R.id.lat_text)
    public TextView latText;
    @BindView(R.id.lng)
    public TextView lng_tv;
    @BindView(R.id.lng_text)
    public TextView lngText;
    @BindView(R.id.oxygen_content)
    public TextView oxygenContent;
    @BindView(R.id.oxygen_content_text)
    public TextView oxygenContentText;
    @BindView(R.id.oxygen_content_ratio_text)
    public TextView oxygenContentRatioText;
    @BindView(R.id.magnetic_text)
    public TextView magneticText;
    @BindView(R.id.magnetic_x_text)
    public TextView magneticXText;
    @BindView(R.id.magnetic_y_text)
    public TextView magneticYText;
    @BindView(R.id.magnetic_z_text)
    public TextView magneticZText;
    @BindView(R.id.foot_text)
    public TextView footText;
    @BindView(R.id.kpa_text)
    public TextView kpaText;
    @BindView(R.id.mmhg_text)
    public TextView mmhgText;
    @BindView(R.id.c_degree_text)
    public TextView cDegreeText;
    @BindView(R.id.f_degree_text)
    public TextView fDegreeText;
    @BindView(R.id.temp_text)
    public TextView tempText;
    @BindView(R.id.kinect_temp_text)
    public TextView kinectTempText;
    @BindView(R.id.condition_text)
    public TextView conditionText;
    @BindView(R.id.humidity_text)
    public TextView humidityText;
    @BindView(R.id.wind_text)
    public TextView windText;
    @BindView(R.id.wind_level_text)
    public TextView windLevelText;
    @BindView(R.id.wind_speed_text)
    public TextView windSpeedText;
    @BindView(R.id.visibility_text)
    public TextView visibilityText;
    @BindView(R.id.sunrise_text)
    public TextView sunriseText;
    @BindView(R.id.sunset_text)
    public TextView sunsetText;
    @BindView(R.id.altitude_cankao)
    public TextView altitudeCankao;
    @BindView(R.id.altitude_unit)
    public TextView altitudeUnit;
    @BindView(R.id.permission_dialog)
    public LinearLayout permissionDialog;

    /**
     * Set in onCreateView and nulled in onDestroyView; callbacks use it as the flag that the bound
     * widgets may be touched.
     */
    public View view;
    public Unbinder unbinder;
    public CompassPreferences compassPreferences;
    /**
     * mMag and mPressure are null on devices without those sensors, and startUpdate then skips
     * registering them.
     */
    public SensorManager mSensorManager;
    public Sensor mMag;
    public Sensor mPressure;
    /** 气压计读数 hPa, 0 表示没有读数(此时按海拔估算) */
    public float pressure = 0;
    /**
     * Rounds to one decimal and always keeps a leading digit, e.g. 12.345 becomes "12.3" and 0.04
     * becomes "0.0".
     */
    public DecimalFormat oneDecimal = new DecimalFormat("0.0");
    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment, so mUpdater
     * runs on that thread and may touch views.
     */
    public final Handler mHandler = new Handler();
    /** 显示期间每秒刷新一次位置、海拔和天气 */
    public Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            // Once the fragment is detached or its view destroyed, the Runnable does not repost,
            // which ends the one-second chain.
            if (isAdded() && view != null) {
                updateInfo();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_data, container, false);
        // The Unbinder is kept so onDestroyView can release the bound fields.
        unbinder = ButterKnife.bind(this, view);
        compassPreferences = new CompassPreferences(getContext());
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // In visitor mode the click shows the visitor dialog and does not open settings.
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the tab the user can see starts updating here. A pager can resume neighbouring
        // pages too, and setUserVisibleHint starts them when they are shown.
        if (getUserVisibleHint()) {
            startUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopUpdate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopUpdate();
        // stopUpdate runs before unbind, so no sensor event or queued Runnable is left to reach
        // fields that unbind clears.
        unbinder.unbind();
        view = null;
    }

    /**
     * 切到本页时开始更新并在没有定位权限时申请, 离开时停止
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists or before onResume, nothing starts here; onResume starts updates
        // later if the hint is then true.
        if (view == null || !isResumed()) {
            return;
        }
        if (isVisibleToUser) {
            startUpdate();
            // The location permission is asked for only when the tab becomes visible, not from
            // onResume.
            requestLocationPermission();
        } else {
            stopUpdate();
        }
    }

    public void startUpdate() {
        if (mMag != null) {
            mSensorManager.registerListener(this, mMag, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (mPressure != null) {
            mSensorManager.registerListener(this, mPressure, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Removing first keeps a single refresh chain when startUpdate runs twice, e.g. from
        // onResume and then setUserVisibleHint.
        mHandler.removeCallbacks(mUpdater);
        updateInfo();
        mHandler.postDelayed(mUpdater, 1000);
    }

    public void stopUpdate() {
        // Unregistering by listener alone removes both the magnetic and the pressure registration
        // at once.
        mSensorManager.unregisterListener(this);
        mHandler.removeCallbacks(mUpdater);
    }

    /**
     * 同指南针页: 先显示权限说明(或提示), 再向系统申请, 结果在 onRequestPermissionsResult
     */
    public void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The preference chooses between the in-page explanation panel and a plain toast. Either
        // way the system request below is still made.
        if (compassPreferences.isLocationPermissionShow()) {
            permissionDialog.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getActivity(), "请打开定位权限", Toast.LENGTH_LONG).show();
        }
        // Request code 12 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 12 || view == null) {
            return;
        }
        permissionDialog.setVisibility(View.GONE);
        // shouldShowRequestPermissionRationale is false both after a grant and after a permanent
        // denial. In either case the explanation panel is turned off for later requests, which
        // then use the toast.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            compassPreferences.setLocationPermissionShow(false);
        }
        updateInfo();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (view == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            // Magnitude of the three axes, e.g. x=30, y=0, z=40 gives "50.0μT".
            magneticText.setText(oneDecimal.format(Math.sqrt(x * x + y * y + z * z)) + "μT");
            magneticXText.setText(oneDecimal.format(x) + "μT");
            magneticYText.setText(oneDecimal.format(y) + "μT");
            magneticZText.setText(oneDecimal.format(z) + "μT");
        } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            // The last reading stays in the field after the listener is unregistered, and each
            // one-second tick reuses it through updatePressure.
            pressure = event.values[0];
            updatePressure();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 海拔(指南针页得到的)、地址、经纬度、气压和天气
     */
    public void updateInfo() {
        CompassInfo info = App.compassInfo;
        // A missing or non-numeric altitude string gives NaN, which selects the placeholder
        // branch.
        double altitude = toNumber(info.getAltitude());
        if (Double.isNaN(altitude)) {
            altitudeText.setText(NONE);
            footText.setText(NONE);
            altitudeUnit.setVisibility(View.GONE);
            altitudeCankao.setVisibility(View.GONE);
        } else {
            altitudeText.setText(info.getAltitude());
            // Metres to feet, e.g. 1000 m / 0.3048 = 3280.8, shown as "3281ft".
            footText.setText(Math.round(altitude / 0.3048) + "ft");
            altitudeUnit.setVisibility(View.VISIBLE);
            altitudeCankao.setVisibility(View.VISIBLE);
        }
        addrStrText.setText(withUnit(info.getAddress(), ""));
        updateLatLon(info);
        updatePressure();
        updateWeather();
    }

    /**
     * 有 GPS 位置时按设置的格式(CompassFragment.getLocationString)显示并标出南北纬、东西经,
     * 否则显示指南针页存下的经纬度
     */
    public void updateLatLon(CompassInfo info) {
        Location location = null;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            // Only the last known GPS fix is read, which is null until the provider has produced
            // one.
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            // Without a fix the labels are fixed to north and east, and the stored strings are
            // shown as they are.
            lat_tv.setText(R.string.n_latitude);
            lng_tv.setText(R.string.e_longitude);
            latText.setText(withUnit(info.getLatitude(), ""));
            lngText.setText(withUnit(info.getLongitude(), ""));
            return;
        }
        double lat = location.getLatitude(), lng = location.getLongitude();
        lat_tv.setText(lat < 0 ? R.string.s_latitude : R.string.n_latitude);
        lng_tv.setText(lng < 0 ? R.string.w_longitude : R.string.e_longitude);
        // The sign is dropped because the hemisphere is already carried by the label set just
        // above.
        latText.setText(CompassFragment.getLocationString(getContext(), Math.abs(lat)));
        lngText.setText(CompassFragment.getLocationString(getContext(), Math.abs(lng)));
    }

    /**
     * 气压取气压计读数, 没有时按海拔用标准大气公式估算; 含氧量按氧气占 20.95%、15°C 计算
     */
    public void updatePressure() {
        double hPa = pressure;
        // A reading of 0 means no barometer or no event yet. Then the standard-atmosphere estimate
        // is used: 1000 m gives 1013.25 × 0.97744^5.25588 ≈ 898.7 hPa.
        if (hPa <= 0) {
            double altitude = toNumber(App.compassInfo.getAltitude());
            // A NaN altitude makes hPa NaN. Altitudes above about 44331 m make the base negative,
            // and Math.pow with this fractional exponent then also returns NaN. Both cases end in
            // the placeholder branch.
            hPa = SEA_LEVEL_HPA * Math.pow(1 - 2.25577e-5 * altitude, 5.25588);
        }
        if (Double.isNaN(hPa)) {
            kpaText.setText(NONE);
            mmhgText.setText(NONE);
            oxygenContent.setText(NONE);
            oxygenContentText.setText(NONE);
            oxygenContentRatioText.setText(NONE);
            return;
        }
        // At 898.7 hPa this shows "89.9kPa" and round(898.7 × 760 / 1013.25) = "674mmHg".
        kpaText.setText(oneDecimal.format(hPa / 10) + "kPa");
        mmhgText.setText(Math.round(hPa * 760 / SEA_LEVEL_HPA) + "mmHg");
        // 氧气密度 = 0.2095 × p × M(O2) / (R × T), 单位 g/m³
        double oxygen = 0.2095 * hPa * 100 * 32 / (8.314 * 288.15);
        oxygenContent.setText(oneDecimal.format(oxygen) + "g/m³");
        oxygenContentText.setText(getString(R.string.data_oxygen_basis, oneDecimal.format(hPa)));
        // Percentage of sea-level pressure, e.g. 898.7 hPa gives "88.7%".
        oxygenContentRatioText.setText(oneDecimal.format(hPa / SEA_LEVEL_HPA * 100) + "%");
    }

    /**
     * 第一个城市(定位城市)存下的天气
     */
    public void updateWeather() {
        WeatherCurrentCondition c = null;
        WeatherSet weatherSet = null;
        List<WeatherSet> allWeather = LocalWeatherManager.getAllWeather(getContext());
        // Only entry 0 is used, and a null list, an empty list or a null first entry all lead to
        // the placeholder branch.
        if (allWeather != null && allWeather.size() > 0 && allWeather.get(0) != null) {
            weatherSet = allWeather.get(0);
            c = weatherSet.getWeatherCurrentCondition();
        }
        if (c == null) {
            // All twelve weather fields are reset together so no value from an earlier set stays
            // on screen.
            for (TextView t : new TextView[]{cDegreeText, fDegreeText, tempText, kinectTempText, conditionText,
                    humidityText, windText, windLevelText, windSpeedText, visibilityText, sunriseText, sunsetText}) {
                t.setText(NONE);
            }
            return;
        }
        double celsius = toNumber(c.getTemp());
        cDegreeText.setText(withUnit(c.getTemp(), "°C"));
        // Fahrenheit is derived from the Celsius text, e.g. "20" gives round(20 × 9 / 5 + 32) =
        // "68°F".
        fDegreeText.setText(Double.isNaN(celsius) ? NONE : Math.round(celsius * 9 / 5 + 32) + "°F");
        // weatherSet is non-null here because c could only be set from it.
        tempText.setText(withUnit(c.getTemp(), getString(R.string.weather_du)) + "  " + withUnit(weatherSet.getCityCn(), ""));
        kinectTempText.setText(withUnit(c.getFeelsLike(), "°C"));
        conditionText.setText(withUnit(c.getCondition(), ""));
        humidityText.setText(withUnit(c.getHumidity(), "%"));
        windText.setText(withUnit(c.getWindDirection(), ""));
        windLevelText.setText(withUnit(c.getWindLevel(), "级"));
        windSpeedText.setText(withUnit(c.getWindSpeed(), "km/h"));
        visibilityText.setText(withUnit(c.getVisibility(), "km"));
        sunriseText.setText(withUnit(c.getSunrise(), ""));
        sunsetText.setText(withUnit(c.getSunset(), ""));
    }

    /** 值加单位, 没有值时为 "- -" */
    public static String withUnit(String s, String unit) {
        return StringUtil.isNullOrEmpty(s) ? NONE : s + unit;
    }

    /** 数字文字转 double, 不是数字时为 NaN */
    public static double toNumber(String s) {
        try {
            // Null text throws NullPointerException and non-numeric text throws
            // NumberFormatException. Both are caught and become NaN.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }
}
