// Stand-in for the Baidu ad action SDK (an ad service, not rebuilt): it logs each call it is given.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONObject;

public class BaiduAction {
    private static final String TAG = "BaiduAction";

    /**
     * Ignores the context and secret key and logs only the app id, whereas the Baidu SDK sets up
     * its reporting with them.
     */
    public static void init(Context context, long appId, String secretKey) {
        Log.i(TAG, "init " + appId);
    }

    public static void setPrintLog(boolean print) {
        Log.i(TAG, "setPrintLog " + print);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject data) {
        Log.i(TAG, "logAction " + action + " " + data);
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }

    public static void enableClip(boolean enable) {
        Log.i(TAG, "enableClip " + enable);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }

    public static void setOaid(String oaid) {
        Log.i(TAG, "setOaid " + oaid);
    }
}
