/*
 * Holds one process-wide application Context in a static field; getContext returns null until init
 * has run.
 */
package com.fenterex;

import android.content.Context;

/**
 * Keeps the application's context for the parts that have none of their own.
 */
public class AppContextHolder {
    private static Context context;

    public static void init(Context context) {
        // The application context is kept instead of the one passed, so no Activity is held past
        // its life.
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
