/*
 * Gathers app-wide helpers. They cover status bar styling, manifest metadata and version lookup,
 * runtime permission requests, device identifiers cached in static fields of App, common request
 * parameters, Base64-plus-URL encoding, opening the store page, deleting a saved APK and screen
 * metrics. getPublicParamDoWhat depends on getDeviceId and getVersionName. Identifier lookups keep
 * their result in App so that later calls skip the system query.
 */
package com.rallevel.compass.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rallevel.compass.App;
import com.rallevel.compass.entities.Constant;

import java.io.File;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyUtils {

    /**
     * 状态栏颜色与状态栏文字颜色
     */
    public static void initWindows(Activity activity, int statusBarColor, boolean lightStatusBar) {
        initWindows(activity, statusBarColor, lightStatusBar, false);
    }

    /**
     * @param lightStatusBar 浅色状态栏(深色文字)
     * @param fullScreen     隐藏状态栏
     */
    public static void initWindows(Activity activity, int statusBarColor, boolean lightStatusBar, boolean fullScreen) {
        Window window = activity.getWindow();
        // setSystemUiVisibility replaces the whole flag set, so every wanted flag is combined
        // first and then applied once. LAYOUT_STABLE is present in every case.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // The light status bar flag only exists from API 23; on older systems a light status bar
        // request is silently ignored.
        if (lightStatusBar && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        // setStatusBarColor is available from API 21 and only takes effect when the window draws
        // system bar backgrounds, which is why the flag is added first.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * manifest 中 application 的 meta-data, 没有时为 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                // Meta-data values may be numbers or booleans, so String.valueOf turns any type
                // into text; a missing key or a missing metaData bundle yields null.
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isApkDebugable(Context context) {
        return Debug.idDebug(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // When package info cannot be read, the version code falls back to 0 and the version name
        // falls back to "".
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 申请尚未授予的定位、相机和存储权限; 都已授予时执行 granted
     */
    public static void initPermission(Activity activity, Runnable granted) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        // Only permissions not yet granted are requested. granted runs immediately only when
        // nothing is missing; otherwise the outcome arrives in the activity's
        // onRequestPermissionsResult under Constant.PERMISSION_REQUEST.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            granted.run();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), Constant.PERMISSION_REQUEST);
        }
    }

    public static String getDeviceId(Context context) {
        // The value is cached in App.deviceId. A null ANDROID_ID is stored as "", which still
        // counts as empty, so the next call queries the system again.
        if (StringUtil.isNullOrEmpty(App.deviceId)) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            App.deviceId = id == null ? "" : id;
        }
        return App.deviceId;
    }

    /**
     * wlan0 的硬件地址, 取不到时为空串
     */
    public static String getMacAddress() {
        // The value is cached in App.macAddress. If no wlan0 address is found, the cache stays
        // empty and each call scans the interfaces again.
        if (StringUtil.isNullOrEmpty(App.macAddress)) {
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] mac = ni.getHardwareAddress();
                    // Skips every interface not named wlan0, in any letter case, and any interface
                    // that reports no hardware address.
                    if (!ni.getName().equalsIgnoreCase("wlan0") || mac == null) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two lowercase hex digits and a colon; the substring
                        // drops the trailing colon, so six bytes give a 17-character text.
                        sb.append(String.format("%02x:", b));
                    }
                    App.macAddress = sb.substring(0, sb.length() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return App.macAddress;
    }

    /**
     * doWhat 请求的公共参数, 以 & 开头接在其它参数后
     */
    public static String getPublicParamDoWhat(Context context) {
        // The leading ampersand lets the result be appended directly after an existing query or
        // form string.
        return "&osversion=" + Build.VERSION.SDK_INT
                + "&model=" + Build.MODEL
                + "&androidid=" + getDeviceId(context)
                + "&versionname=" + getVersionName(context);
    }

    /**
     * Base64(UTF-8) 后再做 URL 编码, 可直接放进表单
     */
    public static String toEncode(String s) {
        try {
            // NO_WRAP keeps the Base64 text on one line, and URL encoding then escapes the plus,
            // slash and equals characters that a form would misread; any exception yields "".
            return URLEncoder.encode(Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 打开应用市场的详情页
     */
    public static void goToCommentMarket(Context context) {
        // The market scheme opens whichever installed store handles it. NEW_TASK lets a
        // non-activity context start it, and a device without a store just logs the exception.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除下载失败的安装包, 路径与 MainActivity 下载时相同
     */
    public static void toDeleteApk(Context context, int version) {
        String apkPath;
        // Uses the external app files directory when storage is mounted, otherwise internal files.
        // The file is named after the version, so version 12 maps to apk/12.apk.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            apkPath = context.getExternalFilesDir(null) + "/apk";
        } else {
            apkPath = context.getFilesDir() + "/apk";
        }
        File apk = new File(apkPath, version + ".apk");
        if (apk.exists()) {
            apk.delete();
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
