package com.lorretia.zjz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog in the given style that attach() lays over its activity's window: as wide as the
 * screen, at the bottom unless a gravity is given, with the given window animation if any.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int style) {
        super(context, style);
    }

    public void attach(WindowManager windowManager, Window ownerWindow, Integer gravity, Integer animationStyle) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = metrics.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity != null ? gravity : Gravity.BOTTOM;
        params.token = ownerWindow.getAttributes().token;
        if (animationStyle != null) {
            params.windowAnimations = animationStyle;
        }
        window.setAttributes(params);
    }
}
