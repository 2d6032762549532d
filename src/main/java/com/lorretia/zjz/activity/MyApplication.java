/*
 * Application subclass whose onCreate sets up app-wide services in order: the AppEnv helper, a
 * static application context, a counter of started activities, the saved login token copied into
 * Constants.TOKEN, Fresco, the X5 web core, Umeng analytics and JPush. It holds the static
 * MainActivity reference that MainActivity sets and clears. When the count of started activities
 * drops to zero, the local order store is bound to the current user id.
 */
package com.lorretia.zjz.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.utils.AppEnv;
import com.lorretia.zjz.utils.LocalOrderStore;
import com.lorretia.zjz.utils.LoginManager;
import com.lorretia.zjz.utils.UserPrefs;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class MyApplication extends Application {

    /**
     * Set by MainActivity.onCreate and cleared in its onDestroy; null when no main screen exists.
     */
    public static MainActivity instance;

    private static Context appContext;
    /**
     * Rises in onActivityStarted and falls in onActivityStopped; zero means no activity is
     * visible.
     */
    private static int activeCount = 0;

    {
        // The instance initializer runs when the Application is constructed, before onCreate, so
        // share-platform keys are in place before any SDK starts.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppEnv.init(this);
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        // Copied once at startup; later token changes must update Constants.TOKEN themselves.
        Constants.TOKEN = LoginManager.getInstance().getToken();
        Fresco.initialize(this, FrescoLoader.getInstance().buildConfig(this));

        initX5();

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APPKEY");
        UMConfigure.setLogEnabled(true);//设置日志
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//普通统计场景

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    public static Context getContext() {
        return appContext;
    }

    private static class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activeCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activeCount--;
            if (activeCount == 0) {
                // Appending an empty string turns the user id into the String that bindUser takes.
                LocalOrderStore.getInstance().bindUser(UserPrefs.getInstance().getUserId() + "");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    private void initX5() {
        // Allows the X5 core to download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // Both init callbacks are empty, so nothing waits for X5 to finish loading.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

}
