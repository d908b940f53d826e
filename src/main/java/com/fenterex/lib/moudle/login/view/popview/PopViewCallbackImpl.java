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

    @Override // com.fenterex.lib.core.PopViewCallback
    public void onDismiss() {
        this.presenter.cancel();
        this.popDialog.dialog.dismiss();
    }

    @Override // com.fenterex.lib.core.PopViewCallback
    public void onUpdate(String str, String str2, long j) {
        this.presenter.refresh(str, str2, j);
        this.popDialog.dialog.update();
    }

    @Override // com.fenterex.lib.core.PopViewCallback
    public void onResult(Bundle bundle) {
        String str = StringDecoder.decode(new byte[0], new byte[0]) + bundle.getString(StringDecoder.decode(new byte[0], new byte[0]));
        String str2 = StringDecoder.decode(new byte[0], new byte[0]) + bundle.getString(StringDecoder.decode(new byte[0], new byte[0]));
        this.presenter.refresh(bundle.getString(StringDecoder.decode(new byte[0], new byte[0])), bundle.getString(StringDecoder.decode(new byte[0], new byte[0])), bundle.getLong(StringDecoder.decode(new byte[0], new byte[0]), 0L));
    }
}
