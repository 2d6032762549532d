package com.lorretia.zjz.bean.pay;

import java.io.Serializable;

/**
 * What the print submit screen gets ("printpay_bean"): type 1 from an order (idnumber is the photo id), type 2 from the preview (idnumber is the photo number).
 */
public class PrintPayBean implements Serializable {
    private String photoname;
    private String idnumber;
    private int includecount;
    private String url;
    private int type;

    public String getPhotoname() {
        return photoname;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public int getIncludecount() {
        return includecount;
    }

    public void setIncludecount(int includecount) {
        this.includecount = includecount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
