/*
 * Runs a compass screen that turns sensor events into a heading. It uses the orientation sensor,
 * or the accelerometer and magnetometer when no orientation sensor exists, to set
 * mTargetDirection, and a self-reposting runnable eases one of several CompassView dials toward it
 * while text_compass shows the 45-degree sector and rounded degree. Location comes from the
 * Android GPS provider and, unless the channel is "googlePlay", from a Baidu LocationClient; both
 * fill the coordinate labels, the altitude and the shared App.compassInfo, and GPS NMEA sentences
 * supply altitude directly. Broadcasts switch the dial mode, reload stored weather or rebuild
 * location updates. onResume registers sensors, starts the drawing loop and requests locations,
 * and onPause undoes all three, so the two must stay paired.
 */
package com.rallevel.compass.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.rallevel.compass.App;
import com.rallevel.compass.CalibrateActivity;
import com.rallevel.compass.Preferences;
import com.rallevel.compass.R;
import com.rallevel.compass.activity.SettingActivity;
import com.rallevel.compass.preferences.CompassPreferences;
import com.rallevel.compass.utils.AgreementUtils;
import com.rallevel.compass.utils.AltitudeJson;
import com.rallevel.compass.utils.MyUtils;
import com.rallevel.compass.utils.StringUtil;
import com.rallevel.compass.view.CompassView;
import com.rallevel.compass.weather.entities.LocalWeatherManager;
import com.rallevel.compass.weather.entities.WeatherCurrentCondition;
import com.rallevel.compass.weather.entities.WeatherInfo;
import com.rallevel.compass.weather.entities.WeatherSet;
import com.rallevel.compass.weather.view.WeatherViewPager;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment itself is the SensorEventListener for every sensor it registers, so onSensorChanged
 * dispatches on event.sensor.getType() and onPause can drop them all with one
 * unregisterListener(this).
 */
public class CompassFragment extends Fragment implements SensorEventListener {
    /**
     * Per-frame limit, in degrees, that mCompassViewUpdater clamps the remaining distance to
     * before it picks the interpolator input.
     */
    public static final float MAX_ROATE_DEGREE = 1.0f;
    /**
     * Two-decimal format for altitudes: 545.4 becomes "545.40". Because of '#', a zero integer
     * part is dropped, so 0.5 prints as ".50".
     */
    public DecimalFormat dFormat = new DecimalFormat("#.00");
    /**
     * Six-decimal format that getLocationString uses when decimal coordinates are chosen: 39.9042
     * becomes "39.904200".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#.000000");
    public LocationClient mLocationClient = null;
    public SensorManager mSensorManager;  //手机传感器
    public Vibrator vibrator;
    public Sensor mMag; //地磁传感
    public Sensor mPressure;//气压传感器
    public CompassView mPointer;
    public CompassView mPointer2;
    public Sensor mSdg;//方向传感器
    public Sensor accelerometerSensor;//重力传感器
    public Location currentLocation;//当前位置
    public View view = null;
    public boolean isFirstIn = true;  //是否第一次启动
    /**
     * Keeps the missing-magnetometer toast in onActivityCreated to once per fragment instance.
     */
    public boolean isEnter = false;
    public RelativeLayout zhizhengzhaun, panzhaun, compassPointView;//罗盘界面   正真罗盘界面  校准罗盘界面
    public CompassView compassView;//方向传感器指示罗盘
    public TextView tempText;//温度显示
    public RelativeLayout lightBt, lockingBt, magneticLayout, pressureLayout, calibrationLayout;
    public TextView text_compass, lockingText, autoBt;
    public LinearLayout lonlatLayout, weatherLayout;
    public TextView longitude_text, latitude_text, pressureText, magneticText, magneticT;//经度  纬度 气压文字显示
    public TextView calibrationHitText;//校准提示
    public ImageView calibrationIcon, problemSymbolIcon, weatherIcon;//磁场校准图 问题图标 天气标识图
    public Button btn_know;
    public int openCount;//打开次数
    public AnimationDrawable drawable;
    /**
     * True only when the device has an accelerometer but no orientation sensor. In that case
     * onSensorChanged derives the heading from accelerometerValues and maneticValues, and the
     * first TYPE_ORIENTATION event switches it back to false.
     */
    public boolean useAccelerometerSensor = false;
    /**
     * Both arrays are replaced by the event.values arrays of the latest accelerometer and
     * magnetometer events. Until each sensor has reported, they stay zero vectors.
     */
    public float[] accelerometerValues = new float[3];
    public float[] maneticValues = new float[3];
    /**
     * Last accepted heading in degrees. A new reading that differs from it by 1 degree or less is
     * ignored, which keeps sensor jitter from moving the dial or the label.
     */
    public float lastDegree = 0;
    /**
     * While true, both heading paths in onSensorChanged return early, so mTargetDirection freezes
     * and the dial settles on the locked heading. Field strength and pressure keep updating.
     */
    public boolean locking = false;//磁偏角的锁住
    public boolean isScreenLongLight = false;//常亮
    public float[] r = new float[9];
    public float[] gravity = null;
    public float[] geomagnetic = null;
    public float[] I = new float[9];
    public String address;
    public double latitude;
    public double longitude;
    public boolean zh = true;//是否中文
    /**
     * Cleared only by an UNRELIABLE accuracy report in onAccuracyChanged. While it is false,
     * onSensorChanged leaves calibrationHitText's colour alone, so the warning colour set there
     * stays.
     */
    public boolean accuracyNormal = true;//传感器精度是否正常
    public int satelliteNumber;//卫星个数
    /**
     * mTargetDirection is the heading the dial should reach and is set only in setCompassStat.
     * mDirection is the heading currently drawn and moves part of the way toward the target on
     * each frame. Both are kept in [0, 360) by normalizeDegree.
     */
    public float mTargetDirection;
    public float mDirection;
    public AccelerateInterpolator mInterpolator;
    public static final int CAMERA = 123;
    public TextView tv_Altitude;
    public TextView latitudeOri, longitudeOri;
    public RelativeLayout relativeLayout_rectify;
    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, and
     * mCompassViewUpdater is posted to it. All dial redraws therefore run on that thread.
     */
    public final Handler mHandler1 = new Handler();
    @BindView(R.id.flash_icon)
    public ImageView flashIcon;
    //发送海拔单位米
    public static int altitude_m;
    public CompassPreferences compassPreferences;
    public CameraManager mCameraManager;
    public CameraManager.TorchCallback torchCallback;
    public TextView language;//英文，繁体，
    public String mLocationProvider;
    /**
     * When true, mCompassViewUpdater stops reposting itself. onPause sets it and onResume clears
     * it before posting the first frame.
     */
    public boolean mStopDrawing;
    /**
     * One animation frame. It moves mDirection toward mTargetDirection, hands the result to the
     * dial for the current mode, and reposts itself until drawing stops or the fragment is
     * detached.
     */
    public Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (!mStopDrawing && isAdded()) {
                // When the dial already shows the target, the frame only reposts.
                if (mDirection != mTargetDirection) {
                    float to = mTargetDirection;
                    // Takes the short way round the circle. From mDirection 350 with a target of
                    // 10, to - mDirection is -340, so to becomes 370 and the dial turns forward 20
                    // degrees instead of back 340.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }
                    float distance = to - mDirection;
                    // Clamps distance to plus or minus MAX_ROATE_DEGREE. Afterwards its absolute
                    // value is at most 1, and it only selects the input passed to
                    // getInterpolation.
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (0 - MAX_ROATE_DEGREE);
                    }
                    // The step is the full remaining gap times an AccelerateInterpolator value (t
                    // squared for the default factor). With input 0.3 that is 0.09, so from 350
                    // toward 370 the dial moves 1.8 degrees to 351.8, then 9% of what is left on
                    // each later frame.
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator.getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));
                    if (pref == null) {
                        pref = new Preferences(getActivity());
                    }
                    // The three display modes match the layouts shown by MyReceiver and initView.
                    // Compass-run drives mPointer2, point-south drives compassView and pointView,
                    // and the default drives mPointer.
                    if (pref.isCompassRun()) {
                        if (mPointer2 != null)
                            mPointer2.updateDirection(mDirection);
                    } else if (pref.isPointSouth()) {
                        if (compassView != null)
                            compassView.updateDirection(mDirection);
                        if (pointView != null)
                            pointView.updateDirection(mDirection);
                    } else {
                        if (mPointer != null)
                            mPointer.updateDirection(mDirection);
                    }
                }
                // A zero delay reposts the frame on every turn of the looper, so the dial keeps
                // animating continuously until mStopDrawing is set or isAdded() turns false.
                mHandler1.postDelayed(mCompassViewUpdater, 0);
            }
        }
    };

    public CompassView pointView;

    public static final int SHOW_LOCATION = 0;
    /**
     * Receives SHOW_LOCATION messages from the geocoding thread in showLocation.
     */
    public MyHandler handler = new MyHandler(this);

    /**
     * Build channel read from app metadata in onActivityCreated. Any value other than exactly
     * "googlePlay", including null or empty, enables the Baidu client; "googlePlay" instead
     * enables the geocoder lookup in mLocationListener.
     */
    public String channelName = "";

    public boolean isFlashLightOn = false;//闪光灯

    @BindView(R.id.permission_dialog)
    public LinearLayout permissionDialog;
    @BindView(R.id.permission_title)
    public TextView permissionTitle;
    @BindView(R.id.permission_text)
    public TextView permissionText;
    @BindView(R.id.location_permission_text)
    public TextView locationPermissionText;
    /**
     * Registered in onActivityCreated for three actions and unregistered in onDestroy.
     */
    public MyReceiver myReceiver = new MyReceiver();
    public WeatherSet weatherSet = null;
    public AlphaAnimation textAlphaAnimation;//开始文字透明度渐变
    public AlphaAnimation textDisappearAnimation;//文字显示

    /**
     * Time of the last setCompassStat call, which limits label and target updates to one per 100
     * ms.
     */
    public long lastUpdate = 0;
    public AlphaAnimation alphaAnimation;//透明度动画
    public AlphaAnimation disappearAnimation;
    public String province = "";
    public String city = "";
    /**
     * Set when GPS or an NMEA sentence has supplied a non-zero altitude. While it is set, the
     * Baidu listener does not overwrite the altitude with the province/city table value.
     * updateLocation clears it at the start of each fix.
     */
    public boolean hasGPSAltitude = false;//是否获得海拔的标记
    public BDAbstractLocationListener mBDLocationListener;

    /**
     * Handles the three broadcast actions registered in onActivityCreated: a dial-mode change, a
     * weather refresh and an auto-update setting change.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // For every mode the orientation sensor listener is removed and added again, and
            // exactly one of the three dial layouts is made visible. This matches the branch
            // mCompassViewUpdater takes for the same preference.
            if (action.equals("compass_run")) {
                if (pref == null)
                    pref = new Preferences(getContext());
                if (pref.isCompassRun()) {
                    mSensorManager.unregisterListener(CompassFragment.this, mSdg);
                    if (null != mSdg) {
                        mSensorManager.registerListener(CompassFragment.this, mSdg,
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                    zhizhengzhaun.setVisibility(View.VISIBLE);
                    panzhaun.setVisibility(View.GONE);
                    compassPointView.setVisibility(View.GONE);
                } else if (pref.isPointSouth()) {
                    mSensorManager.unregisterListener(CompassFragment.this, mSdg);
                    if (null != mSdg) {
                        mSensorManager.registerListener(CompassFragment.this, mSdg,
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                    zhizhengzhaun.setVisibility(View.GONE);
                    panzhaun.setVisibility(View.GONE);
                    compassPointView.setVisibility(View.VISIBLE);
                } else {
                    mSensorManager.unregisterListener(CompassFragment.this, mSdg);
                    if (null != mSdg) {
                        mSensorManager.registerListener(CompassFragment.this, mSdg,
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                    zhizhengzhaun.setVisibility(View.GONE);
                    panzhaun.setVisibility(View.VISIBLE);
                    compassPointView.setVisibility(View.GONE);
                }
            } else if (action.equals("com.rallevel.compass.weather.action.weather.update")) {
                // Reloads the stored weather into the header.
                updateWeather();
            } else if (action.equals("com.rallevel.compass.autoUpate.info")) {
                // While resumed, calls onResume directly to re-register sensors and location
                // updates. The Baidu client is rebuilt either way so the new scan span takes effect;
                // a paused tab starts it on its own resume.
                if (isResumed()) {
                    onResume();
                }
                initLocation();
                // The auto-update hint shows only when auto-update is off. Unlike initLocation,
                // this check ignores the location permission.
                if (compassPreferences != null && !compassPreferences.isAutoUpdateInfo()) {
                    autoBt.setVisibility(View.VISIBLE);
                } else {
                    autoBt.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Delivers messages to the fragment held through a WeakReference. A message is dropped when
     * that reference has been cleared.
     */
    public class MyHandler extends Handler {
        public WeakReference<CompassFragment> mActivityReference;

        public MyHandler(CompassFragment activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CompassFragment activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // The geocoded address from showLocation is stored in the shared
                    // App.compassInfo on the handler's thread.
                    case SHOW_LOCATION:
                        String address = (String) msg.obj;
                        App.compassInfo.setAddress(address);
                        break;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the view is created again. The
        // widget references cached in initView therefore keep pointing at live views.
        if (null == view) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_compass, container, false);
        }
        // A reused view may still be attached to its previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (null != parent) {
            parent.removeView(view);
        }
        // Binds the @BindView fields (flash icon and permission dialog views) and the @OnClick
        // handler to the reused view.
        ButterKnife.bind(this, view);
        return view;
    }

    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. compassPreferences and pref must exist before initView reads them,
        // and initView must run before initLocation, initGPS and the btn_know listener, which use
        // the views it finds.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        channelName = MyUtils.getAppMetaData(getActivity(), "BaiduMobAd_CHANNEL");
        String language = getResources().getConfiguration().locale.getLanguage();
        // Any locale language containing "zh" counts as Chinese. updateWeather hides the weather
        // block for every other language.
        if (!StringUtil.isNullOrEmpty(language) && language.contains("zh")) {
            zh = true;
        } else {
            zh = false;
        }
        compassPreferences = new CompassPreferences(getContext());
        pref = new Preferences(getContext());
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null for a sensor type the device lacks. Each later use checks
        // its sensor for null.
        mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mSdg = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        initView();
        // A device without a magnetometer gets a one-time toast but keeps running.
        if (mMag == null && !isEnter) {
            isEnter = true;
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.toast_text), Toast.LENGTH_LONG).show();
        }
        // 没有方向传感器时改用加速度与地磁计算方向
        useAccelerometerSensor = false;
        // The accelerometer fallback is used only when the orientation sensor is missing. If both
        // are missing, no heading is ever computed.
        if (mSdg == null && accelerometerSensor != null) {
            useAccelerometerSensor = true;
        }
        // The accelerometer and pressure sensor are registered here and registered again in
        // onResume.
        if (accelerometerSensor != null) {
            mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (mPressure != null) {
            mSensorManager.registerListener(this, mPressure, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Half-second fade-in and fade-out animations. The fade-out listener has no behaviour.
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        disappearAnimation = new AlphaAnimation(1.0f, 0.0f);
        disappearAnimation.setDuration(500);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Trace: a channel of null, "" or any other name calls initLocation, and only "googlePlay"
        // skips the Baidu client.
        if ((channelName == null || channelName.equals("")) || !(channelName.equals("googlePlay"))) {
            initLocation();
        }
        // initServices must come first because initGPS reads mLocationManager.
        initServices();
        initGPS();
        // Launch counter kept in its own SharedPreferences file. It is read here, incremented
        // below and incremented again by the btn_know button.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("openCount", Context.MODE_PRIVATE);
        openCount = sharedPreferences.getInt("openCount", 0);
        drawable = new AnimationDrawable();
        // Dismissing the calibration hint counts as a further open, releases the hint animation's
        // frames and hides the hint layout.
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("openCount", Context.MODE_PRIVATE);
                int count = sharedPreferences.getInt("openCount", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                openCount = count + 1;
                editor.putInt("openCount", openCount);
                editor.apply();
                tryRecycleAnimationDrawable(drawable);
                relativeLayout_rectify.setVisibility(View.GONE);
            }
        });
        // Each creation of this screen adds one to the stored count: a stored 2 becomes 3.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("openCount", ++openCount);
        editor.apply();
        isFirstIn = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("compass_run");
        filter.addAction("com.rallevel.compass.weather.action.weather.update");
        filter.addAction("com.rallevel.compass.autoUpate.info");
        getActivity().registerReceiver(myReceiver, filter);
        // The torch callback keeps isFlashLightOn and the flash icon in step with the system torch
        // state, including changes made outside this screen. onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mCameraManager == null) {
            mCameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCameraManager.registerTorchCallback(torchCallback = new CameraManager.TorchCallback() {
                    @Override
                    public void onTorchModeUnavailable(@NonNull String cameraId) {
                        super.onTorchModeUnavailable(cameraId);
                    }

                    @Override
                    public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                        super.onTorchModeChanged(cameraId, enabled);
                        isFlashLightOn = enabled;
                        if (enabled) {
                            flashIcon.setBackgroundResource(R.drawable.flashlight_open_icon);
                        } else {
                            flashIcon.setBackgroundResource(R.drawable.flashlight_close_icon);
                        }
                    }
                }, null);
            }
        }
        // textAlphaAnimation (0.3 to 1) and textDisappearAnimation (1 to 0.3) each start the other
        // when they end. The location-permission hint therefore pulses until it is hidden, because
        // both listeners check its visibility first.
        textAlphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        textAlphaAnimation.setDuration(500);
        textAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (locationPermissionText.getVisibility() == View.VISIBLE) {
                    locationPermissionText.clearAnimation();
                    locationPermissionText.startAnimation(textDisappearAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textDisappearAnimation = new AlphaAnimation(1.0f, 0.3f);
        textDisappearAnimation.setDuration(500);
        textDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (locationPermissionText.getVisibility() == View.VISIBLE) {
                    locationPermissionText.clearAnimation();
                    locationPermissionText.startAnimation(textAlphaAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Sets the starting state of the permission hint: pulsing while fine location is not
        // granted, hidden and still otherwise.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            locationPermissionText.setVisibility(View.VISIBLE);
            locationPermissionText.clearAnimation();
            locationPermissionText.startAnimation(textDisappearAnimation);
        } else {
            locationPermissionText.setVisibility(View.GONE);
            locationPermissionText.clearAnimation();
        }
    }

    /**
     * Each click is refused with the visitor dialog while visitor mode is on.
     */
    @OnClick({R.id.flash_icon, R.id.setting_icon, R.id.location_permission_text})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.setting_icon://点击设置
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                Intent intent = new Intent(getContext(), SettingActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.flash_icon://点击闪光灯
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                // The flag is flipped first because toggleLight sets the icon from isFlashLightOn,
                // not from whether the torch actually changed.
                isFlashLightOn = !isFlashLightOn;
                toggleLight(isFlashLightOn);
                break;
            case R.id.location_permission_text://定位
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                // Request code 12 is matched in onRequestPermissionsResult. The explanation dialog
                // appears only while compassPreferences still allows it; otherwise a toast is
                // shown.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (compassPreferences != null && compassPreferences.isLocationPermissionShow()) {
                        permissionTitle.setText("申请访问定位权限");
                        permissionText.setText("用于获取当前定位位置信息和当前位置的天气数据，以实现其功能的正常使用。");
                        permissionDialog.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "请打开定位权限", Toast.LENGTH_LONG).show();
                    }
                    ActivityCompat.requestPermissions(this.getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                }
                break;
        }
    }

    /***
     * 按传入的open_camera打开或关闭后置闪光灯
     */
    public void toggleLight(boolean open_camera) {
        // Uses the first back-facing camera that reports a flash unit. Cameras with a null
        // characteristic, no flash or another lens direction are skipped. On API 21–22 no torch
        // call is made, but the icon still updates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                String[] cameraIdList = mCameraManager.getCameraIdList();
                for (String cid : cameraIdList) {
                    CameraCharacteristics c = mCameraManager.getCameraCharacteristics(cid);
                    Boolean flag = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer lensFacing = c.get(CameraCharacteristics.LENS_FACING);
                    if (flag == null || !flag || lensFacing == null
                            || lensFacing != CameraCharacteristics.LENS_FACING_BACK) {
                        continue;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCameraManager.setTorchMode(cid, open_camera);
                    }
                    break;
                }
                // The icon follows isFlashLightOn, which the caller has already set, so it can
                // show "on" even if no suitable camera was found.
                if (isFlashLightOn) {
                    flashIcon.setBackgroundResource(R.drawable.flashlight_open_icon);
                } else {
                    flashIcon.setBackgroundResource(R.drawable.flashlight_close_icon);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "检查相机是否被占用", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Public refresh of all location sources. It rebuilds the Baidu client (except on the
     * "googlePlay" channel), updates the auto-update hint, shows the last GPS fix and requests new
     * fixes.
     */
    public void location() {
        if ((channelName == null || channelName.equals("")) || !(channelName.equals("googlePlay"))) {
            initLocation();
        }
        if (compassPreferences != null && compassPreferences.isAutoUpdateInfo()) {
            autoBt.setVisibility(View.GONE);
        } else if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            autoBt.setVisibility(View.VISIBLE);
        } else {
            autoBt.setVisibility(View.GONE);
        }
        try {
            // Recreates mLocationManager and the provider when they were never set up.
            if (mLocationManager == null) {
                initServices();
            }
            if (mLocationProvider != null) {
                updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));
                // With auto-update on, GPS fixes are requested every second and the NMEA altitude
                // listener is added. With it off, fixes come every 60 seconds and no NMEA listener
                // is added.
                if (compassPreferences == null || compassPreferences.isAutoUpdateInfo()) {
                    mLocationManager.requestLocationUpdates(mLocationProvider, 1000, 0, mLocationListener);
                    registerLocationManager(getContext());
                } else {
                    mLocationManager.requestLocationUpdates(mLocationProvider, 60000, 0, mLocationListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches every widget from view, wires click handlers and sets the starting state of buttons
     * and layouts. It needs view, pref and compassPreferences to be set first.
     */
    private void initView() {
        lonlatLayout = (LinearLayout) view.findViewById(R.id.lon_lat_layout);
        weatherLayout = (LinearLayout) view.findViewById(R.id.weather_layout);
        tempText = (TextView) view.findViewById(R.id.temp);
        weatherIcon = (ImageView) view.findViewById(R.id.weather_icon);
        pressureText = (TextView) view.findViewById(R.id.pressure_text);
        problemSymbolIcon = (ImageView) view.findViewById(R.id.problem_symbol);
        problemSymbolIcon.setVisibility(View.VISIBLE);
        tv_Altitude = (TextView) view.findViewById(R.id.tv_Altitude);
        // Without fine location permission, a click asks for it. With permission, it opens
        // WeatherViewPager and passes the current weatherSet when one is loaded.
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (compassPreferences != null && compassPreferences.isLocationPermissionShow()) {
                        permissionTitle.setText("申请访问定位权限");
                        permissionText.setText("用于获取当前定位位置信息和当前位置的天气数据，以实现其功能的正常使用。");
                        permissionDialog.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "请打开定位权限", Toast.LENGTH_LONG).show();
                    }
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                } else {
                    Intent intent = new Intent(getContext(), WeatherViewPager.class);
                    if (weatherSet != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("weatherSet", weatherSet);
                        intent.putExtras(bundle);
                    }
                    getContext().startActivity(intent);
                }
            }
        });
        // Called after tempText, weatherIcon, pressureText and weatherLayout have been found,
        // since it writes to all four.
        updateWeather();
        lightBt = (RelativeLayout) view.findViewById(R.id.light_bt);
        lockingBt = (RelativeLayout) view.findViewById(R.id.locking_bt);
        lockingText = (TextView) view.findViewById(R.id.locking_text);
        text_compass = (TextView) view.findViewById(R.id.text_compass);
        latitude_text = (TextView) view.findViewById(R.id.latitude);
        longitude_text = (TextView) view.findViewById(R.id.longitude);
        pressureLayout= (RelativeLayout) view.findViewById(R.id.pressure_layout);
        magneticLayout = (RelativeLayout) view.findViewById(R.id.magnetic_layout);
        magneticText = (TextView) view.findViewById(R.id.magnetic_text);
        magneticT = (TextView) view.findViewById(R.id.magnetic);
        calibrationLayout = (RelativeLayout) view.findViewById(R.id.calibration_layout);
        calibrationIcon = (ImageView) view.findViewById(R.id.calibration_icon);
        calibrationHitText = (TextView) view.findViewById(R.id.calibration_hit_text);

        // Both the magnetic-field block and the calibration hint open CalibrateActivity with the
        // same transition, after logging a stats event.
        magneticLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                StatService.onEvent(getContext(), "点击磁场", "点击磁场");
                Intent intent = new Intent(getContext(), CalibrateActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });
        calibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                StatService.onEvent(getContext(), "点击校准提示", "点击校准提示");
                Intent intent = new Intent(getContext(), CalibrateActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });
        latitudeOri = (TextView) view.findViewById(R.id.weidu);
        longitudeOri = (TextView) view.findViewById(R.id.jingdu);
        // The dial starts at 0 with drawing stopped. onResume clears mStopDrawing and starts the
        // frame loop.
        mStopDrawing = true;
        mDirection = 0f;
        mTargetDirection = 0f;
        mInterpolator = new AccelerateInterpolator();
        mStopDrawing = true;
        mPointer = (CompassView) view.findViewById(R.id.compass_pointer);
        mPointer2 = (CompassView) view.findViewById(R.id.compass_pointer2);
        zhizhengzhaun = (RelativeLayout) view.findViewById(R.id.zhizhengzhaun);
        panzhaun = (RelativeLayout) view.findViewById(R.id.panzhaun);
        compassPointView = (RelativeLayout) view.findViewById(R.id.compress_point_view);
        compassView = (CompassView) view.findViewById(R.id.compass_view);
        pointView = (CompassView) view.findViewById(R.id.point_view);
        // Shows the dial layout for the saved mode, the same choice MyReceiver makes on
        // "compass_run".
        if (pref.isCompassRun()) {
            zhizhengzhaun.setVisibility(View.VISIBLE);
            panzhaun.setVisibility(View.GONE);
            compassPointView.setVisibility(View.GONE);
        } else if (pref.isPointSouth()) {
            zhizhengzhaun.setVisibility(View.GONE);
            panzhaun.setVisibility(View.GONE);
            compassPointView.setVisibility(View.VISIBLE);
        } else {
            panzhaun.setVisibility(View.VISIBLE);
            zhizhengzhaun.setVisibility(View.GONE);
            compassPointView.setVisibility(View.GONE);
        }
        relativeLayout_rectify = (RelativeLayout) view.findViewById(R.id.relativeLayout_rectify);
        imageView_rectify = (ImageView) view.findViewById(R.id.imageView_rectify);
        btn_know = (Button) view.findViewById(R.id.btn_know);
        // Restores button state from the fields, which stay at their values across view recreation
        // within the same fragment instance.
        if (isScreenLongLight) {
            lightBt.setBackgroundResource(R.drawable.top_bt_selected);
        } else {
            lightBt.setBackgroundResource(R.drawable.top_bt);
        }
        lightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                // The keep-screen-on flag is set on the host activity's window, so it applies to
                // the whole activity until it is toggled off.
                isScreenLongLight = !isScreenLongLight;
                Window window = getActivity().getWindow();
                if (isScreenLongLight) {
                    lightBt.setBackgroundResource(R.drawable.top_bt_selected);
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    lightBt.setBackgroundResource(R.drawable.top_bt);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                StatService.onEvent(getContext(), "常亮", "常亮");
            }
        });
        if (locking) {
            lockingText.setText(getContext().getResources().getString(R.string.un_locking));
            lockingBt.setBackgroundResource(R.drawable.top_bt_selected);
        } else {
            lockingText.setText(getContext().getResources().getString(R.string.locking_text));
            lockingBt.setBackgroundResource(R.drawable.top_bt);
        }
        lockingBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                // Locking is held only in this field, so it resets to unlocked with a new fragment
                // instance.
                locking = !locking;
                if (locking) {
                    lockingText.setText(getContext().getResources().getString(R.string.un_locking));
                    lockingBt.setBackgroundResource(R.drawable.top_bt_selected);
                } else {
                    lockingText.setText(getContext().getResources().getString(R.string.locking_text));
                    lockingBt.setBackgroundResource(R.drawable.top_bt);
                }
                StatService.onEvent(getContext(), "锁住", "锁住");
            }
        });
        problemSymbolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                // When GPS is off, the tip says so; otherwise a general altitude-problem tip is
                // shown.
                if (mLocationManager != null && !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Toast.makeText(getActivity(), R.string.gps, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getActivity(), R.string.problem_symbol, Toast.LENGTH_LONG).show();
            }
        });
        // Gives the label its first value. With lastDegree and direction both 0, it shows north
        // with "0°" and sets mTargetDirection to 0.
        setCompassStat(lastDegree);
        boolean locationPermission = true;
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            locationPermission = false;
        } else {
            locationPermission = true;
        }
        autoBt = (TextView) view.findViewById(R.id.auto_bt);
        // Same rule as initLocation: the hint is hidden when auto-update is on or location
        // permission is denied.
        if (compassPreferences.isAutoUpdateInfo()) {
            autoBt.setVisibility(View.GONE);
        } else if (locationPermission) {
            autoBt.setVisibility(View.VISIBLE);
        } else {
            autoBt.setVisibility(View.GONE);
        }
        autoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint opens the settings screen. Unlike the other buttons, it is not blocked
                // in visitor mode.
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Fills the weather header from the first locally stored WeatherSet. It hides the header for
     * non-Chinese locales and shows a placeholder label without location permission.
     */
    public void updateWeather() {
        if (!zh) {
            if (weatherLayout != null)
                weatherLayout.setVisibility(View.GONE);
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            if (weatherIcon != null)
                weatherIcon.setVisibility(View.GONE);
            tempText.setText("  天气预报");
            return;
        }
        // Only the first stored set is used. An empty or null list leaves the previous header
        // content unchanged.
        List<WeatherSet> allWeather = LocalWeatherManager.getAllWeather(getContext());
        if (allWeather != null && allWeather.size() > 0) {
            weatherSet = allWeather.get(0);
            if (weatherSet != null) {
                WeatherCurrentCondition weatherCurrentCondition = weatherSet.getWeatherCurrentCondition();
                if (weatherLayout != null)
                    weatherLayout.setVisibility(View.VISIBLE);
                if (weatherCurrentCondition != null) {
                    if (weatherIcon != null) {
                        weatherIcon.setVisibility(View.VISIBLE);
                        // The condition's icon name must parse as an integer, which WeatherInfo
                        // maps to a drawable.
                        weatherIcon.setBackgroundResource(WeatherInfo.getIconId(Integer.parseInt(weatherCurrentCondition.getIconName())));
                    }
                    if (tempText != null)
                        tempText.setText(weatherCurrentCondition.getTemp() +
                                getContext().getResources().getString(R.string.weather_du) + "  "
                                + weatherSet.getCityCn());
                    // The weather pressure is shown until a pressure-sensor event replaces it with
                    // the local reading.
                    pressureText.setText(weatherCurrentCondition.getPressure() + "hPa");
                }
            }
        }
    }

    /**
     * Routes each sensor reading by type: magnetometer to field strength, accelerometer and
     * magnetometer to the fallback heading, pressure to its label, orientation to the primary
     * heading, and gravity into a field.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (null == event || null == event.sensor) {
            return;
        }
        switch (event.sensor.getType()) {
            // Accelerometer and magnetometer share one branch, because the fallback heading needs
            // the latest reading of both.
            case Sensor.TYPE_ACCELEROMETER:
            case Sensor.TYPE_MAGNETIC_FIELD:
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    accelerometerValues = event.values;
                }
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    maneticValues = event.values;
                    geomagnetic = event.values;
                    //地磁
                    try {
                        // Field magnitude in microtesla from the three axes: (30, 40, 0) gives 50.
                        double magneticValue = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] +
                                event.values[2] * event.values[2]);//计算方法
                        // Bands by the rounded magnitude: below 10 or above 90 gets the first
                        // warning colour; 10–19 or 71–90 gets the second; 20–70 gets the normal
                        // text colour. calibrationHitText is recoloured only while accuracy is
                        // normal.
                        int mgnValue = (int) Math.rint(magneticValue);
                        //磁场范围 10~90uT
                        if (mgnValue > 90 || mgnValue < 10) {
                            magneticText.setTextColor(Color.parseColor("#e81919"));
                            if (accuracyNormal) {
                                calibrationHitText.setTextColor(Color.parseColor("#e81919"));
                            }
                        } else if ((mgnValue > 70 || mgnValue < 20) && accuracyNormal) {
                            calibrationHitText.setTextColor(Color.parseColor("#ecb00d"));
                        }
                        if (mgnValue > 90 || mgnValue < 10) {
                            magneticText.setTextColor(Color.parseColor("#e81919"));
                        } else if (mgnValue > 70 || mgnValue < 20) {
                            magneticText.setTextColor(Color.parseColor("#ecb00d"));
                        } else {
                            magneticText.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
                        }
                        // Math.rint returns a double, so a magnitude of 49.7 is shown as "50.0μT".
                        magneticText.setText(Math.rint(magneticValue) + "μT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Everything after this point is the fallback heading, so it is skipped while the
                // orientation sensor is in use.
                if (!useAccelerometerSensor) {
                    return;
                }
                if (locking) {
                    return;
                }
                // Builds the rotation matrix from gravity and field, then takes the azimuth in
                // values[0] in radians, from -π to π.
                float[] rotation = new float[9];
                float[] values = new float[3];
                SensorManager.getRotationMatrix(rotation, null, accelerometerValues, maneticValues);
                SensorManager.getOrientation(rotation, values);

                // 要经过一次数据格式的转换，转换为度
                float degree2 = (float) Math.toDegrees(values[0]);
                // The raw azimuth is compared with lastDegree, and a negative result is then
                // wrapped into [0, 360). For example, -0.5236 rad is -30 degrees, stored as 330.
                if (Math.abs(degree2 - lastDegree) > 1) {
                    lastDegree = degree2;
                    if (degree2 < 0) {
                        lastDegree = degree2 + 360;
                    }
                    // In compass-run mode the dial gets the heading itself. The other modes get
                    // its negative, so the dial turns opposite to the device: 90 becomes -90,
                    // which setCompassStat normalizes to 270.
                    if (pref.isCompassRun()) {
                        direction = lastDegree * 1.0f;
                    } else {
                        direction = lastDegree * -1.0f;
                    }
                    // lastDegree updates on every accepted change, but the target and label change
                    // at most every 100 ms.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastUpdate > 100) {
                        setCompassStat(lastDegree);
                        lastUpdate = currentTime;
                    }
                }
                break;
            case Sensor.TYPE_PRESSURE:
                // Pressure is shown with one decimal, so 1008.37 hPa is displayed as "1008.4hPa".
                float pressure = event.values[0];
                String pressureStr = String.valueOf(pressure);
                DecimalFormat df = new DecimalFormat("0.0");
                RoundingMode roundingMode = df.getRoundingMode();
                pressureText.setText(df.format(pressure) + "hPa");
                break;
            // 方向传感器
            case Sensor.TYPE_ORIENTATION:
                // The orientation sensor's values[0] is already an azimuth in degrees from 0 to
                // 360, so no wrapping is needed.
                if (locking) {
                    return;
                }
                // Once orientation events arrive, the accelerometer and magnetometer path stops
                // computing headings.
                useAccelerometerSensor = false;
                //磁偏角
                float degree = event.values[0];
                if (Math.abs(degree - lastDegree) > 1) {
                    lastDegree = degree;
                    if (pref.isCompassRun()) {
                        direction = lastDegree * 1.0f;
                    } else {
                        direction = lastDegree * -1.0f;
                    }
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastUpdate > 100) {
                        setCompassStat(lastDegree);
                        lastUpdate = currentTime;
                    }
                }
                break;
            // Gravity readings are stored and not used for the heading.
            case Sensor.TYPE_GRAVITY:
                gravity = event.values;
                break;
        }
    }

    /**
     * Signed heading set in onSensorChanged: positive in compass-run mode, negated otherwise.
     * setCompassStat normalizes it into mTargetDirection.
     */
    public float direction;

    // 设置罗盘角度
    private void setCompassStat(float degree) {
        // Updates the dial target from direction and labels the unsigned degree by 45-degree
        // sector, each centred on a compass point.
        mTargetDirection = normalizeDegree(direction);
        int degree1 = (int) Math.rint(degree);
        // Each upper bound is inclusive. 67.5 is labelled northeast and 67.6 east; 100 shows east
        // with "100°".
        if (degree > 22.5f && degree <= 67.5f) {
            //东北
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Northeast) +
                        degree1 + "°");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (degree > 67.5f && degree <= 112.5f) {
            //东
            try {
                text_compass.setText(getContext().getResources().getString(R.string.east) +
                        degree1 + "°");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (degree > 112.5f && degree <= 157.5f) {
            //东南
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Southeast) +
                        degree1 + "°");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (degree > 157.5f && degree <= 202.5f) {
            //南
            try {
                text_compass.setText(getContext().getResources().getString(R.string.south) +
                        degree1 + "°");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (degree > 202.5f && degree <= 247.5f) {
            //西南
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Southwest) +
                        degree1 + "°");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (degree > 247.5f && degree <= 292.5f) {
            //西
            try {
                text_compass.setText(getContext().getResources().getString(R.string.West) +
                        degree1 + "°");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (degree > 292.5f && degree <= 337.5f) {
            //西北
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Northwest) +
                        degree1 + "°");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((degree > 337.5f && degree <= 360) || (degree >= 0 && degree <= 22.5f)) {
            //北
            try {
                text_compass.setText(getContext().getResources().getString(R.string.north) +
                        degree1 + "°");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Any accuracy report from any registered sensor resets the flag to normal. Only
        // SENSOR_STATUS_UNRELIABLE clears it and colours the calibration hint.
        accuracyNormal = true;
        if (calibrationIcon == null || calibrationHitText == null) {
            return;
        }
        switch (i) {
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                accuracyNormal = false;
                calibrationHitText.setTextColor(Color.parseColor("#e81919"));
                break;
        }
    }

    /**
     * Android location service handle. initServices sets it, and registerLocationManager sets it
     * too if it is still null.
     */
    public LocationManager mLocationManager;

    /**
     * 初始化  定位
     */
    private void initLocation() {
        // Rebuilds the Baidu client with current settings. The auto-update hint is updated first,
        // because it depends on both the auto-update setting and the permission.
        if (compassPreferences != null && compassPreferences.isAutoUpdateInfo()) {
            autoBt.setVisibility(View.GONE);
        } else if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            autoBt.setVisibility(View.VISIBLE);
        } else {
            autoBt.setVisibility(View.GONE);
        }
        // The previous client is stopped and dropped before a new one is built.
        if (null != mLocationClient) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        try {
            mLocationClient = new LocationClient(getContext()); //声明LocationClient类
            mBDLocationListener = new MyBDLocationListener();
            mLocationClient.registerLocationListener(mBDLocationListener); //注册监听函数
            LocationClientOption option = new LocationClientOption();//定位参数设置
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // Coordinates are requested in the "bd09mc" system, with address fields (province,
            // city, full address) that MyBDLocationListener uses.
            option.setCoorType("bd09mc");
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            // A repeat interval of 10 seconds is set only when auto-update is on. Otherwise the
            // option keeps its default.
            if (compassPreferences.isAutoUpdateInfo()) {
                option.setScanSpan(1000 * 10);
            }
            mLocationClient.setLocOption(option);
            // The client is started only while resumed. A paused fragment relies on onResume to
            // start it.
            if (isResumed()) {
                mLocationClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives Baidu fixes, writes coordinates, altitude and address to the UI and to
     * App.compassInfo, then stops the client. A null fix without permission turns the coordinate
     * row into a permission prompt.
     */
    public class MyBDLocationListener extends BDAbstractLocationListener {
        private MyBDLocationListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                String laString = String.valueOf(latitude);
                // String.valueOf(double) switches to exponent form for magnitudes below 0.001 or
                // from 10^7 up, for example "4.9E-324". Such fixes are dropped, after latitude and
                // longitude have already been assigned.
                if (!StringUtil.isNullOrEmpty(laString)) {
                    if (laString.contains("E")) {
                        return;
                    }
                }
                satelliteNumber = location.getSatelliteNumber();
                province = location.getProvince();
                city = location.getCity();
                // The altitude from the province/city table is used only when both names are
                // present and no GPS altitude has been received.
                if (!StringUtil.isNullOrEmpty(province) && !StringUtil.isNullOrEmpty(city)) {
                    String altitude = AltitudeJson.getAltitude(province, city);
                    if (!StringUtil.isNullOrEmpty(altitude)) {
                        if(!hasGPSAltitude) {
                            problemSymbolIcon.setVisibility(View.GONE);
                            tv_Altitude.setText(altitude + "m");
                            App.compassInfo.setAltitude(altitude);
                        }
                    }
                }

                try {
                    address = location.getAddrStr();//获取详细地址信息
                    // The view updates are posted through longitude_text so they run on the UI
                    // thread.
                    longitude_text.post(new Runnable() {
                        @Override
                        public void run() {
                            if (address != null && !address.equals("")) {
                                App.compassInfo.setAddress(address);
                            }
                            lonlatLayout.setOnClickListener(null);
                            // The sign picks the hemisphere label and the text shows the
                            // magnitude. A latitude of -33.8 is labelled south with 33.8
                            // formatted. newLatitude and newLongitude keep the magnitudes for
                            // updateLatLonState.
                            if (latitude < 0) {
                                latitudeOri.setText(getContext().getResources().getString(R.string.s_latitude));
                                latitude_text.setText(getLocationString(getContext(), (-latitude)));
                                newLatitude = -latitude;
                            } else {
                                latitudeOri.setText(getContext().getResources().getString(R.string.n_latitude));
                                latitude_text.setText(getLocationString(getContext(), latitude));
                                newLatitude = latitude;
                            }
                            if (longitude < 0) {
                                longitudeOri.setText(getContext().getResources().getString(R.string.w_longitude));
                                longitude_text.setText(getLocationString(getContext(), (-longitude)));
                                newLongitude = -longitude;
                            } else {
                                longitudeOri.setText(getContext().getResources().getString(R.string.e_longitude));
                                longitude_text.setText(getLocationString(getContext(), longitude));
                                newLongitude = longitude;
                            }
                            App.compassInfo.setLatitude(getLocationString(getContext(), newLatitude));
                            App.compassInfo.setLongitude(getLocationString(getContext(), newLongitude));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The client is stopped after each received location. onResume, and initLocation
                // while resumed, start it again.
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            } else {
                // A null fix changes the coordinate row only when fine location is denied. It then
                // becomes a button that asks for the permission, and the coordinates are reset to
                // placeholders.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    longitude_text.post(new Runnable() {
                        @Override
                        public void run() {
                            lonlatLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (compassPreferences.isVisitorMode()) {
                                        AgreementUtils.showVisitorDialog(getContext());
                                        return;
                                    }
                                    if (compassPreferences != null && compassPreferences.isLocationPermissionShow()) {
                                        permissionTitle.setText("申请访问定位权限");
                                        permissionText.setText("用于获取当前定位位置信息和当前位置的天气数据，以实现其功能的正常使用。");
                                        permissionDialog.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(getActivity(), "请打开定位权限", Toast.LENGTH_LONG).show();
                                    }

                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                                }
                            });
                            // Zeroed coordinates make updateLatLonState skip re-rendering until a
                            // real fix arrives.
                            newLatitude = 0.0;
                            newLongitude = 0.0;
                            latitudeOri.setText(getContext().getResources().getString(R.string.n_latitude));
                            latitude_text.setText(("- -"));
                            longitudeOri.setText(getContext().getResources().getString(R.string.e_longitude));
                            longitude_text.setText(("- -"));
                            App.compassInfo.setAddress(("- -"));
                            App.compassInfo.setLatitude("- -");
                            App.compassInfo.setLongitude("- -");
                        }
                    });
                }
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            }
        }
    }

    //获取经纬度 改成度分秒
    public static String getLocationString(Context context, double lon) {
        // pref is static, so this static formatter can build it from any context. The format
        // choice follows the stored lat/lon preference.
        if (pref == null) {
            pref = new Preferences(context);
        }

        if (pref.getLatlon()) {
            return String.valueOf(decimalFormat.format(lon));
        }
        // Degrees-minutes-seconds from a non-negative value. fen holds total seconds past the
        // degree: 39.9042 gives du 39, fen 3255, miao 15 and fen1 54, so the result is
        // "39°54'15\"".
        int du = (int) lon;
        int fen = (int) ((lon - du) * 3600.00);
        int miao = fen % 60;
        int fen1 = fen / 60;
        return String.valueOf(du) + "°" + String.valueOf(fen1) + "\'" + String.valueOf(miao) + "\"";
    }

    /**
     * Unsigned coordinates of the last displayed fix. They are zero until a fix arrives, or after
     * the permission prompt resets them.
     */
    public double newLatitude = 0;
    public double newLongitude = 0;

    /**
     * Re-renders the stored coordinates in the current format, decimal or degrees-minutes-seconds.
     * It does nothing before the views exist or while newLatitude is exactly 0.
     */
    public void updateLatLonState(Context context) {
        if (latitude_text == null || longitude_text == null)
            return;
        {
            if (newLatitude != 0) {
                latitude_text.setText(getLocationString(context, newLatitude));
                longitude_text.setText(getLocationString(context, newLongitude));
                App.compassInfo.setLongitude(getLocationString(context, newLongitude));
                App.compassInfo.setLatitude(getLocationString(context, newLatitude));
            }
        }
    }

    /**
     * Gets the location service and fixes the provider to GPS. onResume and location() request
     * updates only when this provider is set.
     */
    private void initServices() {
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        c.setSpeedRequired(true);
        c.setAltitudeRequired(true);
        c.setBearingRequired(false);
        c.setCostAllowed(false);
        c.setPowerRequirement(Criteria.POWER_LOW);

        mLocationProvider = LocationManager.GPS_PROVIDER;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        // Sensors are registered on a short-lived background thread. onPause removes them all with
        // a single unregisterListener(this).
        super.onResume();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // With an orientation sensor present, its events drive the heading and the
                // accelerometer path stays off.
                if (null != mSdg) {
                    useAccelerometerSensor = false;
                }
                mSensorManager.registerListener(CompassFragment.this, mMag, SensorManager.SENSOR_DELAY_NORMAL);
                mSensorManager.registerListener(CompassFragment.this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
                mSensorManager.registerListener(CompassFragment.this, mSdg,
                        SensorManager.SENSOR_DELAY_NORMAL);
                if (mPressure != null)
                    mSensorManager.registerListener(CompassFragment.this, mPressure,
                            SensorManager.SENSOR_DELAY_NORMAL);
                Sensor linearAcceleration = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                mSensorManager.registerListener(CompassFragment.this, linearAcceleration, SensorManager.SENSOR_DELAY_NORMAL);
                Sensor gravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                mSensorManager.registerListener(CompassFragment.this, gravitySensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }.start();
        // Restarts the frame loop stopped by onPause.
        mStopDrawing = false;
        mHandler1.postDelayed(mCompassViewUpdater, 0);

        try {
            // Shows the last known GPS fix at once, then asks for a fix every second at any
            // distance and adds the NMEA altitude listener.
            if (mLocationProvider != null) {
                updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));
                mLocationManager.requestLocationUpdates(mLocationProvider, 1000, 0, mLocationListener);
                registerLocationManager(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the Baidu client built by initLocation. It stays stopped on the "googlePlay"
        // channel, where none is built.
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this listener from every sensor it was registered for, so onResume must register
        // them all again.
        mSensorManager.unregisterListener(this);
        if (mLocationProvider != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        // onResume adds a new NMEA listener, so this one is removed.
        if (nmeaListener != null) {
            mLocationManager.removeNmeaListener(nmeaListener);
        }
        // The frame loop stops on its next run, when it checks mStopDrawing.
        mStopDrawing = true;
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Releases what onActivityCreated and initLocation set up: the Baidu listener, pending
        // handler work, the hint animation frames, the torch callback and the broadcast receiver.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != mHandler1) {
            mHandler1.removeCallbacksAndMessages(null);
        }
        if (drawable != null) {
            tryRecycleAnimationDrawable(drawable);
        }
        if (torchCallback != null) {
            mCameraManager.unregisterTorchCallback(torchCallback);
        }
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
        }
    }

    /**
     * The altitude problem icon stays visible while the GPS provider is disabled.
     */
    private void initGPS() {
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            problemSymbolIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the most recently added NMEA listener, so onPause can remove it.
     */
    public OnNmeaMessageListener nmeaListener;

    /**
     * Adds a one-shot NMEA listener that reads altitude from GGA sentences. It does nothing
     * without fine location permission or below API 24.
     */
    public void registerLocationManager(final Context context) {
        final long startTime = Calendar.getInstance().getTimeInMillis();
        if (mLocationManager == null)
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLocationManager.addNmeaListener(nmeaListener = new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    // 超时或当前Activity结束时，手动移除监听
                    if (timestamp - startTime > 1000 * 30) {
                        mLocationManager.removeNmeaListener(this);
                        return;
                    }
                    // The context must be an Activity, because it is cast to check isFinishing.
                    // The listener removes itself once that activity is finishing.
                    if (null != context && ((Activity) context).isFinishing()) {
                        mLocationManager.removeNmeaListener(this);
                        return;
                    }
                    // 第六个参数用于确认是否是有效信号，0表示无效，其余表示有效,没有信号的时候，就不调用监听了
                    if (message.startsWith("$GNGGA") || message.startsWith("$GPGGA")) {
                        // GGA fields split on commas. In "$GPGGA,t,lat,N,lon,E,1,08,0.9,545.4,M",
                        // index 6 is the fix quality "1" and index 9 the altitude "545.4", so the
                        // label becomes "545.40m" and altitude_m becomes 545.
                        String[] split = message.split(",");
                        // A fix quality of 0 means no fix, so the sentence is ignored and the
                        // listener keeps waiting.
                        if (split != null && split.length > 6 && !split[6].isEmpty() && Integer.valueOf(split[6]) == 0) {
                            System.out.println("@@@@ 定位无效");
                            return;
                        }
                        if (split != null && split.length > 9 && !split[9].isEmpty()) {
                            // A zero altitude is not shown, but the listener is still removed
                            // after the first sentence with a non-empty altitude field.
                            double altitude = Double.parseDouble(split[9]);
                            if(altitude != 0) {
                                hasGPSAltitude = true;
                                altitude_m = (int) altitude;
                                problemSymbolIcon.setVisibility(View.GONE);
                                tv_Altitude.setText(dFormat.format(altitude) + "m");
                                App.compassInfo.setAltitude(dFormat.format(altitude) + "");
                            }
                            mLocationManager.removeNmeaListener(this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives GPS fixes from the provider set in initServices.
     */
    public LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
            // Geocoding through showLocation runs only on the "googlePlay" channel, the same
            // channel where the Baidu client is skipped.
            if ((channelName == null || channelName.equals("")) || !(channelName.equals("googlePlay")))
                return;
            showLocation(location);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            // When the provider reports out of service, the display keeps its current fix. Other
            // statuses redisplay the last known fix.
            if (status == LocationProvider.OUT_OF_SERVICE) {
                return;
            }

            updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

    };

    /**
     * Shared by all instances and by the static getLocationString. It is created lazily wherever
     * it may still be null.
     */
    public static Preferences pref;

    /**
     * Stores the fix and, only when it has a non-zero altitude, shows altitude and
     * hemisphere-labelled coordinates. A fix without altitude leaves the labels unchanged and
     * hasGPSAltitude false.
     */
    private void updateLocation(Location location) {
        currentLocation = location;
        // Cleared on every fix, so a later fix without altitude lets the Baidu table altitude be
        // shown again.
        hasGPSAltitude = false;
        if (location != null) {
            double newLa = location.getLatitude();
            double newLo = location.getLongitude();
            altitude = location.getAltitude();
            if(altitude != 0) {
                App.compassInfo.setAltitude(dFormat.format(altitude) + "");
                hasGPSAltitude = true;
                try {
                    problemSymbolIcon.setVisibility(View.GONE);
                    tv_Altitude.setText(dFormat.format(altitude) + "m");
                    // As in the Baidu listener, the sign picks the hemisphere label and the text
                    // holds the magnitude.
                    newLatitude = Math.abs(newLa);
                    newLongitude = Math.abs(newLo);
                    latitudeOri.setText(getContext().getResources().getString(newLa < 0 ? R.string.s_latitude : R.string.n_latitude));
                    longitudeOri.setText(getContext().getResources().getString(newLo < 0 ? R.string.w_longitude : R.string.e_longitude));
                    App.compassInfo.setLongitude(getLocationString(getContext(), newLongitude));
                    App.compassInfo.setLatitude(getLocationString(getContext(), newLatitude));
                    latitude_text.setText(getLocationString(getContext(), newLatitude));
                    longitude_text.setText(getLocationString(getContext(), newLongitude));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up an address for the fix on a background thread with the public geocoding service.
     * The first result's formatted_address is handed to handler as SHOW_LOCATION, and any failure
     * is only logged.
     */
    private void showLocation(final Location location) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    StringBuilder url = new StringBuilder();
                    url.append("http://maps.googleapis.com/maps/api/geocode/json?latlng=")
                            .append(location.getLatitude())
                            .append(",").append(location.getLongitude())
                            .append("&sensor=false");
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url.toString());
                    Log.e("TAG", "run: "+url);
                    // The Accept-Language header follows the text of the language label:
                    // simplified Chinese, traditional Chinese or English.
                    if (language.getText().equals("语言"))
                    {
                        get.addHeader("Accept-Language","zh-CN");
                    }
                    if (language.getText().equals("語言"))
                    {
                        get.addHeader("Accept-Language","zh-HK");
                    }if (language.getText().equals("language"))
                {
                    get.addHeader("Accept-Language","en-US");
                }
                    HttpResponse response = client.execute(get);
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Only a 200 response with at least one result produces a message. An empty
                    // results array changes nothing.
                    if (statusCode == 200) {
                        HttpEntity entity = response.getEntity();
                        String result = EntityUtils.toString(entity, "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.getJSONArray("results");
                        if (array.length() > 0) {
                            JSONObject object = array.getJSONObject(0);
                            String address = object.getString("formatted_address");
                            Message msg = new Message();
                            msg.what = SHOW_LOCATION;
                            msg.obj = address;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public double altitude;
    public ImageView imageView_rectify;
    public ImageView gameIcon;
    public int i;
    public int j;

    /**
     * Maps any angle from -720 upward into [0, 360): -30 becomes 330 and 370 becomes 10. Below
     * -720, Java's remainder keeps the sign and the result is negative.
     */
    public static float normalizeDegree(float degrees) {
        return (degrees + 720) % 360;
    }

    /**
     * Stops the animation and detaches the drawable and every frame from their callbacks, so they
     * no longer refer back to a view.
     */
    private void tryRecycleAnimationDrawable(AnimationDrawable drawable) {
        if (drawable != null) {
            drawable.stop();
            for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
                Drawable frame = drawable.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) frame).getBitmap();
                    if (bmp != null) {
                        bmp.isRecycled();
                    }
                }
                frame.setCallback(null);
            }
            drawable.setCallback(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 123 is for the camera. The dialog is hidden, and when the system will no
        // longer show a rationale, the custom camera prompt is turned off for the future.
        if (requestCode == CAMERA) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                if (compassPreferences != null) {
                    compassPreferences.setCameraPermissionShow(false);
                }
            }
            // The torch is switched on unless the first result is an explicit denial, which
            // includes an empty result array.
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_DENIED) {
                isFlashLightOn = true;
                toggleLight(true);
            }
        }
        // Request code 12 is for fine location, used by every location prompt in this class. After
        // a permanent refusal, later prompts show only the toast.
        if (requestCode == 12) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (compassPreferences != null) {
                    compassPreferences.setLocationPermissionShow(false);
                }
            }
        }
        // After any permission result, the permission hint is re-synced with the real grant state,
        // and a granted location rebuilds the Baidu client.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (locationPermissionText != null) {
                locationPermissionText.setVisibility(View.VISIBLE);
                locationPermissionText.clearAnimation();
                locationPermissionText.startAnimation(textDisappearAnimation);
            }
        } else {
            if (locationPermissionText != null) {
                locationPermissionText.setVisibility(View.GONE);
                locationPermissionText.clearAnimation();
            }
            initLocation();
        }
    }

}
