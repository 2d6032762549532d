// Stand-in for the Umeng share SDK (com.umeng.socialize): what every shared medium carries besides
// itself: a title, a thumbnail and a description.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    private String title;
    private UMImage thumb;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
