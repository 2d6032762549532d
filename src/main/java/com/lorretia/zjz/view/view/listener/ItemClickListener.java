package com.lorretia.zjz.view.view.listener;

import android.view.View;

/**
 * Click on a whole list row; the view is the row's root, so callers can ask the RecyclerView for
 * its adapter position.
 */
public interface ItemClickListener {
    void onItemClick(View v);
}
