// Stand-in for the Umeng share SDK (com.umeng.socialize): an image to share, from a bitmap or a
// URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {

    private String imageUrl;

    /**
     * A bitmap image; ShareAction hands on only URL images, so the bitmap is not kept.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String asUrlImage() {
        return imageUrl;
    }
}
