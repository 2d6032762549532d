package com.lorretia.zjz.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * dp to pixels for the context's screen density, rounded.
     */
    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
