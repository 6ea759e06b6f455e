package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.telravel.wings.sdkyfy.UnityHost;
import com.telravel.wings.sdkyfy.UserCenterJobTest;
import com.welbevo.stsdk.hover.view.HtmlView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Tourist register, then what stands between a login and the game: activation code, play time of a minor, real name,
 * whose form completes the login. */
@RunWith(RobolectricTestRunner.class)
public class LoginGatesTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    private void savedAccountLogin() throws Exception {
        AccountLoginTest.login(host);
        host.step("click login_layout_quick_btn");
    }

    @Test
    public void touristNeedsActivationCodeThenAMinorsPlayTimeRunsOutThenRealNameForm() throws Exception {
        host.start();
        host.servers.st.set("need_active_code", "1");
        host.event("Init", "{}");
        host.settle(2000);
        AccountLoginTest.login(host);
        // quick register: agree, read the new account, log in with it, keep the weak password
        for (String line : new String[]{"click login_layout_login_quick_reg", "click button1", "click button1",
                "click login_layout_login_user_login_btn", "click button2"}) {
            host.step(line);
        }
        assertTrue(host.screen(), host.screen().contains("#login_layout_activation_btn"));
        host.step("type login_layout_activation_edit WRONG1");
        host.step("click login_layout_activation_btn");
        assertEquals("使用激活码失败:激活码无效(S:1014)", AccountLoginTest.toast());
        assertNull(AccountLoginTest.answer("OnLoginCallback"));
        host.servers.st.addActiveCode("GOOD-1");
        host.step("type login_layout_activation_edit GOOD-1");
        host.step("click login_layout_activation_btn");
        String passport = AccountLoginTest.answer("OnLoginCallback").getString("acc_name");
        assertTrue(passport.startsWith("yk"));

        // a minor with 320 s of play left: told so, logged in, warned at 5 minutes, logged out at 0
        host.servers.st.setAccount(passport, "is_adult", "2");
        host.servers.st.setAccount(passport, "fcm", "2");
        host.servers.st.setAccount(passport, "last_time", "320");
        host.event("Logout", "{}");
        host.settle(500);
        savedAccountLogin();
        assertTrue(host.screen(), host.screen().contains("剩余游戏时长：00:05:1"));
        assertNotNull(AccountLoginTest.answer("OnLoginCallback"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(host.screen(), host.screen().contains("仅剩5分钟"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        host.settle(100);
        assertTrue(host.screen(), host.screen().contains("防沉迷提示"));
        assertNull(AccountLoginTest.answer("OnLogoutCallback"));
        host.step("click button1");
        assertNotNull(AccountLoginTest.answer("OnLogoutCallback"));

        // no play time left: no login, only the notice, whose button logs out
        host.servers.st.setAccount(passport, "last_time", "0");
        savedAccountLogin();
        assertNull(AccountLoginTest.answer("OnLoginCallback"));
        host.step("click button1");
        assertNotNull(AccountLoginTest.answer("OnLogoutCallback"));

        // no real name yet: the real-name form opens instead of the game
        host.servers.st.setAccount(passport, "is_adult", "0");
        savedAccountLogin();
        assertTrue(host.screen(), host.screen().startsWith("== VerifiedActivity"));
        assertNull(AccountLoginTest.answer("OnLoginCallback"));

        // the page reports nothing filled in, then a verified adult: that completes the login
        View webView = host.find("html_webview");
        View page = webView;
        while (!(page instanceof HtmlView)) {
            page = (View) page.getParent();
        }
        ((HtmlView) page).doJsDoSend(UserCenterJobTest.fromPage("verifyIdCard", "{\"status\":\"error\"}"));
        assertEquals(200, UserCenterJobTest.toPage(webView).getInt("code"));
        assertNull(AccountLoginTest.answer("OnLoginCallback"));
        String adult = new JSONObject().put("status", "success").put("data", "{\"age\":25,\"index\":1}").toString();
        ((HtmlView) page).doJsDoSend(UserCenterJobTest.fromPage("verifyIdCard", adult));
        assertEquals(200, UserCenterJobTest.toPage(webView).getInt("code"));
        host.settle(500);
        assertEquals(passport, AccountLoginTest.answer("OnLoginCallback").getString("acc_name"));

        // a verified minor with play time left: that completes the login for the same account
        host.event("Logout", "{}");
        host.settle(500);
        host.servers.st.setAccount(passport, "last_time", "3000");
        savedAccountLogin();
        page = webView = host.find("html_webview");
        while (!(page instanceof HtmlView)) {
            page = (View) page.getParent();
        }
        String minor = new JSONObject().put("status", "success").put("data", "{\"age\":13,\"index\":2,\"last_time\":3000}").toString();
        ((HtmlView) page).doJsDoSend(UserCenterJobTest.fromPage("verifyIdCard", minor));
        host.settle(500);
        assertEquals(passport, AccountLoginTest.answer("OnLoginCallback").getString("acc_name"));
    }
}
