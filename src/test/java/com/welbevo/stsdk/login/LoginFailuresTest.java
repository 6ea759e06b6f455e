/*
 * Checks under Robolectric that a saved login with a stale token is cleared and leads to the
 * third-party-only page. It also checks that each third-party service on that page fails with a
 * toast and sends no login callback to Unity. UnityHost starts the app, feeds it Unity events and
 * UI steps, and owns the fake servers. Their switches are set before the Init event.
 */
package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telravel.wings.sdkyfy.UnityHost;
import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An expired saved login, and the third-party-only page, whose services are not here. */
@RunWith(RobolectricTestRunner.class)
public class LoginFailuresTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own host and
     * servers.
     */
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        // Stops this host's fake servers after every test, even a failed one.
        host.servers.stop();
    }

    @Test
    public void expiredTokenLeadsToTheThirdPartyPageWhoseServicesAreNotAvailable() throws Exception {
        host.start();
        // Passport and phone login are switched off and TapTap is left on, so the only way back in
        // is through a third party.
        host.servers.st.set("allow_passport", "0");
        host.servers.st.set("allow_phone", "0");
        host.servers.st.set("allow_taptap", "1");
        host.event("Init", "{}");
        // Gives Init time to reach the servers and finish before a login is started.
        host.settle(2000);
        Application app = RuntimeEnvironment.getApplication();
        SharePreferenceManager.getInstance(app).setToken("stale");
        // Login type "2" is what the page below names as WeChat in its "login expired" message.
        SharePreferenceManager.getInstance(app).setLoginType("2");
        AccountLoginTest.login(host);
        assertTrue(host.screen(), host.screen().contains("您的微信登录已过期"));
        // An expired token is wiped from storage rather than kept for a retry.
        assertNull(SharePreferenceManager.getInstance(app).getToken());
        host.step("click button1");
        assertTrue(host.screen(), host.screen().contains("#only_third_part_login_layout"));
        // one-click login has no valid pre-token here, so it is not offered
        assertFalse(host.screen(), host.screen().contains("#passport_or_phone_login_layout"));
        host.step("click third_login_wx_image_view");
        // Only the first third-party click is followed by button1; the QQ and TapTap clicks go
        // straight to their toasts.
        host.step("click button1");
        assertEquals("请先安装最新版微信", AccountLoginTest.toast());
        host.step("click third_login_qq_image_view");
        assertEquals("请先安装最新版QQ", AccountLoginTest.toast());
        host.step("click third_login_taptap_image_view");
        assertTrue(AccountLoginTest.toast(), AccountLoginTest.toast().startsWith("登录失败:TapTap"));
        // Counts every message ever sent to Unity, so even one login callback from any of the
        // three attempts fails the test.
        assertEquals(0, UnityPlayer.messages.stream().filter(m -> m.contains("OnLoginCallback")).count());
    }
}
