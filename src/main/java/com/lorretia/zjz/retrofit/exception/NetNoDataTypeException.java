package com.lorretia.zjz.retrofit.exception;

/**
 * 响应中没有数据类型
 */
public class NetNoDataTypeException extends RuntimeException {
}
