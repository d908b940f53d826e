/*
 * A singleton that writes each event to logcat at info level as the event, extra and data joined
 * by spaces.
 */
package com.fenterex;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's event log: each event goes to the log under TAG.
 */
public class EventLogger {
    public static final String TAG = "EventLogger";
    private static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    public void init(Context context) {
        log(context, "init", context.getPackageName(), null);
    }

    public void log(Context context, String event, String extra, String data) {
        // Nulls print as the word "null"; for example, init gives "init" followed by the package
        // name and then "null".
        Log.i(TAG, event + " " + extra + " " + data);
    }
}
