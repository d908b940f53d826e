/*
 * Robolectric tests for shared SDK parts: lifecycle events reaching EventLogger, the plugin class
 * loader, the file downloader's callbacks, device facts and the ad action loggers. Much of this
 * work runs on other threads or is posted to the main looper. The tests therefore read results
 * from ShadowLog and poll with await, which keeps idling the main looper until a condition holds.
 */
package com.fenterex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.baidu.mobads.action.BaiduAction;
import com.fenterex.EventLogger;
import com.fenterex.PageUrlConstants;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.app.PluginManager;
import com.fenterex.lib.utils.DeviceInfoUtils;
import com.fenterex.lib.utils.FileDownloader;
import com.qq.gdt.action.GDTAction;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns just the message texts logged under tag, oldest first, so assertions can compare
     * plain strings.
     */
    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 tries 20 ms apart, about 10 seconds in all. Each try runs posted main-thread
        // work, and the sleep lets background threads move on. The final assert fails the test if
        // time runs out.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void applicationReportsForegroundAndBackground() throws Exception {
        // Clears the static singleton through reflection, so app.onCreate starts from a fresh
        // PluginManager and logs its init line whatever an earlier test left.
        Field instance = PluginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app.onCreate();
        assertTrue(logs(EventLogger.TAG).contains("init " + app.getPackageName() + " null"));
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        List<String> events = logs(EventLogger.TAG);
        // Only the last three lines are compared, because earlier lines come from onCreate.
        // Setting up the activity, then pausing and stopping it, gives foreground, background and
        // state 2, each in ExitHelper's shape of event, null, data.
        assertEquals(List.of("foreground null null", "background null null", "state null 2"),
                events.subList(events.size() - 3, events.size()));
    }

    @Test
    public void classLoaderIsNullWithoutPlugin() {
        assertNull(PluginManager.getInstance().getClassLoader(app));
        // The repeat call checks that a second lookup also gives null.
        assertNull(PluginManager.getInstance().getClassLoader(app));
    }

    @Test
    public void downloaderReportsOnMainThread() throws Exception {
        final List<String> events = new ArrayList<>();
        // Only onError and onStop record anything. The download is expected to fail, and the flag
        // in the error line tells whether that callback ran on the main looper.
        FileDownloader downloader = new FileDownloader(app, PageUrlConstants.HOME_URL,
                new File(app.getCacheDir(), "file").getPath(), new FileDownloader.DownloadListener() {
            public void onStart(long fileSize, long downloadedBytes) {}
            public void onProgress(float progress, long downloadedBytes) {}
            public void onComplete(File file) {}
            public void onError(Exception e) {
                events.add("error " + (Looper.myLooper() == Looper.getMainLooper()));
            }
            public void onStop() {
                events.add("stop");
            }
        });
        downloader.start();
        await(() -> !events.isEmpty());
        assertEquals(List.of("error true"), events);
        // stop's callback must follow the error rather than replace it, and appears once the main
        // looper is idled.
        downloader.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error true", "stop"), events);
    }

    @Test
    public void deviceInfoGivesDeviceAndAppFacts() {
        assertEquals(Build.MODEL, DeviceInfoUtils.getModel());
        assertEquals(Build.MANUFACTURER, DeviceInfoUtils.getManufacturer());
        assertEquals("Soldaren", DeviceInfoUtils.getAppName(app));
        assertEquals("4.0.0", DeviceInfoUtils.getVersionName(app));
        assertEquals("1", DeviceInfoUtils.loadProperties(app, "ls_config.properties").getProperty("debug"));
        assertNull(DeviceInfoUtils.loadProperties(app, "missing.properties"));
        String digits = DeviceInfoUtils.generateRandomDigits(app, 300);
        // Passing digits as the message prints the string on failure. With 300 uniform digits the
        // chance of having no 9 is 0.9^300, about 2e-14, so the contains check confirms that 9
        // lies in the range.
        assertTrue(digits, digits.matches("[0-9]{300}") && digits.contains("9"));
    }

    @Test
    public void adActionsReachGdtAndBaiduStaysOff() throws Exception {
        ActionLogImp.onCreate(app);
        ActionLogImp.onResume(app);
        ActionLogImp.onPause(app);
        ActionLogImp.logPurchase(app, "card");
        // The four calls each log once for GDTAction, and the lines may arrive late, so the test
        // waits for all four; the fourth, from logPurchase, is compared in full.
        await(() -> logs(GDTAction.TAG).size() == 4);
        assertEquals("logAction  {\"\":1}", logs(GDTAction.TAG).get(3));
        // The purchase also reaches EventLogger as an action line with value 1.
        await(() -> logs(EventLogger.TAG).contains("action null 1"));
        ActionLogImp.onDestroy(app);
        // No line under BaiduAction's tag shows that this path stays switched off.
        assertTrue(logs(BaiduAction.class.getSimpleName()).isEmpty());
    }
}
