/*
 * Creates Retrofit API proxies from one shared Retrofit built at class load with the configured
 * base URL, JSON converter and RxJava2 call adapter. A non-empty token adds an
 * AuthHeaderInterceptor to the shared OkHttp builder and rebuilds that Retrofit, so the header
 * stays on every later service from this class, with or without a token.
 */
package com.dorletec.common.utils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dorletec.common.interceptor.AuthHeaderInterceptor;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.converter.JsonConverterFactory;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import okio.ByteString;

import retrofit2.Retrofit;

/**
 * Generates apis for authentication requests.
 */
public class ServiceFactory {

    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(RetrofitConfig.getBaseUrl())
            .addConverterFactory(JsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    private static Retrofit retrofit = retrofitBuilder.build();

    /**
     * Creates an api that sends basic credentials in the given header.
     */
    public static <S> S createAuthService(Class<S> serviceClass, String headerName,
                                          String username, String password) {
        // Only two non-empty credentials send a Basic header; otherwise the current shared
        // Retrofit is used as it is.
        if (!EmptyCheck.isEmpty(username) && !EmptyCheck.isEmpty(password)) {
            return createService(serviceClass, headerName, basic(username, password));
        }
        return createService(serviceClass, null, null);
    }

    private static String basic(String username, String password) {
        try {
            String usernameAndPassword = username + ':' + password;
            // "a" and "b" give "a:b", Base64 "YTpi", so "Basic YTpi"; UTF-8 is always supported,
            // hence the AssertionError.
            String encoded = ByteString.of(usernameAndPassword.getBytes("UTF-8")).base64();
            return "Basic " + encoded;
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError();
        }
    }

    /**
     * Creates an API service.
     */
    public static <S> S createService(Class<S> serviceClass, String headerName, final String authToken) {
        if (!EmptyCheck.isEmpty(authToken)) {
            AuthHeaderInterceptor interceptor = new AuthHeaderInterceptor(headerName, authToken);
            // The timeout goes on the shared builder and only applies once a client is built
            // below.
            clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
            // When an equal interceptor is already registered, the existing Retrofit is reused.
            if (!clientBuilder.interceptors().contains(interceptor)) {
                clientBuilder.addInterceptor(interceptor);
                retrofitBuilder.client(clientBuilder.build());
                retrofit = retrofitBuilder.build();
            }
        }
        return retrofit.create(serviceClass);
    }
}
