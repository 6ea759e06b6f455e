/*
 * Sends game facts from Unity as UnityHost events and checks where each one lands: the SDK
 * language and the activity locale, role reports in the remote log, and the crash report built
 * when a thread dies. Consent is stored before start so the reporting plugins run. A no-op default
 * uncaught-exception handler is set before start, ahead of anything the SDK installs.
 */
package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravovik.crashsight.crashreport.common.info.SightPkg;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.platform.YFYPlatform;
import com.unity3d.player.UnityPlayer;
import com.utils.android.library.manager.SharePreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameInfoJobTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    @Test
    public void gameFactsFromUnityReachTheSdkTheCrashReportAndTheRemoteLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent is recorded twice, in the stored preference and in the SDK flag.
        SharePreferenceManager.getInstance(app).addString("REPORT_CLICK_STATUS_KEY", "1");
        YFYSDK.getInstance().setAgreeReport(1);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        host.start();
        host.event("Init", "{}");
        host.settle(2000);

        host.event("SetLanguage", "{\"language\":\"ja\"}");
        // xx follows ja, yet both checks below still find ja, so this unsupported code does not
        // replace the current language.
        host.event("SetLanguage", "{\"language\":\"xx\"}");
        host.event("SetGameVersion", "{\"version\":\"s9\"}");
        host.event("SetGameScene", "{\"scene\":\"battle\"}");
        host.event("SetLogPath", "{\"path\":\"/sdcard/game/log.txt\"}");
        host.event("OnServerInfo", "{\"ServerId\":\"7\",\"ServerName\":\"七区\"}");
        host.event("OnRoleInfo", "{\"Type\":\"CREATE_ROLE\",\"Id\":\"r1\",\"Level\":\"3\",\"Name\":\"小明\",\"Gold\":10}");
        host.settle(2000);

        // the SDK's language is the game's supported one, and the game is not called back for its own change
        assertFalse(UnityPlayer.messages.toString(), UnityPlayer.messages.toString().contains("OnChangeLanguageCallback"));
        assertEquals("ja", YFYPlatform.getInstance().sdkLanguageCode());
        assertEquals("ja", UnityPlayer.currentActivity.getResources().getConfiguration().locale.getLanguage());
        // The remote log's role report line turns the CREATE_ROLE event into data_type 2 with the
        // role and server values sent above.
        assertTrue(host.servers.log.lines().stream().anyMatch(l -> String.valueOf(l.get("content")).contains(
                "调用云飞扬角色上报,data_type=2,role_id=r1,role_name=小明,server_id=7,server_name=七区,role_level=3")));

        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();
        // Polls up to 40 times at 250 ms, about 10 seconds, until the stub crash server holds a
        // report.
        for (int i = 0; i < 40 && host.servers.crash.crashes().isEmpty(); i++) {
            host.settle(250);
        }
        SightPkg.CrashDetail detail = host.servers.crash.crashes().get(0);
        // The reported app version ends with the game version s9 set above, while the scene tag
        // and log path are the values set by their events.
        assertEquals("3.3.0_3300-s9", detail.getAppVersion());
        assertEquals("battle", detail.getSceneTag());
        assertEquals("/sdcard/game/log.txt", detail.getLogPath());
    }
}
