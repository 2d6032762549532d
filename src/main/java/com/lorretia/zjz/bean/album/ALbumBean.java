package com.lorretia.zjz.bean.album;

/**
 * One of the user's photos in the album (photo/list). id is what photo/delete takes as photoId.
 */
public class ALbumBean {
    private String id;
    private String image;
    private String specName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }
}
