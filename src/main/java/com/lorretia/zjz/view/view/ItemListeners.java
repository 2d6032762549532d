package com.lorretia.zjz.view.view;

/**
 * Listeners of list rows, for FooterListAdapter.
 */
public class ItemListeners {

    /**
     * Same as listener.ItemClickListener, so either kind can be handed to the adapter.
     */
    public interface ItemClickListener extends com.lorretia.zjz.view.view.listener.ItemClickListener {
    }
}
