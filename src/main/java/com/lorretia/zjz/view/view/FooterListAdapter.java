package com.lorretia.zjz.view.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorretia.zjz.utils.ItemTypes;
import com.lorretia.zjz.view.view.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over one list, with an ItemAdapter per row type and an optional footer
 * row after the last item. With one ItemAdapter every row uses it; with several (addDelegate),
 * ItemTypes tells each item's type.
 */
public class FooterListAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private Context context;
    private List list = new ArrayList();
    private SparseArray<ItemAdapter> delegates = new SparseArray<>();
    private View footerView;
    private ItemClickListener itemClickListener;

    public FooterListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds a row kind; rows of an adapter with only this one all use it.
     */
    public void addItemAdapter(ItemAdapter itemAdapter) {
        delegates.put(delegates.size(), itemAdapter);
    }

    /**
     * Adds the row kind for items whose type (ItemTypes) is viewType.
     */
    public void addDelegate(int viewType, ItemAdapter itemAdapter) {
        delegates.put(viewType, itemAdapter);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The adapter shows this very list object, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    public void setList(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }

    /**
     * Drops every item and the footer.
     */
    public void clear() {
        list.clear();
        footerView = null;
    }

    public void addAll(Collection items) {
        list.addAll(items);
    }

    /**
     * Puts the items before the ones already there, in their own order.
     */
    public void addAllToFront(Collection items) {
        list.addAll(0, items);
    }

    public void insert(int index, Object item) {
        list.add(index, item);
    }

    /**
     * Shows the view as one row after the last item, in place of any earlier footer.
     */
    public void addFooterView(View view) {
        footerView = view;
    }

    @Override
    public int getItemCount() {
        return list.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= list.size()) {
            return TYPE_FOOTER;
        }
        if (delegates.size() == 1) {
            return delegates.keyAt(0);
        }
        return ItemTypes.getType(list.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer's parent is set by the RecyclerView; a footer reused after clear() is
            // taken out of its old one first.
            if (footerView.getParent() != null) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            footerView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(footerView);
        }
        View itemView = LayoutInflater.from(context).inflate(delegates.get(viewType).getLayoutId(), parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != TYPE_FOOTER) {
            delegates.get(viewType).convert(holder, position, list);
        }
    }
}
