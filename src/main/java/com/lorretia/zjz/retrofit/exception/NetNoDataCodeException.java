package com.lorretia.zjz.retrofit.exception;

/**
 * 响应中没有返回码
 */
public class NetNoDataCodeException extends RuntimeException {
}
