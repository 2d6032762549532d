package com.contrarywind.d;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

/**
 * Handles the WheelView's invalidate, fling and scroll-finished messages.
 */
public final class b extends Handler {
    /**
     * Invalidate message, invalidate the WheelView.
     */
    public static final int baD = 1000;

    /**
     * Fling message.
     */
    public static final int baE = 2000;

    /**
     * Finish scrolling message.
     */
    public static final int baF = 3000;
    private final WheelView baz;

    public b(WheelView wheelView) {
        this.baz = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The cases match the literal 1000, 2000 and 3000 that the scroll tasks post. Changing a
        // constant here means changing those senders too.
        switch (msg.what) {
            case baD:
                baz.invalidate();
                break;

            case baE:
                baz.a(WheelView.ACTION.FLING);
                break;

            case baF:
                baz.tm();
                break;
            default:
                break;
        }
    }
}
