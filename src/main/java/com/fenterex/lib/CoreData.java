/*
 * A singleton whose fields are plain references set by other classes: LSCore.init stores the
 * activity and the platform, addCallback stores the listener, and a successful sign-in stores the
 * user. Each getter returns null until its setter has run. The order of addCallback and init
 * matters, because init hands the current listener to the platform.
 */
package com.fenterex.lib;

import android.content.Context;

import com.fenterex.UserInfo;
import com.fenterex.lib.platform.CorePlatform;

/**
 * The SDK's state shared between its parts: the game's listener, the signed-in user, the
 * activity it was started with and its platform.
 */
public class CoreData {
    private static final CoreData instance = new CoreData();
    private LSListener listener;
    private UserInfo user;
    private Context context;
    private CorePlatform platform;

    public static CoreData getInstance() {
        return instance;
    }

    public LSListener getListener() {
        return listener;
    }

    public void setListener(LSListener listener) {
        this.listener = listener;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public CorePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(CorePlatform platform) {
        this.platform = platform;
    }
}
