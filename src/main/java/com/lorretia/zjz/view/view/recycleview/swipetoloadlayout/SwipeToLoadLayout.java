package com.lorretia.zjz.view.view.recycleview.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.fgh.hjt.R;

/**
 * Wraps the list (the child with id swipe_target). Pulling up past the end of the list by more
 * than the trigger distance, while load-more is on and no load is running, starts loading more:
 * the layout is then loading until setLoadingMore(false), and the listener is told.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore = false;

    private View targetView;
    private int touchSlop;
    private int triggerOffset;
    private float downY;
    private boolean dragging;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        targetView = findViewById(R.id.swipe_target);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * This layout has no pull-to-refresh, so there is nothing to switch.
     */
    public void setRefreshEnabled(boolean enabled) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * true starts loading more (and tells the listener) as the gesture does; false ends it and
     * puts the list back in place.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == this.loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        if (loadingMore) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else if (targetView != null) {
            targetView.setTranslationY(0);
        }
    }

    private boolean canLoadMore() {
        return loadMoreEnabled && !loadingMore && loadMoreListener != null && targetView != null
                && !targetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only an upward pull at the end of the list is taken from the list.
                if (canLoadMore() && downY - ev.getY() > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canLoadMore() && downY - event.getY() > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float offset = Math.max(0, downY - event.getY()) * DRAG_RATE;
                    targetView.setTranslationY(-offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float offset = Math.max(0, downY - event.getY()) * DRAG_RATE;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && offset > triggerOffset) {
                        setLoadingMore(true);
                    } else {
                        targetView.setTranslationY(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
