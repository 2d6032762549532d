/*
 * Handles the push SDK's broadcast actions and logs each intent's extras, but only a tapped
 * notification leads anywhere. When the tapped notification's extra JSON has type 1 or 2, an Order
 * holding just its order number opens in the order detail screen. It opens directly, or through
 * the splash screen when the application instance is not yet set. The other actions only log their
 * payload, and an exception from any branch is caught and logged with the action.
 */
package com.lorretia.zjz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorretia.zjz.activity.MyApplication;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.log.AppLogger;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.splash.SplashActivity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    /**
     * This extra key is put on the splash intent with TARGET_PAY_ACTIVITY as its value, next to
     * the order, when a notification is opened while the application instance is unset.
     */
    public static final String INTENT_TARGET_KEY = "key_intent_target";

    public static final String TARGET_PAY_ACTIVITY = "target_payactivity";

    /**
     * Key of the order number inside the notification's extra JSON map.
     */
    public static final String ORDER_NUMBER_KEY = "orderNumber";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            AppLogger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                AppLogger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                AppLogger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                AppLogger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                AppLogger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // The EXTRA string is parsed into a key-value map. A missing or empty map returns
                // early, so nothing is opened.
                Map<String, String> map = JSON.parseObject(bundle.getString("cn.jpush.android.EXTRA"), Map.class);
                if (map == null || map.size() == 0) {
                    return;
                }
                String type = map.get("type");
                // TextUtils.equals tolerates a null type, so a map without "type" opens nothing.
                // For example, {"type":"1","orderNumber":"A1"} opens order A1, while type "3" is
                // ignored.
                if (TextUtils.equals(type, "1") || TextUtils.equals(type, "2")) {
                    Order order = new Order();
                    order.setOrderNumber(map.get(ORDER_NUMBER_KEY));
                    // 应用未启动时经启动页打开
                    if (MyApplication.instance == null) {
                        Intent targetIntent = new Intent(MyApplication.getContext(), SplashActivity.class);
                        targetIntent.putExtra(INTENT_TARGET_KEY, TARGET_PAY_ACTIVITY);
                        targetIntent.putExtra("order", order);
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getContext().startActivity(targetIntent);
                    } else {
                        // With the app running, the order detail screen opens straight from the
                        // receiver's context. It also needs a new task.
                        context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("order", order).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                AppLogger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // A missing flag reads as disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                AppLogger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                AppLogger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());

            }
        } catch (Exception e) {
            // Catching everything keeps a bad payload, such as malformed extra JSON in the
            // opened-notification branch, from escaping onReceive. Only the action and the
            // exception are logged.
            AppLogger.e(TAG, "[MyReceiver] " + intent.getAction() + " failed: " + e);
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the getter that matches its known type: the notification ID as an
        // int and the connection flag as a boolean. Anything else goes through the untyped get,
        // and each key becomes its own key/value line.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds no line. It is only reported as having no extra data.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    AppLogger.i(TAG, "This message has no Extra data");
                    continue;
                }

                // The EXTRA JSON is expanded into one line per top-level key. For example,
                // {"type":"1"} gives "key:cn.jpush.android.EXTRA, value: [type - 1]". Malformed
                // JSON is logged and skipped, so the rest of the bundle still prints.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    AppLogger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

}
