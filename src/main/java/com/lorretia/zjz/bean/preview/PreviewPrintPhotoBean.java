/*
 * Holds one print sheet answer through four accessor pairs and reuses OrderSpec for the spec.
 * Because OrderSpec is Serializable too, the whole object can be serialised.
 */
package com.lorretia.zjz.bean.preview;

import com.lorretia.zjz.bean.order.OrderSpec;
import java.io.Serializable;

/**
 * The print sheet of a photo from photo/print/preview: its picture, price, the pictures a sheet holds and the spec.
 */
public class PreviewPrintPhotoBean implements Serializable {
    private String printPhotoUrl;
    /**
     * Text, so the price keeps its decimals as given; doing arithmetic with it needs parsing
     * first.
     */
    private String printPrice;
    /**
     * An int that stays 0 until set; for example, 4 means one sheet holds four pictures.
     */
    private int includeCount;
    private OrderSpec spec;

    public String getPrintPhotoUrl() {
        return printPhotoUrl;
    }

    public void setPrintPhotoUrl(String printPhotoUrl) {
        this.printPhotoUrl = printPhotoUrl;
    }

    public String getPrintPrice() {
        return printPrice;
    }

    public void setPrintPrice(String printPrice) {
        this.printPrice = printPrice;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public void setIncludeCount(int includeCount) {
        this.includeCount = includeCount;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }
}
