package com.lorretia.zjz.view.view.recycleview.swipetoloadlayout;

/**
 * Told by SwipeToLoadLayout when the user pulls past the end of the list to load more.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
