package com.lorretia.zjz.retrofit.exception;

/**
 * A failed request as NetExceptionFactory classifies it: the cause and the text to show the user.
 */
public class NetException extends Exception {

    public String toastMsg;

    public NetException(Throwable throwable, int code, String message, String toastMsg) {
        super(message, throwable);
        this.toastMsg = toastMsg;
    }
}
