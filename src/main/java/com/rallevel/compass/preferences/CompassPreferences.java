/*
 * Reads and writes app state flags and counters in the shared settings store through an
 * ISettingsManager binder that manager() fetches on first use. Each public accessor uses one fixed
 * key. Booleans go through getBoolean and putBoolean, while the int and long values have their own
 * try blocks. Any exception, including the NullPointerException when no binder could be obtained,
 * is printed; a failed read returns its default and a failed write does nothing.
 */
package com.rallevel.compass.preferences;

import android.content.Context;

import com.rallevel.compass.lib.ISettingsManager;
import com.rallevel.compass.lib.SettingsProvider;

/**
 * 应用状态（版本、新老用户、游客模式、地图页、权限说明、自动更新信息），经 SettingsProvider 的
 * binder 读写设置存储。读取失败时给默认值。
 */
public class CompassPreferences {
    public Context context;

    public CompassPreferences(Context context) {
        this.context = context;
    }

    public ISettingsManager manager;

    /** 经提供者取一次 binder, 之后复用 */
    private ISettingsManager manager() {
        // A null result is not cached, so each later call asks the provider again.
        if (manager == null) {
            manager = SettingsProvider.getManager(context);
        }
        return manager;
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        try {
            return manager().getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    private void putBoolean(String key, boolean value) {
        try {
            manager().putBoolean(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getVersionCode() {
        try {
            // 0 also comes back when the key was never written, so callers cannot tell an unset
            // value from a failed read.
            return manager().getInt("version_code", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setVersionCode(int versionCode) {
        try {
            manager().putInt("version_code", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getFirstOpenAppTime() {
        try {
            // As with the version code, 0 means either unset or unreadable.
            return manager().getLong("first_open_app_time", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setFirstOpenAppTime(long time) {
        try {
            manager().putLong("first_open_app_time", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getMapOldUser() {
        // Defaults to true, unlike visitor mode and auto update, so an empty store reads as an old
        // map user.
        return getBoolean("map_old_user", true);
    }

    public void setMapOldUser(boolean oldUser) {
        putBoolean("map_old_user", oldUser);
    }

    public void setOldUser(boolean oldUser) {
        putBoolean("old_user", oldUser);
    }

    public boolean isVisitorMode() {
        return getBoolean("visitor_mode", false);
    }

    public void setShouMapView(boolean show) {
        putBoolean("show_map_view", show);
    }

    public boolean isLocationPermissionShow() {
        // Both permission-explanation flags default to true and read false only after being set
        // so.
        return getBoolean("location_permission_show", true);
    }

    public void setLocationPermissionShow(boolean show) {
        putBoolean("location_permission_show", show);
    }

    public boolean isCameraPermissionShow() {
        return getBoolean("camera_permission_show", true);
    }

    public void setCameraPermissionShow(boolean show) {
        putBoolean("camera_permission_show", show);
    }

    public boolean isAutoUpdateInfo() {
        return getBoolean("auto_update_info", false);
    }

    public void setAutoUpdateInfo(boolean auto) {
        putBoolean("auto_update_info", auto);
    }
}
