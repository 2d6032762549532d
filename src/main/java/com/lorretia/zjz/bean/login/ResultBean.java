package com.lorretia.zjz.bean.login;

/**
 * The bare answer of calls that only report an outcome.
 */
public class ResultBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
