/*
 * Abstract base for platform integrations of ILSApi, holding the context, game data and listener
 * that its methods share. Login and three-argument pay hand off to subclass hooks with the stored
 * listener, while two-argument pay goes through PayManager with the static pdata. Construction
 * records onCreate with ActionLogImp, and resume, pause and destroy forward to it using the stored
 * context. Login state comes from CoreData's user, and logout clears that state before always
 * notifying the listener.
 */
package com.fenterex.lib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.bean.PartnerLoginBean;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.utils.ExitHelper;
import com.fenterex.LoginRequester;
import com.fenterex.SessionManager;
import com.fenterex.UserInfo;
import com.fenterex.CacheStore;
import com.fenterex.PayManager;
import com.decoder.StringDecoder;

import org.json.JSONObject;

/**
 * 所有平台基类
 */
public abstract class BasePlatform implements ILSApi {
    /**
     * Static, so it is shared by every instance. Two-argument pay passes it to PayManager, and it
     * is empty until assigned elsewhere.
     */
    public static String pdata = "";
    public Context context;
    public GameData gameData;
    public LSListener lsListener;
    /**
     * Starts as an empty object rather than null. reportData replaces it wholesale.
     */
    public JSONObject gameInfo = new JSONObject();

    /**
     * Subclass hook that login calls with this.lsListener.
     */
    protected abstract void loginPlatform(Context context, LSListener listener);

    protected abstract void payPlatform(Context context, LSOrder order, String pdata, LSListener listener);

    public void setContext(Context context) {
    }

    public void addCallback(LSListener listener) {
    }

    public void onStart() {
    }

    public void onResume() {
        ActionLogImp.onResume(this.context);
    }

    public void onPause() {
        ActionLogImp.onPause(this.context);
    }

    public void onStop() {
    }

    /**
     * Besides the onDestroy log, this resets LoginRequester, the same reset logout performs.
     */
    public void onDestroy() {
        ActionLogImp.onDestroy(this.context);
        LoginRequester.getInstance().reset();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The fields are set here, so the lifecycle forwards later use this context.
     * ActionLogImp.onCreate runs last, after the fields exist.
     */
    public BasePlatform(Context context, GameData gameData, LSListener listener) {
        this.context = context;
        this.gameData = gameData;
        this.lsListener = listener;
        ActionLogImp.onCreate(context);
    }

    public void login(Context context) {
        loginPlatform(context, this.lsListener);
    }

    /**
     * A user whose account is empty counts as logged out, the same as having no user at all.
     */
    public boolean isLogin(Context context) {
        UserInfo user = CoreData.getInstance().getUser();
        return user != null && !TextUtils.isEmpty(user.getAccount());
    }

    /**
     * If one step throws, the remaining steps are skipped and the stack trace is printed. The
     * finally block still calls lsListener.logout either way. The broadcast comes last, so
     * receivers see the state already cleared.
     */
    public void logout(Context context) {
        try {
            CacheStore.setLoggedIn(context, false);
            CoreData.getInstance().setUser(null);
            SessionManager.getInstance().clear();
            LoginRequester.getInstance().reset();
            context.sendBroadcast(new Intent(StringDecoder.decode(new byte[0], new byte[0])));
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            this.lsListener.logout();
        }
    }

    public void pay(Context context, LSOrder order) {
        PayManager.getInstance().pay(context, order, pdata);
    }

    public void reportData(JSONObject gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * ExitHelper is told code 1 before the listener's exit callback runs.
     */
    public void exit(Context context) {
        ExitHelper.getInstance().onExit(1);
        this.lsListener.exit();
    }

    public void logAction(Context context, LSLogActionData data) {
    }

    public void init(Context context) {
    }

    public void init(Activity activity) {
    }

    public abstract void initPlatform(Context context);

    @Deprecated
    protected void loginDataCallBack(Context context, String account, @Nullable String password) {
        LoginRequester.getInstance().requestLogin(context, account, password, null);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String account, @Nullable String password, Callback callback) {
        LoginRequester.getInstance().requestLogin(context, account, password, callback);
    }

    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean) {
        loginByPartner(context, partnerLoginBean, null);
    }

    /**
     * Partner login reuses requestLogin, passing the bean's JSON as the account argument and its
     * ptoken as the password argument.
     */
    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean, Callback callback) {
        LoginRequester.getInstance().requestLogin(context, partnerLoginBean.toJson(), partnerLoginBean.getPtoken(), callback);
    }

    /**
     * Unlike pay(Context, LSOrder), this overload bypasses PayManager and hands off to the
     * subclass payPlatform.
     */
    public void pay(Context context, LSOrder order, String pdata) {
        payPlatform(context, order, pdata, this.lsListener);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
