package com.lorretia.zjz.retrofit.exception;

/**
 * 响应实体异常
 */
public class NetResponseBodyException extends RuntimeException {
}
