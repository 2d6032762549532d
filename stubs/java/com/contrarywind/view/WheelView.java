// Stands in for the contrarywind WheelView library class (not served): a small working wheel
// picker written from its callers in com.contrarywind.listener and com.contrarywind.timer.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.listener.WheelGestureListener;
import com.contrarywind.timer.InertiaTimerTask;
import com.contrarywind.timer.MessageHandler;
import com.contrarywind.timer.SmoothScrollTimerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of text rows. totalScrollY is how far the wheel has turned from the first
 * item, in pixels (positive towards later items); the item nearest the middle is the
 * selected one. A fling runs the inertia task (InertiaTimerTask), and when it ends, or when a drag
 * is let go, the smooth-scroll task (SmoothScrollTimerTask) brings the nearest item to the middle;
 * the handler (MessageHandler) then reports the settled index to the listener.
 */
public class WheelView extends View {

    /** What ended the movement before the wheel is brought onto an item. */
    public enum ACTION {
        FLING, DRAG
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Handler handler = new MessageHandler(this);
    private final GestureDetector gestureDetector;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private volatile ScheduledFuture<?> future;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();

    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;
    private boolean loop;
    private final float itemHeight;
    private volatile float totalScrollY;
    private float lastY;

    public WheelView(Context context) {
        super(context);
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.LTGRAY);
        itemHeight = (float) Math.ceil(textSize * 2);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void setCyclic(boolean loop) {
        this.loop = loop;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Starts the inertia of a fling with the gesture's vertical velocity. */
    public final void fling(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 5, 5, TimeUnit.MILLISECONDS);
    }

    /** Brings the item nearest the middle to the middle. */
    public final void smoothScroll(ACTION action) {
        cancelFuture();
        float mod = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
        int offset = (int) (mod > itemHeight / 2 ? itemHeight - mod : -mod);
        future = executor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 10, 10, TimeUnit.MILLISECONDS);
    }

    /** Stops the running scroll task, if any. */
    public final void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /** The scroll has finished: the wheel rests on an item, which is reported. */
    public final void onScrollFinished() {
        int steps = Math.round(totalScrollY / itemHeight);
        totalScrollY = steps * itemHeight;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(indexAt(steps));
        }
    }

    /** Whether the wheel loops round from the last item to the first. */
    public final boolean isLoop() {
        return loop;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    /** The wheel starts on the first item. */
    public int getInitPosition() {
        return 0;
    }

    public int getItemsCount() {
        return items.size();
    }

    /** The list index shown at a wheel position: wrapped round in loop mode, else kept in the list. */
    private int indexAt(int position) {
        int count = items.size();
        if (count == 0) {
            return 0;
        }
        if (loop) {
            return ((position % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int base = (int) Math.floor(totalScrollY / itemHeight);
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int position = base + k;
            if (!loop && (position < 0 || position >= count)) {
                continue;
            }
            float y = centerY + (base + k) * itemHeight - totalScrollY;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : textPaint;
            canvas.drawText(items.get(indexAt(position)), centerX, y + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += dy;
                if (!loop) {
                    float bottom = (items.size() - 1) * itemHeight;
                    totalScrollY = Math.max(0, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    smoothScroll(ACTION.DRAG);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
