/*
 * Writes info lines to the Android log under one fixed tag, with no switch.
 */
package com.fenterex.lib.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "LSSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
