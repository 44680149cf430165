/*
 * Shows a map centred on the device's position and keeps a compass image, heading text and
 * coordinate labels up to date from accelerometer and magnetometer readings and from fixes sent to
 * a location listener. onCreateView inflates the layout once, then initMap builds the map view and
 * search objects and initUI wires the remaining controls. setUserVisibleHint(true) and onResume
 * register sensors, start the compass runnable and location updates, and the hidden, pause and
 * stop paths undo them. Fixes write mCurrentLat, mCurrentLon and center, which the sensor handler,
 * search, sharing and camera launch all read. onStop saves the coordinates to shared preferences,
 * and initMap reads them back as the next start position.
 */
package com.rallevel.compass.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mobstat.StatService;
import com.rallevel.compass.App;
import com.rallevel.compass.OfflineActivity;
import com.rallevel.compass.Preferences;
import com.rallevel.compass.R;
import com.rallevel.compass.activity.CameraCompassActivity;
import com.rallevel.compass.preferences.CompassPreferences;
import com.rallevel.compass.utils.DisplayUtil;
import com.rallevel.compass.utils.MyUtils;
import com.rallevel.compass.utils.NetworkControl;
import com.rallevel.compass.utils.OverlayManager;
import com.rallevel.compass.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapFragment extends Fragment implements SensorEventListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, MKOfflineMapListener,OnGetSuggestionResultListener {
    /**
     * Formats coordinates with exactly six decimals, so 39.9 becomes "39.900000", and because the
     * integer part uses '#', 0.5 prints as ".500000"; the field is static and shared by every
     * instance.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#.000000");
    /**
     * Message code sent by the popup's dimming thread; it differs from 1 and 2, which mHandler
     * uses for the share flow.
     */
    public static final int DIALOG_BG = 3;
    /**
     * Created lazily by getLocationString on its first call and reused by all later calls,
     * including calls from other instances, because the field is static.
     */
    public static Preferences pref;
    public BaiduMap mBaiduMap = null;
    public LocationClient mLocationClient = null;
    /**
     * One listener object is registered with each client that startLocation builds, so the same
     * reference can be passed to unRegisterLocationListener when that client is torn down.
     */
    public BDAbstractLocationListener myListener = new MyLocationListener();
    /**
     * Radius of the latest fix; onSensorChanged reuses it so that heading-only updates keep the
     * last accuracy circle.
     */
    public float mCurrentAccracy;
    public MyLocationData locData;
    public FrameLayout bmapView;
    public TextView compressDirection;
    public float mCurrentDirection;
    public MapView mMapView;
    /**
     * While true, the next accepted fix animates the map to zoom 18 and reads the city. It is set
     * again on becoming visible, in initMap, and after the location permission is granted.
     */
    public boolean isFirstLoc = true;
    /**
     * Seeded from the saved preferences in initMap and overwritten by every accepted fix; when
     * both values are 0.0, onStop has nothing to save.
     */
    public double mCurrentLat = 0.0;
    public double mCurrentLon = 0.0;
    @BindView(R.id.mapview_layout)
    public RelativeLayout mapViewLayout;
    public String addrStr;
    public String address;
    public MyPoiOverlay overlay;
    public Dialog progressDialog;
    public AutoCompleteTextView keyWorldsView = null;
    public SuggestionSearch mSuggestionSearch = null;
    public ArrayAdapter<String> sugAdapter = null;
    /**
     * Holds the full suggestion objects from the most recent suggestion callback, replaced as a
     * whole each time.
     */
    public List<SuggestionResult.SuggestionInfo> suggestionResults = new ArrayList<>();
    public boolean isSearch = false;
    /**
     * Used as the city for suggestions and city searches, and passed to the offline screen, until
     * the first GPS, network or offline fix replaces it with the reported city.
     */
    public String cityName = "北京市";
    //search
    public PoiSearch mPoiSearch;
    /**
     * Static value shared by the popup's dimming thread, which lowers it, and by the main thread,
     * which receives each step as a DIALOG_BG message.
     */
    public static float alpha = 1f;
    @BindView(R.id.compass_img)
    public ImageView mapCompassImg;
    public SensorManager mSensorManager;
    public Sensor defaultSensor;
    //检索类型
    public int searchType = 0;
    //中心点与半径
    public LatLng center = new LatLng(39.92235, 116.380338);
    /**
     * Passed as the radius of every nearby search that searchNearbyProcess sends.
     */
    public int radius = 5000;
    //范围
    public LatLng southwest = new LatLng(39.92235, 116.380338);
    public LatLng northeast = new LatLng(39.947246, 116.414977);
    /**
     * Built once when the fragment is constructed, so later changes to southwest or northeast do
     * not change the bounds sent by searchBoundProcess.
     */
    public LatLngBounds searchBound = new LatLngBounds.Builder().include(southwest).include(northeast).build();
    /**
     * Page number for city searches: the search button resets it to 0 and goToNextPage adds one
     * before each further request.
     */
    public int loadIndex = 0;

    public boolean hasRegister = false;
    /**
     * Set by onStop so that onResume restarts location only after a real stop and not on every
     * resume.
     */
    public boolean hasStop = false;
    public boolean showRoadInfo = false;
    /**
     * Starts in COMPASS mode, is toggled by the compass button, and is re-applied by initMap
     * whenever the map view is rebuilt.
     */
    public MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
    /**
     * Becomes true the first time setUserVisibleHint looks the sensors up with a context; after
     * that, visible hints skip the lookup and only register again.
     */
    public boolean isVisible = false;
    /**
     * True in compass mode; it decides whether the compass info panel shows in initUI and when the
     * plane map type is picked again.
     */
    public boolean showCompassView = true;
    public CompassPreferences compassPreferences;
    @BindView(R.id.location_text)
    public TextView tv_AddrStr;
    /**
     * Absolute values of the current coordinates, with the hemisphere split off; the location
     * listener's UI runnable writes them.
     */
    public double newLatitude = 0.0;
    public double newLongitude = 0.0;
    public double searchLatitude;
    public double searchLongitude;
    @BindView(R.id.latitude)
    public TextView latitudeText;
    @BindView(R.id.longitude)
    public TextView longitudeText;
    @BindView(R.id.latitude_ori)
    public TextView latitudeOri;
    @BindView(R.id.longitude_ori)
    public TextView longitudeOri;

    //分享图片临时存储
    public File file;
    /**
     * Kept across onCreateView calls so that inflation and click wiring happen once and later
     * calls return the same tree.
     */
    public View view;
    @BindView(R.id.compass_info_layout)
    public RelativeLayout compassInfoLayout;
    @BindView(R.id.map_ar_change_bt)
    public RelativeLayout mapArChangeBt;

    //方向感应
    public boolean mStopDrawing;
    public Sensor accelerometerSensor;
    /**
     * These arrays are replaced by the event's own values arrays, not copied into; until both
     * sensors have reported, one of them is still the initial zeros.
     */
    public float[] accelerometerValues = new float[3];
    public float[] maneticValues = new float[3];
    public float[] geomagnetic = null;
    /**
     * Heading the compass image turns toward, in degrees; onSensorChanged sets it at most once
     * every 100 ms.
     */
    public float mTargetDirection;
    /**
     * Rotation currently applied to the compass image; the runnable moves it toward
     * mTargetDirection step by step.
     */
    public float mDirection = 0.0f;
    /**
     * Clamp used in the runnable when it chooses an interpolation input.
     */
    public final float MAX_ROATE_DEGREE = 1.0f;
    public Sensor mMag;
    /**
     * Last azimuth that was accepted, after mapping into 0 to 360; readings within 1 degree of it
     * are ignored.
     */
    public float lastDegree = 0f;
    /**
     * Runs mCompassViewUpdater. onStop and onDestroy clear it with
     * removeCallbacksAndMessages(null), which cancels a pending animation frame.
     */
    public final Handler mHandler1 = new Handler();
    public AccelerateInterpolator mInterpolator;
    @BindView(R.id.permission_dialog)
    public LinearLayout permissionDialog;
    public boolean isVisibleToUser = true;
    /**
     * Asset name, under customConfigdir, of the map style file that getCustomStyleFilePath copies
     * into internal storage.
     */
    public static final String CUSTOM_FILE_NAME_WHITE = "custom_map_config.sty";
    /**
     * Created on the first call to showPopupWindow and shown again on later calls.
     */
    public PopupWindow window;
    /**
     * Opened in initMap; onStop writes through it, so onStop relies on initMap having run first.
     */
    public SharedPreferences sharedPreferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = App.getContext();

        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(context);
        //设置坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // Inflation and listener wiring happen only for the first view; a reused view keeps its
        // existing listeners, including the text watcher.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_map, container, false);
            bmapView = view.findViewById(R.id.bmapView);
            view.findViewById(R.id.search_bt).setOnClickListener(this);
            view.findViewById(R.id.share_bt).setOnClickListener(this);
            view.findViewById(R.id.go_back).setOnClickListener(this);
            view.findViewById(R.id.layer_bt).setOnClickListener(this);
            view.findViewById(R.id.offline_down_bt).setOnClickListener(this);

            view.findViewById(R.id.del_text).setOnClickListener(this);
            view.findViewById(R.id.road_bt).setOnClickListener(this);
            view.findViewById(R.id.compass_bt).setOnClickListener(this);
            // 输入时按当前城市请求搜索建议，结果由 onGetSuggestionResult 填入下拉列表
            ((TextView) view.findViewById(R.id.searchkey)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty field sends no request, so clearing the text does not empty the
                    // dropdown.
                    if (s.length() > 0) {
                        // Each keystroke sends one request for the whole current text; results
                        // arrive asynchronously in onGetSuggestionResult.
                        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(cityName));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Binding runs on every call, so the annotated fields always point at the current,
        // possibly reused, view.
        ButterKnife.bind(this, view);
        compassPreferences = new CompassPreferences(getContext());

        mDirection = 0f;
        mTargetDirection = 0f;
        mInterpolator = new AccelerateInterpolator();
        // Drawing stays stopped until setUserVisibleHint(true) or onResume clears this flag and
        // posts the runnable.
        mStopDrawing = true;
        initMap();
        initUI();
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            isFirstLoc = true;
            if (!isVisible) {
                // Without a context, this call does no sensor lookup, registration or location
                // start, and a later call looks the sensors up.
                if (getContext() == null) {
                    return;
                }
                // Set only after the context check, so a hint that arrives before attachment does
                // not mark the sensors as looked up.
                isVisible = true;
                if (mSensorManager == null) {
                    mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                }

                if (mSensorManager != null) {
                    defaultSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                }

                if (mMag == null) {
                    mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                }
                if (accelerometerSensor == null) {
                    accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }
            }
            // Registration is repeated on every visible hint, not only the first, because the
            // hidden path unregisters everything.
            if (defaultSensor != null) {
                mSensorManager.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_GAME);
            }

            if (mSensorManager != null && mMag != null) {
                mSensorManager.registerListener(this, mMag, SensorManager.SENSOR_DELAY_GAME);
            }
            if (mSensorManager != null && accelerometerSensor != null) {
                mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            mStopDrawing = false;
            // The 100 ms delay gives the sensors time to send a first reading before the first
            // frame runs.
            mHandler1.postDelayed(mCompassViewUpdater, 100);
            // startLocation stops and replaces any client that is still running, so repeated
            // visible hints never leave two clients feeding myListener.
            startLocation();
        } else {
            // 关闭定位图层
            isFirstLoc = false;
            if (mLocationClient != null) {
                // 注销掉监听
                mLocationClient.unRegisterLocationListener(myListener);
                // 停止定位服务
                mLocationClient.stop();
                // Setting the client to null here, unlike onStop, makes the next startLocation
                // build a client without a teardown first.
                mLocationClient = null;
                hasRegister = false;
            }
            if (isVisible && defaultSensor != null) {
                // This overload removes every sensor registered for this listener at once:
                // orientation, magnetometer and accelerometer.
                mSensorManager.unregisterListener(this);
            }
        }
    }

    /**
     * Releases any previous map and searches, creates new searches, and restores the last saved
     * position at zoom 14.5. It then builds the map view with the custom style and location layer,
     * installs the POI overlay as the marker click handler, puts the map into its container and
     * re-applies the current location mode.
     */
    private void initMap() {
        // 地图初始化
        isFirstLoc = true;
        // A view created again replaces the map and searches, so the old ones are released first.
        if (mMapView != null) {
            mMapView.onDestroy();
            mPoiSearch.destroy();
            mSuggestionSearch.destroy();
        }
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new MyPoisearch());
        MapStatus.Builder builder = new MapStatus.Builder();
        // This preferences file is the one onStop writes the coordinates to, so what is saved
        // there becomes the next start position.
        sharedPreferences = getContext().getSharedPreferences("THE_NAME", Context.MODE_PRIVATE);
        String latString = sharedPreferences.getString("latitude", "39.915071");
        String lonString = sharedPreferences.getString("longitude", "116.403907");
        // String.valueOf prints doubles below 0.001 in exponent form, for example 0.0005 becomes
        // "5.0E-4"; such a saved value is replaced by both defaults.
        if (latString.contains("E")) {
            latString = "39.915071";
            lonString = "116.403907";
        }
        float density = MyUtils.getDensity(getContext());
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        // Both strings must pass StringUtil.isNullOrEmpty before they are parsed; otherwise the
        // map opens with no initial status set.
        if (!StringUtil.isNullOrEmpty(latString) && !StringUtil.isNullOrEmpty(lonString)) {
            mCurrentLat = Double.valueOf(latString);
            mCurrentLon = Double.valueOf(lonString);
            center = new LatLng(mCurrentLat, mCurrentLon);
            // Starts at zoom 14.5; the first fix afterwards animates to zoom 18.
            builder.target(center).zoom(14.5f);
            baiduMapOptions.mapStatus(builder.build());
        }
        mMapView = new MapView(getContext(), baiduMapOptions);
        // The returned path is null only if closing the copy streams failed; otherwise it points
        // at the file copied into internal storage.
        String customStyleFilePath = getCustomStyleFilePath(getContext(), CUSTOM_FILE_NAME_WHITE);
        mMapView.setMapCustomStylePath(customStyleFilePath);
        mMapView.setMapCustomStyleEnable(true);
        //true：打开 false：关闭
        mMapView.showScaleControl(false);
        //true：打开 false：关闭
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //设置指南针的位置
        mBaiduMap.setCompassPosition(new Point((int) (30 * density), (int) (90 * density)));
        //设置地图类型，MAP_TYPE_NORMAL(普通图)、MAP_TYPE_SATELLITE(卫星图)、MAP_TYPE_NONE(空白地图)
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //参1: locationMode 定位图层显示方式
        //参2: enableDirection 是否允许显示方向信息
        //参3: customMarker 设置用户自定义定位图标，可以为 null
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                mCurrentMode, true, null));
        // 是否显示3D楼块效果
        mBaiduMap.setBuildingsEnabled(false);
        // 设置地图的状态
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        if (mapStatus != null) {
            MapStatusUpdate mapStatuUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            mBaiduMap.setMapStatus(mapStatuUpdate);
        }

        UiSettings mUISetting = mBaiduMap.getUiSettings();
        // 隐藏地图自带的指南针
        mUISetting.setCompassEnabled(false);
        // 设置是否允许拖拽手势来平移地图
        mUISetting.setScrollGesturesEnabled(true);

        // The overlay also handles marker clicks, so tapping a numbered search marker starts a
        // detail search.
        overlay = new MyPoiOverlay(mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(overlay);
        TextView tv_license = view.findViewById(R.id.approval_number);
        tv_license.setText("合作单位:北京百度网讯科技有限公司\n审图号:GS(2020)6317号");
        // 将地图view添加到bmapView中
        bmapView.removeAllViews();
        bmapView.addView(mMapView);
        // Restores the mode and the matching icon; setNormalType also animates the tilt back to
        // zero.
        if (mCurrentMode == MyLocationConfiguration.LocationMode.NORMAL) {
            setNormalType();
            view.findViewById(R.id.compass_icon).setBackgroundResource(R.drawable.map_compass_bt);
        } else {
            setCompassType();
            view.findViewById(R.id.compass_icon).setBackgroundResource(R.drawable.map_compass_selected_bt);
        }
    }

    /**
     * A threshold of 1 shows the dropdown from the first character typed; onGetSuggestionResult
     * later replaces the adapter with a filled one.
     */
    private void initUI() {
        keyWorldsView = view.findViewById(R.id.searchkey);
        sugAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item);
        keyWorldsView.setAdapter(sugAdapter);
        keyWorldsView.setThreshold(1);
        mapArChangeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, the in-layout explanation is shown while the
                // preference flag allows it, otherwise a toast; either way the permission is
                // requested with code 0X51, which onRequestPermissionsResult matches.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //没有相机权限
                    if (compassPreferences != null && compassPreferences.isCameraPermissionShow()) {
                        permissionDialog.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "请检查相机权限是否打开", Toast.LENGTH_LONG).show();
                    }
                    //申请权限
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 0X51);
                } else {
                    // Stops the compass and location through onStop before leaving, so the camera
                    // screen does not compete for the same sensors.
                    unregisterListener();
                    Intent cameraIntent = new Intent(getContext(), CameraCompassActivity.class);
                    // The current coordinates are passed as double extras named latitude and
                    // longitude.
                    cameraIntent.putExtra("latitude", mCurrentLat);
                    cameraIntent.putExtra("longitude", mCurrentLon);
                    startActivity(cameraIntent);
                    getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                    StatService.onEvent(getContext(), "地图相机按钮", "地图相机按钮");
                }
            }
        });
        // The traffic and compass-panel state kept in the fields is re-applied to a view that may
        // have been rebuilt.
        if (showRoadInfo) {
            view.findViewById(R.id.road_icon).setBackgroundResource(R.drawable.road_open);
        } else {
            view.findViewById(R.id.road_icon).setBackgroundResource(R.drawable.road_close);
        }
        if (showCompassView) {
            compassInfoLayout.setVisibility(View.VISIBLE);
        } else {
            compassInfoLayout.setVisibility(View.GONE);
        }
        compressDirection = view.findViewById(R.id.direction);
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent != null && sensorEvent.sensor != null) {
            int sensorType = sensorEvent.sensor.getType();
            switch (sensorType) {
                case Sensor.TYPE_ACCELEROMETER:
                case Sensor.TYPE_MAGNETIC_FIELD:
                    //加速计
                    if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        accelerometerValues = sensorEvent.values;
                    }
                    //磁场传感器
                    if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                        maneticValues = sensorEvent.values;
                        geomagnetic = sensorEvent.values;
                    }
                    //旋转矩阵，用来保存磁场和加速度的数据
                    float[] rotate = new float[9];
                    float[] values = new float[3];
                    SensorManager.getRotationMatrix(rotate, null, accelerometerValues, maneticValues);
                    SensorManager.getOrientation(rotate, values);
                    // values[0] is the rotation about the Z axis; after the conversion, -1.5708
                    // radians becomes -90 degrees.
                    float degree = (float) Math.toDegrees(values[0]);  //绕着Z轴旋转的角度
                    if (Math.abs(degree - lastDegree) > 1) {
                        lastDegree = degree;
                        //计算当前方向角(0~360)
                        if (lastDegree < 0) {
                            // Negative angles are moved into 0 to 360, so -90 becomes 270, which
                            // is what the map arrow and getDirection expect.
                            mCurrentDirection = (lastDegree + 360.f) * 1.0f;
                        } else {
                            mCurrentDirection = lastDegree * 1.0f;
                        }
                        if (lastDegree < 0) {
                            lastDegree += 360;
                        }
                        // The target is the negative heading, so the image turns against the
                        // device; a heading of 270 gives a target of -270 before normalizeDegree
                        // is applied.
                        float targetDegree = lastDegree * -1.0f;
                        // The arrow direction is pushed to the map on every accepted change, not
                        // only on the throttled 100 ms ticks.
                        locData = new MyLocationData.Builder()
                                .accuracy(mCurrentAccracy)
                                .direction(mCurrentDirection).latitude(mCurrentLat)
                                .longitude(mCurrentLon).build();
                        mBaiduMap.setMyLocationData(locData);
                        long currentTime = System.currentTimeMillis();
                        // lastUpdate, declared at the end of the class, limits text and target
                        // updates to one every 100 ms, so a 20 ms sensor rate still updates the
                        // text about ten times a second.
                        if (currentTime - lastUpdate > 100) {
                            lastUpdate = currentTime;
                            mTargetDirection = CompassFragment.normalizeDegree(targetDegree);
                            compressDirection.setText(getDirection(lastDegree));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Calls onStop directly. That saves the coordinates, stops the location client, cancels
     * compass frames, unregisters the magnetometer and sets hasStop, so the next onResume restarts
     * location.
     */
    public void unregisterListener() {
        mStopDrawing = true;
        onStop();
    }

    /**
     * Each frame takes the shorter way round to the target, moves a fraction of the gap, applies
     * the result to the image, and posts itself again until the angles match or drawing stops.
     */
    public Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (!mStopDrawing) {
                if (mDirection != mTargetDirection) {

                    // calculate the short routine
                    float to = mTargetDirection;
                    // Adjusts the target by 360 so the turn is at most 180 degrees: with
                    // mDirection 350 and a target of 10, the gap of -340 becomes +20 by setting
                    // the target to 370.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }

                    // limit the max speed to MAX_ROTATE_DEGREE
                    float distance = to - mDirection;
                    // After this clamp the magnitude of distance is at most 1, so the test below
                    // compares a value of at most 1 against 1 and picks 0.30.
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }

                    // need to slow down if the distance is short
                    mDirection = CompassFragment.normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator.getInterpolation(Math
                            .abs(distance) > MAX_ROATE_DEGREE ? 0.40f : 0.30f)));
                    mapCompassImg.setRotation(mDirection);
                    // Posting with zero delay runs the next frame on the next loop turn; the chain
                    // ends only when mDirection equals the target exactly or mStopDrawing is set.
                    mHandler1.postDelayed(mCompassViewUpdater, 0);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (hasStop) {
            hasStop = false;
            startLocation();
        }
        //为系统的方向传感器注册监听器
        if (mSensorManager != null && mMag != null) {
            mSensorManager.registerListener(this, mMag, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (mSensorManager != null && accelerometerSensor != null) {
            mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        mStopDrawing = false;
        mHandler1.postDelayed(mCompassViewUpdater, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        hasStop = true;
        mStopDrawing = true;
        // A position is saved unless both values are exactly 0.0, so (0.0, 116.4) is still
        // written.
        if ((mCurrentLat != 0.0) || (mCurrentLon != 0.0)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // String.valueOf may write exponent notation for very small values, which initMap
            // rejects when it reads them back.
            editor.putString("latitude", String.valueOf(mCurrentLat));
            editor.putString("longitude", String.valueOf(mCurrentLon));
            editor.apply();
        }
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            hasRegister = false;
        }
        if (mHandler1 != null) {
            mHandler1.removeCallbacksAndMessages(null);
        }
        if (mSensorManager != null && mMag != null) {
            mSensorManager.unregisterListener(this, mMag);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        mStopDrawing = true;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        mMapView.onDestroy();
        mStopDrawing = true;
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            hasRegister = false;
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView = null;
        if (mHandler1 != null) {
            mHandler1.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Accepts a fix, stores position and accuracy, and moves the search center. It recenters and
     * reads the city only on the first fix after isFirstLoc was set, then pushes location data to
     * the map and updates the address and coordinate labels on the UI thread.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null mMapView means onDestroy has already run, so late fixes are dropped here.
            if (location == null || mMapView == null) {
                return;
            }
            // Latitudes whose text form uses exponent notation, that is those below 0.001 in size
            // such as 5.0E-4, are dropped whole. 0.0 prints as "0.0" and still passes.
            if (String.valueOf(location.getLatitude()).contains("E")) {
                return;
            }

            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            center = new LatLng(mCurrentLat, mCurrentLon);
            // Only one fix per visibility period triggers the zoom-18 recenter and the city
            // update, because the flag is cleared at once.
            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(center).zoom(18.0f);
                if (mBaiduMap != null) {
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }

                // GPS, network and offline fixes all supply the address and city; the three error
                // types clear the address and show a toast; any other type leaves both as they
                // were.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    addrStr = location.getAddrStr();
                    cityName = location.getCity();
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    // 网络定位结果
                    addrStr = location.getAddrStr();
                    cityName = location.getCity();
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    addrStr = location.getAddrStr();
                    cityName = location.getCity();
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    addrStr = null;
                    Toast.makeText(getContext(), getString(R.string.a1), Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    addrStr = null;
                    Toast.makeText(getContext(), getString(R.string.a2), Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    addrStr = null;
                    Toast.makeText(getContext(), getString(R.string.a3), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Later fixes update only the address, and only for the three success types, so
                // the city stays as the first fix left it.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    addrStr = location.getAddrStr();
                }
            }
            // Combines this fix's radius with the last compass heading, so the arrow keeps its
            // direction between sensor updates.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(mCurrentDirection)
                    .latitude(mCurrentLat).longitude(mCurrentLon).build();
            if (mBaiduMap != null) {
                mBaiduMap.setMyLocationData(locData);
            }

            try {
                // The address is copied into a field that the posted runnable reads, so the
                // runnable shows the latest value when it runs on the UI thread.
                address = addrStr;
                tv_AddrStr.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty address keeps whatever the label already shows.
                        if (address != null && !address.equals("")) {
                            tv_AddrStr.setText(address);
                        }
                        tv_AddrStr.setOnClickListener(null);
                        //纬度为负数的文字处理
                        if (mCurrentLat < 0) {
                            latitudeOri.setText(getActivity().getResources().getString(R.string.s_latitude));
                            latitudeText.setText(getLocationString(getActivity(), 0 - mCurrentLat));
                            newLatitude = 0 - mCurrentLat;
                        } else {
                            latitudeOri.setText(getActivity().getResources().getString(R.string.n_latitude));
                            latitudeText.setText(getLocationString(getActivity(), mCurrentLat));
                            newLatitude = mCurrentLat;
                        }
                        //经度为负数的文字处理
                        if (mCurrentLon < 0) {
                            longitudeOri.setText(getActivity().getResources().getString(R.string.w_longitude));
                            longitudeText.setText(getLocationString(getActivity(), 0 - mCurrentLon));
                            newLongitude = 0 - mCurrentLon;
                        } else {
                            longitudeOri.setText(getActivity().getResources().getString(R.string.e_longitude));
                            longitudeText.setText(getLocationString(getActivity(), mCurrentLon));
                            newLongitude = mCurrentLon;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 重建百度定位客户端（bd09ll 坐标、带地址、开 GPS、每秒一次），注册 myListener 并开始定位
     */
    public void startLocation() {
        // Any existing client is unregistered and stopped first, so only one client ever delivers
        // fixes to myListener.
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
        // If construction or configuration throws, the error is printed and location stays off
        // until the next call.
        try {
            mLocationClient = new LocationClient(getContext()); //声明LocationClient类
            mLocationClient.registerLocationListener(myListener); //注册监听函数
            hasRegister = true;
            LocationClientOption option = new LocationClientOption();//定位参数设置
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setScanSpan(1000);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to normal mode, which allows dragging, updates the mode icon if the view exists,
     * then centers on the given point and marks it.
     */
    public void showMapView(double latitude, double longitude) {
        isSearch = true;
        setNormalType();
        if (view != null) {
            view.findViewById(R.id.compass_icon).setBackgroundResource(R.drawable.map_compass_bt);
        }
        getLocationByLL(latitude, longitude);
    }

    /**
     * Sets normal mode with drag panning enabled and animates the overlook to 0, so a tilted map
     * returns flat. It does not change the compass info panel; callers do that.
     */
    public void setNormalType() {
        showCompassView = false;
        // 切换普通定位模式
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);
        mBaiduMap.setMyLocationConfiguration(
                new MyLocationConfiguration(mCurrentMode, true, null));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Sets compass mode and turns drag panning off; the tilt is left as it is, unlike in
     * setNormalType.
     */
    public void setCompassType() {
        showCompassView = true;
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(false);
        // 切换指南针定位模式
        mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
        mBaiduMap.setMyLocationConfiguration(
                new MyLocationConfiguration(mCurrentMode, true, null));
    }

    /**
     * Holds the latest search result and turns each located POI into a numbered marker whose extra
     * bundle carries its list index. A click on such a marker reads the index back and requests
     * the details of that POI.
     */
    public class MyPoiOverlay extends OverlayManager {
        public PoiResult poiResult = null;

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        public void setData(PoiResult result) {
            this.poiResult = result;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle extraInfo = marker.getExtraInfo();
            // Markers without an extra bundle, such as the pin placed by getLocationByLL, return
            // false so the click is not consumed.
            if (marker.getExtraInfo() != null) {
                int index = extraInfo.getInt("index");
                // The stored index is checked against the current result's size before it is used.
                if (poiResult != null && poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > index) {
                    PoiInfo poi = poiResult.getAllPoi().get(index);
                    mPoiSearch.searchPoiDetail(new PoiDetailSearchOption()
                            .poiUid(poi.uid));
                }
                return true;
            }
            return false;

        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            if (poiResult != null && poiResult.getAllPoi() != null) {
                List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();
                // Labels are index plus one and POIs without a location are skipped, so with no
                // location at index 2 the markers read 1, 2, 4.
                for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                    if (poiResult.getAllPoi().get(i).location != null) {
                        Bundle extraInfo = new Bundle();
                        extraInfo.putInt("index", i);
                        MarkerOptions markerOptiona = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(setNumToIcon(i + 1)))
                                .extraInfo(extraInfo).position(poiResult.getAllPoi().get(i).location);
                        overlayOptionses.add(markerOptiona);
                    }
                }
                return overlayOptionses;
            }
            // With no result stored, null is returned and no markers are built.
            return null;
        }

        /**
         * Copies the pin drawable into a mutable ARGB_8888 bitmap, because text cannot be drawn
         * onto the decoded drawable's bitmap, and draws the number in white near the middle. One
         * digit uses 30 px text shifted 8 left and 6 down; two or more use 20 px text shifted 11
         * left. On a 40 by 60 bitmap, "7" starts at (12, 36). These offsets are raw pixels and do
         * not scale with density.
         */
        private Bitmap setNumToIcon(int index) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_gcoding)).getBitmap();
            Bitmap bitmap1 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap1);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            int startX;
            int startY;
            if (index < 10) {
                paint.setTextSize(30);
                startX = 8;
                startY = 6;
            } else {
                paint.setTextSize(20);
                startX = 11;
                startY = 0;
            }
            canvas.drawText(String.valueOf(index), bitmap1.getWidth() / 2 - startX, bitmap1.getHeight() / 2 + startY, paint);
            return bitmap1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                isSearch = false;
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(mCurrentLat, mCurrentLon)));
                StatService.onEvent(getContext(), "地图路况按钮", "地图路况按钮");
                break;
            case R.id.search_bt:
                // An empty keyword only shows a toast; a non-empty one resets the page, clears
                // every overlay and starts a nearby search.
                if (keyWorldsView.getText().toString() != null && !keyWorldsView.getText().toString().equals("")) {
                    StatService.onEvent(getContext(), "点击搜索按钮", "点击搜索按钮");
                    isSearch = true;
                    loadIndex = 0;
                    mBaiduMap.clear();
                    searchNearbyProcess();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the button's window token once the search has
                    // been sent.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.search_tip), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.share_bt:
                StatService.onEvent(getContext(), "地图分享按钮", "地图分享按钮");
                if (!NetworkControl.getNetworkState(getContext())) {
                    Toast.makeText(getContext(), getString(R.string.a4), Toast.LENGTH_LONG).show();
                    return;
                }
                // addrStr is filled only by a successful fix, so sharing is refused until one has
                // arrived.
                if (TextUtils.isEmpty(addrStr)) {
                    Toast.makeText(getContext(), getString(R.string.a5), Toast.LENGTH_LONG).show();
                    return;
                }
                progressDialog = new Dialog(getContext(), R.style.progress_dialog);
                progressDialog.setContentView(R.layout.progress_layout);
                progressDialog.setCanceledOnTouchOutside(false);
                // The dialog cannot be cancelled and is closed only by handler message 1 or 2 from
                // the share thread.
                progressDialog.setCancelable(false);
                if (progressDialog.getWindow() != null) {
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText(getString(R.string.share_content));
                progressDialog.show();
                // The snapshot is taken asynchronously; this method returns while the dialog is
                // still showing.
                shotPath();
                break;
            case R.id.layer_bt:
                showPopupWindow();
                StatService.onEvent(getContext(), "地图右边栏按钮", "地图右边栏按钮");
                break;
            case R.id.offline_down_bt:
                // Stops sensors and location before leaving, so they are off while the download
                // screen is open.
                unregisterListener();
                Intent intent = new Intent(getContext(), OfflineActivity.class);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
                StatService.onEvent(getContext(), "点击离线下载", "点击离线下载");
                break;
            //清空输入框并清除地图上的覆盖物
            case R.id.del_text:
                keyWorldsView.setText("");
                mBaiduMap.clear();
                break;
            case R.id.road_bt:
                showRoadInfo = !showRoadInfo;
                if (showRoadInfo) {
                    view.findViewById(R.id.road_icon).setBackgroundResource(R.drawable.road_open);
                    Toast.makeText(getContext(), getString(R.string.road_open), Toast.LENGTH_SHORT).show();
                    mBaiduMap.setTrafficEnabled(true);
                } else {
                    view.findViewById(R.id.road_icon).setBackgroundResource(R.drawable.road_close);
                    Toast.makeText(getContext(), getString(R.string.road_close), Toast.LENGTH_SHORT).show();
                    mBaiduMap.setTrafficEnabled(false);
                }
                break;
            case R.id.compass_bt:
                // Compass mode shows the info panel and uses the selected icon; normal mode hides
                // the panel and uses the plain icon.
                if (mCurrentMode == MyLocationConfiguration.LocationMode.NORMAL) {
                    compassInfoLayout.setVisibility(View.VISIBLE);
                    setCompassType();
                    view.findViewById(R.id.compass_icon).setBackgroundResource(R.drawable.map_compass_selected_bt);
                } else {
                    compassInfoLayout.setVisibility(View.GONE);
                    setNormalType();
                    view.findViewById(R.id.compass_icon).setBackgroundResource(R.drawable.map_compass_bt);
                }
                break;
        }
    }

    /**
     * Asks the map for a snapshot, then on a background thread lays out an info strip with address
     * and coordinates under it. It writes the merged image to a PNG, sends message 1 to open the
     * share chooser, and then always sends message 2. As a result the progress dialog is dismissed
     * even when building or writing the image fails.
     */
    public void shotPath() {
        if (mBaiduMap != null) {
            mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap mapBitmap) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_add_layout_pri, null, false);
                                TextView textView = view.findViewById(R.id.address);
                                textView.setText(getString(R.string.a6) + ":" + addrStr);

                                TextView latitude = view.findViewById(R.id.latitude);
                                if (mCurrentLat < 0) {
                                    latitude.setText(getString(R.string.s_latitude) + ":" + CompassFragment.getLocationString(getContext(), -mCurrentLat));
                                } else {
                                    latitude.setText(getString(R.string.n_latitude) + ":" + CompassFragment.getLocationString(getContext(), mCurrentLat));
                                }

                                TextView longitude = view.findViewById(R.id.longitude);
                                if (mCurrentLon < 0) {
                                    longitude.setText(getString(R.string.w_longitude) + ":" + CompassFragment.getLocationString(getContext(), -mCurrentLon));
                                } else {
                                    longitude.setText(getString(R.string.e_longitude) + ":" + CompassFragment.getLocationString(getContext(), mCurrentLon));
                                }
                                //在地图截图下方拼接地址和经纬度信息
                                //清除上一次的绘图缓存
                                view.destroyDrawingCache();
                                int width = getResources().getDisplayMetrics().widthPixels;
                                // The strip is 86 dp tall, rounded to the nearest pixel: at
                                // density 2.75, 236.5 + 0.5 gives 237 px.
                                int height = (int) (86 * getResources().getDisplayMetrics().density + .5f);
                                //指定宽度和宽度测量规则
                                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                                //指定高度和高度测量规则
                                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                                //通知view测量自己的宽和高
                                view.measure(widthMeasureSpec, heightMeasureSpec);
                                //确定自己的宽和高
                                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                                //setDrawingCacheEnabled默认false
                                view.setDrawingCacheEnabled(true);
                                Bitmap cacheBitmap = view.getDrawingCache();
                                // The cached strip is merged before drawing cache is disabled, and
                                // both sources are recycled only after the merged bitmap is drawn.
                                Bitmap bitmap = mergeBitmap(mapBitmap, cacheBitmap);
                                view.setDrawingCacheEnabled(false);
                                cacheBitmap.recycle();
                                mapBitmap.recycle();
                                String sdcard;
                                // Uses the app's external files directory when storage is mounted,
                                // otherwise internal files, in both cases under a picture folder.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    sdcard = getContext().getExternalFilesDir(null) + File.separator + "picture";
                                } else {
                                    sdcard = getContext().getFilesDir() + File.separator + "picture";
                                }
                                File file1 = new File(sdcard);
                                if (!file1.exists() || !file1.isDirectory()) {
                                    file1.mkdirs();
                                }

                                // Every share writes to the same file name, so each screenshot
                                // replaces the previous one.
                                String path = sdcard + File.separator + "screenshot.png";
                                file = new File(path);
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                //分享图片
                                mHandler.sendEmptyMessage(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(2);
                        }
                    }).start();
                }
            });
        }

    }

    /**
     * Stacks the second bitmap below the first on a canvas as wide as the first and as tall as
     * both combined: a 1080 by 1920 map plus a 1080 by 237 strip gives 1080 by 2157. Anything of
     * the second that is wider than the first is clipped.
     */
    private Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight() + secondBitmap
                .getHeight(), firstBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap, 0, 0, null);
        canvas.drawBitmap(secondBitmap, 0, firstBitmap.getHeight(), null);
        return bitmap;
    }


    /**
     * Builds the layer popup on first use and shows it at the bottom of the window. A background
     * thread then dims the activity window step by step through mHandler, and dismissing the popup
     * cancels pending steps and restores full opacity.
     */
    private void showPopupWindow() {
        //首次显示时创建 PopupWindow
        if (window == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.right_slide_layer, null);
            RadioButton satellite = contentView.findViewById(R.id.satellite);
            RadioButton plane = contentView.findViewById(R.id.plane);
            float sizeWidth = getResources().getDisplayMetrics().widthPixels;
            // The layer pictures are 30% of the screen width in a 255:150 ratio: on a 1080 px
            // screen that is 324 by 191.
            int width = Math.round(sizeWidth * 0.30f);
            int height = Math.round(width * 150 / 255f);
            Drawable satellite_drawable = getResources().getDrawable(R.drawable.satellite_select);
            satellite_drawable.setBounds(0, 0, width, height);
            Drawable plane_drawable = getResources().getDrawable(R.drawable.plane_select);
            plane_drawable.setBounds(0, 0, width, height);
            satellite.setCompoundDrawables(null, satellite_drawable, null, null);
            plane.setCompoundDrawables(null, plane_drawable, null, null);
            // The popup is 240 dp tall plus the status bar height, because clipping is disabled
            // and it may cover the status bar.
            int windowHeight = MyUtils.getStatusBarHeight(getContext()) + DisplayUtil.dip2px(getContext(), 240);
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
            // 设置 PopupWindow 的布局是否可以显示在 StatusBar 底下
            // 如果是 true，PopupWindow 将可以覆盖住 StatusBar
            // 否则 PopupWindow 会限制自己的显示区域，不让其与 StatusBar 重叠
            window.setClippingEnabled(false);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAnimationStyle(R.style.mypopwindow_anim_style);
            RadioGroup radioGroup = contentView.findViewById(R.id.radio_group);
            radioGroup.setOnCheckedChangeListener(this);
            CheckBox hot = contentView.findViewById(R.id.hot);
            hot.setOnCheckedChangeListener(this);
            ImageView delIcon = contentView.findViewById(R.id.delete_icon);
            delIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (window != null) {
                        window.dismiss();
                    }
                }
            });
        }
        window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The dismiss listener is set again on every show; it clears all mHandler messages, which
        // also drops any pending share message.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.removeCallbacksAndMessages(null);
                backgroundAlpha(1.0f);
            }
        });
        // Restarts the fade from full opacity on every show, since alpha is static and a previous
        // fade left it near 0.4.
        alpha = 1.0f;
        //动效
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Takes a 0.05 step every 4 ms until alpha is at or below 0.4, so the window fades
                // in about twelve steps, roughly 50 ms in all.
                while (alpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    alpha -= 0.05f;
                    Message msg = mHandler.obtainMessage();
                    msg.what = DIALOG_BG;
                    msg.obj = alpha;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The callback runs on the looper of the thread that built the fragment, so messages from the
     * share and fade threads reach the views there. Message 1 shares the screenshot, 2 only
     * dismisses the progress dialog, and DIALOG_BG applies one dimming step.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getContext(), "com.rallevel.compass.fileProvider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.a9));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getString(R.string.a10)));
                    progressDialog.dismiss();
                    break;
                case 2:
                    progressDialog.dismiss();
                    break;
                case DIALOG_BG:
                    backgroundAlpha((float) msg.obj);
                    break;
            }
            return true;
        }
    });

    /**
     * Applies the given window alpha, from 0.0 to 1.0, and sets the dim flag on the activity
     * window; 1.0 restores full opacity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.hot:
                if (isChecked) {
                    mBaiduMap.setBaiduHeatMapEnabled(true);
                } else {
                    mBaiduMap.setBaiduHeatMapEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.plane:
                if (showCompassView) {
                    compassInfoLayout.setVisibility(View.VISIBLE);
                }
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            case R.id.satellite:
                compassInfoLayout.setVisibility(View.GONE);
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
        }
    }

    @Override
    public void onGetOfflineMapState(int i, int i1) {

    }

    /**
     * Handles POI search results. Success replaces all overlays with the numbered markers and fits
     * the view to them. A keyword found only elsewhere lists those cities in a toast, not found
     * shows a toast, and any other error shows nothing.
     */
    public class MyPoisearch implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult result) {
            //获取POI检索结果
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(getContext(), "未找到结果", Toast.LENGTH_LONG).show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Clearing the map first removes earlier markers and pins, so only this result's
                // markers stay.
                mBaiduMap.clear();
                overlay.setData(result);
                overlay.addToMap();
                overlay.zoomToSpan();

                result.getTotalPageNum();
                return;

            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

                // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                String strInfo = "在";
                // Each city is followed by a comma, so cities X and Y produce 在X,Y,找到结果.
                for (CityInfo cityInfo : result.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                Toast.makeText(getContext(), strInfo, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            //获取Place详情页检索结果
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(getContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            if (poiDetailSearchResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(getContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            } else {
                List<PoiDetailInfo> poiDetailInfoList = poiDetailSearchResult.getPoiDetailInfoList();
                if (null == poiDetailInfoList || poiDetailInfoList.isEmpty()) {
                    Toast.makeText(getContext(), "抱歉，检索结果为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < poiDetailInfoList.size(); i++) {
                    PoiDetailInfo poiDetailInfo = poiDetailInfoList.get(i);
                    if (null != poiDetailInfo) {
                        Toast.makeText(getContext(), poiDetailInfo.getName() + ": " + poiDetailInfo.getAddress(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult result) {
        }
    }

    /**
     * Animates the map to the point, removes every existing overlay including search markers, and
     * adds one pin marker there.
     */
    public void getLocationByLL(double latitude, double longitude) {
        LatLng point = new LatLng(latitude, longitude);
        //设置地图中心点
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            mBaiduMap.clear();

            BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            //定义Maker坐标点
            OverlayOptions overlayOptions = new MarkerOptions().position(point).icon(marker);
            mBaiduMap.addOverlay(overlayOptions);
        }
    }

    /**
     * Requests page loadIndex of a city-wide keyword search, so goToNextPage moves forward one
     * page per call.
     */
    public void searchButtonProcess() {
        searchType = 1;
        String region = keyWorldsView.getText().toString();
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(cityName)
                .keyword(region)
                .pageNum(loadIndex)
                .scope(1)
        );
    }

    /**
     * Always asks for page 0 with up to 50 results, nearest first, within radius of center, which
     * the latest fix keeps current.
     */
    public void searchNearbyProcess() {
        searchType = 2;
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption()
                .keyword(keyWorldsView.getText().toString())
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(center)
                .radius(radius)
                .pageNum(0)
                .pageCapacity(50)
                .scope(1);
        //POI周边检索
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    public void goToNextPage() {
        loadIndex++;
        searchButtonProcess();
    }

    /**
     * Searches the keyword inside searchBound, which is fixed when the fragment is built.
     */
    public void searchBoundProcess() {
        searchType = 3;
        mPoiSearch.searchInBound(new PoiBoundSearchOption()
                .bound(searchBound)
                .keyword(keyWorldsView.getText().toString())
                .scope(1)
        );
    }

    /**
     * Adds a pin at the given center on top of the current overlays without clearing them.
     */
    public void showNearbyArea(LatLng center, int radius) {
        BitmapDescriptor centerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        MarkerOptions ooMarker = new MarkerOptions().position(center).icon(centerBitmap);
        mBaiduMap.addOverlay(ooMarker);
    }

    /**
     * 展示一个 bound
     *
     * @param bound 要展示的 bound
     */
    public void showBound(LatLngBounds bound) {
        // The ground image is stretched over the bounds at 0.8 transparency and z-index 1, the map
        // centers on the bounds, and the descriptor is recycled once the overlay has been added.
        BitmapDescriptor bdGround = BitmapDescriptorFactory
                .fromResource(R.drawable.ground_overlay);

        OverlayOptions ooGround = new GroundOverlayOptions()
                .positionFromBounds(bound).image(bdGround).transparency(0.8f).zIndex(1);
        mBaiduMap.addOverlay(ooGround);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(bound.getCenter());
        mBaiduMap.setMapStatus(u);
        bdGround.recycle();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        suggestionResults.clear();
        suggestionResults.addAll(res.getAllSuggestions());
        List<String> suggest = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null)
                suggest.add(info.key);
        }
        sugAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item, suggest);
        keyWorldsView.setAdapter(sugAdapter);
        sugAdapter.notifyDataSetChanged();
    }

    /**
     * 检查权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0X51) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                if (compassPreferences != null) {
                    compassPreferences.setCameraPermissionShow(false);
                }
            }
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                openPermission(getContext());
            } else {
                unregisterListener();
                Intent cameraIntent = new Intent(getContext(), CameraCompassActivity.class);
                cameraIntent.putExtra("latitude", mCurrentLat);
                cameraIntent.putExtra("longitude", mCurrentLon);
                startActivity(cameraIntent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isFirstLoc = true;
        }
    }

    //按设置返回小数形式或度分秒形式的经纬度
    public static String getLocationString(Context context, double data) {
        if (pref == null) {
            pref = new Preferences(context);
        }
        if (pref.getLatlon()) {
            return String.valueOf(decimalFormat.format(data));
        } else {
            int degree = (int) data;
            int minute = (int) ((data - degree) * 3600.0);
            int sec = minute % 60;
            minute /= 60;
            return String.valueOf(degree) + "°" + String.valueOf(minute) + "'" + String.valueOf(sec) + "\"";
        }
    }

    //方向
    private String getDirection(float direction) {
        String result = "";
        if (direction <= 22.5) {
            result = getContext().getResources().getString(R.string.north);
        } else if (direction <= 67.5) {
            result = getContext().getResources().getString(R.string.Northeast);
        } else if (direction <= 112.5) {
            result = getContext().getResources().getString(R.string.east);
        } else if (direction <= 157.5) {
            result = getContext().getResources().getString(R.string.Southeast);
        } else if (direction <= 202.5) {
            result = getContext().getResources().getString(R.string.south);
        } else if (direction <= 247.5) {
            result = getContext().getResources().getString(R.string.Southwest);
        } else if (direction <= 292.5) {
            result = getContext().getResources().getString(R.string.West);
        } else if (direction <= 337.5) {
            result = getContext().getResources().getString(R.string.Northwest);
        } else {
            result = getContext().getResources().getString(R.string.north);
        }
        return result + (int) Math.rint(direction) + "°";

    }

    /**
     * Shows a non-cancelable dialog with the app icon scaled to 40% and a single button that only
     * dismisses it.
     */
    public static void openPermission(Context context) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);
        Matrix matrix = new Matrix();
        float scale = 0.4f;
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        normalDialog.setIcon(new BitmapDrawable(context.getResources(), bitmap));
        normalDialog.setTitle(R.string.premission_title_open);
        normalDialog.setMessage(R.string.permission_message_open);
        normalDialog.setPositiveButton(R.string.permission_positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.setCancelable(false);
        normalDialog.show();
    }

    /**
     * Sorts sizes by width, largest first, and breaks ties by height, largest first: 1920×1080
     * comes before 1920×720, which comes before 1280×720.
     */
    public class CameraSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                if (lhs.height == rhs.height) {
                    return 0;
                } else if (lhs.height > rhs.height) {
                    return -1;
                } else if (lhs.height < rhs.height) {
                    return 1;
                }
            } else if (lhs.width > rhs.width) {
                return -1;
            } else if (lhs.width < rhs.width) {
                return 1;
            }
            return 0;
        }
    }

    //设置相机预览方向
    private void setCameraDisplayOrientation(Activity activity, int camerID, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(camerID, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degree) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degree + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    //获取合适的相机尺寸
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizeList, int width, int height) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int temp = width;
            width = height;
            height = temp;
        }
        Camera.Size bestSize = null;

        for (Camera.Size size : sizeList) {
            if (size.width == width && size.height == height) {
                bestSize = size;
                return bestSize;
            }
        }
        Collections.sort(sizeList, new CameraSizeComparator());
        float targetRatio = (float) width / (float) height;
        float minDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizeList) {
            float diff = Math.abs(targetRatio - (float) size.width / size.height);
            if (diff < minDiff) {
                bestSize = size;
                minDiff = diff;
            }
        }
        return bestSize;
    }

    /**
     * 将自定义地图样式文件从 assets 复制到应用私有目录，并返回其路径
     */
    private String getCustomStyleFilePath(Context context, String fileName) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String targetPath = null;
        try {
            inputStream = context.getAssets()
                    .open("customConfigdir/" + fileName);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            targetPath = context.getFilesDir().getAbsolutePath();
            File file = new File(targetPath + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);

        } catch (IOException e) {
            Log.e("CustomMapDemo", "Copy custom style file failed", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e("CustomMapDemo", "Close stream failed", e);
                return null;
            }
        }
        return targetPath + "/" + fileName;
    }

    /**
     * Time in milliseconds of the last heading text update; onSensorChanged compares it with the
     * current time to keep updates 100 ms apart.
     */
    public long lastUpdate = 0;

}
