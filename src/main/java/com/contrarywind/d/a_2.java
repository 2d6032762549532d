package com.contrarywind.d;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class a_2 extends TimerTask {
    private float baA;
    private final float baB;
    private final WheelView baC;

    public a_2(WheelView wheelView, float initialVelocity) {
        this.baC = wheelView;
        this.baB = initialVelocity;
        // Integer.MAX_VALUE marks the velocity as not yet initialised
        this.baA = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (baA == Integer.MAX_VALUE) {
            // The first tick clamps the starting velocity to ±2000. For example, 3500 becomes 2000
            // and -5000 becomes -2000.
            if (Math.abs(baB) > 2000) {
                baA = baB > 0 ? 2000 : -2000;
            } else {
                baA = baB;
            }
        }

        // When the speed is 20 or less the task stops and posts message 2000 instead of a redraw.
        if (Math.abs(baA) >= 0F && Math.abs(baA) <= 20) {
            baC.tl();
            baC.getHandler().sendEmptyMessage(2000);
            return;
        }
        // Each tick moves a hundredth of the velocity, truncated toward zero. So 2000 moves 20 px,
        // 150 moves 1, and 99 moves 0.
        int delta = (int) (baA / 100F);
        baC.setTotalScrollY(baC.getTotalScrollY() - delta);

        if (!baC.tn()) {
            float itemHeight = baC.getItemHeight();
            float top = (-baC.getInitPosition()) * itemHeight;
            float bottom = (baC.getItemsCount() - 1 - baC.getInitPosition()) * itemHeight;
            // Within a quarter item of an end, that bound becomes the position before this tick.
            // The wheel then stops where it was.
            if (baC.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = baC.getTotalScrollY() + delta;
            } else if (baC.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = baC.getTotalScrollY() + delta;
            }

            // Reaching a bound clamps the scroll and sets speed ±40. The decay below brings that
            // to ±20, which ends the task on the next tick.
            if (baC.getTotalScrollY() <= top) {
                baA = 40;
                baC.setTotalScrollY((int) top);
            } else if (baC.getTotalScrollY() >= bottom) {
                baC.setTotalScrollY((int) bottom);
                baA = -40;
            }
        }

        // Speed drops 20 per tick toward zero, whatever the sign.
        if (baA < 0F) {
            baA += 20;
        } else {
            baA -= 20;
        }
        baC.getHandler().sendEmptyMessage(1000);
    }
}
