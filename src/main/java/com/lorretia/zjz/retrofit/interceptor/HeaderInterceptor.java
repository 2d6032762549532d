package com.lorretia.zjz.retrofit.interceptor;

import android.text.TextUtils;

import com.lorretia.zjz.config.Constants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the header accessToken: Constants.TOKEN to every request while a token is held.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!TextUtils.isEmpty(Constants.TOKEN)) {
            request = request.newBuilder().header("accessToken", Constants.TOKEN).build();
        }
        return chain.proceed(request);
    }
}
