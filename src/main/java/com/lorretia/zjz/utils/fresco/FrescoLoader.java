package com.lorretia.zjz.utils.fresco;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

/**
 * Fresco set-up and the ways the app puts an image into a SimpleDraweeView. An image is a web
 * address, any other URI (res://, file://, content://), or a plain file path.
 */
public class FrescoLoader {
    private static FrescoLoader instance;

    public static synchronized FrescoLoader getInstance() {
        if (instance == null) {
            instance = new FrescoLoader();
        }
        return instance;
    }

    /**
     * Pipeline for Fresco.initialize. Native code is off: Fresco then decodes and transcodes with
     * the platform's own code only.
     */
    public ImagePipelineConfig buildConfig(Context context) {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
        builder.experiment().setNativeCodeDisabled(true);
        return builder.build();
    }

    public void load(SimpleDraweeView view, String url) {
        view.setImageURI(toUri(url));
    }

    /**
     * Shows the placeholder image until the image has loaded, and in place of a missing one.
     */
    public void load(SimpleDraweeView view, String url, int placeholderResId) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setPlaceholderImage(placeholderResId);
        hierarchy.setFailureImage(placeholderResId);
        view.setImageURI(toUri(url));
    }

    /**
     * As load with a placeholder, with corners rounded by radiusDp.
     */
    public void load(SimpleDraweeView view, String url, int placeholderResId, int radiusDp) {
        float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
        load(view, url, placeholderResId);
    }

    /**
     * A photo of the app's own (a server address or a file the app wrote).
     */
    public void loadImage(SimpleDraweeView view, String pathOrUrl) {
        load(view, pathOrUrl);
    }

    /**
     * A full-screen image; animated images (GIF) play.
     */
    public void display(SimpleDraweeView view, String url) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(toUri(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }

    private Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }
}
