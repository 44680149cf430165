/*
 * Keeps three on/off compass display settings in the shared settings store. Each getter and setter
 * maps one key constant onto get or put, and both go through a binder that manager() fetches once.
 * A read returns the given default and a write is dropped when the store call throws, so callers
 * never see a failure.
 */
package com.rallevel.compass;

import android.content.Context;

import com.rallevel.compass.lib.ISettingsManager;
import com.rallevel.compass.lib.SettingsProvider;

/**
 * 指南针的显示设置（指针模式、经纬度格式），经 SettingsProvider 的 binder 读写设置存储。
 */
public class Preferences {
    public static final String KEY_COMPASS_RUN = "compass_run";
    public static final String KEY_POINT_SOUTH = "point_south";
    public static final String KEY_LATLON = "latlon_decimal";

    public Context context;
    public ISettingsManager manager;

    public Preferences(Context context) {
        this.context = context;
    }

    /** 经提供者取一次 binder, 之后复用(指针每帧都读模式) */
    private ISettingsManager manager() {
        // If getManager returns null, manager stays null and the next call asks the provider
        // again. Meanwhile the getBoolean or putBoolean call on null throws NullPointerException,
        // which get and put catch like any other failure.
        if (manager == null) {
            manager = SettingsProvider.getManager(context);
        }
        return manager;
    }

    private boolean get(String key, boolean defaultValue) {
        try {
            return manager().getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    private void put(String key, boolean value) {
        try {
            manager().putBoolean(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 指针转动
    public boolean isCompassRun() {
        return get(KEY_COMPASS_RUN, false);
    }

    public void setCompassRun(boolean run) {
        put(KEY_COMPASS_RUN, run);
    }

    // 指南（指针指向南方）
    public boolean isPointSouth() {
        return get(KEY_POINT_SOUTH, false);
    }

    public void setPointSouth(boolean south) {
        put(KEY_POINT_SOUTH, south);
    }

    // true 为十进制度数，false 为度分秒
    public boolean getLatlon() {
        return get(KEY_LATLON, false);
    }

    public void setLatlon(boolean decimal) {
        put(KEY_LATLON, decimal);
    }
}
