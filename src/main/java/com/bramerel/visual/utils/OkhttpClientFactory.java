/*
 * Builds OkHttp clients with 120-second timeouts, version and authorization-token network
 * interceptors, and a retry interceptor; each call makes a fresh client and dispatcher.
 */
package com.bramerel.visual.utils;

import com.bramerel.map.auth.InjectAuthorizationTokenInterceptor;
import com.bramerel.map.auth.InjectVersionInterceptor;
import com.bramerel.map.auth.NotAuthOkHttpRetryInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Okhttp client provide class, with version and authorization interceptors and retry
 */
public class OkhttpClientFactory {
    public static OkHttpClient getOkhttpClient() {
        // The retry interceptor is an application interceptor, so it wraps the whole call, while
        // both network interceptors run on every request actually sent, including retries and
        // redirects.
        return new OkHttpClient.Builder()
                .dispatcher(getDispatcher())
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .addNetworkInterceptor(new InjectVersionInterceptor())
                .addNetworkInterceptor(new InjectAuthorizationTokenInterceptor())
                .addInterceptor(new NotAuthOkHttpRetryInterceptor.Builder()
                        .executionCount(3)
                        .retryInterval(1000)
                        .build())
                .build();
    }

    private static Dispatcher getDispatcher() {
        Dispatcher dispatcher = new Dispatcher();
        // Raises OkHttp's default per-host limit of 5 to 20; the overall limit stays at 64.
        dispatcher.setMaxRequestsPerHost(20);
        return dispatcher;
    }
}
