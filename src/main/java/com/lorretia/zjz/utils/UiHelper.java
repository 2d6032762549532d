/*
 * getInstance creates one shared instance on the first call; the context argument does not affect
 * it.
 */
package com.lorretia.zjz.utils;

import android.content.Context;

/**
 * One per process.
 */
public class UiHelper {

    private static UiHelper instance;

    public static UiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UiHelper();
        }
        return instance;
    }
}
