/*
 * Loads the ls_config.properties asset through DeviceInfoUtils.loadProperties, which gives null
 * for a missing file.
 */
package com.fenterex.lib.utils;

import android.content.Context;

import java.util.Properties;

/**
 * Reads the SDK's settings asset.
 */
public class ConfigLoader {
    public static final String CONFIG_FILE = "ls_config.properties";

    public static Properties loadConfig(Context context) {
        return DeviceInfoUtils.loadProperties(context, CONFIG_FILE);
    }
}
