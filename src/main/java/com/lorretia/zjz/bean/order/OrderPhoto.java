package com.lorretia.zjz.bean.order;

import java.io.Serializable;

/**
 * The photo of an order: the picture, the print sheet picture and how many pictures one sheet holds.
 */
public class OrderPhoto implements Serializable {
    private int id;
    private String image;
    private String printImage;
    private int includeCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrintImage() {
        return printImage;
    }

    public void setPrintImage(String printImage) {
        this.printImage = printImage;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public void setIncludeCount(int includeCount) {
        this.includeCount = includeCount;
    }
}
