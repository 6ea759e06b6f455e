package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telravel.wings.sdkyfy.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Register, U8 auth, password, token and saved-account logins, Logout and SwitchAccount, as Unity sees them. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    /** The last message Unity got through that method, or null. */
    static JSONObject answer(String method) throws Exception {
        String prefix = "SdkApi|" + method + "|";
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            if (UnityPlayer.messages.get(i).startsWith(prefix)) {
                String json = UnityPlayer.messages.get(i).substring(prefix.length());
                return json.isEmpty() ? new JSONObject() : new JSONObject(json);
            }
        }
        return null;
    }

    /** The text of the latest toast, whose view is the SDK's own. */
    public static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void login(UnityHost host) throws Exception {
        UnityPlayer.messages.clear();
        host.event("Login", "{}");
        host.settle(1500);
    }

    @Test
    public void registerThenSavedAccountTokenAndPasswordLoginsLogoutAndSwitch() throws Exception {
        host.start();
        host.event("Init", "{}");
        host.settle(2000);
        login(host);
        host.step("click login_layout_login_user_reg_text");
        host.step("type register_user_edit player_one");
        host.step("type register_psd_edit abc12345");
        host.step("click register_btn");
        // a weak password is refused before anything is sent
        assertEquals("密码必须为8-16位，且同时包含数字、字母和符号", toast());
        assertTrue(host.servers.st.received("/register/passport").isEmpty());

        // registered at ShengTian, but U8 auth fails: no login for the game, the channel logs out
        host.step("type register_psd_edit Abc123!xyz");
        host.step("click register_pact_cbx");
        host.servers.u8Down();
        host.step("click register_btn");
        host.settle(1500);
        assertNull(answer("OnLoginCallback"));
        assertNotNull(answer("OnLogoutCallback"));
        assertTrue(toast(), toast().startsWith("登录失败"));
        host.servers.u8Up();

        // the account was saved: one tap logs in with its token, then U8 auth answers the game
        login(host);
        assertTrue(host.screen(), host.screen().contains("#login_item_pst \"player_one\""));
        host.step("click login_layout_quick_btn");
        JSONObject first = answer("OnLoginCallback");
        assertEquals(0, first.getInt("code"));
        assertEquals("player_one", first.getString("acc_name"));
        List<Map<String, String>> auths = host.servers.u8.received("/login/c/place");
        String extension = auths.get(auths.size() - 1).get("extension");
        assertTrue(extension, new JSONObject(extension).getString("uid").equals(first.getString("channel_uid")));

        // the next Login goes through on the stored token, with no screen to fill in
        int tokenLogins = host.servers.st.received("/login/token").size();
        login(host);
        assertEquals(first.getString("uid"), answer("OnLoginCallback").getString("uid"));
        assertEquals(tokenLogins + 1, host.servers.st.received("/login/token").size());

        host.event("Logout", "{}");
        host.settle(500);
        assertNotNull(answer("OnLogoutCallback"));
        login(host);
        host.step("click login_layout_quick_tv");
        host.step("type login_layout_login_user_user_edit player_one");
        host.step("type login_layout_login_user_psd_edit Abc123!xy");
        host.step("click login_layout_login_user_login_btn");
        assertEquals("登录失败:账号或密码错误(S:1003)", toast());
        assertNull(answer("OnLoginCallback"));
        host.step("type login_layout_login_user_psd_edit Abc123!xyz");
        host.step("click login_layout_login_user_login_btn");
        assertEquals(first.getString("uid"), answer("OnLoginCallback").getString("uid"));

        // a switch logs the channel out; the game logs in again, from the screen
        host.event("SwitchAccount", "{}");
        host.settle(500);
        assertNotNull(answer("OnLogoutCallback"));
        login(host);
        assertTrue(host.screen(), host.screen().contains("#login_layout_quick_btn"));
        assertNull(answer("OnLoginCallback"));
    }
}
