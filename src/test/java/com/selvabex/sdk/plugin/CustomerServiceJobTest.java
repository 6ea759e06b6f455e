/*
 * Runs the customer-service plugin end to end on a Robolectric-hosted game activity, starting from
 * a tourist login. Event-server answers are built by hand and fed straight into the plugin's event
 * handler, the same way the poller hands them on. A floating-ball event adds a ball with a count
 * badge, and clicking the ball opens a web page. Messages the page sends through doJsDoSend then
 * ban the ball for this login, and an offline event ends the login and tells Unity. The UnityHost
 * owns the stub servers, and tearDown stops them after each test.
 */
package com.selvabex.sdk.plugin;

import static com.telravel.wings.sdkyfy.UserCenterJobTest.fromPage;
import static com.telravel.wings.sdkyfy.UserCenterJobTest.toPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selvabex.sdk.plugin.customerservice.webview.YFYPluginWebViewActivity;
import com.selvabex.sdk.plugin.event.manager.YFYPluginEventHandler;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;
import com.selvabex.sdk.plugin.event.utils.YFYPluginEventUtils;
import com.telravel.wings.sdkyfy.UnityHost;
import com.telravel.wings.sdkyfy.UserCenterJobTest;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceJobTest {
    private static final String BALL = "{\"icon\":\"/i.png\",\"left_icon\":\"/l.png\",\"right_icon\":\"/r.png\",\"url\":\"/im/\",\"new_msg_count\":3}";
    /**
     * A fresh host for each test. Its servers start in start and are stopped in tearDown.
     */
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    /** The event server's pull answer, as the poller hands it on. */
    private void pulled(String event, String data) throws Exception {
        // Builds a one-item list and passes it to the handler singleton. settle(500) then lets the
        // posted UI work run before the caller asserts.
        YFYPluginEventModel model = new YFYPluginEventModel();
        model.setEvent(event);
        model.setData(data);
        YFYPluginEventHandler.getInstance().handler(List.of(model));
        host.settle(500);
    }

    @Test
    public void afterLoginTheServiceBallOpensThePageWhoseBanHidesItAndOfflineLogsOut() throws Exception {
        host.start();
        for (String line : UserCenterJobTest.TOURIST_LOGIN) {
            host.step(line);
        }
        // The tourist login script leaves this user id in the plugin manager. The offline event at
        // the end must clear it again.
        assertEquals("100001", YFYPluginManager.getInstance().getFUseUID());

        pulled("floating_ball", BALL);
        ViewGroup content = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        // The badge shows BALL's new_msg_count, 3, as a TextView. The screen dump is the failure
        // message, so a mismatch prints what was on screen.
        assertTrue(host.screen(), host.screen().contains("TextView \"3\""));
        // The ball is the last child added to the content view, so clicking it stands for tapping
        // the ball.
        content.getChildAt(content.getChildCount() - 1).performClick();
        host.settle(1000);
        View webView = host.find("yfy_plugin_web_view");
        // The loaded URL is the IM domain host with BALL's relative url "/im/" appended.
        assertEquals(YFYPluginEventUtils.gmImServiceDomainHost() + "/im/", shadowOf((WebView) webView).getLastLoadedUrl());
        // The web view's context is the hosting activity. It is cast so the test can call its JS
        // bridge directly.
        YFYPluginWebViewActivity page = (YFYPluginWebViewActivity) webView.getContext();
        // the user ticks "not again this login" and closes the page: the ball goes, later pulls keep it away
        page.doJsDoSend(fromPage("userBanSelecte", "{\"selected\":1}"));
        // toPage reads the bridge's reply to the page, and the ban selection is answered with code
        // 200.
        assertEquals(200, toPage(webView).getInt("code"));
        page.doJsDoSend(fromPage("closeWebview", "{}"));
        host.settle(500);
        assertFalse(host.screen(), host.screen().contains("TextView \"3\""));
        pulled("floating_ball", BALL);
        // With the ban set, a second identical pull leaves the ball hidden.
        assertFalse(host.screen().contains("TextView \"3\""));

        // Emptied so the logout check only sees messages sent after the offline event.
        UnityPlayer.messages.clear();
        pulled("offline", "{\"toast\":\"账号在别处登录\"}");
        host.settle(1000);
        // The logout callback carries an empty payload after its fixed prefix.
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains("SdkApi|OnLogoutCallback|"));
        assertEquals("", YFYPluginManager.getInstance().getFUseUID());
    }
}
