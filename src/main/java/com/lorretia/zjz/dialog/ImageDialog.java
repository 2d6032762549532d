/*
 * Shows one image full screen in a dialog, loaded by URL through the shared Fresco loader; tapping
 * the image closes the dialog.
 */
package com.lorretia.zjz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.utils.fresco.FrescoLoader;

public class ImageDialog extends Dialog {
    private SimpleDraweeView imageView;

    public ImageDialog(Context context) {
        super(context, R.style.fn_fullsreen_dialog_tra);
        setContentView(R.layout.dialog_image);
        imageView = findViewById(R.id.order_photo_dialog_photo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Does nothing if the layout lacked the image view; the URL is passed to the loader as given.
     */
    public void loadImage(String url) {
        if (imageView != null) {
            FrescoLoader.getInstance().display(imageView, url);
        }
    }
}
