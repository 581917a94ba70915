/*
 * Stand-in for the maker's auth module (com.bramerel.map.auth), which can't be had here: tells the
 * server which SDK version asks, on every network attempt.
 */
package com.bramerel.map.auth;

import com.bramerel.visual.mapxusvisual.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class InjectVersionInterceptor implements Interceptor {

    public static final String VERSION_HEADER = "X-Sdk-Version";

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header(VERSION_HEADER, BuildConfig.VERSION_NAME)
                .build());
    }
}
