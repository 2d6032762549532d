/*
 * Starts the Matisse image chooser with one shared configuration: images only, numbered selection
 * up to maxCount, a portrait grid, Glide thumbnails, the original-size option, and a 320×320
 * minimum and 5242880-byte (5 × 1024 × 1024) maximum for GIFs through GifSizeFilter. The entry
 * points differ only in their host (Activity or support Fragment) and in whether camera capture is
 * offered and with which authority. Results come back to the host's onActivityResult under
 * REQUEST_CODE.
 */
package com.lorretia.zjz.module.imagepicker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.fgh.hjt.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class ImagePickerHelper {

    /**
     * Every variant passes this to forResult, and the host must match it in onActivityResult to
     * read the selection.
     */
    public static final int REQUEST_CODE = 23;

    /**
     * Opens the image picker from an Activity; gallery is passed straight to capture, while the
     * fragment overload passes the same flag.
     */
    public static void openPicker(Activity activity, int maxCount, boolean gallery) {
        // gridExpectedSize takes pixels, so the dimension resource is converted with
        // getDimensionPixelSize for this device's density.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(gallery)
                .captureStrategy(new CaptureStrategy(true, "com.verify.photo.fileProvider"))
                .maxSelectable(maxCount)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }

    /**
     * This is the same chain as the Activity overload with a support Fragment as host, so the
     * result goes to the fragment's onActivityResult. Keep the two chains in step when changing
     * settings.
     */
    public static void openPicker(Fragment fragment, int maxCount, boolean gallery) {
        Matisse.from(fragment)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(gallery)
                .captureStrategy(new CaptureStrategy(true, "com.verify.photo.fileProvider"))
                .maxSelectable(maxCount)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }

    /**
     * Like openPicker, but capture is always true, and the file provider authority differs from the
     * other two methods.
     */
    public static void openPickerWithCapture(Activity activity, int maxCount) {
        // The authority given to CaptureStrategy is used to build the FileProvider URI for the
        // camera's output file, so it has to name a provider the app declares.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.ewsh.wtzjzxj.fileProvider"))
                .maxSelectable(maxCount)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }
}
