// Stand-in for the Matisse image picker library (not served).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Sets up the picker and opens it (PickerActivity) for a result. Each setter returns this, so the
 * set-up is one chain ending in fU(requestCode).
 */
public class b_2 {
    /**
     * The set-up of the picker being opened; PickerActivity reads it.
     */
    static b_2 current;

    private final Activity activity;
    private final Fragment fragment;

    Set<MimeType> mimeTypes = MimeType.ofImage();
    int themeId;
    boolean countable;
    boolean capture;
    com.zhihu.matisse.internal.entity.a_2 captureStrategy;
    int maxSelectable = 1;
    List<com.zhihu.matisse.b.a_2> filters = new ArrayList<>();
    int gridExpectedSize;
    int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    float thumbnailScale = 0.5f;
    com.zhihu.matisse.a.a.a_2 imageEngine = new com.zhihu.matisse.a.a.a_2();

    private b_2(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * The picker's result goes to this activity.
     */
    public static b_2 s(Activity activity) {
        return new b_2(activity, null);
    }

    /**
     * The picker's result goes to this fragment.
     */
    public static b_2 o(Fragment fragment) {
        return new b_2(null, fragment);
    }

    /**
     * Only images of these types are listed.
     */
    public b_2 c(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /**
     * The picker's theme.
     */
    public b_2 fO(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /**
     * Chosen images show their order number instead of a tick.
     */
    public b_2 aX(boolean countable) {
        this.countable = countable;
        return this;
    }

    /**
     * The picker offers taking a photo with the camera app.
     */
    public b_2 aY(boolean capture) {
        this.capture = capture;
        return this;
    }

    /**
     * Where a photo taken in the picker goes.
     */
    public b_2 a(com.zhihu.matisse.internal.entity.a_2 captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    /**
     * How many images may be chosen.
     */
    public b_2 fP(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Adds a filter every listed image goes through.
     */
    public b_2 a(com.zhihu.matisse.b.a_2 filter) {
        filters.add(filter);
        return this;
    }

    /**
     * The width in pixels a grid column should have about; the picker fits as many columns as it
     * can.
     */
    public b_2 fT(int size) {
        this.gridExpectedSize = size;
        return this;
    }

    /**
     * The picker's screen orientation (ActivityInfo.SCREEN_ORIENTATION_*).
     */
    public b_2 fR(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Thumbnails are decoded at this share of a cell's size.
     */
    public b_2 Q(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    /**
     * What loads the thumbnails.
     */
    public b_2 a(com.zhihu.matisse.a.a.a_2 imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /**
     * Would offer sending the original file; this stand-in always returns the original file.
     */
    public b_2 aZ(boolean enable) {
        return this;
    }

    /**
     * Largest original file in MB the original option would accept; unused here (see aZ).
     */
    public b_2 fQ(int maxSizeMb) {
        return this;
    }

    /**
     * Opens the picker; its result arrives in onActivityResult with this request code.
     */
    public void fU(int requestCode) {
        current = this;
        Context context = activity != null ? activity : fragment.getActivity();
        Intent intent = new Intent(context, PickerActivity.class);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
