/*
 * LoginRequester shows such a view, fills it through onUpdate, and closes it through onDismiss
 * when the sign-in finishes.
 */
package com.fenterex.lib.core;

import android.os.Bundle;

/**
 * Drives a pop view that shows progress: update its text, hand it a result, or dismiss it.
 */
public interface PopViewCallback {
    void onDismiss();

    void onUpdate(String account, String text, long time);

    void onResult(Bundle bundle);
}
