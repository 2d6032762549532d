package com.lorretia.zjz.view.view.recycleview.swipetoloadlayout;

/**
 * Loading the newest page again, for screens that also load older pages through
 * OnLoadMoreListener.
 */
public interface OnLoadMoreListener2 {
    void loadMore();
}
