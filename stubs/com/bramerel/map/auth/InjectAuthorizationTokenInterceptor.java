/*
 * Stand-in for the maker's auth module (com.bramerel.map.auth), which can't be had here. The maker's
 * sign-in gives the token that this interceptor would add; no sign-in and no token can be had here,
 * so it passes every request on as it is.
 */
package com.bramerel.map.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class InjectAuthorizationTokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
