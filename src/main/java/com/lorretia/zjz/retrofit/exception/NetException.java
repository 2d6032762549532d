package com.lorretia.zjz.retrofit.exception;

/**
 * A failed request as NetExceptionFactory classifies it: the cause, the error code and the text
 * to show the user.
 */
public class NetException extends Exception {

    public int code;
    public String toastMsg;

    public NetException(Throwable throwable, int code, String message, String toastMsg) {
        super(message, throwable);
        this.code = code;
        this.toastMsg = toastMsg;
    }
}
