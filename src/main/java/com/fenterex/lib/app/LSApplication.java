/*
 * Publishes itself through a static getter once onCreate runs, so getInstance returns null before
 * then.
 */
package com.fenterex.lib.app;

import android.app.Application;

/**
 * The app's Application: it starts the SDK's plugin manager.
 */
public class LSApplication extends Application {
    private static LSApplication instance;

    public static LSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before PluginManager.init, so code reached from there can already use getInstance.
        instance = this;
        PluginManager.getInstance().init(this);
    }
}
