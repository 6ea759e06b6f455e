/*
 * Tests third-party login through ThirdLoginHelper's single listener, which writes each outcome
 * into answers as one string of type, code and message. One test checks that, with neither the QQ
 * nor the WX app installed under Robolectric, loginQQ reports failure at once. The other feeds
 * SendAuth.Resp objects straight to the WX entry Activity's onResp and checks which of them count
 * against ThirdLoginConfig.WX_AUTH_STATE.
 */
package com.valvavia.sdk.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valvavia.sdk.thirdlogin.activity.ThirdLoginConfig;
import com.valvavia.sdk.thirdlogin.activity.WanZhaoWXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginHelperTest {
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // The listener is replaced before each test on the shared helper instance, so outcomes
        // never land in an earlier test's list.
        ThirdLoginHelper.getInstance().setThirdLoginListener(new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(int code, String rawData, ThirdLoginType loginType) {
                answers.add(loginType + " " + code + " " + rawData);
            }

            @Override
            public void onLoginFailure(int code, String errorMsg, String debugErrorMsg, ThirdLoginType loginType) {
                answers.add(loginType + " " + code + " " + errorMsg);
            }
        });
    }

    @Test
    public void withoutQqOrWeChatAppLoginFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdLoginHelper.getInstance().init("1101", "wx0123456789abcdef");

        assertFalse(ThirdLoginHelper.getInstance().isInstall(activity, ThirdLoginType.QQ));
        assertFalse(ThirdLoginHelper.getInstance().isInstall(activity, ThirdLoginType.WX));
        ThirdLoginHelper.getInstance().loginQQ(activity);
        assertEquals("[QQ -1 授权失败]", answers.toString());
    }

    /**
     * Builds a WX reply with a fixed code, so a success can be matched by its wxCode.
     */
    private SendAuth.Resp resp(int errCode, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.state = state;
        resp.code = "c0de";
        return resp;
    }

    @Test
    public void weChatAnswerCountsOnlyForThePendingState() throws Exception {
        WanZhaoWXEntryActivity entry = Robolectric.buildActivity(WanZhaoWXEntryActivity.class).setup().get();
        // These are static settings set by hand: the app id is echoed in the success answer, and
        // s1 is the state a reply must carry to count.
        ThirdLoginConfig.WX_APPID = "wx0123456789abcdef";
        ThirdLoginConfig.WX_AUTH_STATE = "s1";

        // Trace of the four replies: state other fails with -1; the first s1 reply succeeds with
        // 200 and JSON holding wxCode and appid; the second s1 reply fails with -1, so a state
        // counts once; the -2 reply reports -2.
        entry.onResp(resp(0, "other"));
        entry.onResp(resp(0, "s1"));
        entry.onResp(resp(0, "s1"));
        entry.onResp(resp(-2, "s1"));

        assertEquals("WX -1 授权失败", answers.get(0));
        // A success string is the raw JSON after the type and code, so that prefix is cut off
        // before parsing.
        JSONObject ok = new JSONObject(answers.get(1).substring("WX 200 ".length()));
        assertEquals("c0de", ok.getString("wxCode"));
        assertEquals("wx0123456789abcdef", ok.getString("appid"));
        assertEquals("WX -1 授权失败", answers.get(2));
        assertEquals("WX -2 取消授权", answers.get(3));
    }
}
