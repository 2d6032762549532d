/*
 * Turns an outgoing request object into a JSON request body by serializing it to bytes with
 * fastjson.
 */
package com.lorretia.zjz.retrofit.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * Parsed once and shared, so every body this class builds is tagged as UTF-8 JSON.
     */
    private final static MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) throws IOException {
        return toRequestBody(value);
    }

    public RequestBody toRequestBody(T value) throws IOException {
        byte[] content = JSON.toJSONBytes(value);
        return RequestBody.create(jsonMediaType, content);
    }
}
