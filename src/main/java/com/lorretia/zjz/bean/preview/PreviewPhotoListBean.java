/*
 * Wraps the previews in photoList, which stays null until set; being Serializable, like its
 * PreviewPhotoBean elements, lets the whole list be serialised.
 */
package com.lorretia.zjz.bean.preview;

import java.io.Serializable;
import java.util.List;

/**
 * The previews photo/preview makes, one a background colour.
 */
public class PreviewPhotoListBean implements Serializable {
    private List<PreviewPhotoBean> photoList;

    public List<PreviewPhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PreviewPhotoBean> photoList) {
        this.photoList = photoList;
    }
}
