/*
 * Carries one order through paired accessors. Ids, codes and counts are ints, money and most times
 * are text, and the payment deadline is a long. The delivery address and tracking details are
 * plain text fields, and the photo and spec are nested objects. The class is Serializable, and
 * OrderPhoto and OrderSpec are too, so a whole order can be passed as one Bundle or Intent extra.
 * Every field starts as null, 0 or 0L until its setter runs.
 */
package com.lorretia.zjz.bean.order;

import java.io.Serializable;

/**
 * An order. type 1 electronic, 2 print; status 0 closed, 10 unpaid, 20 paid, 21 to ship, 22 shipped, 24 done, 30 refunded. expireUtc is the payment deadline in epoch ms. Amounts are texts as shown after the currency sign.
 */
public class Order implements Serializable {
    /**
     * id is the numeric key, kept apart from orderNumber, which is text and so can hold leading
     * zeros or letters.
     */
    private int id;
    private String orderNumber;
    /**
     * type and status are raw int codes that nothing here checks, so a test such as status == 10
     * finds an unpaid order, and a code outside the listed set matches none of them.
     */
    private int type;
    private int status;
    /**
     * Amounts are kept as text, so "12.50" keeps both decimals as given; doing arithmetic with any
     * of them, refundAmount or expressPrice included, needs parsing first.
     */
    private String amount;
    private String refundAmount;
    private String firstPrintAmount;
    private String printAmount;
    private String expressPrice;
    private int printCount;
    /**
     * Unlike expireUtc, these three times are plain text, so only expireUtc can be compared with
     * the clock.
     */
    private String createTime;
    private String payTime;
    private String refundTime;
    /**
     * A long, because epoch milliseconds are far beyond the int range: 1,700,000,000,000 is much
     * more than 2,147,483,647. Time left to pay is expireUtc minus System.currentTimeMillis(), and
     * a result at or below 0 means the deadline has passed.
     */
    private long expireUtc;
    /**
     * The recipient and address are copied into flat fields here rather than held as an
     * AddressBean, so each one is set separately.
     */
    private String recipientsName;
    private String recipientsMobile;
    private String province;
    private String city;
    private String district;
    private String detailedAddress;
    private String expressCompany;
    private String expressNumber;
    /**
     * Both nested objects stay null until set. Java serialisation of the order only works because
     * OrderPhoto and OrderSpec are Serializable too.
     */
    private OrderPhoto photo;
    private OrderSpec spec;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getFirstPrintAmount() {
        return firstPrintAmount;
    }

    public void setFirstPrintAmount(String firstPrintAmount) {
        this.firstPrintAmount = firstPrintAmount;
    }

    public String getPrintAmount() {
        return printAmount;
    }

    public void setPrintAmount(String printAmount) {
        this.printAmount = printAmount;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public long getExpireUtc() {
        return expireUtc;
    }

    public void setExpireUtc(long expireUtc) {
        this.expireUtc = expireUtc;
    }

    public String getRecipientsName() {
        return recipientsName;
    }

    public void setRecipientsName(String recipientsName) {
        this.recipientsName = recipientsName;
    }

    public String getRecipientsMobile() {
        return recipientsMobile;
    }

    public void setRecipientsMobile(String recipientsMobile) {
        this.recipientsMobile = recipientsMobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public OrderPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(OrderPhoto photo) {
        this.photo = photo;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }
}
