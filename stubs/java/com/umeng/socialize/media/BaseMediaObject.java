// Stand-in for the Umeng share SDK (com.umeng.socialize): what every shared medium carries besides
// itself: a title, a thumbnail and a description. ShareAction hands on no thumbnail, so it is not
// kept.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
