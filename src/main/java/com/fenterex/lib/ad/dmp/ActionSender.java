/*
 * A HandlerThread that starts itself in its constructor and posts each action as a message to its
 * own ActionHandler.
 */
package com.fenterex.lib.ad.dmp;

import android.os.HandlerThread;

/**
 * Sends the ad actions from a thread of their own, through ActionHandler.
 */
class ActionSender extends HandlerThread {
    /** While set, a purchase goes out without its value. */
    boolean skipPayload;
    private final ActionHandler handler;

    ActionSender() {
        super("ActionSender");
        start();
        // getLooper blocks until the started thread has its looper, so start must come before it.
        handler = new ActionHandler(this, getLooper());
    }

    void send(int what, int value) {
        // The value travels in arg1, and arg2 is always 0.
        handler.obtainMessage(what, value, 0).sendToTarget();
    }
}
