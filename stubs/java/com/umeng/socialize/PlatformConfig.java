// Stand-in for the Umeng share SDK (com.umeng.socialize): not served. Takes the platform keys the
// application sets before any share; nothing here talks to the platforms, so they are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
