/*
 * Signs in by posting a form of the common parameters plus account and password to LOGIN_URL on
 * the background executor, then hands the JSON answer to finish on TaskExecutor.getExecutor.
 * finish closes any login pop, and on code 0 saves the account, password and token, stamps the
 * sign-in time, and sets the session token and the CoreData user. Every outcome, success or not,
 * goes to the optional Callback and then to the game's listener. The pop reference is shared
 * state, so a new sign-in first dismisses the old pop.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.PopViewCallback;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.popview.LoginPopDialog;
import com.fenterex.lib.utils.AccountStore;
import com.fenterex.lib.utils.ResourceUtil;
import com.fenterex.lib.utils.TaskExecutor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs in at the SDK's server. The request runs off the main thread; its result comes back on it.
 */
public class LoginRequester {
    private static final LoginRequester instance = new LoginRequester();
    private static final String LAST_LOGIN_TIME = "last_login_time";
    /**
     * The pop shown by loginWithAccount; null while none shows, and cleared by reset.
     */
    private PopViewCallback popView;

    public static LoginRequester getInstance() {
        return instance;
    }

    /** Signs in with a saved account, showing the login pop with the account while it runs. */
    public void loginWithAccount(Context context, String account, String password) {
        reset();
        // The cast requires an Activity, so an application context fails here.
        popView = LoginPopDialog.show((Activity) context);
        // 0 when no sign-in time has been stored yet.
        long lastLogin = CacheStore.getLong(context, LAST_LOGIN_TIME, 0L);
        popView.onUpdate(account, ResourceUtil.getString(context, "ls_logging"), lastLogin);
        requestLogin(context, account, password, null);
    }

    public void requestLogin(final Context context, final String account, final String password, final Callback callback) {
        TaskExecutor.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    // The shared parameters are copied into a new map so they stay unchanged; if
                    // GameCore.init has not run, the null map throws here and becomes the -1
                    // answer below.
                    Map<String, String> form = new LinkedHashMap<>(GameCore.sdkCommonParams);
                    form.put("account", account);
                    form.put("password", password);
                    answer = post(PageUrlConstants.LOGIN_URL, form);
                } catch (Exception e) {
                    // Any failure, whether network, HTTP status or unparsable JSON, becomes a
                    // local answer with code -1 and the exception text as msg, so finish always
                    // runs.
                    answer = new JSONObject();
                    try {
                        answer.put("code", -1).put("msg", String.valueOf(e));
                    } catch (Exception ignored) {
                    }
                }
                // Copied into a final local because the inner Runnable can only capture
                // effectively final values, and answer is assigned twice.
                final JSONObject result = answer;
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        finish(context, account, password, result, callback);
                    }
                });
            }
        });
    }

    private void finish(Context context, String account, String password, JSONObject answer, Callback callback) {
        reset();
        // A missing or non-numeric code counts as -1, a failure.
        int code = answer.optInt("code", -1);
        String message = answer.optString("msg");
        if (code == 0) {
            // On success the message passed on is the token, not the server's msg.
            message = answer.optString("token");
            UserInfo user = new UserInfo(account, password);
            CacheStore.saveAccount(context, account);
            CacheStore.savePassword(context, password);
            CacheStore.saveToken(context, message);
            CacheStore.setLoggedIn(context, true);
            // This is the time that loginWithAccount later shows in the pop.
            CacheStore.putLong(context, LAST_LOGIN_TIME, System.currentTimeMillis());
            AccountStore.saveAccount(context, user);
            SessionManager.getInstance().setToken(message);
            CoreData.getInstance().setUser(user);
        }
        if (callback != null) {
            callback.onResult(code, message);
        }
        // The listener is called after the callback, for every result.
        CoreData.getInstance().getListener().login(code, message);
    }

    private static JSONObject post(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // Fields become key=value pairs joined by &, each side URL-encoded; for example, an
            // account "a b" is sent as account=a+b.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for HTTP error statuses, so those end in requestLogin's catch
            // instead of being parsed.
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // The connection is closed whether the post succeeds or throws.
            connection.disconnect();
        }
    }

    /** Dismisses the login pop, if one shows. */
    public void reset() {
        // Calling it again when no pop shows does nothing.
        if (popView != null) {
            popView.onDismiss();
            popView = null;
        }
    }
}
