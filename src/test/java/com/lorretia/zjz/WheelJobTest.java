package com.lorretia.zjz;

import static com.lorretia.zjz.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The picker wheel flings (WheelGestureListener, InertiaTimerTask), settles (SmoothScrollTimerTask,
 * MessageHandler) and reports through OnItemSelectedListener.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelJobTest {

    @Test
    public void flingSettlesOnAnItemAndStopsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            items.add("第" + i + "项");
        }
        wheel.setItems(items);
        activity.setContentView(wheel);
        AtomicInteger selected = new AtomicInteger(-1);
        wheel.setOnItemSelectedListener(index -> selected.set(index));

        // a short upward fling turns the wheel some items on and rests it on one inside the list
        fling(wheel, 300, 240);
        waitUntil(() -> selected.get() >= 0);
        int first = selected.get();
        assertTrue("settled on " + first, first < items.size() - 1);
        // further than the 60 px the finger dragged: the fling's inertia carried it on
        assertTrue("settled on " + first, first * wheel.getItemHeight() > 2 * 60);
        assertEquals(first * wheel.getItemHeight(), wheel.getTotalScrollY(), 0.01);

        // a strong fling past the end stops on the last item
        selected.set(-1);
        fling(wheel, 400, 100);
        waitUntil(() -> selected.get() >= 0);
        assertEquals(items.size() - 1, selected.get());
        assertEquals((items.size() - 1) * wheel.getItemHeight(), wheel.getTotalScrollY(), 0.01);
    }

    /** A quick upward swipe on the wheel from fromY to toY, in 30 ms. */
    private static void fling(WheelView wheel, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (2 * fromY + toY) / 3, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, (fromY + 2 * toY) / 3, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
