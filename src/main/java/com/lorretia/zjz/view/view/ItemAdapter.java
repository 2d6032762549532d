package com.lorretia.zjz.view.view;

import java.util.List;

/**
 * One kind of row for FooterListAdapter: the layout it inflates and how it fills a row from the
 * adapter's list.
 */
public abstract class ItemAdapter<T> {

    public abstract int getLayoutId();

    public abstract void convert(ViewHolder holder, int position, List<T> list);
}
