/*
 * Drives a fling one tick per run. Each run moves totalScrollY by a hundredth of the velocity,
 * slows it by 20 and posts WHAT_INVALIDATE. At speed 20 or less it cancels itself and posts
 * WHAT_SMOOTH_SCROLL, so MessageHandler calls smoothScroll(FLING).
 */
package com.contrarywind.timer;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {
    private float velocity;
    private final float initialVelocity;
    private final WheelView wheelView;

    public InertiaTimerTask(WheelView wheelView, float initialVelocity) {
        this.wheelView = wheelView;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE marks the velocity as not yet initialised
        this.velocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (velocity == Integer.MAX_VALUE) {
            // Clamps the starting speed to ±2000, so a fling of 3500 starts at 2000 and moves 20
            // per tick.
            if (Math.abs(initialVelocity) > 2000) {
                velocity = initialVelocity > 0 ? 2000 : -2000;
            } else {
                velocity = initialVelocity;
            }
        }

        // When the speed is 20 or less the task stops and posts the smooth-scroll message
        // instead of a redraw.
        if (Math.abs(velocity) >= 0F && Math.abs(velocity) <= 20) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);
            return;
        }
        // Truncates toward zero: a velocity of 150 moves 1, and one under 100 moves nothing but
        // still decays.
        int delta = (int) (velocity / 100F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - delta);

        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            // With itemHeight 50, initPosition 2 and 5 items, top is -100 and bottom 100. Within a
            // quarter item of an edge, the bound becomes the position before this move. Reaching
            // it pins the scroll there at speed ±40, which the decay drops to ±20, so the next run
            // ends.
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = wheelView.getTotalScrollY() + delta;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = wheelView.getTotalScrollY() + delta;
            }

            if (wheelView.getTotalScrollY() <= top) {
                velocity = 40;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                velocity = -40;
            }
        }

        if (velocity < 0F) {
            velocity += 20;
        } else {
            velocity -= 20;
        }
        wheelView.getHandler().sendEmptyMessage(MessageHandler.WHAT_INVALIDATE);
    }
}
