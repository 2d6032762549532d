/*
 * Builds Retrofit service proxies for the app's API. Each createService call makes a fresh
 * Retrofit over a fresh OkHttp client, which adds headers, rewrites URLs, logs and shares one
 * cookie jar. Responses are parsed by the JSON converter and wrapped by RxJava call adapters.
 * createApiService ties this to the configured base URL.
 */
package com.lorretia.zjz.retrofit;

import com.lorretia.zjz.api.ApiService;
import com.lorretia.zjz.retrofit.converter.JsonConverterFactory;
import com.lorretia.zjz.retrofit.cookie.AdrCookieJar;
import com.lorretia.zjz.retrofit.interceptor.HeaderInterceptor;
import com.lorretia.zjz.retrofit.interceptor.LogInterceptor;
import com.lorretia.zjz.retrofit.interceptor.UrlRewriteInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ApiClient {

    private static final long TIMEOUT_SECONDS = 30;

    /**
     * The holder class creates the instance lazily on the first call, and JVM class initialization
     * makes that thread-safe.
     */
    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public <T> T createService(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(createClient())
                .build().create(service);
    }

    private OkHttpClient createClient() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so the logger sees the request after
        // the headers and the URL rewrite.
        client.addInterceptor(new HeaderInterceptor());
        client.addInterceptor(new UrlRewriteInterceptor());
        client.addInterceptor(new LogInterceptor());
        client.cookieJar(AdrCookieJar.getInstance());
        // Failed connections surface as errors instead of being retried silently. Connect, write
        // and read each get their own 30-second limit.
        client.retryOnConnectionFailure(false);
        client.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return client.build();
    }

    /**
     * The server's base URL: the setting zjz.api.base, by default the built-in address.
     */
    public static String baseUrl() {
        // Retrofit rejects a base URL that does not end in a slash, so an override must keep the
        // trailing slash.
        return System.getProperty("zjz.api.base", "http://api.photo-app.example/s/adr/");
    }

    /**
     * 创建apiService
     */
    public static ApiService createApiService() {
        return ApiClient.getInstance().createService(baseUrl(), ApiService.class);

    }

}
