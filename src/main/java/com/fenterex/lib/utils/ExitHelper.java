/*
 * Writes app lifecycle events to EventLogger through one shared, eagerly made instance. Each event
 * is a name plus an optional string value.
 */
package com.fenterex.lib.utils;

import com.fenterex.AppContextHolder;
import com.fenterex.EventLogger;

/**
 * Reports the app's state to the event log.
 */
public class ExitHelper {
    private static final ExitHelper instance = new ExitHelper();

    public static ExitHelper getInstance() {
        return instance;
    }

    public void onAppForeground() {
        log("foreground", null);
    }

    public void onAppBackground() {
        log("background", null);
    }

    public void reportState(int state) {
        log("state", String.valueOf(state));
    }

    public void onExit(int type) {
        log("exit", String.valueOf(type));
    }

    private void log(String event, String data) {
        // The third argument is always null here, so it shows as the middle word. Example:
        // reportState(2) logs "state null 2".
        EventLogger.getInstance().log(AppContextHolder.getContext(), event, null, data);
    }
}
