package com.lorretia.zjz.config;

import com.lorretia.zjz.BuildConfig;

public class Constants {

    /** The login token in memory; HeaderInterceptor sends it with every request when non-empty. */
    public static String TOKEN = "";

    /**
     * Suffix for the H5 pages' user agent: the app's id, version, version code and channel.
     */
    public static String getH5Header2String() {
        return BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME
                + " (" + BuildConfig.VERSION_CODE + "; " + BuildConfig.FLAVOR + ")";
    }
}
