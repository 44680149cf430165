/*
 * Holds the broadcast action strings the app sends and receives, plus a check that closes an
 * activity when the running package name is not Constant.APKNAME outside debug mode. Most actions
 * are fixed strings under the app's package prefix; the download action is built from
 * Constant.APKNAME.
 */
package com.rallevel.compass.entities;

import android.app.Activity;

import com.rallevel.compass.utils.Debug;

public class MyActions {
    public static final String ACTION_PHOTO_AUTO_LOCATION = "com.rallevel.compass.action.photo.auto.location";
    public static final String ACTION_PHOTO_UPDATE = "com.rallevel.compass.photo.update";

    public static final String DOUDOUBIRD_ACTION_LOCATION_SUCCESS = "com.rallevel.compass.weather.action.location.success";
    public static final String DOUDOUBIRD_ACTION_WEATHER_UPDATE = "com.rallevel.compass.weather.action.weather.update";
    public static final String DOUDOUBIRD_ACTION_WEATHER_DELETE_SEQUENCE = "com.rallevel.compass.weather.action.delete.sequence";

    //自动更新
    public static final String BROADCAST_ACTION_DOWNLOAD_URL = "DouDouDownloadUrl." + Constant.APKNAME;

    //地图
    public static final String BROADCAST_ACTION_SHOW_MAP_CITY = "com.rallevel.compass.show.map.city";

    //停止计步器
    public static final String BROADCAST_ACTION_STOP_STEP_SERVICE = "com.rallevel.compass.stop.step.service";

    //更新数据
    public static final String DOUDOUBIRD_ACTION_AUTOUPDATE_INFO = "com.rallevel.compass.autoUpate.info";
    public static final String DOUDOUBIRD_ACTION_LATLON_STATE = "com.rallevel.compass.latlon.state";

    /**
     * 非调试环境下包名不符时关闭页面
     */
    public static void initActivity(Activity activity) {
        if (!Debug.idDebug(activity)) {
            // `finish` only schedules closing, so the caller's code after this call still runs and
            // should return early if needed.
            if (!Constant.APKNAME.equals(activity.getPackageName())) {
                activity.finish();
            }
        }
    }

}
