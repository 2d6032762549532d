/*
 * Full-screen dialog that shows one zoomable image loaded by URL through the shared Fresco loader;
 * a tap on the image closes it.
 */
package com.lorretia.zjz.dialog;

import android.app.Dialog;
import android.content.Context;

import com.fgh.hjt.R;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.lorretia.zjz.view.view.ZoomableDraweeView;

public class ZoomImageDialog extends Dialog {
    private ZoomableDraweeView imageView;

    public ZoomImageDialog(Context context) {
        super(context, R.style.fn_fullsreen_dialog_tra);
        setContentView(R.layout.dialog_help_image);
        imageView = findViewById(R.id.order_photo_dialog_photo);
        // Uses ZoomableDraweeView's own tap listener type rather than View.OnClickListener.
        imageView.setOnClickListener(new ZoomableDraweeView.OnTapListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }

    /**
     * Skipped when the layout lacks the view; the URL is handed to the loader unchanged.
     */
    public void loadImage(String url) {
        if (imageView != null) {
            FrescoLoader.getInstance().display(imageView, url);
        }
    }
}
