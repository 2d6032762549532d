package com.lorretia.zjz.bean.picture;

/**
 * A picture for PicShowDialog, with its width and height (0 when unknown).
 */
public class FkPhotosBean {
    private String image;
    private int w;
    private int h;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
