/*
 * Opens a white pop-up with black text at the top of an activity's window and returns a
 * PopViewCallbackImpl built from two parts: the pop itself and a presenter. The pop and the
 * presenter share one TextView. The presenter writes the account, a line of text and a relative
 * time into that view, and stops writing once it is cancelled.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenterex.lib.core.PopViewCallback;
import com.fenterex.lib.utils.DeviceInfoUtils;

/**
 * The pop at the top of the screen that shows the account while it signs in.
 */
public class LoginPopDialog {
    final PopupWindow dialog;

    private LoginPopDialog(TextView content) {
        // Wrap-content in both directions, so the pop grows to fit whatever text the presenter
        // writes.
        dialog = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the pop on the activity's window; the callback drives it. */
    public static PopViewCallback show(Activity activity) {
        TextView content = new TextView(activity);
        content.setBackgroundColor(Color.WHITE);
        content.setTextColor(Color.BLACK);
        LoginPopDialog popDialog = new LoginPopDialog(content);
        // The decor view only supplies the window to attach to, so the activity must already have
        // a window when this runs.
        popDialog.dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        return new PopViewCallbackImpl(popDialog, new LoginPopPresenter(content));
    }

    public static class LoginPopPresenter {
        private final TextView content;
        /**
         * The presenter keeps this flag itself; the pop is never consulted.
         */
        private boolean cancelled;

        LoginPopPresenter(TextView content) {
            this.content = content;
        }

        /** Once cancelled, the pop shows no more updates. */
        void cancel() {
            cancelled = true;
        }

        /** Shows the account, a line of text and how long ago it last signed in. */
        void refresh(String account, String text, long lastLoginTime) {
            // After cancel the view keeps its last text; only later updates are dropped.
            if (!cancelled) {
                Context context = content.getContext();
                // Example: account "a" and text "last login" give two lines: "a", then "last
                // login" followed by the formatted age of lastLoginTime.
                content.setText(account + "\n" + text + " " + DeviceInfoUtils.formatTimeAgo(context, lastLoginTime));
            }
        }
    }
}
