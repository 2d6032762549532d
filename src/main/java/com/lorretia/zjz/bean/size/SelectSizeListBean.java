package com.lorretia.zjz.bean.size;

import java.util.List;

/**
 * A page of specs; nextCursor is the next page number, 0 on the last page.
 */
public class SelectSizeListBean {
    private List<SelectSizeBean> data;
    private int nextCursor;

    public List<SelectSizeBean> getData() {
        return data;
    }

    public void setData(List<SelectSizeBean> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
