/*
 * Reads a whole response body as UTF-8 text and has fastjson map it onto the Type given at
 * construction, which the factory passes on from Retrofit.
 */
package com.lorretia.zjz.retrofit.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody,T> {

    private final Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        return fromResponseBody(responseBody);
    }

    public T fromResponseBody(ResponseBody responseBody) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(responseBody.source());
        String json = bufferedSource.readUtf8();
        // Closing the buffer releases the response source once the full text is in memory.
        bufferedSource.close();

        return JSON.parseObject(json, type);
    }
}
