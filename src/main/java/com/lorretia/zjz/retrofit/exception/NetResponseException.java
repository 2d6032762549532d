package com.lorretia.zjz.retrofit.exception;

/**
 * 响应错误
 */
public class NetResponseException extends RuntimeException {
}
