/*
 * LoginRequester calls it once per request, with the token as the message on success.
 */
package com.fenterex.lib.http;

/**
 * The result of a request to the SDK's server: code 0 is success.
 */
public interface Callback {
    void onResult(int code, String message);
}
