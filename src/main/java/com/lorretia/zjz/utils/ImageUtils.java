package com.lorretia.zjz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.lorretia.zjz.log.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * The file's bytes as Base64 text, or "" when it cannot be read.
     */
    public static String getImageData(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            AppLogger.e(TAG, "read " + path + " failed: " + e);
            return "";
        }
    }

    /**
     * Downloads the image at url on its own thread into the device's pictures folder as
     * name.jpg, and lets the media scanner know.
     */
    public static void saveImage(final String url, final String name, final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File file = new File(dir, name + ".jpg");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    AppLogger.e(TAG, "save " + url + " failed: " + e);
                    return;
                }
                appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }).start();
    }

    /**
     * The permissions the app asks for in its manifest that it holds now.
     */
    public static ArrayList<String> getPermissionList(Context context) {
        ArrayList<String> granted = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.e(TAG, "no package info: " + e);
        }
        return granted;
    }

    /**
     * True when a permission held before (saved) is no longer held (current).
     */
    public static boolean hasRejectedPermission(ArrayList<String> current, ArrayList<String> saved) {
        if (saved == null) {
            return false;
        }
        for (String permission : saved) {
            if (!current.contains(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cookies stored by AdrCookieJar.
     */
    public static Set<String> getCookies() {
        return new SpStorage("verify_photo_cookies").getStringSet("verify_photo_cookies", new HashSet<String>());
    }

    /**
     * The height of the screen below the app's window (the navigation bar), which the keyboard
     * height measured against the whole screen includes.
     */
    public static int getBottomOffset(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        return real.heightPixels - usable.heightPixels;
    }
}
