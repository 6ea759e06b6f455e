package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import com.telravel.wings.sdkyfy.UnityHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone + SMS code behind the captcha, then find password for that phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        // Each test instance has its own host, so its servers are stopped after each test.
        host.servers.stop();
    }

    @Test
    public void smsCodeLoginThenFindPasswordThenPasswordLogin() throws Exception {
        host.start();
        host.event("Init", "{}");
        host.settle(2000);
        AccountLoginTest.login(host);
        // Switches the login page from account-and-password to phone-and-code.
        host.step("click login_layout_login_up_change");
        host.step("type login_layout_login_phone_phone_edit 13800001111");
        host.step("click login_layout_login_phone_code_btn");
        // Reads the code that the fake server sent to this phone; the request above must already
        // have reached the server.
        String code = host.servers.st.smsCode("13800001111", 2);
        // The code button now shows a countdown instead of sending again.
        assertTrue(host.screen(), host.screen().contains("秒后重试"));
        // Types a code that is certain to be wrong: if the real code is 000000 it types 111111,
        // and otherwise it types 000000.
        host.step("type login_layout_login_phone_code_edit " + (code.equals("000000") ? "111111" : "000000"));
        host.step("click login_layout_login_phone_login_btn");
        // the agreement is asked for first, then the wrong code is refused
        host.step("click button1");
        assertEquals("登录失败:验证码错误(S:1007)", AccountLoginTest.toast());
        // A refused code sends nothing to Unity.
        assertNull(AccountLoginTest.answer("OnLoginCallback"));
        host.step("type login_layout_login_phone_code_edit " + code);
        host.step("click login_layout_login_phone_login_btn");
        JSONObject login = AccountLoginTest.answer("OnLoginCallback");
        assertEquals(0, login.getInt("code"));
        // A phone login's account name is "sj" followed by the number, here sj13800001111.
        assertEquals("sj13800001111", login.getString("acc_name"));

        host.event("Logout", "{}");
        host.settle(500);
        AccountLoginTest.login(host);
        host.step("click login_layout_quick_tv");
        host.step("click login_layout_login_user_find_text");
        host.step("type findpds_phone_edit 13800001111");
        host.step("click findpds_code_btn");
        // Reads the code sent for the password reset, a different request from the login code
        // above.
        host.step("type findpds_code_edit " + host.servers.st.smsCode("13800001111", 3));
        host.step("type findpds_psd_edit New_pass1");
        // the eye shows the new password, and hides it again
        host.step("click findpds_psd_img");
        host.step("click findpds_psd_img");
        // Two clicks on the eye must bring back the masked text-password input type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) host.find("findpds_psd_edit")).getInputType());
        host.step("click findpds_confirm_btn");
        assertEquals("找回密码成功", AccountLoginTest.toast());
        // After a successful reset the page is the account login form, ready for the new password.
        host.step("type login_layout_login_user_user_edit sj13800001111");
        host.step("type login_layout_login_user_psd_edit New_pass1");
        host.step("click login_layout_login_user_login_btn");
        // The same uid as the SMS login shows that the reset changed that account's password
        // instead of creating a new account.
        assertEquals(login.getString("uid"), AccountLoginTest.answer("OnLoginCallback").getString("uid"));
    }
}
