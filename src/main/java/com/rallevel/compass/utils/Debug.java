/*
 * Reports whether the running app was built debuggable by testing the FLAG_DEBUGGABLE bit in its
 * ApplicationInfo flags.
 */
package com.rallevel.compass.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Debug {

    /**
     * 是否为可调试的构建
     */
    public static boolean idDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
