/*
 * Holds the four share fields, title, summary, icon and url, as private properties read and
 * written only through their getters and setters; no setter checks or changes the value it is
 * given.
 */
package com.lorretia.zjz.bean.share;

/**
 * What sys/app/shareInfo says to share.
 */
public class ShareAppBean {
    private String title;
    private String summary;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
