// Stand-in for the GDT ad action SDK (an ad service, not rebuilt): it logs each action it is given.
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    public static final String TAG = "GDTAction";

    /**
     * Only logs, where GDT's SDK sends the action on for ad reporting.
     */
    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject data) {
        Log.i(TAG, "logAction " + action + " " + data);
    }
}
