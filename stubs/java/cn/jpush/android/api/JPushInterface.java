// Stand-in for the JPush client SDK (cn.jpush.android): not served in Android form. It opens no
// connection to any push service.
package cn.jpush.android.api;

import android.content.Context;

/**
 * The entry points the app calls: init and setDebugMode.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * The real client would register with the push service here.
     */
    public static void init(Context context) {
    }
}
