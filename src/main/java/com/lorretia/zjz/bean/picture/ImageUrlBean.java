package com.lorretia.zjz.bean.picture;

/**
 * The answer of util/upload (ApiService.uploadImage): where the uploaded image is.
 */
public class ImageUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
