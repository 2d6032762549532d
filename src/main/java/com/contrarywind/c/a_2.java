package com.contrarywind.c;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

public final class a_2 extends GestureDetector.SimpleOnGestureListener {
    private final WheelView baz;

    public a_2(WheelView wheelView) {
        this.baz = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        baz.J(velocityY);
        return true;
    }
}
