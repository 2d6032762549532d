package com.lorretia.zjz.bean.customserver;

/**
 * The service message from sys/app/msg.
 */
public class ServerMessageBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
