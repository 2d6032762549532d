package com.lorretia.zjz.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's window for the soft keyboard: when the visible part shrinks by more than a
 * quarter of the screen the keyboard counts as shown, with the shrink as its height.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }

    private final View rootView;
    private KeyboardListener listener;
    private boolean showing;

    public KeyboardHelper(View view) {
        this.rootView = view;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        if (keyboardHeight > screenHeight / 4) {
            if (!showing) {
                showing = true;
                if (listener != null) {
                    listener.onKeyboardShow(keyboardHeight);
                }
            }
        } else if (showing) {
            showing = false;
            if (listener != null) {
                listener.onKeyboardHide();
            }
        }
    }

    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }
}
