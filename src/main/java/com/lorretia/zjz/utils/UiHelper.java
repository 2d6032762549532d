package com.lorretia.zjz.utils;

import android.content.Context;

/**
 * One per process, over the application context.
 */
public class UiHelper {

    private static UiHelper instance;

    private final Context context;

    private UiHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UiHelper(context);
        }
        return instance;
    }
}
