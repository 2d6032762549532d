/*
 * Each method shows one fixed dialog through DialogHelper.show. It passes a title, a message, the
 * two button texts and the caller's listener. Only showMessage takes its message text from the
 * caller.
 */
package com.lorretia.zjz.utils;

import android.content.Context;

/**
 * The app's confirm dialogs, each with its own text.
 */
public class DialogUtils {

    /** 退出登录确认 */
    public static void showConfirm(Context context, DialogHelper.ConfirmListener listener) {
        DialogHelper.show(context, "提示", "确定退出登录吗？", "确定", "取消", listener);
    }

    /** 显示服务端消息 */
    public static void showMessage(Context context, String msg, DialogHelper.ConfirmListener listener) {
        // Passes null for the second button's text, where the other dialogs here pass "取消".
        DialogHelper.show(context, "提示", msg, "确定", null, listener);
    }

    /** 通用确认 */
    public static void showConfirmDialog(Context context, DialogHelper.ConfirmListener listener) {
        DialogHelper.show(context, "提示", "确定要继续吗？", "确定", "取消", listener);
    }

    /** 确认收货 */
    public static void showConfirmReceiptDialog(Context context, DialogHelper.ConfirmListener listener) {
        DialogHelper.show(context, "确认收货", "请确认已收到照片，确认后订单完成", "确认收货", "取消", listener);
    }

    /** 支付未完成 */
    public static void showPayErrorDialog(Context context, DialogHelper.ConfirmListener listener) {
        DialogHelper.show(context, "支付提示", "订单尚未支付成功，去查看订单？", "查看订单", "取消", listener);
    }
}
