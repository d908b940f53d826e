/*
 * Exposes show, dismiss and error to a WebView's JavaScript and relays each call to a
 * CloseCallback.
 */
package com.fenterex.lib.utils;

import android.view.View;
import android.webkit.JavascriptInterface;

/**
 * A page's bridge for showing and closing its window: each call reaches the CloseCallback on the
 * main thread.
 */
public class DismissBridge {
    private final View view;
    private final CloseCallback callback;

    public DismissBridge(View view, CloseCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @JavascriptInterface
    public void show() {
        // JavaScript interface methods run on a WebView background thread. Posting to the view
        // moves each callback onto the UI thread, where posts run in the order they were queued.
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onShow();
            }
        });
    }

    @JavascriptInterface
    public void dismiss() {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.dismiss();
            }
        });
    }

    @JavascriptInterface
    public void error(final int errorCode) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode);
            }
        });
    }

    public interface CloseCallback {
        void onShow();

        void dismiss();

        void onError(int errorCode);
    }
}
