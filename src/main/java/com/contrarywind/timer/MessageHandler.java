package com.contrarywind.timer;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

/**
 * Handles the WheelView's invalidate, fling and scroll-finished messages.
 */
public final class MessageHandler extends Handler {
    /**
     * Invalidate message, invalidate the WheelView.
     */
    public static final int WHAT_INVALIDATE = 1000;

    /**
     * Fling ended: bring the wheel onto an item.
     */
    public static final int WHAT_SMOOTH_SCROLL = 2000;

    /**
     * Finish scrolling message.
     */
    public static final int WHAT_SCROLL_FINISHED = 3000;
    private final WheelView wheelView;

    public MessageHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INVALIDATE:
                wheelView.invalidate();
                break;

            case WHAT_SMOOTH_SCROLL:
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;

            case WHAT_SCROLL_FINISHED:
                wheelView.onScrollFinished();
                break;
            default:
                break;
        }
    }
}
