/*
 * Static entry points for ad reporting: onCreate creates the ActionSender thread and initializes
 * Baidu statistics, and the lifecycle and purchase calls then post numbered actions to that
 * thread. The action codes below are the message what values that ActionHandler receives.
 */
package com.fenterex.lib.ad.dmp;

import android.app.Application;
import android.content.Context;

import com.fenterex.EventLogger;

/**
 * Ad reporting: launch, session, pause and purchase go to GDT through ActionSender and to Baidu
 * through BaiduStatistics.
 */
public class ActionLogImp {
    static final int LAUNCH = 0;
    static final int RESUME = 1;
    static final int PAUSE = 2;
    static final int PURCHASE = 3;
    /**
     * Created only in onCreate, so every other method must be called after it; once onDestroy
     * quits the thread, later sends no longer reach it.
     */
    private static ActionSender sender;

    public static void onCreate(Context context) {
        sender = new ActionSender();
        // The cast requires the application context to be the Application object.
        BaiduStatistics.getInstance().init((Application) context.getApplicationContext());
        BaiduStatistics.getInstance().logLaunch();
        sender.send(LAUNCH, 0);
    }

    public static void onResume(Context context) {
        sender.send(RESUME, 0);
        BaiduStatistics.getInstance().logSession();
    }

    public static void onPause(Context context) {
        sender.send(PAUSE, 0);
    }

    public static void onDestroy(Context context) {
        sender.quitSafely();
    }

    /** A paid order counts as one purchase. */
    public static void logPurchase(Context context, String channel) {
        // A purchase is sent with the value 1.
        sender.send(PURCHASE, 1);
        BaiduStatistics.getInstance().logEvent(1);
    }

    /** Writes an action that went out to the event log. */
    public static void recordAction(int value, String extra) {
        // Logged under the event name "action", with the value as the data field.
        EventLogger.getInstance().log(null, "action", extra, String.valueOf(value));
    }
}
