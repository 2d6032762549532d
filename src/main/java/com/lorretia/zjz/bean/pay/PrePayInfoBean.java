package com.lorretia.zjz.bean.pay;

/**
 * The answer of order/pay: the WeChat parameters or the Alipay order string, for the pay type asked.
 */
public class PrePayInfoBean {
    private WechatPayParameter weixinParameter;
    private String alipayParameter;

    public WechatPayParameter getWeixinParameter() {
        return weixinParameter;
    }

    public void setWeixinParameter(WechatPayParameter weixinParameter) {
        this.weixinParameter = weixinParameter;
    }

    public String getAlipayParameter() {
        return alipayParameter;
    }

    public void setAlipayParameter(String alipayParameter) {
        this.alipayParameter = alipayParameter;
    }
}
