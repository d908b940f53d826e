/*
 * A singleton facade: addCallback stores the game's listener in CoreData, and init records the
 * activity, builds the common parameters and creates a CorePlatform from the settings and that
 * listener. Every other method looks the platform up and forwards to it with the same arguments.
 * Because the platform takes the listener when it is built, addCallback must come before init.
 */
package com.fenterex.lib.core;

import android.app.Activity;
import android.content.Intent;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.CorePlatform;

import org.json.JSONObject;

/**
 * The SDK's entry point for the game. Every call but addCallback and init goes to the platform
 * that init made, and does nothing before init.
 */
public class LSCore {
    private static final LSCore instance = new LSCore();

    public static LSCore getInstance() {
        return instance;
    }

    public void addCallback(LSListener listener) {
        CoreData.getInstance().setListener(listener);
    }

    /**
     * GameCore.init runs before the platform starts, because the sign-in and pay requests read
     * sdkCommonParams.
     */
    public void init(Activity activity) {
        CoreData data = CoreData.getInstance();
        data.setContext(activity);
        GameCore.init(activity);
        // The listener passed is whatever addCallback has set, and may be null.
        CorePlatform platform = new CorePlatform(activity, GameData.get(activity), data.getListener());
        // Stored before initPlatform runs, so anything initPlatform reaches, such as the exit
        // dialog, already finds the platform in CoreData.
        data.setPlatform(platform);
        platform.initPlatform(activity);
    }

    /**
     * Read afresh on every call rather than cached, so a later init changes the target for every
     * method.
     */
    private ILSApi platform() {
        return CoreData.getInstance().getPlatform();
    }

    public void login(Activity activity) {
        if (platform() != null) platform().login(activity);
    }

    public void logout(Activity activity) {
        if (platform() != null) platform().logout(activity);
    }

    public void pay(Activity activity, LSOrder order) {
        if (platform() != null) platform().pay(activity, order);
    }

    public void reportData(JSONObject data) {
        if (platform() != null) platform().reportData(data);
    }

    public void exit(Activity activity) {
        if (platform() != null) platform().exit(activity);
    }

    /**
     * Each lifecycle call passes straight to the platform, with no state kept here in between.
     */
    public void onStart() {
        if (platform() != null) platform().onStart();
    }

    public void onResume() {
        if (platform() != null) platform().onResume();
    }

    public void onPause() {
        if (platform() != null) platform().onPause();
    }

    public void onStop() {
        if (platform() != null) platform().onStop();
    }

    public void onDestroy() {
        if (platform() != null) platform().onDestroy();
    }

    public void onRestart() {
        if (platform() != null) platform().onRestart();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform() != null) platform().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        if (platform() != null) platform().onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (platform() != null) platform().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
