/*
 * Builds the page URLs once, when the class is first loaded, from the "server" setting, so
 * AppContextHolder.init must have run before any of these constants is read.
 */
package com.fenterex;

import com.fenterex.lib.model.init.GameData;

/**
 * The SDK's pages, on the server that the settings name.
 */
public class PageUrlConstants {
    private static final String SERVER =
            GameData.get(AppContextHolder.getContext()).getProperty("server", "");
    public static final String HOME_URL = SERVER + "/";
    public static final String LOGIN_URL = SERVER + "/login";
    public static final String REGISTER_URL = SERVER + "/register";
    public static final String PAY_URL = SERVER + "/pay";
}
