package com.lorretia.zjz.bean.picture;

/**
 * A picture for PicShowDialog. Its width and height are set (0 when unknown) but not read.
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

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }
}
