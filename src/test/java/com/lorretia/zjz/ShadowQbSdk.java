package com.lorretia.zjz;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The X5 core is a download from its vendor that this closed machine can't reach: in the host its
 * start reports at once that the system WebView is used, and nothing is fetched.
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {

    @Implementation
    public static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
