/*
 * Wraps the Properties that ConfigLoader loads; each call to get loads them again and builds a new
 * wrapper, and a null load becomes an empty set, so lookups fall back to their defaults.
 */
package com.fenterex.lib.model.init;

import android.content.Context;

import com.fenterex.lib.utils.ConfigLoader;

import java.util.Properties;

/**
 * The SDK's settings, from its settings asset.
 */
public class GameData {
    private final Properties properties;

    public GameData(Properties properties) {
        this.properties = properties != null ? properties : new Properties();
    }

    public static GameData get(Context context) {
        return new GameData(ConfigLoader.loadConfig(context));
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /** 1 when the settings turn debugging on. */
    public int getDebug() {
        // The value is trimmed and must equal "1": " 1 " gives 1, while "true" or "2" give 0.
        return "1".equals(getProperty("debug", "0").trim()) ? 1 : 0;
    }

    /** Whether exit goes to the game at once, without the exit dialog. */
    public boolean isDoNotShowExit() {
        // Same rule as getDebug: only "1", after trimming, turns it on.
        return "1".equals(getProperty("do_not_show_exit", "0").trim());
    }
}
