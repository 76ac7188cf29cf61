/*
 * OkHttp interceptor that sets one fixed header on each request it intercepts, with value equality
 * so that duplicates can be detected.
 */
package com.dorletec.common.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上认证头（如 authorization: Basic ...）；同名同值的两个拦截器相等，
 * ServiceFactory 据此不重复添加
 */
public class AuthHeaderInterceptor implements Interceptor {

    private final String headerName;
    private final String authToken;

    public AuthHeaderInterceptor(String headerName, String authToken) {
        this.headerName = headerName;
        this.authToken = authToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any earlier value under that name instead of adding a second one.
        Request request = chain.request().newBuilder()
                .header(headerName, authToken)
                .build();
        return chain.proceed(request);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AuthHeaderInterceptor)) {
            return false;
        }
        AuthHeaderInterceptor that = (AuthHeaderInterceptor) o;
        // Both fields must be non-null, or equals and hashCode throw.
        return headerName.equals(that.headerName) && authToken.equals(that.authToken);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal interceptors hash alike.
        return 31 * headerName.hashCode() + authToken.hashCode();
    }
}
