/*
 * Forwards pop-view events to a login pop dialog and its presenter. A dismissal cancels the
 * presenter before closing the dialog, and an update refreshes the presenter before updating the
 * dialog. A result bundle is unpacked into the same presenter refresh, without touching the
 * dialog.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.os.Bundle;

import com.decoder.StringDecoder;

import com.fenterex.lib.core.PopViewCallback;

class PopViewCallbackImpl implements PopViewCallback {
    final LoginPopDialog popDialog;
    final LoginPopDialog.LoginPopPresenter presenter;

    PopViewCallbackImpl(LoginPopDialog loginPopDialog, LoginPopDialog.LoginPopPresenter loginPopPresenter) {
        this.popDialog = loginPopDialog;
        this.presenter = loginPopPresenter;
    }

    @Override
    public void onDismiss() {
        this.presenter.cancel();
        this.popDialog.dialog.dismiss();
    }

    @Override
    public void onUpdate(String account, String text, long time) {
        this.presenter.refresh(account, text, time);
        this.popDialog.dialog.update();
    }

    @Override
    public void onResult(Bundle bundle) {
        // Reads two strings and a long from the bundle under three keys. A missing long becomes 0.
        this.presenter.refresh(bundle.getString(StringDecoder.decode(new byte[0], new byte[0])), bundle.getString(StringDecoder.decode(new byte[0], new byte[0])), bundle.getLong(StringDecoder.decode(new byte[0], new byte[0]), 0L));
    }
}
