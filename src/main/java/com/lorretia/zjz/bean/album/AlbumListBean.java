package com.lorretia.zjz.bean.album;

import java.util.List;

/**
 * A page of the album; nextCursor is the next page number, 0 on the last page.
 */
public class AlbumListBean {
    private List<ALbumBean> data;
    private int nextCursor;

    public List<ALbumBean> getData() {
        return data;
    }

    public void setData(List<ALbumBean> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
