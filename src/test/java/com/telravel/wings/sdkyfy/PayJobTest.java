package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    static final String PAY = "{\"OrderId\":1001,\"ProductId\":7,\"ProductName\":\"月卡\",\"TotalPrice\":\"30\",\"RoleId\":555,"
            + "\"RoleName\":\"勇者\",\"RoleLevel\":12,\"ServerId\":3,\"ServerName\":\"三服\",\"Extension\":\"ext1\","
            + "\"Timestamp\":1700000000,\"OrderSign\":\"sig\",\"ProductCount\":1,\"RoleCoin\":0,\"PlayerVip\":2}";
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    /** Init, then the tourist login of the README's example. */
    static void login(UnityHost host) throws Exception {
        if (host.servers == null) {
            host.start();
        }
        for (String line : new String[]{"event Init {}", "event Login {}", "click login_layout_login_quick_reg", "click button1",
                "wait 2000", "click button1", "click login_layout_login_user_login_btn", "wait 3000", "click button2"}) {
            host.step(line);
        }
    }

    /** The last pay answer Unity received, or null. */
    static JSONObject payAnswer() throws Exception {
        return answer("OnPayCallback");
    }

    /** The last answer of that method Unity received, or null. */
    static JSONObject answer(String method) throws Exception {
        String last = null;
        for (String m : UnityPlayer.messages) {
            if (m.startsWith("SdkApi|" + method + "|")) {
                last = m.substring(("SdkApi|" + method + "|").length());
            }
        }
        return last == null ? null : new JSONObject(last);
    }

    /** Opens the cashier for a new order and chooses the pay way in that row. */
    private void cashier(int row) throws Exception {
        UnityPlayer.messages.clear();
        host.event("Pay", PAY);
        host.settle(2000);
        ((ListView) host.find("pay_way_list_view")).getChildAt(row).performClick();
        host.settle(200);
    }

    private String gameOrderId() {
        List<Map<String, String>> orders = host.servers.st.received("/order/create");
        return orders.get(orders.size() - 1).get("game_order_id");
    }

    @Test
    public void payMakesBothOrdersOpensTheAppCashierAndEachPayWayAnswersUnity() throws Exception {
        login(host);
        cashier(0);
        // the U8 order carries the game's fields; the ShengTian order is made from the U8 answer
        Map<String, String> u8 = host.servers.u8.received("/pay/c/newPlace").get(0);
        assertEquals("1001", u8.get("order_id"));
        assertEquals("7", u8.get("product_id"));
        assertEquals("30", u8.get("price"));
        assertEquals("555", u8.get("role_id"));
        assertEquals("3", u8.get("server_code"));
        assertEquals("ext1", u8.get("extension"));
        assertEquals("sig", u8.get("sign"));
        Map<String, String> st = host.servers.st.received("/order/create").get(0);
        assertEquals("10001", st.get("uid"));
        assertEquals("月卡", st.get("product_name"));
        assertEquals("勇者", st.get("role_name"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("== OrderAppPayActivity") && screen.contains("\"勇者\"") && screen.contains("\"¥30\"")
                && screen.contains("\"0张可用\""));

        // Alipay: the user cancels there, which the cashier reports as a failure
        host.step("click order_pay_btn");
        assertEquals("alipay_app", host.servers.st.received("/pay/gateway").get(0).get("sourceCode"));
        assertEquals("{\"order_id\":\"1001\",\"code\":1}", payAnswer().toString());

        // WeChat is not installed: no gateway order, the cashier stays
        cashier(1);
        host.step("click order_pay_btn");
        View toast = ShadowToast.getLatestToast().getView();
        int text = toast.getResources().getIdentifier("st_toast_center_message", "id", toast.getContext().getPackageName());
        assertEquals("微信版本不支持,请下载最新版微信", ((TextView) toast.findViewById(text)).getText().toString());
        assertEquals(1, host.servers.st.received("/pay/gateway").size());
        host.step("click order_pay_close");
        assertEquals(4, payAnswer().getInt("code"));

        // UnionPay: the paying query asks once the user is back on the cashier, and finds it paid
        cashier(2);
        host.step("click order_pay_btn");
        assertTrue(host.screen().contains("== dialog PayingQueryDialog"));
        host.servers.st.markPaid(gameOrderId());
        host.top().pause().resume();
        host.settle(3000);
        assertEquals("{\"order_id\":\"1001\",\"code\":0}", payAnswer().toString());
        assertTrue(host.screen().startsWith("== YfyMainActivity"));

        // QR code: its page asks every 4 s until the order is paid
        cashier(3);
        host.step("click order_pay_btn");
        assertTrue(host.screen().contains("#order_pay_btn \"关闭\""));
        host.servers.st.markPaid(gameOrderId());
        host.settle(4500);
        assertEquals("{\"order_id\":\"1001\",\"code\":0}", payAnswer().toString());
    }
}
