/*
 * Application subclass that sets up process-wide state: it installs MultiDex when the base context
 * attaches, then in onCreate publishes the application context and instance through static fields
 * and pre-initializes Umeng analytics with a channel read from app metadata. Other classes reach
 * this state through getContext, getApplication and the public static fields, which hold these
 * values only after onCreate has run.
 */
package com.rallevel.compass;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.multidex.MultiDex;

import com.rallevel.compass.entities.CompassInfo;
import com.rallevel.compass.utils.MyUtils;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

public class App extends Application {

    public static Context sContext;
    public static App application;
    public static CompassInfo compassInfo = new CompassInfo();
    public static int preps = 0;
    public static List<PackageInfo> pinfo = null;
    public static String androidID = "";
    public static String deviceId = "";
    public static String macAddress = "";

    public static boolean isDownLoadApp;
    public static boolean adInit;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getContext returns null, so callers must not use it before the
        // application is created.
        sContext = getApplicationContext();
        application = this;
        adInit = false;

        //友盟+
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", MyUtils.getAppMetaData(getBaseContext(), "BaiduMobAd_CHANNEL"));
    }

    public static App getApplication() {
        return application;
    }
}
