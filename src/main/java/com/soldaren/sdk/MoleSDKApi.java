/*
 * The abstract contract a channel implementation fills in. It covers the game-facing calls, such
 * as login, pay and exit, and lifecycle hooks that receive the activity. Payloads arrive as
 * strings.
 */
package com.soldaren.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The calls that the game makes on its channel SDK, and the activity's lifecycle that BaseActivity
 * hands on.
 */
public abstract class MoleSDKApi
{
    public abstract void InitSDK();

    public abstract void Login();

    public abstract void Logout();

    public abstract void SwitchAccount();

    /**
     * Example passes a JSON object here with server and role fields; PayItem receives an order the
     * same way.
     */
    public abstract void SubmitGameData(String roleInfoData);

    public abstract void PayItem(String payInfo);

    public abstract void ShowToolBar(boolean show);

    public abstract String GetChannel();

    public abstract String GetVersion();

    public abstract void ExitGame();

    public abstract void AddLocalPush(Context context, String param);

    public abstract void RemoveLocalPush(Context context, String id);

    public abstract void RemoveAllLocalPush(Context context);

    /**
     * BaseActivity calls this and each hook below from its matching override, after super, with
     * itself as act.
     */
    public abstract void onCreate(Activity act, Bundle savedInstanceState);

    public abstract void onStart(Activity act);

    public abstract void onResume(Activity act);

    public abstract void onPause(Activity act);

    public abstract void onStop(Activity act);

    public abstract void onDestroy(Activity act);

    public abstract void onRestart(Activity act);

    public abstract void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Activity act, Intent intent);

    public abstract void onConfigurationChanged(Activity act, Configuration newConfig);
}
