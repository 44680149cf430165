/*
 * Gives one way to read and write IBinder values in a Bundle on every Android version: public
 * Bundle methods from API 18, and hidden methods found by reflection once at class load below
 * that.
 */
package com.rallevel.compass.compact;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Method;

public class BundleCompat {

    /**
     * Set only below API 18; null on newer versions or when the lookup fails, and the methods
     * below then do nothing.
     */
    public static Method getIBinder;
    public static Method putIBinder;

    static {
        if (Build.VERSION.SDK_INT < 18) {
            try {
                getIBinder = Bundle.class.getDeclaredMethod("getIBinder", String.class);
            } catch (NoSuchMethodException e) {
            }
            // A separate try, so a failed getIBinder lookup doesn't skip this one.
            try {
                putIBinder = Bundle.class.getDeclaredMethod("putIBinder", String.class, IBinder.class);
            } catch (NoSuchMethodException e) {
            }
        }
    }

    /**
     * Gives null for a missing key, a failed lookup or a failed reflective call.
     */
    public static IBinder getBinder(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= 18) {
            return bundle.getBinder(key);
        } else {
            if (getIBinder != null) {
                try {
                    return (IBinder) getIBinder.invoke(bundle, key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * On old versions with no putIBinder found, the value is silently not stored.
     */
    public static void putBinder(Bundle bundle, String key, IBinder value) {
        if (Build.VERSION.SDK_INT >= 18) {
            bundle.putBinder(key, value);
        } else {
            if (putIBinder != null) {
                try {
                    putIBinder.invoke(bundle, key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
