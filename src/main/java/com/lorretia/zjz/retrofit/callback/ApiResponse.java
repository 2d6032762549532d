/*
 * Holds the three envelope fields with plain getters and setters and judges success by a single
 * comparison.
 */
package com.lorretia.zjz.retrofit.callback;

import com.lorretia.zjz.retrofit.NetExceptionFactory;

/**
 * The server's envelope: {"status": 0 for success, "message": ..., "data": ...}.
 */
public class ApiResponse<T> {

    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Only status is compared; message and data are not checked, so a success can still carry null
     * data.
     */
    public boolean isSucess() {
        return status == NetExceptionFactory.RESULT_SUCCESS;
    }
}
