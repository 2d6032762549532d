/*
 * A static holder: init must run before anything else, since getContext returns null until then
 * and isNetworkAvailable would fail on the null context.
 */
package com.lorretia.zjz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The application context, kept from MyApplication.onCreate for code that has no context of its
 * own.
 */
public class AppEnv {

    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context rather than the one passed in, so an activity passed here
        // is not held.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static int getScreenWidth() {
        return DisplayUtils.getScreenWidth(context);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
