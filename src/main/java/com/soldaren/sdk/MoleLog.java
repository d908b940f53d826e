/*
 * Writes SDK log lines under the MoleSDK tag, with info lines gated by a public static switch.
 */
package com.soldaren.sdk;

import android.util.Log;

public class MoleLog
{
    public static final String TAG = "MoleSDK";

    /** Info lines are written only while this is on; errors always are. */
    public static boolean showLog = false;

    public static void i(String msg)
    {
        if (showLog)
        {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg)
    {
        Log.e(TAG, msg);
    }
}
