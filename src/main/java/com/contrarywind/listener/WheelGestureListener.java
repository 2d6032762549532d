/*
 * Hands each fling a GestureDetector reports straight to its WheelView, so the view itself decides
 * how to move after the finger lifts.
 */
package com.contrarywind.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final WheelView wheelView;

    public WheelGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only velocityY is passed on; the horizontal speed and both events are ignored, and
        // returning true marks the fling as handled.
        wheelView.fling(velocityY);
        return true;
    }
}
