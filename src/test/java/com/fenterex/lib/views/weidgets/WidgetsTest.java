/*
 * Robolectric tests for the update dialog and for the ProgressWebView page with its JsBridge. Each
 * test gets a fresh, fully set-up Activity. openPage wraps a page in a showing Dialog and
 * registers an LSListener that records pay results. Tests can then check both what reaches the
 * listener and whether the page closed its dialog. Main-looper work runs when the tests idle the
 * looper, sometimes for a set time.
 */
package com.fenterex.lib.views.weidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.fenterex.CacheStore;
import com.fenterex.PageUrlConstants;
import com.fenterex.SessionManager;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.ConfigModel;
import com.fenterex.lib.utils.AccountStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void updateDialogStaysQuietWithoutConfigOrNewVersion() throws Exception {
        // Two cases: no config at all, then a config whose version data means no update; neither
        // may open a dialog.
        ConfigModel.config = null;
        UpdateDialog.showFromConfig(activity, new JSONObject());
        ConfigModel.config = new JSONObject("{\"\":{\"\":\"3\"}}");
        UpdateDialog.showFromConfig(activity, new JSONObject("{\"\":0}"));
        // Reset before the assert, so the static config does not leak into other tests even if the
        // check fails.
        ConfigModel.config = null;
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void openMarketStartsStoreForOwnPackageAndRemembersIt() {
        UpdateDialog.openMarket(new UpdateDialog(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The store intent's data is the package name itself, and the flag openMarket stores must
        // then read true.
        assertEquals(activity.getPackageName(), intent.getDataString());
        assertTrue(CacheStore.getBoolean(activity, "", false));
    }

    /**
     * JUnit makes a new test instance per method, so these start empty in every test.
     */
    private final List<String> payResults = new ArrayList<>();
    private Dialog dialog;

    private ProgressWebView openPage() {
        CoreData.getInstance().setListener(new LSListener() {
            public void login(int code, String msg) {}
            public void logout() {}
            // Records each payment as "code msg", so tests can count and read them.
            public void paySuccess(int code, String msg) {
                payResults.add(code + " " + msg);
            }
            public void payCancel() {}
            public void exit() {}
            public void init(int code, String msg) {}
        });
        dialog = new Dialog(activity);
        ProgressWebView page = new ProgressWebView(activity, null);
        // The page gets the dialog so bridge calls can close it, which the pay and close tests
        // check through isShowing.
        page.setDialog(dialog);
        dialog.setContentView(page);
        dialog.show();
        return page;
    }

    @Test
    public void pageLoadsAfterItsDelay() {
        ProgressWebView page = openPage();
        page.setWebViewLoadUrl(PageUrlConstants.HOME_URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertNull(shadowOf(page).getLastLoadedUrl());
        // No load after 150 ms but a load by 200 ms puts the page's load delay within that range.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(PageUrlConstants.HOME_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersFromSdkState() {
        ProgressWebView page = openPage();
        ProgressWebView.JsBridge bridge = page.new JsBridge(activity);
        SessionManager.getInstance().setToken("t-1");
        assertEquals("t-1", bridge.gettoken());
        assertEquals("Soldaren", bridge.getgamename());
        assertEquals("4.0.0", bridge.getversion());
        assertEquals("soldaren_korea", bridge.getrefer());
        assertNotNull(bridge.getdev());
        // Once a page outside the SDK's URLs starts, the bridge answers token and dev with "".
        // Starting the pay page brings the token back, so the answers follow whichever page is
        // current.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://elsewhere.example/", null);
        assertEquals("", bridge.gettoken());
        assertEquals("", bridge.getdev());
        shadowOf(page).getWebViewClient().onPageStarted(page, PageUrlConstants.PAY_URL, null);
        assertEquals("t-1", bridge.gettoken());
    }

    @Test
    public void payCallbackReachesListenerAndClosesPage() {
        ProgressWebView.JsBridge bridge = openPage().new JsBridge(activity);
        bridge.paycallback("{}");
        // The callback is posted, so the main looper must run before the listener call and the
        // dismissal can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, payResults.size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeWindowClosesPage() {
        openPage().new JsBridge(activity).closecurrnetwindow("{\"\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Closing the window dismisses the page without any pay result.
        assertTrue(payResults.isEmpty());
    }

    @Test
    public void updateInfoKeepsReportedAccount() {
        openPage().new JsBridge(activity).updateInfo("{\"\":\"web-user\"}");
        // Index 0 relies on the store starting empty here, since AccountStore puts the newest
        // entry last.
        assertEquals("web-user", AccountStore.getAccounts(activity).get(0).getAccount());
    }
}
