package com.lorretia.zjz.module.imagepicker;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.fgh.hjt.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.b_2;

public class ImagePickerHelper {

    /**
     * Callers match this code in onActivityResult to pick up the selected images.
     */
    public static final int REQUEST_CODE = 23;

    /**
     * Opens the image picker from an Activity; gallery is passed straight to aY, while the
     * fragment overload passes the same flag.
     */
    public static void openPicker(Activity activity, int maxCount, boolean gallery) {
        b_2.s(activity)
                .c(MimeType.ofImage())
                .fO(R.style.image_picker)
                .aX(true)
                .aY(gallery)
                .a(new com.zhihu.matisse.internal.entity.a_2(true, "com.verify.photo.fileProvider"))
                .fP(maxCount)
                .a(new GifSizeFilter(320, 320, 5242880))
                .fT(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .fR(1)
                .Q(0.85f)
                .a(new com.zhihu.matisse.a.a.a_2())
                .aZ(true)
                .fQ(10)
                .fU(REQUEST_CODE);
    }

    /**
     * Same configuration as the Activity overload, but the result goes back to the Fragment.
     */
    public static void openPicker(Fragment fragment, int maxCount, boolean gallery) {
        b_2.o(fragment)
                .c(MimeType.ofImage())
                .fO(R.style.image_picker)
                .aX(true)
                .aY(gallery)
                .a(new com.zhihu.matisse.internal.entity.a_2(true, "com.verify.photo.fileProvider"))
                .fP(maxCount)
                .a(new GifSizeFilter(320, 320, 5242880))
                .fT(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .fR(1)
                .Q(0.85f)
                .a(new com.zhihu.matisse.a.a.a_2())
                .aZ(true)
                .fQ(10)
                .fU(REQUEST_CODE);
    }

    /**
     * Like openPicker, but aY is always true, and the file provider authority differs from the
     * other two methods.
     */
    public static void openPickerWithCapture(Activity activity, int maxCount) {
        b_2.s(activity)
                .c(MimeType.ofImage())
                .fO(R.style.image_picker)
                .aX(true)
                .aY(true)
                .a(new com.zhihu.matisse.internal.entity.a_2(true, "com.ewsh.wtzjzxj.fileProvider"))
                .fP(maxCount)
                .a(new GifSizeFilter(320, 320, 5242880))
                .fT(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .fR(1)
                .Q(0.85f)
                .a(new com.zhihu.matisse.a.a.a_2())
                .aZ(true)
                .fQ(10)
                .fU(REQUEST_CODE);
    }
}
