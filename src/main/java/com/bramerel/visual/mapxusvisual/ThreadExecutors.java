/*
 * Holds three executors that callers fetch through getters: one thread that runs tasks one at a
 * time in submission order, a fixed pool of three threads, and one that posts tasks to the Android
 * main looper.
 */
package com.bramerel.visual.mapxusvisual;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Thread executors:
 * - serialExecutor: serial
 * - parallelExecutor: parallel
 * - mainExecutor: Execute Runnable on the main thread
 */
public class ThreadExecutors {

    private final Executor serialExecutor;
    private final Executor parallelExecutor;
    private final Executor mainExecutor;

    public ThreadExecutors(Executor serialExecutor, Executor parallelExecutor, Executor mainExecutor) {
        this.serialExecutor = serialExecutor;
        this.parallelExecutor = parallelExecutor;
        this.mainExecutor = mainExecutor;
    }

    /**
     * The default wiring creates both thread pools here; this class never shuts them down.
     */
    public ThreadExecutors() {
        this(
                Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                new MainThreadExecutor()
        );
    }

    public Executor getSerialExecutor() {
        return serialExecutor;
    }

    public Executor getParallelExecutor() {
        return parallelExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Private, so only ThreadExecutors itself can create one, through its default constructor.
         */
        private MainThreadExecutor() {
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // Posting queues the command even when the caller is already on the main thread, so it
            // runs after the current message rather than inline.
            mainHandler.post(command);
        }
    }
}
