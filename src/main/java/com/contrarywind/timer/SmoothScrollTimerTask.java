/*
 * Finishes a scroll onto an item in steps. Each run moves totalScrollY by a tenth of the offset
 * left, truncated but at least 1, posts WHAT_INVALIDATE and subtracts the step. When 1 or less is
 * left, or a non-looping wheel reaches an end, it cancels itself and posts WHAT_SCROLL_FINISHED,
 * so MessageHandler calls onScrollFinished.
 */
package com.contrarywind.timer;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class SmoothScrollTimerTask extends TimerTask {
    private int offset;
    private int remaining;
    private int step;
    private final WheelView wheelView;

    public SmoothScrollTimerTask(WheelView wheelView, int offset) {
        this.wheelView = wheelView;
        this.offset = offset;
        this.remaining = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (remaining == Integer.MAX_VALUE) {
            remaining = offset;
        }
        // An offset of 25 moves 2, 2, 2, then 1 per run until 1 is left, covering 24 in all.
        step = (int) (remaining * 0.1F);

        if (step == 0) {
            step = remaining < 0 ? -1 : 1;
        }

        // A remaining offset of -1 to 1 is never applied. The scroll-finished message
        // goes out instead of a redraw.
        if (Math.abs(remaining) <= 1) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(MessageHandler.WHAT_SCROLL_FINISHED);
            return;
        }
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);

        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            // At or past an end, the step is undone before finishing, so the scroll returns to
            // where this run began.
            if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                wheelView.cancelFuture();
                wheelView.getHandler().sendEmptyMessage(MessageHandler.WHAT_SCROLL_FINISHED);
                return;
            }
        }
        wheelView.getHandler().sendEmptyMessage(MessageHandler.WHAT_INVALIDATE);
        remaining -= step;
    }
}
