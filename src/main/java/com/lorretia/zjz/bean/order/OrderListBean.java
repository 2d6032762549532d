package com.lorretia.zjz.bean.order;

import java.util.List;

/**
 * A page of order/list/v2; nextCursor is the next page number, 0 on the last page.
 */
public class OrderListBean {
    private List<Order> data;
    private int nextCursor;

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
