/*
 * Default platform built on BasePlatform. initPlatform reports code 0 to the listener. Login picks
 * between cached credentials, the last saved account and the login screen. Exit shows a dialog
 * unless the game data opts out. payPlatform is empty, so three-argument pay does nothing here,
 * while two-argument pay still reaches PayManager.
 */
package com.fenterex.lib.platform;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.model.ConfigModel;
import com.fenterex.lib.utils.AccountStore;
import com.fenterex.lib.utils.Logger;
import com.fenterex.CacheStore;
import com.fenterex.LoginRequester;
import com.fenterex.UserInfo;
import com.fenterex.ExitDialogManager;
import com.decoder.StringDecoder;

import java.util.List;

/**
 * 核心平台
 */
public class CorePlatform extends BasePlatform {
    private static final String TAG = StringDecoder.decode(new byte[0], new byte[0]);

    public CorePlatform(Context context, GameData gameData, LSListener listener) {
        super(context, gameData, listener);
    }

    public void pay(Context context, LSOrder order) {
        super.pay(context, order);
    }

    public void initPlatform(Context context) {
        this.lsListener.init(0, StringDecoder.decode(new byte[0], new byte[0]));
    }

    /**
     * Flow: when login is disabled, it reports -1 through CoreData's listener rather than the
     * passed one. When the cached account or password is empty, it falls back to the last saved
     * account, or shows the login screen with 4 if there is none. Otherwise the stored boolean
     * decides between a direct login and the login screen with 1.
     */
    protected void loginPlatform(Context context, LSListener listener) {
        LoginRequester requester = LoginRequester.getInstance();
        if (requester != null) {
            if (!ConfigModel.loginDisabled) {
                String account = CacheStore.getAccount(context);
                String password = CacheStore.getPassword(context);
                if ("".equals(account) || "".equals(password)) {
                    List<UserInfo> accounts = AccountStore.getAccounts(context);
                    if (accounts.size() > 0) {
                        // Takes the last entry, so with three saved accounts it uses index 2.
                        // Those credentials are then cached so the next call takes the cached
                        // path.
                        account = accounts.get(accounts.size() - 1).getAccount();
                        password = accounts.get(accounts.size() - 1).getPassword();
                        CacheStore.saveAccount(context, account);
                        CacheStore.savePassword(context, password);
                        requester.loginWithAccount(context, account, password);
                        return;
                    }
                    CacheStore.showLogin(context, 4);
                    return;
                }
                if (CacheStore.getBoolean(context, StringDecoder.decode(new byte[0], new byte[0]), false)) {
                    requester.loginWithAccount(context, account, password);
                    return;
                } else {
                    CacheStore.showLogin(context, 1);
                    return;
                }
            }
            CoreData.getInstance().getListener().login(-1, StringDecoder.decode(new byte[0], new byte[0]));
            return;
        }
        // Throwing null raises a NullPointerException when getInstance returns null.
        throw null;
    }

    protected void payPlatform(Context context, LSOrder order, String pdata, LSListener listener) {
    }

    /**
     * superExit gives callers a route to the base exit that skips the dialog, as used here when
     * isDoNotShowExit is true.
     */
    public void exit(Context context) {
        Logger.i(StringDecoder.decode(new byte[0], new byte[0]));
        if (this.gameData.isDoNotShowExit()) {
            superExit(context);
        } else {
            ExitDialogManager.getInstance().showExitDialog(context);
        }
    }

    public void superExit(Context context) {
        super.exit(context);
    }
}
