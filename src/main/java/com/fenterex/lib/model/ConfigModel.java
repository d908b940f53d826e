/*
 * Plain static fields shared across the SDK; PayManager sets dialogShowing when its pay dialog
 * opens, and getRefer reads the "refer" setting that GameCore sends with every request.
 */
package com.fenterex.lib.model;

import android.content.Context;

import com.fenterex.lib.model.init.GameData;

import org.json.JSONObject;

/**
 * The SDK's running configuration.
 */
public class ConfigModel {
    /** While set, sign-in is refused. */
    public static boolean loginDisabled;
    /** Whether ad reporting may send. */
    public static boolean dmpEnabled;
    /** The configuration that the server handed over. */
    public static JSONObject config;
    public static boolean loggedIn;
    public static boolean dialogShowing;

    public static String getRefer(Context context) {
        return GameData.get(context).getProperty("refer", "");
    }
}
