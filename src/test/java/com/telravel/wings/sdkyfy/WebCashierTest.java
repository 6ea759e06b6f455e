package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class WebCashierTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    @Test
    public void theWebCashierAsksTheServerWhetherTheOrderIsPaid() throws Exception {
        host.start();
        // the ShengTian server picks the web cashier (pay_type 1)
        host.servers.st.set("pay_type", "1");
        // before a login the U8 server is not asked and the game hears a failure
        host.step("event Init {}");
        host.step("event Pay " + PayJobTest.PAY);
        assertEquals("{\"order_id\":\"1001\",\"code\":1}", PayJobTest.payAnswer().toString());
        assertTrue(host.servers.u8.received("/pay/c/newPlace").isEmpty());
        PayJobTest.login(host);
        host.event("Pay", PayJobTest.PAY);
        host.settle(2000);
        assertTrue(host.screen().startsWith("== HtmlActivity"));
        // a second pay while this one runs makes no order
        host.step("event Pay " + PayJobTest.PAY);
        assertEquals(1, host.servers.u8.received("/pay/c/newPlace").size());
        // the cashier page hands the user to the pay app and closes
        host.top().get().finish();
        host.settle(500);
        String screen = host.screen();
        assertTrue(screen, screen.contains("#create_order_product_name_tv \"月卡\"") && screen.contains("\"¥30\""));
        host.step("click create_order_pay_success_btn");
        assertEquals("{\"order_id\":\"1001\",\"code\":1}", PayJobTest.payAnswer().toString());

        host.event("Pay", PayJobTest.PAY);
        host.settle(2000);
        host.top().get().finish();
        host.settle(500);
        host.servers.st.markPaid(host.servers.st.received("/order/create").get(1).get("game_order_id"));
        host.step("click create_order_pay_success_btn");
        assertEquals("{\"order_id\":\"1001\",\"code\":0}", PayJobTest.payAnswer().toString());
    }
}
