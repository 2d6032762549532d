/*
 * Forwards each call straight to the matching android.util.Log method; error() is the one method
 * without a tag argument and logs under the fixed TAG.
 */
package com.lorretia.zjz.log;

import android.util.Log;

/**
 * The app's log, written through android.util.Log.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
