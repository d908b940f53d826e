/*
 * Wraps one private SharedPreferences file with typed getters and setters, and builds the account,
 * password, token and login flag on top of them. Writes use apply, so a read right after sees the
 * new value while the disk write finishes later. Beside the store it holds small shared helpers: a
 * permission check, a network check, dp-to-pixel conversion, a pressed-state button background and
 * the login dialog, whose button hands the typed account and password to
 * LoginRequester.requestLogin.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.fenterex.lib.utils.ResourceUtil;
import com.fenterex.lib.utils.ToastUtil;

/**
 * The SDK's stored values, in its SharedPreferences, and the small helpers that its parts share.
 */
public class CacheStore {
    /**
     * Every key below lives in this one file, so renaming it would leave all earlier stored values
     * behind.
     */
    private static final String PREFS = "ls_sdk";
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final String TOKEN = "token";

    /**
     * Opened on each call; Android returns the same SharedPreferences instance for the same name
     * within a process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** The current account, "" when there is none. */
    public static String getAccount(Context context) {
        return getString(context, ACCOUNT, "");
    }

    public static void saveAccount(Context context, String account) {
        putString(context, ACCOUNT, account);
    }

    public static String getPassword(Context context) {
        return getString(context, PASSWORD, "");
    }

    public static void savePassword(Context context, String password) {
        putString(context, PASSWORD, password);
    }

    /**
     * GameCore.getToken falls back to this when the session holds no token.
     */
    public static String getCachedToken(Context context) {
        return getString(context, TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        putString(context, TOKEN, token);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        // Stored under its own key, outside the named constants; LoginRequester sets it to true
        // after a successful sign-in.
        putBoolean(context, "logged_in", loggedIn);
    }

    public static void putAndroidId(Context context, String androidId) {
        putString(context, "android_id", androidId);
    }

    public static void putSimDeviceId(Context context, String simDeviceId) {
        putString(context, "sim_device_id", simDeviceId);
    }

    /** Keeps what a web page asks to be kept. */
    public static void storeCache(Context context, String content) {
        putString(context, "web_cache", content);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Only PERMISSION_GRANTED gives true, so a denied or unknown permission gives false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the network is up, so that pages can be loaded. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why null is
        // checked before isConnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px, where plain truncation would give 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /** A plain button background: blue, darker while pressed. */
    public static Drawable getButtonBackground(Context context) {
        StateListDrawable background = new StateListDrawable();
        // The pressed state must be added before the empty state set, because StateListDrawable
        // takes the first entry that matches and the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x15, 0x4F, 0x9E)));
        background.addState(new int[]{}, new ColorDrawable(Color.rgb(0x2E, 0x7D, 0xF2)));
        return background;
    }

    /**
     * Opens the login dialog; type 1 fills in the current account. An empty account or password
     * shows its hint and sends nothing.
     */
    public static void showLogin(final Context context, int type) {
        final Dialog dialog = new Dialog(context);
        // Layout and view ids are looked up by name through ResourceUtil, so the resources must
        // carry exactly these names.
        dialog.setContentView(ResourceUtil.getLayoutId(context, "ls_view_login_by_acc"));
        final TextView account = dialog.findViewById(ResourceUtil.getViewId(context, "ls_et_acc"));
        final TextView password = dialog.findViewById(ResourceUtil.getViewId(context, "ls_et_pwd"));
        // Any other type leaves the account field empty.
        if (type == 1) {
            account.setText(getAccount(context));
        }
        dialog.findViewById(ResourceUtil.getViewId(context, "ls_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces in a password are kept
                // as typed.
                String acc = account.getText().toString().trim();
                String pwd = password.getText().toString();
                if (acc.isEmpty() || pwd.isEmpty()) {
                    ToastUtil.toast(context, ResourceUtil.getString(context,
                            acc.isEmpty() ? "ls_please_input_acc" : "ls_please_input_pwd"));
                    return;
                }
                // The dialog closes before the request goes out; since no callback is passed, the
                // result reaches the game only through the SDK listener.
                dialog.dismiss();
                LoginRequester.getInstance().requestLogin(context, acc, pwd, null);
            }
        });
        dialog.show();
    }
}
