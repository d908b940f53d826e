/*
 * A singleton that keeps the token in memory only: it starts null, LoginRequester sets it on
 * success, clear resets it, and GameCore.getToken falls back to the stored token while it is null.
 */
package com.fenterex;

/**
 * Holds the session token of the signed-in user.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private String token;

    public static SessionManager getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void clear() {
        token = null;
    }
}
