/*
 * Wraps a click listener so that clicks arriving after the dialog has stopped showing are dropped,
 * such as a second quick tap after a dismiss.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.view.View;

/**
 * Hands a click on to its listener while the dialog shows.
 */
public class DialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final View.OnClickListener listener;

    public DialogClickListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            listener.onClick(v);
        }
    }
}
