package com.lorretia.zjz.bean.message;

import java.util.List;

/**
 * A page of feedback/list, oldest first. nextCursor is the next page number, 0 on the last page.
 */
public class FeedBackListBean {
    private List<FeedBackBean> data;
    private int pageNo;
    private int nextCursor;

    public List<FeedBackBean> getData() {
        return data;
    }

    public void setData(List<FeedBackBean> data) {
        this.data = data;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
