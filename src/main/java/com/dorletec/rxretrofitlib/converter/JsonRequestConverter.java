package com.dorletec.rxretrofitlib.converter;

import com.google.gson.Gson;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Writes a request body as JSON: JSON objects as they print, anything else through Gson.
 */
final class JsonRequestConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) {
        String json = value instanceof JSONObject || value instanceof com.google.gson.JsonElement
                ? value.toString() : new Gson().toJson(value);
        return RequestBody.create(MEDIA_TYPE, json);
    }
}
