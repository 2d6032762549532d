/*
 * Holds one preview entry, with its number, picture, colour, price and a chosen flag, all set and
 * read through paired accessors. It is Serializable so that a list of previews can go into a
 * Bundle as one extra.
 */
package com.lorretia.zjz.bean.preview;

import java.io.Serializable;

/**
 * One preview of the photo on one background colour. chekedStatus 1 marks the chosen one.
 */
public class PreviewPhotoBean implements Serializable {
    /**
     * Text rather than an int, so leading zeros and letters are kept as given.
     */
    private String photoNumber;
    private String photoUrl;
    private String colorTone;
    /**
     * The price is text, like the other amounts, so doing arithmetic with it needs parsing first.
     */
    private String amount;
    /**
     * An int flag: only 1 means chosen, and the starting value 0 reads as not chosen, so a new
     * entry starts unselected.
     */
    private int chekedStatus;

    public String getPhotoNumber() {
        return photoNumber;
    }

    public void setPhotoNumber(String photoNumber) {
        this.photoNumber = photoNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getColorTone() {
        return colorTone;
    }

    public void setColorTone(String colorTone) {
        this.colorTone = colorTone;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getChekedStatus() {
        return chekedStatus;
    }

    public void setChekedStatus(int chekedStatus) {
        this.chekedStatus = chekedStatus;
    }
}
