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
    public static String pdata = "";
    public Context context;
    public GameData gameData;
    public LSListener lsListener;
    public JSONObject gameInfo = new JSONObject();

    protected abstract void loginPlatform(Context context, LSListener lSListener);

    protected abstract void payPlatform(Context context, LSOrder lSOrder, String str, LSListener lSListener);

    public void setContext(Context context) {
    }

    public void addCallback(LSListener LSListener2) {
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

    public void onDestroy() {
        ActionLogImp.onDestroy(this.context);
        LoginRequester.getInstance().reset();
    }

    public void onActivityResult(int i, int i2, Intent intent) {
    }

    public BasePlatform(Context context, GameData gameData, LSListener lSListener) {
        this.context = context;
        this.gameData = gameData;
        this.lsListener = lSListener;
        ActionLogImp.onCreate(context);
    }

    public void login(Context context) {
        loginPlatform(context, this.lsListener);
    }

    public boolean isLogin(Context context) {
        UserInfo user = CoreData.getInstance().getUser();
        return user != null && !TextUtils.isEmpty(user.getAccount());
    }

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

    public void pay(Context context, LSOrder lSOrder) {
        PayManager.getInstance().pay(context, lSOrder, pdata);
    }

    public void reportData(JSONObject jSONObject) {
        this.gameInfo = jSONObject;
    }

    public void exit(Context context) {
        ExitHelper.getInstance().onExit(1);
        this.lsListener.exit();
    }

    public void logAction(Context context, LSLogActionData LSLogActionData) {
    }

    public void init(Context context) {
    }

    public void init(Activity activity) {
    }

    public abstract void initPlatform(Context context);

    @Deprecated
    protected void loginDataCallBack(Context context, String str, @Nullable String str2) {
        LoginRequester.getInstance().requestLogin(context, str, str2, (Callback) null);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String str, @Nullable String str2, Callback callback) {
        LoginRequester.getInstance().requestLogin(context, str, str2, callback);
    }

    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean) {
        loginByPartner(context, partnerLoginBean, null);
    }

    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean, Callback callback) {
        LoginRequester.getInstance().requestLogin(context, partnerLoginBean.toJson(), partnerLoginBean.getPtoken(), callback);
    }

    public void pay(Context context, LSOrder lSOrder, String str) {
        String str2 = StringDecoder.decode(new byte[0], new byte[0]) + str;
        payPlatform(context, lSOrder, str, this.lsListener);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
    }
}
