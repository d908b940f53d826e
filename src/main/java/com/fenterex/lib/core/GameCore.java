/*
 * Holds the common request parameters built at init and resolves the current token from the
 * session or from the stored value.
 */
package com.fenterex.lib.core;

import android.content.Context;

import com.fenterex.CacheStore;
import com.fenterex.SessionManager;
import com.fenterex.lib.model.ConfigModel;
import com.fenterex.lib.utils.DeviceInfoUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameCore {
    /** The parameters that go with every request to the SDK's server; null until init. */
    public static Map<String, String> sdkCommonParams;

    /**
     * Package-private, so LSCore.init is its caller here; each call replaces the map with a new
     * one that holds refer and then version.
     */
    static void init(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("refer", ConfigModel.getRefer(context));
        params.put("version", DeviceInfoUtils.getVersionName(context));
        sdkCommonParams = params;
    }

    /** The session token, or the one cached from the last sign-in. */
    public static String getToken(Context context) {
        String token = SessionManager.getInstance().getToken();
        // A null session token falls back to the stored one, which is "" when no sign-in has saved
        // a token.
        return token != null ? token : CacheStore.getCachedToken(context);
    }
}
