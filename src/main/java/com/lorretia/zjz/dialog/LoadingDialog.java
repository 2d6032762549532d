/*
 * Shows a full-window loading indicator with no dimming behind it, in one of two looks chosen by
 * type at construction. The constructors set the style, layout and window size. The views are
 * looked up and styled in onCreate, which runs the first time the dialog is shown, so type must be
 * set before then.
 */
package com.lorretia.zjz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fgh.hjt.R;
import com.lorretia.zjz.utils.DisplayUtils;

public class LoadingDialog extends Dialog {
    private ImageView loadingImage;
    private TextView loadingText;
    private RelativeLayout loadingLayout;
    /**
     * 1 selects the large animation with its text; any other value, including the default 0,
     * selects the compact look.
     */
    private int type = 0;

    public LoadingDialog(Context context) {
        super(context, R.style.fk_nomal_dialog);
        setContentView(R.layout.dialog_loding);
        // The back key cancels the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        getWindow().setDimAmount(0.0f); // 设置半透明度 0.0f为完全透明

        // Makes the window fill the screen in both directions, centered, so the undimmed dialog
        // covers the whole activity.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = WindowManager.LayoutParams.FILL_PARENT;
        p.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(p);
    }

    /**
     * Same setup as the one-argument constructor, plus the look selector.
     */
    public LoadingDialog(Context context, int type) {
        super(context, R.style.fk_nomal_dialog);
        setContentView(R.layout.dialog_loding);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        getWindow().setDimAmount(0.0f); // 设置半透明度 0.0f为完全透明

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = WindowManager.LayoutParams.FILL_PARENT;
        p.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(p);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingImage = findViewById(R.id.iv_loding);
        loadingText = findViewById(R.id.loading_text);
        loadingLayout = findViewById(R.id.loding_layout);

        if (type == 1) {
            Glide.with(getContext()).load(R.drawable.loading_anim).into(loadingImage);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            // These casts require the container and the image to sit inside RelativeLayout parents
            // in dialog_loding. The container is fixed at 100dp square and the image at 50dp
            // square.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            layoutParams.width = DisplayUtils.dipToPx(getContext(), 100.0F);
            layoutParams.height = DisplayUtils.dipToPx(getContext(), 100.0F);
            loadingLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
            layoutParams1.width = DisplayUtils.dipToPx(getContext(), 50.0F);
            layoutParams1.height = DisplayUtils.dipToPx(getContext(), 50.0F);
            loadingImage.setLayoutParams(layoutParams1);

            Glide.with(getContext()).load(R.drawable.loading_anim1).into(loadingImage);
            loadingText.setVisibility(View.GONE);
        }
    }
}
