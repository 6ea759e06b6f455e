package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.selvabex.sdk.base.Constants;
import com.telravel.wings.yfycn.R;
import com.selvabex.sdk.utils.DirUtils;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateJobTest {
    private final UnityHost host = new UnityHost();
    private HttpServer files;

    @After
    public void tearDown() {
        host.servers.stop();
        files.stop(0);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAfterAFailureAndInstalledWhileLoginWaitsForTheDialog() throws Exception {
        // the game's own download server: the first request fails, the next one serves the APK
        byte[] apk = new byte[3 * 1024 * 1024];
        AtomicInteger requests = new AtomicInteger();
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
        files.createContext("/wings-3400.apk", ex -> {
            // getAndIncrement returns 0 only for the first request, so exactly one download fails
            // and every later one succeeds.
            boolean fail = requests.getAndIncrement() == 0;
            // A length of -1 sends no body with the 500. The 200 reply declares a fixed length of
            // 3145728 bytes.
            ex.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : apk.length);
            try (OutputStream os = ex.getResponseBody()) {
                // Closing the body stream ends the exchange, including the empty failing one.
                os.write(fail ? new byte[0] : apk);
            }
        });
        files.start();
        host.start();
        // the installed app is 3300 (manifest)
        host.servers.u8.publishVersion("wings", 3400, "http://127.0.0.1:18090/wings-3400.apk", false);
        host.event("Init", "{}");
        host.settle(2000);
        // The check request carries the installed version, 3300, which is what makes 3400 count as
        // newer.
        assertEquals("3300", host.servers.u8.received("/version/checkVersion").get(0).get("version"));
        assertTrue(host.screen(), host.screen().contains("发现新版本 3400"));

        // the game asks for login while the update is offered: it waits
        host.event("Login", "{}");
        assertFalse(host.screen(), host.screen().contains("LoginActivity"));

        host.step("click button_right_yfy");
        host.settle(1500);
        assertTrue(ShadowToast.showedCustomToast("更新失败", R.id.yfy_toast_center_message));
        // The button is enabled again after the failure, so the same button can start the retry.
        assertTrue(host.find("button_right_yfy").isEnabled());

        host.step("click button_right_yfy");
        host.settle(3000);
        File saved = new File(DirUtils.getAPKDirectory(), "wings-3400.apk");
        // The saved file must be the full 3145728 bytes, proving the second download finished.
        assertEquals(apk.length, saved.length());

        // the user allows installs on the settings page the SDK opened, and comes back
        Application app = RuntimeEnvironment.getApplication();
        // Set before the result arrives, so the SDK finds that install permission has been granted
        // when it handles it.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        YfyMainActivity main = (YfyMainActivity) UnityPlayer.currentActivity;
        // Called directly, standing for the user coming back from the settings page with
        // RESULT_OK.
        main.onActivityResult(Constants.REQUEST_CODE_MANAGE_UNKNOWN_APP_SOURCES, Activity.RESULT_OK, null);
        // The install intent is read straight from the application's started activities, not
        // through UnityHost's stack.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // "later" closes the offer and the waiting login opens
        host.step("click button_left_yfy");
        // The click step settles 1500 ms, which gives the waiting Login time to open its activity.
        assertFalse(host.screen(), host.screen().contains("UpdateDialog"));
        assertTrue(host.screen(), host.screen().contains("LoginActivity"));
    }
}
