package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.login.AccountLoginTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coupons an account holds: the cashier's coupon choice, and the coupon dialog as the role enters the game. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    @Test
    public void aCouponTheOrderReachesLowersItsPriceAndTheRestShowOnEnteringTheGame() throws Exception {
        host.start();
        host.servers.st.set("allow_eb_notice", "1");
        PayJobTest.login(host);
        String passport = PayJobTest.answer("OnLoginCallback").getString("acc_name");
        host.servers.st.addCoupon(passport, "c1", "新人券", 1, "20", "5");
        host.servers.st.addCoupon(passport, "c2", "八五折券", 2, "50", "15");
        UnityPlayer.messages.clear();
        host.event("Pay", PayJobTest.PAY);
        host.settle(2000);
        assertTrue(host.screen(), host.screen().contains("\"1张可用\""));
        host.step("click order_pay_goto_coupon");
        assertTrue(host.screen(), host.screen().startsWith("== CouponActivity"));
        host.step("click coupon_item_select");
        host.step("click coupon_confirm");
        assertTrue(host.screen(), host.screen().contains("#order_pay_btn \"去支付25元\"") && host.screen().contains("#order_pay_price_tv \"25\""));
        // a refused order (c1 re-issued over the order's price) tells the player, and pays once c1 is usable again
        host.servers.st.addCoupon(passport, "c1", "新人券", 1, "99", "5");
        host.step("click order_pay_btn");
        assertTrue(AccountLoginTest.toast(), AccountLoginTest.toast().startsWith("下单失败"));
        host.servers.st.addCoupon(passport, "c1", "新人券", 1, "20", "5");
        host.step("click order_pay_btn");
        assertEquals("c1", host.servers.st.received("/pay/gateway").get(1).get("e_ticket_id"));

        // the spent coupon is offered no more: the next login loads only the other, shown as the role enters the game
        host.event("Logout", "{}");
        host.settle(500);
        host.event("Login", "{}");
        host.settle(1500);
        host.step("click login_layout_quick_btn");
        host.event("OnRoleInfo", "{\"Type\":\"ENTER_GAME\",\"Id\":\"r1\",\"Level\":\"3\",\"Name\":\"勇者\",\"Gold\":10}");
        String screen = host.screen();
        assertTrue(screen, screen.contains("== dialog CouponDialog") && screen.contains("八五折券") && !screen.contains("新人券"));
    }
}
