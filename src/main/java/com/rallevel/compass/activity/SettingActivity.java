/*
 * Runs the settings screen. Three switches choose one compass mode, two more toggle the
 * latitude/longitude display and automatic info updates, and the other rows open pages, feedback,
 * backup, calibration, sensor check, the store or an update check. Switch state lives in
 * Preferences and CompassPreferences: each click writes the new value, calls init to redraw the
 * switches from storage, and broadcasts an intent so other components can re-read it. The update
 * check runs on a worker thread and reports back through handler. onCreate must bind and look up
 * every view before the first init call.
 */
package com.rallevel.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.rallevel.compass.CalibrateActivity;
import com.rallevel.compass.CheckSensorActivity;
import com.rallevel.compass.Preferences;
import com.rallevel.compass.R;
import com.rallevel.compass.RecordNumWebViewActivity;
import com.rallevel.compass.WebViewActivity;
import com.rallevel.compass.entities.Constant;
import com.rallevel.compass.preferences.CompassPreferences;
import com.rallevel.compass.utils.MyUtils;
import com.rallevel.compass.utils.NetworkControl;
import com.rallevel.compass.utils.OkHttpClientManager;
import com.rallevel.compass.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {

    @BindView(R.id.btn_lat_lon)
    public ImageView btnLatLon;

    public Preferences pref;

    /**
     * Holds the auto-update-info flag; pref holds the mode and latitude/longitude flags.
     */
    public CompassPreferences compassPreferences;
    /**
     * These three are found by id in onCreate rather than bound, so they are usable only after
     * that lookup.
     */
    public ImageView diskRotate;
    public ImageView btn_turn;
    public ImageView pointSouth;

    /**
     * Message codes posted from the update thread to handler; they only need to differ from each
     * other.
     */
    public static final int UPDATE_FAIL = 45;
    public static final int NO_NEED_FOR_UPDATE = 50;
    public static final int TO_UPDATE = 55;
    /**
     * Broadcast action sent after every mode change.
     */
    public static final String COMPASS_RUN = "compass_run";

    /**
     * Created along with the activity on the main thread, so its callback runs there and may show
     * toasts for results posted from the worker. Exceptions while handling are logged and
     * swallowed, and every message is reported as handled.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case NO_NEED_FOR_UPDATE:
                        Toast.makeText(SettingActivity.this, getResources().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
                        break;
                    case UPDATE_FAIL:
                        Toast.makeText(SettingActivity.this, getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case TO_UPDATE:
                        // An available update sends the user to the app market; nothing is
                        // downloaded here.
                        MyUtils.goToCommentMarket(SettingActivity.this);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.activity_new_setting);
        // ButterKnife fills btnLatLon and autoSwitch here, and init below reads both, so this call
        // must come first.
        ButterKnife.bind(this);
        pref = new Preferences(this);
        compassPreferences = new CompassPreferences(this);
        diskRotate = findViewById(R.id.btn_disk_rotate);
        btn_turn = findViewById(R.id.btn_turn);
        pointSouth = findViewById(R.id.btn_point_south);
        init();
        // Each of the three mode switches writes both flags, leaving at most one true, then
        // redraws and broadcasts COMPASS_RUN. Here both are cleared, which init shows as disk
        // rotation.
        diskRotate.setOnClickListener(v -> {
            pref.setCompassRun(false);
            pref.setPointSouth(false);
            init();
            sendBroadcast(new Intent(COMPASS_RUN));
        });
        btn_turn.setOnClickListener(v -> {
            // Only this mode switch logs an analytics event before changing state.
            StatService.onEvent(this, "pointer207", "指针转动");
            pref.setCompassRun(true);
            pref.setPointSouth(false);
            init();
            sendBroadcast(new Intent(COMPASS_RUN));
        });
        pointSouth.setOnClickListener(v -> {
            pref.setCompassRun(false);
            pref.setPointSouth(true);
            init();
            sendBroadcast(new Intent(COMPASS_RUN));
        });
        findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnLatLon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the stored flag and redraws from storage, so the drawable always matches
                // the preference.
                pref.setLatlon(!pref.getLatlon());
                init();
                // Tells listeners that the latitude/longitude display flag changed.
                sendBroadcast(new Intent("com.rallevel.compass.latlon.state"));
            }
        });
    }

    // Back from the backup screen, a restore may have changed the stored values.
    @Override
    protected void onRestart() {
        super.onRestart();
        init();
    }

    /**
     * Redraws every switch from stored preferences. It runs after each change and on restart, so
     * it relies only on stored values. Compass run wins over point south: if both flags were true,
     * only btn_turn shows on. With neither set, disk rotation is the default.
     */
    private void init() {
        if (pref.isCompassRun()) {
            diskRotate.setBackgroundResource(R.drawable.switch_off);
            btn_turn.setBackgroundResource(R.drawable.switch_on);
            pointSouth.setBackgroundResource(R.drawable.switch_off);
        } else if (pref.isPointSouth()) {
            diskRotate.setBackgroundResource(R.drawable.switch_off);
            btn_turn.setBackgroundResource(R.drawable.switch_off);
            pointSouth.setBackgroundResource(R.drawable.switch_on);
        } else {
            diskRotate.setBackgroundResource(R.drawable.switch_on);
            btn_turn.setBackgroundResource(R.drawable.switch_off);
            pointSouth.setBackgroundResource(R.drawable.switch_off);
        }

        if (pref.getLatlon()) {
            btnLatLon.setBackgroundResource(R.drawable.switch_on);
        } else {
            btnLatLon.setBackgroundResource(R.drawable.switch_off);
        }

        if (compassPreferences.isAutoUpdateInfo()) {
            autoSwitch.setBackgroundResource(R.drawable.switch_on);
        } else {
            autoSwitch.setBackgroundResource(R.drawable.switch_off);
        }
        // The listener is reassigned on each init call, replacing the previous one, so one click
        // runs one toggle.
        autoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles, then reads the flag back to pick the drawable, so the image follows
                // what was stored.
                compassPreferences.setAutoUpdateInfo(!compassPreferences.isAutoUpdateInfo());
                if(compassPreferences.isAutoUpdateInfo()) {
                    autoSwitch.setBackgroundResource(R.drawable.switch_on);
                } else {
                    autoSwitch.setBackgroundResource(R.drawable.switch_off);
                }
                sendBroadcast(new Intent("com.rallevel.compass.autoUpate.info"));
            }
        });

        TextView versionCode = (TextView) findViewById(R.id.tv_version);
        // A space and V are prefixed to the version name; for example, 2.1 shows as " V2.1".
        versionCode.setText(" V" + MyUtils.getVersionName(this));
    }

    /**
     * Handles the eleven rows listed here; the mode and latitude/longitude switches use their own
     * listeners set in onCreate.
     */
    @OnClick({R.id.privacy_policy, R.id.btn_praise, R.id.user_protocol, R.id.check_update, R.id.feedback_layout, R.id.backups_layout, R.id.btn_rectify, R.id.check_bt, R.id.personal_infor_layout, R.id.third_party_info_layout, R.id.record_number_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_policy:
                String channel = MyUtils.getAppMetaData(this, "BaiduMobAd_CHANNEL");
                // The address is the base URL followed by source=<channel>&aidx=40_, so the base
                // must already end where a query parameter can follow; channel X gives the tail
                // source=X&aidx=40_.
                WebViewActivity.showUrl(this, Constant.getPrivacyUrl() + "source=" + channel + "&aidx=40_", "隐私政策");
                // The same animation pair is used when opening these pages and in onBackPressed.
                overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
                break;
            case R.id.btn_praise:
                StatService.onEvent(this, "give207", "给个好评");
                MyUtils.goToCommentMarket(this);
                // Records in the comment_event preferences that the rating row was clicked,
                // setting openCount to 3 and clickComment to true; apply writes asynchronously.
                SharedPreferences sp = getSharedPreferences("comment_event", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("openCount", 3);
                editor.putBoolean("clickComment", true);
                editor.apply();
                break;
            case R.id.feedback_layout:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.user_protocol:
                WebViewActivity.showUrl(this, "https://www.app-vendor.example/agreement/userAgreement.html", "用户协议");
                overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
                break;
            case R.id.record_number_text:
                Intent intent = new Intent(SettingActivity.this, RecordNumWebViewActivity.class);
                // The address is passed to RecordNumWebViewActivity as the "url" extra.
                intent.putExtra("url", "https://beian.miit.gov.cn/");
                startActivity(intent);
                break;
            case R.id.check_update:
                checkUpdate();
                break;
            case R.id.backups_layout:
                startActivity(new Intent(this, DataBackupsActivity.class));
                break;
            case R.id.btn_rectify:
                startActivity(new Intent(this, CalibrateActivity.class));
                break;
            case R.id.check_bt:
                startActivity(new Intent(this, CheckSensorActivity.class));
                break;
            case R.id.personal_infor_layout:
                String channel1 = MyUtils.getAppMetaData(this, "BaiduMobAd_CHANNEL");
                WebViewActivity.showUrl(this, Constant.getPersonalInforUrl() + "source=" + channel1 + "&aidx=40_");
                overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
                break;
            case R.id.third_party_info_layout:
                String channel2 = MyUtils.getAppMetaData(this, "BaiduMobAd_CHANNEL");
                WebViewActivity.showUrl(this, Constant.getThirdPartyInfoUrl() + "source=" + channel2 + "&aidx=40_");
                overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
                break;
        }
    }

    public int tag = 0;
    /**
     * Returns at once for the googlePlay channel and shows a toast when offline. Otherwise it
     * posts aidx, apkname and currentversion to the update endpoint on a new thread. An isUpdate
     * of 1 in the JSON reply posts TO_UPDATE; any other value, or a missing key (optInt gives 0),
     * posts NO_NEED_FOR_UPDATE. A null or empty reply, or any exception including unparsable JSON,
     * posts UPDATE_FAIL.
     */
    public void checkUpdate() {
        //市场版本没有此功能
        String channel = MyUtils.getAppMetaData(this, "BaiduMobAd_CHANNEL");
        // A null or empty channel does not return here and goes on to the check.
        if (!StringUtil.isNullOrEmpty(channel) && channel.equals("googlePlay")) {
            return;
        }

        if (!NetworkControl.getNetworkState(this)) {
            Toast.makeText(this, "请检查网络状态", Toast.LENGTH_SHORT).show();
        } else {
            // Network I/O stays off the main thread; the worker touches no views and reports only
            // through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> param = new HashMap<>();
                        param.put("aidx", "40_");
                        param.put("apkname", getPackageName());
                        // Sent as the numeric version code in text form; for example, code 12 is
                        // sent as "12".
                        param.put("currentversion", String.valueOf(MyUtils.getVersionCode(SettingActivity.this)));
                        String ss = OkHttpClientManager.okHttpPost("https://www.app-vendor.example/app/AppUpdate?", param);
                        if (ss == null || ss.equals("")) {
                            handler.sendEmptyMessage(UPDATE_FAIL);
                        } else {
                            if (new JSONObject(ss).optInt("isUpdate") == 1) {
                                handler.sendEmptyMessage(TO_UPDATE);
                            } else {
                                handler.sendEmptyMessage(NO_NEED_FOR_UPDATE);
                            }
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(UPDATE_FAIL);
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @BindView(R.id.app_info_layout)
    public RelativeLayout appInfoLayout;
    @BindView(R.id.app_info_text)
    public TextView appInfoText;
    @BindView(R.id.title_text)
    public TextView titleText;

    /**
     * Bound to the auto_location_switch view. init and its listener drive it from
     * compassPreferences.isAutoUpdateInfo.
     */
    @BindView(R.id.auto_location_switch)
    public ImageView autoSwitch;

    @Override
    public void onBackPressed() {
        finish();
        // The transition override comes right after finish so it applies to this exit.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
