package com.lorretia.zjz.bean;

/**
 * The notice from sys/app/alert that the print submit screen shows.
 */
public class AlertBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
