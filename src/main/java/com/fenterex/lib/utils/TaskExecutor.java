/*
 * Provides an executor that posts tasks to the main thread, and one shared cached thread pool for
 * background work.
 */
package com.fenterex.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService background = Executors.newCachedThreadPool();

    /** Runs each task on the main thread. */
    public static Executor getExecutor() {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                // A new Handler per task is bound to the main looper, so the task runs there
                // whichever thread submits it.
                new Handler(Looper.getMainLooper()).post(command);
            }
        };
    }

    public static ExecutorService getBackgroundExecutor() {
        return background;
    }
}
