/*
 * Runs the crash SDK under Robolectric against a local HTTP collector and checks three paths. An
 * uncaught crash reaches the collector with the user's facts; a refused crash stays stored until
 * the next start; a strategy from the collector reaches the cloud-control values. restart clears
 * the SDK's static singletons by reflection to act like a new process, and it runs before and
 * after each test so no state carries over. A test installs any default handler it wants chained
 * before it calls start.
 */
package com.dravovik.crashsight.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachmentManager;
import com.dravovik.crashsight.crashreport.common.info.OomInfoManager;
import com.dravovik.crashsight.crashreport.common.info.SightPkg;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.upload.RequestImp;
import com.dravovik.crashsight.crashreport.common.upload.UploadManager;
import com.dravovik.crashsight.crashreport.crash.CrashManager;
import com.dravovik.crashsight.crashreport.crash.anr.AnrHandler;
import com.dravovik.crashsight.crashreport.crash.cc.CcStrategy;
import com.dravovik.crashsight.crashreport.crash.jni.NativeCrashHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.CrashCollector;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final CrashCollector collector = new CrashCollector();
    private HttpServer server;
    private String url;
    /**
     * Saved so that restart can put back the default handler that was in place before the SDK or a
     * test replaced it.
     */
    private Thread.UncaughtExceptionHandler originalHandler;

    @Before
    public void setUp() throws Exception {
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Port 0 lets the system pick a free port, which is read back to build the upload URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/crash", collector);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/crash";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi, so connectivity checks in the SDK find a
        // connected network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        restart();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        restart();
    }

    /** A new process: the SDK's singletons go, its database and files stay. */
    private void restart() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
        // Each row gives a class, a static field name and the value to set it to; userId goes back
        // to "unknown" rather than null. If the SDK renames one of these fields, getDeclaredField
        // throws here.
        Object[][] statics = {{CrashReport.class, "userStrategy", null},
                {ComInfoManager.class, "sComInfo", null}, {ComInfoManager.class, "userId", "unknown"},
                {CrashManager.class, "instance", null}, {UploadManager.class, "instance", null},
                {DbManager.class, "instance", null}, {StrategyManager.class, "instance", null},
                {RequestImp.class, "instance", null}, {CrashAttachmentManager.class, "sCrashAttachment", null},
                {OomInfoManager.class, "instance", null}, {AnrHandler.class, "instance", null},
                {NativeCrashHandler.class, "instance", null}};
        for (Object[] s : statics) {
            Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            field.setAccessible(true);
            field.set(null, s[2]);
        }
    }

    private void start() {
        CrashReport.setServerUrl(url);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public String onCrashHandleStart2GetLogPath(int crashType, String errorType, String errorMessage, String errorStack) {
                // A fixed path; the first test checks it to show that the callback's answer
                // travels with the crash.
                return "/sdcard/game/log.txt";
            }
        });
        CrashReport.initCrashReport(app, "crash-test-app", false, strategy);
    }

    /**
     * join waits up to 10 s. The uncaught handlers run on the dying thread before it ends, so once
     * join returns the SDK has already handled the crash.
     */
    private static void crashOnThread(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "game-worker");
        thread.start();
        thread.join(10000);
    }

    /**
     * Polls every 50 ms for up to 20 s, then asserts once more, so a condition that never holds
     * fails instead of hanging.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void uncaughtCrashArrivesWithUserFactsAndPreviousHandlerRuns() throws Exception {
        CountDownLatch previousRan = new CountDownLatch(1);
        // Installed before start so the SDK chains it; the latch proves the crash is still passed
        // on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previousRan.countDown());
        start();
        CrashReport.setUserId("user-42");
        CrashReport.setUserSceneTagStr(app, "battle", false);
        CrashReport.setAppVersion(app, "1.2_3-custom");
        CrashReport.putUserData(app, "channel", "yfy");

        crashOnThread("boom");

        assertTrue(previousRan.await(10, TimeUnit.SECONDS));
        await(() -> collector.crashes().size() == 1);
        SightPkg.CrashDetail crash = collector.crashes().get(0);
        assertEquals("java.lang.IllegalStateException", crash.getExceptionName());
        assertEquals("boom", crash.getExceptionMessage());
        assertEquals("game-worker", crash.getThreadName());
        assertEquals("user-42", crash.getUserId());
        assertEquals("battle", crash.getSceneTag());
        assertEquals("1.2_3-custom", crash.getAppVersion());
        assertEquals("yfy", crash.getUserDataMap().get("channel"));
        assertEquals("/sdcard/game/log.txt", crash.getLogPath());
        // The stored crash count falls to 0 once the upload has been accepted.
        await(() -> CrashManager.getInstance().countCrash() == 0);
    }

    @Test
    public void crashRefusedByCollectorIsSentAtNextStart() throws Exception {
        // A no-op previous handler, so the chained call after the SDK does nothing.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        // Status 1 makes the collector refuse uploads, so the crash has to stay stored while the
        // collector records nothing.
        collector.setStatus(1);
        start();
        crashOnThread("first run");
        // Checked right after join, which shows the crash is written before the crashing thread
        // ends.
        assertEquals(1, CrashManager.getInstance().countCrash());
        assertTrue(collector.crashes().isEmpty());

        restart();
        collector.setStatus(0);
        start();

        assertTrue(CrashManager.getInstance().isLastProcessCrashed());
        await(() -> collector.crashes().size() == 1);
        assertEquals("first run", collector.crashes().get(0).getExceptionMessage());
        // The resent crash carries the retry flag.
        assertTrue(collector.crashes().get(0).getIsRetry());
        await(() -> CrashManager.getInstance().countCrash() == 0);
    }

    @Test
    public void strategyFromCollectorReachesCloudControl() throws Exception {
        collector.putStrategy("AOS_KEY_CALLBACK_TYPE", "5");
        start();

        // Callback type 5 comes only from the collector's strategy, so this shows the strategy was
        // fetched and applied.
        await(() -> CcStrategy.CALLBACK_TYPE.getValue() == 5);
        assertEquals(840, collector.requests().get(0).getCmd());
        // The raw strategy text is also kept on ComInfoManager.
        assertTrue(ComInfoManager.getInstance().strategyStr.contains("AOS_KEY_CALLBACK_TYPE"));
    }
}
