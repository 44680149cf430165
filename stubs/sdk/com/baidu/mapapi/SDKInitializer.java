// Stand-in for the Baidu map SDK's initializer: keeps the application context and coordinate type; consent is taken as given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setAgreePrivacy(Context ctx, boolean agree) {
        context = ctx.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    /** The application context given to initialize or setAgreePrivacy, or null before either. */
    public static Context getContext() {
        return context;
    }
}
