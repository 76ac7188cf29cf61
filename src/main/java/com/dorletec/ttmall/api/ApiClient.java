package com.dorletec.ttmall.api;

import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.common.interceptor.TokenInterceptor;
import com.dorletec.rxretrofitlib.converter.JsonConverterFactory;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The earlier version's Retrofit client. One Retrofit on the app's base-URL setting
 * ({@code R.string.base_url}, as {@link RetrofitConfig} holds it), sending the signed-in or visitor token as the current requests do
 * ({@link TokenInterceptor}). Each accessor returns the interface that its callers use:
 * <pre>
 * beanApi()            BeanRequestApi      getInstance()   InstanceApi
 * getApi()             ShopApi             getJsonApi()    JsonApi
 * getApiService()      ApiService          getJsonService() JsonService
 * getBeanApi()         BeanApi             getMallService() MallService
 * getCommonService()   CommonService       getService()    ShopService
 * getCouponApi()       CouponApi           jsonApi()       JsonRequestApi
 * getDownloadService() DownloadService
 * </pre>
 * {@code Call<JSONObject>} answers are read as {@link JSONObject}, every other type through Gson.
 */
public class ApiClient {

    private static Retrofit retrofit;

    private static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new TokenInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(RetrofitConfig.getBaseUrl())
                    .client(client)
                    // answers reach their callbacks on the main thread, as on a phone
                    .callbackExecutor(new MainThreadExecutor())
                    .addConverterFactory(new JsonObjectConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static <T> T create(Class<T> api) {
        return retrofit().create(api);
    }

    public static BeanRequestApi beanApi() {
        return create(BeanRequestApi.class);
    }

    public static ShopApi getApi() {
        return create(ShopApi.class);
    }

    public static ApiService getApiService() {
        return create(ApiService.class);
    }

    public static BeanApi getBeanApi() {
        return create(BeanApi.class);
    }

    public static CommonService getCommonService() {
        return create(CommonService.class);
    }

    public static CouponApi getCouponApi() {
        return create(CouponApi.class);
    }

    public static DownloadService getDownloadService() {
        return create(DownloadService.class);
    }

    public static InstanceApi getInstance() {
        return create(InstanceApi.class);
    }

    public static JsonApi getJsonApi() {
        return create(JsonApi.class);
    }

    public static JsonService getJsonService() {
        return create(JsonService.class);
    }

    public static MallService getMallService() {
        return create(MallService.class);
    }

    public static ShopService getService() {
        return create(ShopService.class);
    }

    public static JsonRequestApi jsonApi() {
        return create(JsonRequestApi.class);
    }

    /** The current requests' JSON converters, for {@link JSONObject} bodies and answers only. */
    private static final class JsonObjectConverterFactory extends Converter.Factory {
        private final JsonConverterFactory json = JsonConverterFactory.create();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return type == JSONObject.class ? json.responseBodyConverter(type, annotations, retrofit) : null;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return type == JSONObject.class
                    ? json.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit) : null;
        }
    }

    private static final class MainThreadExecutor implements java.util.concurrent.Executor {
        private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
