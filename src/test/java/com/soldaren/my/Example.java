/*
 * Drives the whole SDK through MYSDKImpl against a local server: init, login through the login
 * dialog, role data, a payment, then exit.
 */
package com.soldaren.my;

import static com.soldaren.my.GameHarness.awaitLast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.korea.R;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** The README's example: starts MainActivity and plays the game's part, printing what the game receives. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void play() throws Exception {
        // The server is stopped in finally, so a failed step does not leave it running.
        SdkServer server = GameHarness.startServer();
        try {
            GameHarness.launch();
            MYSDKImpl sdk = MYSDKImpl.GetInst();
            sdk.InitSDK();
            sdk.Login();
            // Login opens a dialog. The code fills its account and password fields and clicks
            // login, then waits for NotifyLogin to reach the game.
            Dialog login = ShadowDialog.getLatestDialog();
            ((TextView) login.findViewById(R.id.ls_et_acc)).setText("new_player");
            ((TextView) login.findViewById(R.id.ls_et_pwd)).setText("secret");
            login.findViewById(R.id.ls_btn_login).performClick();
            awaitLast("NotifyLogin");
            sdk.SubmitGameData("{\"data_type\":1,\"server_id\":\"1\",\"server_name\":\"S1\",\"role_id\":\"42\",\"role_name\":\"Hero\",\"role_level\":7}");
            sdk.PayItem("{\"item_id\":\"gem_60\",\"item_name\":\"60 gems\",\"real_price\":6,\"server_id\":\"1\",\"role_id\":\"42\",\"bill_number\":\"order-1\"}");
            // Running the main looper for 200 ms lets the pay page's delayed load happen before
            // its URL is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The pay dialog's content holds the WebView as its first child.
            ViewGroup pay = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            System.out.println("Pay page: " + shadowOf((android.webkit.WebView) pay.getChildAt(0)).getLastLoadedUrl());
            sdk.ExitGame();
            ViewGroup exit = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            ((ViewGroup) exit.getChildAt(0)).getChildAt(2).performClick();
            awaitLast("NotifyExitGame");
        } finally {
            server.stop();
        }
        // Prints every message logged under UnityPlayer's tag, after the server has stopped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Game received: " + item.msg);
        }
    }
}
