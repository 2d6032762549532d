/*
 * Turns any Throwable from a network call into a NetException that carries an integer code and
 * fixed user-facing messages. An HTTP error keeps its status when that status is one of the listed
 * codes. The other checks map transport, parsing and SSL failures, and the app's own response
 * exceptions, to negative codes. Anything unmatched becomes ERROR.
 */
package com.lorretia.zjz.retrofit;

import android.net.ParseException;

import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.retrofit.exception.NetNoDataCodeException;
import com.lorretia.zjz.retrofit.exception.NetNoDataTypeException;
import com.lorretia.zjz.retrofit.exception.NetResponseBodyException;
import com.lorretia.zjz.retrofit.exception.NetResponseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 用户处理各种异常情况
 */
public final class NetExceptionFactory {
	//请求方式相关
	/** Post方法请求 */
	public static final String POST = "POST";
	/** Get方法请求 */
	public static final String GET = "GET";
	/** Http请求状态码 请求成功 */
	public static final int HTTP_OK = 200;
	/** 请求成功 */
	public static final int RESULT_SUCCESS = 0;
	/**
	 * Statuses that the HTTP branch below passes through unchanged.
	 */
	public static final int ERROR_CODE_4001 = 4001;
	public static final int ERROR_CODE_4002 = 4002;
	public static final int ERROR_CODE_4003 = 4003;
	public static final int ERROR_CODE_4004 = 4004;
	public static final int ERROR_CODE_4020 = 4020;
	/** Http请求状态码 Bad Gateway */
	public static final int HTTP_BAD_GATEWAY = 502;
	/** Http请求状态码 Service Unavailable */
	public static final int HTTP_UNAVAILABLE = 503;
	/** Http请求状态码 Gateway Timeout */
	public static final int HTTP_GATEWAY_TIMEOUT = 504;
	/** Http请求状态码 Found */
	public static final int HTTP_FOUND = 302;
	/** Http请求状态码 Expectation Failed */
	public static final int HTTP_EXPECTATION_FAILED = 417;
	/** 其他错误 */
	public static final int ERROR = -10;
	/** 未知的Http状态码 */
	public static final int HTTP_ERROR_UNKNOWN = -100;

	/** 连接超时 TimeoutException */
	public static final int TIMEOUT_ERROR = -101;
	/** 连接异常 */
	public static final int CONNECT_ERROR = -102;
	/** 解析错误 */
	public static final int PARSE_ERROR = -103;
	/** SSL证书异常 */
	public static final int SSL_ERROR = -104;
	/** 响应错误 */
	public static final int RESPONSE_ERROR = -1000;
	/** 无数据返回码异常 */
	public static final int NO_DATA_CODE_ERROR = -1001;
	/** 无数据类型异常 */
	public static final int NO_DATA_TYPE_ERROR = -1002;
	/** 响应实体异常 */
	public static final int RESPONSE_BODY_ERROR = -1003;

	/**
	 * The checks run top to bottom and the first match wins. Both message strings are the same
	 * fixed text whatever the cause.
	 */
	public static NetException toNetException(Throwable throwable) {
		final int code;
		if (throwable instanceof HttpException) {
			HttpException hx = (HttpException) throwable;
			// Only the listed statuses survive as codes. For example, 503 gives 503, while an
			// unlisted status such as 404 or 500 collapses to HTTP_ERROR_UNKNOWN (-100).
			switch (hx.code()) {
				case HTTP_FOUND:
					code = HTTP_FOUND;
					break;
				case HTTP_BAD_GATEWAY:
					code = HTTP_BAD_GATEWAY;
					break;
				case HTTP_UNAVAILABLE:
					code = HTTP_UNAVAILABLE;
					break;
				case HTTP_GATEWAY_TIMEOUT:
					code = HTTP_GATEWAY_TIMEOUT;
					break;
				case ERROR_CODE_4001:
					code = ERROR_CODE_4001;
					break;
				case ERROR_CODE_4002:
					code = ERROR_CODE_4002;
					break;
				case ERROR_CODE_4003:
					code = ERROR_CODE_4003;
					break;
				case ERROR_CODE_4004:
					code = ERROR_CODE_4004;
					break;
				case ERROR_CODE_4020:
					code = ERROR_CODE_4020;
					break;
				case HTTP_EXPECTATION_FAILED:
					code = HTTP_EXPECTATION_FAILED;
					break;
				default:
					code = HTTP_ERROR_UNKNOWN;
					break;
			}
		} else if (throwable instanceof SocketTimeoutException
				|| throwable instanceof ConnectTimeoutException) {
			// Both the java.net socket timeout and the Apache connect timeout count as
			// TIMEOUT_ERROR (-101).
			code = TIMEOUT_ERROR;
		} else if (throwable instanceof ConnectException) {
			code = CONNECT_ERROR;
		} else if (throwable instanceof JSONException
				|| throwable instanceof ParseException) {
			// org.json's JSONException and Android's ParseException share PARSE_ERROR (-103).
			code = PARSE_ERROR;
		} else if (throwable instanceof SSLHandshakeException) {
			code = SSL_ERROR;
		} else if (throwable instanceof NetResponseException) {
			// The app's own response exceptions each get a distinct code from -1000 to -1003, so
			// callers can tell them apart from transport failures.
			code = RESPONSE_ERROR;
		} else if (throwable instanceof NetNoDataCodeException) {
			code = NO_DATA_CODE_ERROR;
		} else if (throwable instanceof NetNoDataTypeException) {
			code = NO_DATA_TYPE_ERROR;
		} else if (throwable instanceof NetResponseBodyException) {
			code = RESPONSE_BODY_ERROR;
		} else {
			// Anything not matched above, such as a NullPointerException, becomes ERROR (-10).
			code = ERROR;
		}

		return new NetException(throwable, code, "网络跟着你的bug私奔了", "网络跟着你的bug私奔了");
	}
}
