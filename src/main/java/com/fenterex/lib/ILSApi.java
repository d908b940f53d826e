/*
 * The operations CorePlatform carries out for LSCore: sign-in, sign-out, pay, data reports and
 * exit, plus the activity lifecycle and result callbacks that the game forwards through LSCore one
 * for one.
 */
package com.fenterex.lib;

import android.content.Context;
import android.content.Intent;

import com.fenterex.lib.model.order.LSOrder;

import org.json.JSONObject;

/**
 * What LSCore calls on the platform.
 */
public interface ILSApi {
    void initPlatform(Context context);

    void login(Context context);

    void logout(Context context);

    void pay(Context context, LSOrder order);

    void reportData(JSONObject data);

    void exit(Context context);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
