/*
 * Hosts a page in a WebView that shows a thin progress bar pinned to the top of the visible area,
 * loads its URL after a delay, and reports page events to a host through ViewCallback. The web and
 * chrome clients send load errors, progress, titles and navigation either to that callback or, as
 * numbered messages, to a main-looper handler. The JsBridge lets page script read device and
 * account values, report payments, cache content and ask for the page to close. Close requests end
 * in closePage, which dismisses the stored dialog and finishes the stored activity, so callers
 * should set the callback, activity and dialog before calling loadUrlDelayed.
 */
package com.fenterex.lib.views.weidgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenterex.CacheStore;
import com.fenterex.DataSync;
import com.fenterex.EventLogger;
import com.fenterex.PageUrlConstants;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.ConfigModel;
import com.fenterex.lib.utils.DeviceInfoUtils;
import com.fenterex.lib.utils.DismissBridge;
import com.fenterex.lib.utils.ResourceUtil;
import com.olo0olo.C0892;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class ProgressWebView extends WebView {

    /**
     * Child view placed with AbsoluteLayout params, so onScrollChanged can move it by the scroll
     * offset and keep it at the visible top edge.
     */
    private final ProgressBar progressBar;
    private final Context context;
    private ViewCallback viewCallback;
    private ErrorPageView errorLayout;
    /**
     * Finished by closePage unless it is already finishing; when null, closing only dismisses the
     * dialog.
     */
    private Activity activity;
    /**
     * Last URL given to loadUrlDelayed; message 0 loads it, and when it is empty a toast is shown
     * and the host is asked to close instead.
     */
    public String url;
    /**
     * One-shot flag, consumed in doUpdateVisitedHistory so history is cleared once, after the next
     * navigation.
     */
    private boolean needClearHistory = false;
    private View.OnClickListener errorClickListener;
    private Dialog dialog;
    /**
     * Set when onLoadResource hands a resource to an external activity; while set, message -1
     * shows no error page. loadUrlDelayed resets it.
     */
    private boolean resourceRedirected = false;
    /**
     * Written in onPageStarted and read by JsBridge methods, which WebView runs on another thread,
     * hence volatile; when true, getdev and gettoken return an empty string.
     */
    private volatile boolean outsidePage = false;
    /**
     * Loaded beneath the error panel whenever the retry variant of the error page is shown.
     */
    public static final String fallbackUrl =
        C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {});
    /**
     * Runs on the main looper so that work requested from bridge threads and client callbacks
     * touches views on the UI thread. Codes: -1 load error, 0 load url, 2 cache content, 3 and 4
     * close, 5 payment result then close.
     */
    private final Handler handler =
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Posted by onReceivedError with arg1 as the error code and obj as the
                    // description, which appears as the URL text of the error page.
                    case -1:
                        setOnTouchListener(null);
                        if (!resourceRedirected) {
                            reportError(ProgressWebView.this, msg.arg1, (String) msg.obj);
                        }
                        return;
                    // Posted after the delay in loadUrlDelayed and by the retry button; it loads
                    // url, or shows an error page when the network is down.
                    case 0:
                        setOnTouchListener(null);
                        if (TextUtils.isEmpty(url)) {
                            Toast.makeText(
                                    context,
                                    C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}),
                                    Toast.LENGTH_SHORT).show();
                            if (viewCallback != null) {
                                viewCallback.onCloseRequested();
                            }
                            break;
                        }
                        if (CacheStore.isNetworkAvailable(context)) {
                            // The constructor sets LOAD_NO_CACHE (value 2), so unless the mode is
                            // changed later this takes the plain loadUrl branch; only LOAD_DEFAULT
                            // or LOAD_NORMAL adds the extra header.
                            int cacheMode = getSettings().getCacheMode();
                            if (cacheMode != WebSettings.LOAD_DEFAULT
                                    && cacheMode != WebSettings.LOAD_NORMAL) {
                                loadUrl(url);
                            } else {
                                // Sends one extra request header, built from a single key and
                                // value pair.
                                loadUrl(url,
                                    Collections.singletonMap(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {})));
                            }
                        } else {
                            // No load is attempted offline; the retry button of this error page
                            // posts 0 again.
                            reportError(ProgressWebView.this, WebViewClient.ERROR_CONNECT,
                                    C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
                        }
                        return;
                    case 2:
                        // Content comes from JsBridge.showWebDialog; storing it here keeps the
                        // call on the UI thread.
                        CacheStore.storeCache(context, (String) msg.obj);
                        return;
                    case 5:
                        // Bundle keys must match the ones paycallback writes; a missing code reads
                        // as -2.
                        int code = msg.getData().getInt(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), -2);
                        String message = msg.getData().getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
                        // Reports to the SDK listener before the page closes; this throws if no
                        // listener was set.
                        CoreData.getInstance().getListener().paySuccess(code, message);
                        // falls through: a finished payment closes the page as well
                    case 3:
                    case 4:
                        // With no callback, break still reaches closePage, so codes 3, 4 and 5
                        // always close the page.
                        if (viewCallback == null) break;
                        viewCallback.onCloseRequested();
                        break;
                    // Unknown codes return without closing.
                    default:
                        return;
                }
                // Reached only through break: the empty-url branch of 0 and codes 3, 4 and 5; -1,
                // 0 with a URL, and 2 return earlier.
                closePage(dialog);
            }
        };
    /**
     * Set in shouldOverrideUrlLoading when a matching URL is opened, and logged with a successful
     * purchase in paycallback.
     */
    private String paymentChannel = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {});

    /**
     * Wires the progress bar, both clients, the download listener and JsBridge before any load,
     * since loading starts only later through loadUrlDelayed.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        Drawable drawable = ResourceUtil.getDrawable(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
        // Horizontal bar with a drawable looked up by name, 3 dp high, placed 2 dp from the top.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(drawable);
        progressBar.setLayoutParams(
                new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.MATCH_PARENT,
                        CacheStore.dpToPx(context, 3.0F),
                        0,
                        CacheStore.dpToPx(context, 2.0F)));
        addView(progressBar);
        setWebViewClient(new ProgressWebViewClient());
        setWebChromeClient(new ProgressChromeClient());
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        WebSettings settings = getSettings();
        settings.setSupportZoom(false);
        settings.setAllowContentAccess(true);
        // LOAD_NO_CACHE also decides which branch message 0 takes.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // 16 × 1024 × 1024 = 16,777,216 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 16);
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setDownloadListener(new ProgressDownloadListener());
        // setAllowFileAccessFromFileURLs exists only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }
        setFadingEdgeLength(0);
        // Page script reaches JsBridge under this name; the interface is visible to pages loaded
        // after this call.
        addJavascriptInterface(new JsBridge(getContext()), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
    }

    /**
     * Attaches the error panel once; while it already has a parent, later calls change nothing. A
     * null actionText gives a retry button that reloads url and loads fallbackUrl underneath;
     * otherwise the given button and listener are used and the close button posts 3.
     */
    private void showErrorPage(
            int errorCode,
            String url,
            @Nullable String actionText,
            @Nullable OnClickListener listener) {
        ErrorPageView errorLayout = getErrorLayout();
        if (errorLayout.getParent() == null) {
            errorLayout.setMessage(
                    getContext()
                            .getString(
                                    ResourceUtil.getErrorMessageResId(getContext(), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {})),
                                    C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}) + errorCode + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}) + url));
            if (actionText == null) {
                errorLayout
                        .setButton(
                                ResourceUtil.getRetryButtonResId(getContext(), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {})),
                                getErrorViewClickListener())
                        .setCloseListener(null);
                loadUrl(fallbackUrl);
            } else {
                errorLayout
                        .setButton(actionText, listener)
                        .setCloseListener(
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        handler.sendEmptyMessage(3);
                                    }
                                });
            }
            addView(errorLayout);
        }
    }

    /**
     * Static entry used by the handler; it always shows the retry variant.
     */
    static void reportError(ProgressWebView webView, int errorCode, String errorUrl) {
        webView.showErrorPage(errorCode, errorUrl, null, null);
    }

    /**
     * Starts an activity for a fixed intent action with the URL as data; if no activity matches,
     * startActivity throws, and callers catch this and show a toast.
     */
    static void openInBrowser(ProgressWebView wv, String url) {
        Intent i = new Intent();
        i.setAction(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
        i.setData(Uri.parse(url));
        wv.context.startActivity(i);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created lazily and reused, so its parent check in showErrorPage tells whether it is already
     * on screen.
     */
    public ErrorPageView getErrorLayout() {
        if (errorLayout == null) {
            errorLayout = new ErrorPageView(getContext());
        }
        return errorLayout;
    }

    /**
     * Shared retry listener: it detaches the error panel, then posts 0 to load url again.
     */
    public View.OnClickListener getErrorViewClickListener() {
        if (errorClickListener == null) {
            errorClickListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getErrorLayout().getParent() != null) {
                                ((ViewGroup) getErrorLayout().getParent()).removeView(getErrorLayout());
                            }
                            handler.sendEmptyMessage(0);
                        }
                    };
        }
        return errorClickListener;
    }

    @Override
    protected void onScrollChanged(int l, final int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams layoutParams =
                (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    private class ProgressWebViewClient extends WebViewClient {

        public ProgressWebViewClient() {}

        /**
         * Clears history only after the platform records the new entry, so the page just loaded
         * becomes the first entry.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (needClearHistory) {
                needClearHistory = false;
                clearHistory();
            }
        }

        /**
         * Resources whose URL starts with a fixed prefix are handed to an external activity
         * instead of loading; the host shows its loading state first, and failure shows a toast.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            if (url.startsWith(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}))) {
                resourceRedirected = true;
                if (viewCallback != null) {
                    viewCallback.showLoading();
                }
                try {
                    openInBrowser(ProgressWebView.this, url);
                } catch (Exception e) {
                    Toast.makeText(
                                    view.getContext(),
                                    C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}),
                                    Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
            super.onLoadResource(view, url);
        }

        /**
         * Without back history the host just hides loading; with history a back button is shown
         * unless the URL contains the login, pay or register path or is exactly HOME_URL. The
         * catch covers a null URL or callback inside that check.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (!canGoBack()) {
                if (viewCallback != null) {
                    viewCallback.hideLoading();
                }
            } else {
                try {
                    if (viewCallback != null
                            && !url.contains(PageUrlConstants.LOGIN_URL)
                            && !url.contains(PageUrlConstants.PAY_URL)
                            && !url.contains(PageUrlConstants.REGISTER_URL)
                            && !url.equals(PageUrlConstants.HOME_URL)) {
                        viewCallback.showBackButton();
                    } else if (viewCallback != null) {
                        viewCallback.hideLoading();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Example: any URL that does not start with HOME_URL marks the page as outside, which
            // blanks device id and token for its script.
            outsidePage = !url.startsWith(PageUrlConstants.HOME_URL);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Legacy overload; on M and later the request-based overload below reports errors, so this
         * returns to avoid posting twice.
         */
        @Override
        public void onReceivedError(
                WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            handler.obtainMessage(-1, errorCode, 0, description).sendToTarget();
        }

        /**
         * Only main-frame failures post -1, so a failed image or script does not cover the page
         * with the error panel.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(
                WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                handler.obtainMessage(-1, error.getErrorCode(), 0, error.getDescription().toString())
                    .sendToTarget();
            }
        }

        /**
         * The SslErrorHandler parameter hides the handler field here, so handler.cancel() in the
         * listener answers the SSL prompt and stops that load; the panel's close button still
         * posts 3 through the field.
         */
        @Override
        public void onReceivedSslError(
                WebView view, final SslErrorHandler handler, SslError error) {
            String title = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {});
            showErrorPage(
                    error.getPrimaryError(),
                    title,
                    C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}),
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getErrorLayout().getParent() != null) {
                                ((ViewGroup) getErrorLayout().getParent())
                                        .removeView(getErrorLayout());
                            }
                            handler.cancel();
                        }
                    });
        }

        /**
         * URLs with neither fixed prefix load normally; matching ones open externally and return
         * true so the WebView does not load them. Each prefix sets paymentChannel and the toast
         * text used if no activity can open the URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}))
                    && !url.startsWith(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}))) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            String message;
            if (url.startsWith(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}))) {
                ProgressWebView.this.paymentChannel = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {});
                message = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {-7, 125});
            } else if (url.startsWith(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}))) {
                ProgressWebView.this.paymentChannel = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {});
                message = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {100, -55});
            } else {
                message = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {-23, -120});
            }
            try {
                openInBrowser(ProgressWebView.this, url);
            } catch (Exception e) {
                Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    }

    /**
     * Called by page script on a WebView background thread, so methods that change views post to
     * the handler. Device id, game name and version are looked up once and cached after a
     * non-empty result.
     */
    public class JsBridge {

        private final Context context;
        private String device;
        private String gameName;
        private String version;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void closecurrnetwindow(String jsonText) {
            try {
                JSONObject json = new JSONObject(jsonText);
                String url = json.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
                if (url.equals(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}))) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(3);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getdev() {
            if (outsidePage) return "";
            if (TextUtils.isEmpty(device)) {
                device = DeviceInfoUtils.getDeviceId(context);
            }
            return device;
        }

        @JavascriptInterface
        public String getgamename() {
            if (TextUtils.isEmpty(gameName)) {
                gameName = DeviceInfoUtils.getAppName(context);
            }
            return gameName;
        }

        @JavascriptInterface
        public String getrefer() {
            return ConfigModel.getRefer(context);
        }

        @JavascriptInterface
        public String gettoken() {
            if (outsidePage) return "";
            return GameCore.getToken(context);
        }

        @JavascriptInterface
        public String getversion() {
            if (TextUtils.isEmpty(version)) {
                version = DeviceInfoUtils.getVersionName(context);
            }
            return version;
        }

        @JavascriptInterface
        public void paycallback(String jsonText) {
            try {
                JSONObject json = new JSONObject(jsonText);
                int result =
                        json.optInt(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), -1);
                String message = json.optString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), "");
                if (result == 0) {
                    ActionLogImp.logPurchase(getContext(), paymentChannel);
                }
                Message m = handler.obtainMessage(5);
                m.getData().putInt(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), result);
                m.getData().putString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), message);
                m.sendToTarget();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showWebDialog(String jsonText) {
            try {
                final JSONObject json = new JSONObject(jsonText);
                String content = json.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
                handler.obtainMessage(2, content).sendToTarget();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void updateInfo(String jsonText) {
            String action = "";
            String status = "";
            String userName = "";
            String userId = "";
            try {
                String password = CacheStore.getCachedToken(context);
                final JSONObject json = new JSONObject(jsonText);
                if (!json.isNull(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {})))
                    action = json.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));

                if (!json.isNull(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {})))
                    status = json.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));

                if (!json.isNull(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}))) {
                    userName = json.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
                    if (!userName.equals("")) {
                        userId =
                                json.isNull(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {})) ? "" :
                                        json.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
                        DataSync.syncData(context, userName, userName, status, userId);
                        password = userName;
                    }
                }

                if (!json.isNull(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}))) {
                    password = json.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
                    userId = json.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
                    if (!password.equals("")) {
                        DataSync.syncData(context, userName, password, status, userId);
                    }
                }

                // Runs on every parse that gets this far, even when all fields were null and
                // status is still empty.
                CacheStore.saveAccount(context, status);

                // One action value stops here; another saves the final password as the token and
                // marks the session logged in.
                if (action.equals(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}))) {
                    return;
                } else if (action.equals(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}))) {
                    CacheStore.saveToken(context, password);
                    ConfigModel.loggedIn = true;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads are handed to an external activity for a fixed intent action with the URL; if none
     * starts, the exception is only printed.
     */
    private class ProgressDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(
                String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent i = new Intent(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), uri);
            try {
                getContext().startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Console errors become logged events carrying message, source and line number, but only once
     * CoreData has a context; every message still goes to the default handling.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                if (CoreData.getInstance().getContext() != null) {
                    HashMap<String, String> evt = new HashMap<>();
                    evt.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), consoleMessage.message());
                    evt.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), consoleMessage.sourceId());
                    evt.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), consoleMessage.lineNumber() + "");
                    EventLogger.getInstance().log(CoreData.getInstance().getContext(), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}), null, evt.toString());
                }
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (viewCallback != null) {
                viewCallback.updateTitle(title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Implemented by the host; calls come from client callbacks and the main-looper handler, so
     * they arrive on the UI thread.
     */
    public interface ViewCallback {
        void showLoading();

        void hideLoading();

        void updateTitle(String title);

        void showBackButton();

        void onCloseRequested();
    }

    /**
     * Clears the global dialogShowing flag before dismissing, then finishes the activity unless it
     * is already finishing; the handler passes the stored dialog.
     */
    public void closePage(Dialog dialog) {
        ConfigModel.dialogShowing = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Stores the URL, clears the redirect flag, optionally registers a DismissBridge whose dismiss
     * asks the host to close, then posts 0 after delay milliseconds; the bridge is added before
     * that load so the page can see it.
     */
    public void loadUrlDelayed(String url, int delay, boolean addDismissBridge) {
        this.url = url;
        resourceRedirected = false;
        if (addDismissBridge) {
            addJavascriptInterface(
                    new DismissBridge(
                            this,
                            new DismissBridge.CloseCallback() {
                                @Override
                                public void onShow() {}

                                @Override
                                public void dismiss() {
                                    if (viewCallback != null) {
                                        viewCallback.onCloseRequested();
                                    }
                                }

                                @Override
                                public void onError(int errorCode) {}
                            }),
                    C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[] {}));
        }
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Uses a fixed 200 ms delay and always adds the dismiss bridge.
     */
    public void setWebViewLoadUrl(String url) {
        loadUrlDelayed(url, 200, true);
    }
}
