/*
 * Builds a new OkHttpClient on each call, with its own dispatcher that allows more requests per
 * host. The client has 120-second connect, write and read timeouts, a logging interceptor, version
 * and authorization-token network interceptors, and a retry interceptor set to three executions
 * one second apart.
 */
package com.bramerel.visual.mapxusvisual;

import com.bramerel.map.auth.InjectAuthorizationTokenInterceptor;
import com.bramerel.map.auth.InjectVersionInterceptor;
import com.bramerel.map.auth.NotAuthOkHttpRetryInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * HttpClientFactory for building an OkHttpClient
 */
public class HttpClientFactory {

    /**
     * Build an OkHttpClient
     *
     * @return OkHttpClient
     */
    public static OkHttpClient createHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // With the BuildConfig in this package, DEBUG is false, so the level is NONE and nothing
        // is logged.
        interceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BASIC : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dispatcher(createDispatcher())
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS);

        // OkHttp runs application interceptors in the order they are added, so logging wraps the
        // retry interceptor and sees one call. Network interceptors run on every request that goes
        // out, so each retried attempt passes through them again.
        builder.addInterceptor(interceptor)
                .addNetworkInterceptor(new InjectVersionInterceptor())
                .addNetworkInterceptor(new InjectAuthorizationTokenInterceptor())
                .addInterceptor(NotAuthOkHttpRetryInterceptor.builder().executionCount(3).retryInterval(1000).build());
        return builder.build();
    }

    /**
     * Build a Dispatcher
     *
     * @return Dispatcher
     */
    private static Dispatcher createDispatcher() {
        Dispatcher dispatcher = new Dispatcher();
        // This raises OkHttp's default of 5 requests per host; the overall limit keeps its
        // default.
        dispatcher.setMaxRequestsPerHost(20);
        return dispatcher;
    }
}
