package com.lorretia.zjz.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. The callback of each request is kept by its request code until
 * onRequestPermissionsResult answers it; the refusal dialog's callback is kept by its code until
 * the user comes back from the settings screen.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * What the refusal dialog reports: exit, cancel, or the return from the settings screen.
     */
    public static abstract class PermissionDenyCallback {
        public void onExit() {
        }

        public void onCancel() {
        }

        public void onConfirm() {
        }
    }

    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    private static final SparseArray<PermissionDenyCallback> denyCallbacks = new SparseArray<>();

    /**
     * Answers onGranted at once when every permission is held; otherwise asks for the missing ones.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Tells the user why the permission is needed: "去设置" opens the app's settings screen for a
     * result with requestCode, "退出" ends in onExit, "取消" in onCancel.
     */
    public static void showPermissionDialog(final Activity activity, String message,
                                            final PermissionDenyCallback callback, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        denyCallbacks.put(requestCode, callback);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExit();
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * The return from the settings screen opened by showPermissionDialog with this requestCode.
     */
    public static void onActivityResult(int requestCode, Activity activity) {
        PermissionDenyCallback callback = denyCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        denyCallbacks.remove(requestCode);
        callback.onConfirm();
    }
}
