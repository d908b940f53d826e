/*
 * Test helpers that play the game's part. They start the local server named in the SDK's settings
 * and relaunch MainActivity with the SDK's static instance and platform cleared. They then read
 * back what reached Unity from the log lines that the UnityPlayer stub writes. Tests call launch,
 * act on the SDK, then use await or awaitLast, which poll received while running the main looper.
 */
package com.soldaren.my;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenterex.lib.CoreData;
import com.unity3d.player.UnityPlayer;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** Plays the game's part: launches MainActivity and reads what reaches Unity. */
public class GameHarness {
    /** Starts the SDK's server stand-in on the address that the SDK's settings name. */
    public static SdkServer startServer() throws Exception {
        Properties settings = new Properties();
        try (Reader in = new FileReader("src/main/assets/ls_config.properties")) {
            settings.load(in);
        }
        return SdkServer.start(settings.getProperty("server"));
    }

    /** Launches MainActivity as Android does, with the SDK as a new process has it. */
    public static ActivityController<MainActivity> launch() throws Exception {
        // Clears the static _inst by reflection and nulls the platform, so a test never sees the
        // SDK object or platform that an earlier test left behind.
        Field inst = MYSDKImpl.class.getDeclaredField("_inst");
        inst.setAccessible(true);
        inst.set(null, null);
        CoreData.getInstance().setPlatform(null);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The messages that Unity received for one method, oldest first. */
    public static List<JSONObject> received(String method) throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        // The stub logs "MoleSDK.<method> <json>", so for NotifyLogin the prefix is
        // "MoleSDK.NotifyLogin " and the rest is parsed. The trailing space stops NotifyLogin from
        // matching a longer method name.
        String prefix = "MoleSDK." + method + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(new JSONObject(item.msg.substring(prefix.length())));
            }
        }
        return messages;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only the tasks already posted to the main looper. Answers from other
            // threads post later, hence the loop with a 20 ms sleep between tries.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The last message that Unity received for the method, once one arrives. */
    public static JSONObject awaitLast(final String method) throws Exception {
        await(() -> !received(method).isEmpty());
        List<JSONObject> messages = received(method);
        // The log is read again after the wait. It is non-empty here because await returned, so
        // the last index is at least 0.
        return messages.get(messages.size() - 1);
    }
}
