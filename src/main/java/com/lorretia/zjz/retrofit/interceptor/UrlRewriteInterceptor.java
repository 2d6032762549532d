/*
 * Rebuilds every outgoing request's URL before passing it down the OkHttp chain. URLs containing
 * the adr API prefix first go through rewriteUrl, so overriding that hook changes only those
 * requests.
 */
package com.lorretia.zjz.retrofit.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc: 请求URL重写拦截器
 */
public final class UrlRewriteInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl.Builder httpBuilder = request.url().newBuilder();

        // This is a plain substring test, so the prefix can appear anywhere in the URL text,
        // including the query.
        if (request.url().toString().contains("http://api.service.example/s/adr/")) {
            httpBuilder = rewriteUrl(httpBuilder);
        }
        HttpUrl httpUrl = httpBuilder.build();

        return chain.proceed(request.newBuilder().url(httpUrl).build());
    }

    // Hook for altering adr request URLs; currently leaves them unchanged
    public HttpUrl.Builder rewriteUrl(HttpUrl.Builder httpUrl){
        return httpUrl;
    }

}
