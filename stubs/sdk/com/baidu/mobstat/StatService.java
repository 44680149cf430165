// Stand-in for Baidu's statistics SDK (mobstat): logs the calls, sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void enableAppList(Context context, boolean enable) {
        Log.i(TAG, "enableAppList " + enable);
    }

    public static void browseMode(boolean browse) {
        Log.i(TAG, "browseMode " + browse);
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
        Log.i(TAG, "setAuthorizedState " + authorized);
    }
}
