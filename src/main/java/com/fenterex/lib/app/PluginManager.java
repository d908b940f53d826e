/*
 * Keeps a process-wide singleton that, on init, sets up the app context holder and the event
 * logger. It also registers one activity-lifecycle listener that reports foreground and background
 * transitions to ExitHelper. It hands out a DexClassLoader from DeviceInfoUtils that is created on
 * the first getClassLoader call and reused afterwards.
 */
package com.fenterex.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenterex.AppContextHolder;
import com.fenterex.EventLogger;
import com.fenterex.lib.utils.DeviceInfoUtils;
import com.fenterex.lib.utils.ExitHelper;

import dalvik.system.DexClassLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class PluginManager {
    private static PluginManager instance;
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private DexClassLoader classLoader;
    private ActivityLifecycleAdapter lifecycleCallbacks;

    private PluginManager() {
    }

    @NonNull
    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        AppContextHolder.init(context);
        EventLogger.getInstance().init(context);
        // The null check stops repeated init calls from registering the listener more than once.
        if (lifecycleCallbacks == null) {
            // Counts started activities to detect the app moving to foreground and background.
            lifecycleCallbacks = new ActivityLifecycleAdapter() {
                private int startedCount = 0;

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Example: opening activity A makes the count 1 and signals foreground.
                    // Switching to B starts B (count 2) before A stops (count 1), so no background
                    // event fires in between.
                    if (++startedCount == 1) {
                        ExitHelper.getInstance().onAppForeground();
                    }
                }
                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    // Reaching zero means no activity is started, so background is reported,
                    // followed by reportState(2).
                    if (--startedCount == 0) {
                        ExitHelper.getInstance().onAppBackground();
                        ExitHelper.getInstance().reportState(2);
                    }
                }
            };
            ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Nullable
    public DexClassLoader getClassLoader(Context context){
        // compareAndSet lets only the first call attempt the load. Later calls return the stored
        // field, which stays null if loading produced null.
        if (loaded.compareAndSet(false, true)) {
            classLoader = DeviceInfoUtils.loadDexClassLoader(context);
        }
        return classLoader;
    }

    /**
     * Gives every callback an empty body so subclasses override only the ones they need.
     */
    public static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks{
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }
}
