// Stand-in for the JPush client SDK (cn.jpush.android): not served in Android form. It keeps the
// state the app sets and opens no connection to any push service.
package cn.jpush.android.api;

import android.content.Context;

/**
 * The entry points the app calls: init and setDebugMode.
 */
public class JPushInterface {

    private static boolean debugMode;
    private static Context initContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Records the application context; the real client would register with the push service here.
     */
    public static void init(Context context) {
        initContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInited() {
        return initContext != null;
    }
}
