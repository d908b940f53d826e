/*
 * Robolectric tests that drive the SDK as the game does. Each test relaunches MainActivity with a
 * fresh SDK and calls InitSDK. It then calls one SDK entry point and checks the JSON that reaches
 * Unity, together with the dialogs, popups, toasts and the data kept in CoreData. One local
 * SdkServer serves login and pay for the whole class, so an account that logs in during one test
 * stays registered with its first password for the later tests.
 */
package com.soldaren.my;

import static com.soldaren.my.GameHarness.awaitLast;
import static com.soldaren.my.GameHarness.launch;
import static com.soldaren.my.GameHarness.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenterex.PageUrlConstants;
import com.fenterex.SessionManager;
import com.fenterex.UserInfo;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.ConfigModel;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.AccountStore;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.qq.gdt.action.GDTAction;
import com.soldaren.korea.R;
import com.soldaren.sdk.MoleLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Static because one server serves every test; it is started before the class and stopped
     * after it.
     */
    private static SdkServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MYSDKImpl sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameHarness.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launchGame() throws Exception {
        controller = launch();
        activity = controller.get();
        sdk = MYSDKImpl.GetInst();
        // Every test starts from an initialised SDK, so a test that checks a later message reads
        // the last one for its method.
        sdk.InitSDK();
    }

    @After
    public void clearFlag() throws Exception {
        // loginDisabled is static and outlives the test, so a test that sets it would refuse login
        // in every later test.
        ConfigModel.loginDisabled = false;
        // Lets the ad threads log what they hold, so that none of it lands in the next test's log.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are found by name; the cast assumes that every thread named ActionSender is
            // a HandlerThread.
            if (thread.getName().equals("ActionSender")) {
                ((HandlerThread) thread).quitSafely();
                thread.join();
            }
        }
    }

    /**
     * Gives the system assets, which lack the game's settings file, so start takes the path where
     * reading the settings fails.
     */
    public static class NoSettingsActivity extends MainActivity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void startReadsDebugModeAndMissingSettingsLeaveLogging() throws Exception {
        assertTrue(MoleLog.showLog);
        // Set false first, so the assert below shows that a failed settings read leaves showLog as
        // it was instead of turning it back on.
        MoleLog.showLog = false;
        Robolectric.buildActivity(NoSettingsActivity.class).setup();
        assertFalse(MoleLog.showLog);
        assertTrue(ShadowLog.getLogsForTag(MoleLog.TAG).stream()
                .anyMatch(item -> item.msg.equals("Read gamesettings.txt error!")));
    }

    @Test
    public void initSdkNotifiesInitFinish() throws Exception {
        // In every Notify message these tests check, 100 is success, -100 is failure and 401 is
        // the exit answer.
        assertEquals("100", awaitLast("NotifyInitFinish").getString("result_code"));
    }

    @Test
    public void loginWithNewestSavedAccountShowsPopUntilDone() throws Exception {
        // Two saved accounts. Login picks the later save, which shows as the popup's first line,
        // "saved\n...".
        AccountStore.saveAccount(activity, new UserInfo("older", "pw"));
        AccountStore.saveAccount(activity, new UserInfo("saved", "pw"));
        sdk.Login();
        // The popup shows at once, before the server answers. The awaited NotifyLogin is the point
        // at which it must be gone.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(((TextView) pop.getContentView()).getText().toString().startsWith("saved\n"));
        JSONObject result = awaitLast("NotifyLogin");
        assertEquals("100", result.getString("result_code"));
        // The session id sent to Unity is the token that the server returned and SessionManager
        // now holds.
        assertEquals(SessionManager.getInstance().getToken(), result.getString("session_id"));
        assertEquals("saved", CoreData.getInstance().getUser().getAccount());
        assertFalse(pop.isShowing());
    }

    /**
     * Login opens this dialog when no account is saved, or when one is already logged in; the two
     * tests below use both cases.
     */
    private Dialog loginDialog() {
        sdk.Login();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicking the button is what starts the field checks and the login request.
     */
    private void submit(Dialog dialog, String account, String password) {
        ((TextView) dialog.findViewById(R.id.ls_et_acc)).setText(account);
        ((TextView) dialog.findViewById(R.id.ls_et_pwd)).setText(password);
        dialog.findViewById(R.id.ls_btn_login).performClick();
    }

    @Test
    public void loginDialogChecksFieldsThenLogsIn() throws Exception {
        Dialog dialog = loginDialog();
        assertEquals("", ((TextView) dialog.findViewById(R.id.ls_et_acc)).getText().toString());
        submit(dialog, "", "pw");
        // An empty field only gives a toast: the dialog stays open and no NotifyLogin is sent.
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        submit(dialog, "player", "");
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        // Gives any request time to post its answer before checking that none was sent; without
        // the wait, an answer still on its way would go unseen.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(received("NotifyLogin").isEmpty());
        submit(dialog, "player", "pw");
        assertEquals("100", awaitLast("NotifyLogin").getString("result_code"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void currentAccountOpensFilledDialogAndWrongPasswordFails() throws Exception {
        AccountStore.saveAccount(activity, new UserInfo("keeper", "right"));
        // The first login registers keeper with "right" on the server, which keeps that password,
        // so "wrong" below is refused.
        sdk.Login();
        awaitLast("NotifyLogin");
        // Clears the log so that awaitLast below sees only the failing login and not the first
        // login's 100.
        ShadowLog.clear();
        Dialog dialog = loginDialog();
        assertEquals("keeper", ((TextView) dialog.findViewById(R.id.ls_et_acc)).getText().toString());
        submit(dialog, "keeper", "wrong");
        JSONObject result = awaitLast("NotifyLogin");
        assertEquals("-100", result.getString("result_code"));
        // The server's msg comes through to Unity as result.
        assertEquals("wrong password", result.getString("result"));
    }

    @Test
    public void loginRefusedWhileFlagIsSet() throws Exception {
        // clearFlag resets this after the test.
        ConfigModel.loginDisabled = true;
        sdk.Login();
        assertEquals("-100", awaitLast("NotifyLogin").getString("result_code"));
    }

    /**
     * Builds the JSON that SubmitGameData takes. saved_balance is the level times ten, so level 5
     * gives 50, which is read back as drbalance.
     */
    private static String role(int dataType, String server, String role, int level, int vip) {
        return "{\"data_type\":" + dataType + ",\"server_id\":\"" + server + "\",\"server_name\":\"S\",\"role_id\":\""
                + role + "\",\"role_name\":\"Hero\",\"role_level\":" + level + ",\"saved_balance\":" + level * 10
                + ",\"vip_level\":" + vip + "}";
    }

    private JSONObject reported() {
        // gameInfo holds the last data reported, so the event id and fields are checked after each
        // call.
        return CoreData.getInstance().getPlatform().gameInfo;
    }

    @Test
    public void submitGameDataReportsEventsAndKeepsSnapshot() throws Exception {
        // Indexed by data_type: 1 reports eid 32, 2 gives 31, 3 gives 35 and 4 gives 41. Index 0
        // is never used.
        int[] eids = {0, 32, 31, 35, 41};
        for (int type = 1; type <= 4; type++) {
            sdk.SubmitGameData(role(type, "s" + type, "r" + type, type, type));
            assertEquals(eids[type], reported().getInt("eid"));
            assertEquals("s" + type, reported().getString("dsid"));
            assertEquals("Hero", reported().getString("drname"));
        }
        // After the four calls, the kept snapshot holds type 4's data with eid 41.
        JSONObject snapshot = sdk.jsonObject;
        assertEquals(41, snapshot.getInt("eid"));
        assertEquals("s4", snapshot.getString("dsid"));
        assertEquals("r4", snapshot.getString("drid"));
        // A type 3 update for the same server and role changes the same snapshot object in place.
        // Level 5, balance 50 and vip 6 come back as strings.
        sdk.SubmitGameData(role(3, "s4", "r4", 5, 6));
        assertSame(snapshot, sdk.jsonObject);
        assertEquals("5", snapshot.getString("drlevel"));
        assertEquals("50", snapshot.getString("drbalance"));
        assertEquals("6", snapshot.getString("drvip"));
    }

    @Test
    public void logoutClearsSessionThenReportsSnapshot() throws Exception {
        SessionManager.getInstance().setToken("token");
        sdk.SubmitGameData(role(1, "s1", "r1", 3, 0));
        // The token is gone as soon as Logout returns. The data then reported carries eid 41,
        // although it was submitted as type 1.
        sdk.Logout();
        assertNull(SessionManager.getInstance().getToken());
        assertEquals("100", awaitLast("NotifyLogout").getString("result_code"));
        assertEquals(41, reported().getInt("eid"));
    }

    @Test
    public void payItemOpensPayPageAndReportsItsAnswer() throws Exception {
        sdk.PayItem("{\"item_id\":\"gem\",\"real_price\":6,\"server_id\":\"s1\",\"role_id\":\"r1\",\"bill_number\":\"b1\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The web page is the first child of the dialog's content.
        ProgressWebView page = (ProgressWebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Runs the main looper tasks due within 200 ms, so that the page has loaded its URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PageUrlConstants.PAY_URL + "?dpid=gem&"));
        // real_price 6 comes out as dmoney=600, which is 6 times 100, with dradio=10.
        assertTrue(url, url.contains("&dradio=10&dmoney=600&") && url.contains("&doid=b1&"));
        String answer;
        // Fetches the page from the local server, which always answers unpaid, and hands that
        // answer to the page's JS bridge as the page's script would.
        try (InputStream in = new URL(url).openStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        page.new JsBridge(activity).paycallback(answer);
        assertEquals("-100", awaitLast("NotifyPayResult").getString("result_code"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitGameAsksThenNotifies() throws Exception {
        sdk.ExitGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(received("NotifyExitGame").isEmpty());
        // The dialog's layout sits under android.R.id.content; its third child is clicked as the
        // button that confirms exit.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(2).performClick();
        assertEquals("401", awaitLast("NotifyExitGame").getString("result_code"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitGameWithoutDialogWhenSettingsSaySo() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("do_not_show_exit", "1");
        // Replacing gameData with do_not_show_exit set to 1 makes ExitGame notify at once, with no
        // dialog.
        CoreData.getInstance().getPlatform().gameData = new GameData(settings);
        sdk.ExitGame();
        assertEquals("401", awaitLast("NotifyExitGame").getString("result_code"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Each GDTAction call writes one log line, so the count is the number of ad actions reported
     * so far.
     */
    private static long adActions() {
        return ShadowLog.getLogsForTag(GDTAction.TAG).size();
    }

    @Test
    public void lifecycleReachesAdReportingAndDestroyReportsSnapshot() throws Exception {
        // Launch reports one action, pause a second and resume a third. They arrive off the test
        // thread, hence the waits.
        GameHarness.await(() -> adActions() == 1);
        controller.pause();
        GameHarness.await(() -> adActions() == 2);
        controller.resume();
        GameHarness.await(() -> adActions() == 3);
        AccountStore.saveAccount(activity, new UserInfo("leaving", "pw"));
        sdk.Login();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sdk.SubmitGameData(role(3, "s1", "r1", 9, 1));
        // onDestroy must close the login popup and report the snapshot with eid 41 and the level 9
        // from the last submit.
        sdk.onDestroy(activity);
        assertFalse(pop.isShowing());
        assertEquals(41, reported().getInt("eid"));
        assertEquals("9", reported().getString("drlevel"));
    }
}
