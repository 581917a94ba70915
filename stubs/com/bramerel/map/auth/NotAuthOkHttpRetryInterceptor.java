/*
 * Stand-in for the maker's auth module (com.bramerel.map.auth), which can't be had here: runs a call
 * again after a network failure or a server error (5xx), retryInterval ms apart, until executionCount
 * executions have run. Any other answer is returned as it is.
 */
package com.bramerel.map.auth;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NotAuthOkHttpRetryInterceptor implements Interceptor {

    private final int executionCount;
    private final long retryInterval;

    private NotAuthOkHttpRetryInterceptor(Builder builder) {
        this.executionCount = builder.executionCount;
        this.retryInterval = builder.retryInterval;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        for (int execution = 1; ; execution++) {
            boolean last = execution >= executionCount;
            try {
                Response response = chain.proceed(chain.request());
                if (response.code() < 500 || last) {
                    return response;
                }
                response.close();
            } catch (IOException e) {
                if (last) {
                    throw e;
                }
            }
            try {
                Thread.sleep(retryInterval);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("retry interrupted");
            }
        }
    }

    public static class Builder {
        private int executionCount = 1;
        private long retryInterval;

        public Builder executionCount(int executionCount) {
            this.executionCount = executionCount;
            return this;
        }

        public Builder retryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public NotAuthOkHttpRetryInterceptor build() {
            return new NotAuthOkHttpRetryInterceptor(this);
        }
    }
}
