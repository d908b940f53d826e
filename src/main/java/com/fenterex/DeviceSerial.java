/*
 * Returns the device serial and turns any failure into an empty string.
 */
package com.fenterex;

import android.content.Context;
import android.os.Build;

public class DeviceSerial {
    /** The device's serial number, or "" where the app may not read it. */
    public static String getSerial(Context context) {
        try {
            // Build.getSerial throws a SecurityException when the app lacks the needed permission;
            // the catch turns that into "".
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }
}
