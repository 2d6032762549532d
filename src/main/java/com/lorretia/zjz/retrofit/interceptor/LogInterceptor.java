/*
 * Logs before and after passing the request down the chain, so the response line shows the URL of
 * the request that was actually sent.
 */
package com.lorretia.zjz.retrofit.interceptor;

import com.lorretia.zjz.log.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its response through AppLogger and passes both on unchanged.
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AppLogger.d(TAG, "request " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        AppLogger.d(TAG, "response " + response.code() + " " + response.request().url()
                + ": " + response.peekBody(64 * 1024).string());
        return response;
    }
}
