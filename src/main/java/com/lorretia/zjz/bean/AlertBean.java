package com.lorretia.zjz.bean;

/**
 * The notice from sys/app/alert that the print submit screen shows.
 */
public class AlertBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
