package com.lorretia.zjz.bean.share;

/**
 * What a share handler shares: a web page with its title, summary, icon and link. isShareAPP
 * selects the handlers' app-link form; flashShare makes them use the launcher
 * icon as the thumbnail.
 */
public class ShareContent {
    public boolean isShareAPP;
    private boolean flashShare;
    private String title;
    private String summary;
    private String icon;
    private String linkUrl;

    public boolean isFlashShare() {
        return flashShare;
    }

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

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
