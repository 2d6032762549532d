package com.contrarywind.d;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * Each tick moves a tenth of the remaining offset, at least one pixel. It ends once within one
 * pixel or at an end.
 */
public final class c extends TimerTask {
    private int offset;
    private int baG;
    private int baH;
    private final WheelView baz;

    public c(WheelView wheelView, int offset) {
        this.baz = wheelView;
        this.offset = offset;
        // MAX_VALUE means the remaining offset has not yet been copied from offset.
        this.baG = Integer.MAX_VALUE;
        this.baH = 0;
    }

    @Override
    public final void run() {
        if (baG == Integer.MAX_VALUE) {
            baG = offset;
        }
        // For example, a remaining 57 moves 5, then 52 moves 5. Below 10 the step truncates to 0
        // and is forced to ±1.
        baH = (int) (baG * 0.1F);

        if (baH == 0) {
            baH = baG < 0 ? -1 : 1;
        }

        // A remaining offset of -1 to 1 is never applied. Message 3000 goes out instead of a
        // redraw.
        if (Math.abs(baG) <= 1) {
            baz.tl();
            baz.getHandler().sendEmptyMessage(3000);
            return;
        }
        baz.setTotalScrollY(baz.getTotalScrollY() + baH);

        if (!baz.tn()) {
            float itemHeight = baz.getItemHeight();
            float top = (-baz.getInitPosition()) * itemHeight;
            float bottom = (baz.getItemsCount() - 1 - baz.getInitPosition()) * itemHeight;
            // A step landing on or past either end is undone before stopping.
            if (baz.getTotalScrollY() <= top || baz.getTotalScrollY() >= bottom) {
                baz.setTotalScrollY(baz.getTotalScrollY() - baH);
                baz.tl();
                baz.getHandler().sendEmptyMessage(3000);
                return;
            }
        }
        baz.getHandler().sendEmptyMessage(1000);
        // The remaining offset shrinks only after a step that was kept.
        baG -= baH;
    }
}
