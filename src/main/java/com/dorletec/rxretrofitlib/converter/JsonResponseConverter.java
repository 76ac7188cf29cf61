package com.dorletec.rxretrofitlib.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * Always produces a JSONObject cast to T.
 */
final class JsonResponseConverter<T> implements Converter<ResponseBody,T> {

    @Override
    public T convert(ResponseBody value) throws IOException {

        try {
            // Reads the whole body as one string. A body that is not a JSON object yields an
            // IOException carrying the parse error.
            return (T) new JSONObject(value.string());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
