/*
 * Builds the pay page URL from PAY_URL with every order field, the current token, pdata and the
 * SDK's common parameters as query parameters, then loads it into a ProgressWebView inside a new
 * Dialog. The dialog is shown before loading begins, and ConfigModel.dialogShowing is set to mark
 * it open. Any result comes back from the page, not from this method.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.ConfigModel;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.views.weidgets.ProgressWebView;

import java.util.Map;

/**
 * Opens the server's pay page for an order. The page answers through the web view's bridge.
 */
public class PayManager {
    private static final PayManager instance = new PayManager();

    public static PayManager getInstance() {
        return instance;
    }

    public void pay(Context context, LSOrder order, String pdata) {
        // appendQueryParameter encodes each value; the numeric fields go through String.valueOf,
        // so a dmoney of 600 is sent as dmoney=600.
        Uri.Builder url = Uri.parse(PageUrlConstants.PAY_URL).buildUpon()
                .appendQueryParameter("dpid", order.getDpid())
                .appendQueryParameter("dpname", order.getDpname())
                .appendQueryParameter("dpdesc", order.getDpdesc())
                .appendQueryParameter("doid", order.getDoid())
                .appendQueryParameter("dradio", String.valueOf(order.getDradio()))
                .appendQueryParameter("dmoney", String.valueOf(order.getDmoney()))
                .appendQueryParameter("dsid", order.getDsid())
                .appendQueryParameter("dsname", order.getDsname())
                .appendQueryParameter("drid", order.getDrid())
                .appendQueryParameter("drname", order.getDrname())
                .appendQueryParameter("drlevel", String.valueOf(order.getDrLevel()))
                .appendQueryParameter("dext", order.getDext())
                .appendQueryParameter("token", GameCore.getToken(context))
                .appendQueryParameter("pdata", pdata);
        // GameCore.init must have run; the common parameters are appended after the order fields
        // in their insertion order, refer then version.
        for (Map.Entry<String, String> param : GameCore.sdkCommonParams.entrySet()) {
            url.appendQueryParameter(param.getKey(), param.getValue());
        }
        Dialog dialog = new Dialog(context);
        ProgressWebView webView = new ProgressWebView(context, null);
        webView.setDialog(dialog);
        dialog.setContentView(webView);
        dialog.show();
        ConfigModel.dialogShowing = true;
        // Loading starts only after the dialog is shown and marked open.
        webView.setWebViewLoadUrl(url.build().toString());
    }
}
