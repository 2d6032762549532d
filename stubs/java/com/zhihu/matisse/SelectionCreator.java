// Stand-in for the Matisse image picker library (not served).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Sets up the picker and opens it (PickerActivity) for a result. Each setter returns this, so the
 * set-up is one chain ending in forResult(requestCode).
 */
public class SelectionCreator {
    /**
     * The set-up of the picker being opened; PickerActivity reads it.
     */
    static SelectionCreator current;

    private final Activity activity;
    private final Fragment fragment;

    Set<MimeType> mimeTypes = MimeType.ofImage();
    int themeId;
    boolean countable;
    boolean capture;
    CaptureStrategy captureStrategy;
    int maxSelectable = 1;
    List<Filter> filters = new ArrayList<>();
    int gridExpectedSize;
    int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    float thumbnailScale = 0.5f;
    GlideEngine imageEngine = new GlideEngine();

    SelectionCreator(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Only images of these types are listed.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /**
     * The picker's theme.
     */
    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /**
     * Chosen images show their order number instead of a tick.
     */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    /**
     * The picker offers taking a photo with the camera app.
     */
    public SelectionCreator capture(boolean capture) {
        this.capture = capture;
        return this;
    }

    /**
     * Where a photo taken in the picker goes.
     */
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    /**
     * How many images may be chosen.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Adds a filter every listed image goes through.
     */
    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    /**
     * The width in pixels a grid column should have about; the picker fits as many columns as it
     * can.
     */
    public SelectionCreator gridExpectedSize(int size) {
        this.gridExpectedSize = size;
        return this;
    }

    /**
     * The picker's screen orientation (ActivityInfo.SCREEN_ORIENTATION_*).
     */
    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Thumbnails are decoded at this share of a cell's size.
     */
    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    /**
     * What loads the thumbnails.
     */
    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /**
     * Would offer sending the original file; this stand-in always returns the original file.
     */
    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    /**
     * Largest original file in MB the original option would accept; unused here (see originalEnable).
     */
    public SelectionCreator maxOriginalSize(int maxSizeMb) {
        return this;
    }

    /**
     * Opens the picker; its result arrives in onActivityResult with this request code.
     */
    public void forResult(int requestCode) {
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
