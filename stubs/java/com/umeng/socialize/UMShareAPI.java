// Stand-in for the Umeng share SDK (com.umeng.socialize): not served. It reports a platform's
// client as installed only when the device's PackageManager has its package.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /**
     * The served analytics SDK (umsdk common) takes a share SDK without this field for one older
     * than 7.1.0 and warns at every start; it may also set it.
     */
    public static boolean isZyb;

    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Results of the platform apps come back here; ShareAction reports its outcome when it hands
     * the share over, so nothing is waiting for them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
