/*
 * The game implements this and registers it through LSCore.addCallback; LoginRequester calls login
 * with every sign-in result.
 */
package com.fenterex.lib;

/**
 * The SDK's results for the game. A code of 0 is success.
 */
public interface LSListener {
    void login(int code, String msg);

    void logout();

    void paySuccess(int code, String msg);

    void payCancel();

    void exit();

    void init(int code, String msg);
}
