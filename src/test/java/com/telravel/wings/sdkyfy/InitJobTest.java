/*
 * Covers SDK start-up inside UnityHost. It checks the Application proxies YFYSDK has built, the
 * Init answer sent to Unity, the requests reaching the stub u8 and st servers, the shown notice,
 * and the analytics and crash collectors being reached once consent is stored. initAnswer scans
 * UnityPlayer.messages for the first init callback and parses its JSON, or returns null. A second
 * test checks that OAIDHelper stores a cached id on the SDK before its callback runs.
 */
package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.oaid.OAIDHelper;
import com.unity3d.player.UnityPlayer;
import com.utils.android.library.manager.SharePreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        // servers may be null when a test never calls start, as in the OAID test.
        if (host.servers != null) {
            host.servers.stop();
        }
    }

    /**
     * Returns the JSON after the fixed prefix of the first init callback, or null when none was
     * sent.
     */
    static JSONObject initAnswer() throws Exception {
        for (String m : UnityPlayer.messages) {
            if (m.startsWith("SdkApi|OnInitCallback|")) {
                return new JSONObject(m.substring("SdkApi|OnInitCallback|".length()));
            }
        }
        return null;
    }

    @Test
    public void initReachesUnityWithTheChannelAnswerShowsTheNoticeAndStartsTheProxies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the Application proxies named in the manifest, made in its order
        Field field = YFYSDK.class.getDeclaredField("applicationListeners");
        field.setAccessible(true);
        List<String> proxies = new ArrayList<>();
        for (Object proxy : (List<?>) field.get(YFYSDK.getInstance())) {
            proxies.add(((IApplicationListener) proxy).getClass().getSimpleName());
        }
        assertEquals(List.of("AnalyticsApplicationProxy", "CrashSightPluginProxyApplication",
                "YfyPluginOaidApplicationProxy", "CnChannelApplicationProxy"), proxies);

        // the user agreed earlier, as the agreement dialog stores it
        SharePreferenceManager.getInstance(app).addString("REPORT_CLICK_STATUS_KEY", "1");
        YFYSDK.getInstance().setAgreeReport(1);
        // Cleared after consent is stored so initAnswer finds only this run's init callback.
        UnityPlayer.messages.clear();
        host.start();
        // The notice for game code wings is registered after start and before Init, which shows
        // it.
        host.servers.u8.addNotice("wings", "开服公告", "<p>今日开服</p>", 2);

        host.event("Init", "{}");
        host.settle(3000);

        JSONObject answer = initAnswer();
        assertEquals(0, answer.getInt("code"));
        assertEquals("yfy", answer.getString("channel"));
        assertEquals(1, answer.getInt("sub_channel_id"));
        assertEquals("yfy", answer.getString("sub_channel_code"));
        assertEquals("CN", answer.getString("channel_country"));
        // The device id in the answer equals the SDK's own getDevID for the application.
        assertEquals(YFYSDK.getInstance().getDevID(app), answer.getString("channel_dev_id"));
        assertEquals("wings", host.servers.u8.received("/init/info").get(0).get("game_code"));
        assertFalse(host.servers.st.received("/init").isEmpty());
        assertTrue(host.screen(), host.screen().contains("开服公告"));
        // with consent stored, analytics and crash reporting started and reached their collectors
        for (int i = 0; i < 10 && !host.servers.analytics.tables().contains("sdk_app_v2_common"); i++) {
            host.settle(500);
        }
        assertTrue(host.servers.analytics.tables().contains("sdk_app_v2_common"));
        assertFalse(host.servers.crash.requests().isEmpty());
    }

    @Test
    public void aCachedOaidIsStoredBeforeItsListenerHearsOfIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the OAID plugin's preference file with a cached value before the helper runs.
        app.getSharedPreferences("oaid25_plugin_sp_file", Context.MODE_PRIVATE).edit()
                .putString("sp_oaid_special_key", "0aid-from-cache").commit();
        String[] heard = new String[1];
        // The callback reads the id back from the SDK's Miit holder, so the test only passes if
        // the cached value is stored there before the callback runs.
        OAIDHelper.oaidGet(app, () -> heard[0] = YFYSDK.getInstance().getMiit().getOaid());
        assertEquals("0aid-from-cache", heard[0]);
    }
}
