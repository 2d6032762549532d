package com.lorretia.zjz.bean.pay;

/**
 * The total price of a print order from order/print/price.
 */
public class PrintOrderPrice {
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
