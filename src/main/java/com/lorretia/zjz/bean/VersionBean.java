/*
 * Holds the version answer as four plain fields, each filled through its setter and read through
 * the matching getter, with nothing checked or converted. Each field starts as 0 or null until its
 * setter runs.
 */
package com.lorretia.zjz.bean;

/**
 * The newest app version from sys/app/version; an update is offered when versionCode is above the app's own.
 */
public class VersionBean {
    /**
     * An int, so the check against the app's own code is numeric: 12 counts as above 9, which a
     * text comparison would get wrong.
     */
    private int versionCode;
    private String versionName;
    private String description;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
