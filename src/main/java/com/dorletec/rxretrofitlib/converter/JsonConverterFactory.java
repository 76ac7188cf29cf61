/*
 * Retrofit converter factory that ignores the declared type and annotations. Every response body
 * goes through `JsonResponseConverter`, which parses the whole body as one `JSONObject`, and every
 * request body goes through `JsonRequestConverter`.
 */
package com.dorletec.rxretrofitlib.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory{

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseConverter<>();
    }

    /**
     * 创建 RequestBody 的转换器
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestConverter<>();
    }
}
