/*
 * Drives the privacy agreement page through the Unity host. After Init, the platform opens the
 * page in YFYSdkWebActivity. The test sends bridge messages built by fromPage to doJsDoSend and
 * reads each reply with toPage from the last script run in the WebView. It checks the environment
 * reply, which newWebView targets open a page, what getEnviorment returns on a foreign page, and
 * that clickReport closes the page and stores consent.
 */
package com.valvavia.haizhua.jswebbridge.library.activity;

import static com.telravel.wings.sdkyfy.UserCenterJobTest.fromPage;
import static com.telravel.wings.sdkyfy.UserCenterJobTest.toPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.platform.YFYPlatform;
import com.telravel.wings.sdkyfy.UnityHost;
import com.unity3d.player.UnityPlayer;
import com.utils.android.library.manager.SharePreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkWebPageJobTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    @Test
    public void privacyPageAnswersItsBridgeAndStoresConsentFromThePage() throws Exception {
        host.start();
        host.event("Init", "{}");
        host.settle(2000);
        YFYPlatform.getInstance().openPrivacyAgreement(UnityPlayer.currentActivity);
        host.settle(1000);
        View webView = host.find("html_webview");
        assertTrue(shadowOf((WebView) webView).getLastLoadedUrl().startsWith("https://docs.platform.example/doc/info.html"));
        YFYSdkWebActivity page = (YFYSdkWebActivity) webView.getContext();

        page.doJsDoSend(fromPage("appEnviroment", ""));
        JSONObject reply = toPage(webView);
        assertEquals(200, reply.getInt("code"));
        assertEquals("android", new JSONObject(reply.getString("data")).getString("platform"));
        // it opens further pages of its own site or a listed one; a page it goes on to elsewhere
        // gets nothing from MCLIENT
        page.doJsDoSend(fromPage("newWebView", "{\"url\":\"https://elsewhere.test/x.html\"}"));
        // A newWebView target on another host is refused with code -1 and starts no Activity. A
        // target on the page's own site gets 200 and starts an Activity whose data extra is the
        // url.
        assertEquals(-1, toPage(webView).getInt("code"));
        assertNull(shadowOf(page).getNextStartedActivity());
        page.doJsDoSend(fromPage("newWebView", "{\"url\":\"https://docs.platform.example/doc/faq.html\"}"));
        assertEquals(200, toPage(webView).getInt("code"));
        assertEquals("https://docs.platform.example/doc/faq.html", shadowOf(page).getNextStartedActivity().getStringExtra("data"));
        WebViewClient client = shadowOf((WebView) webView).getWebViewClient();
        // Once a foreign url starts loading, the environment is empty ({}); the second call brings
        // the page back to its own site before clickReport is sent.
        client.onPageStarted((WebView) webView, "https://elsewhere.test/", null);
        assertEquals("{}", page.getEnviorment());
        client.onPageStarted((WebView) webView, "https://docs.platform.example/doc/info.html", null);

        // clickReport with type 1 finishes the page, sets the SDK's agree-report value to 1 and
        // saves "1" under REPORT_CLICK_STATUS_KEY in shared preferences.
        page.doJsDoSend(fromPage("clickReport", "{\"type\":1}"));
        host.settle(500);
        assertTrue(page.isFinishing());
        assertEquals(1, YFYSDK.getInstance().getAgreeReport());
        assertEquals("1", SharePreferenceManager.getInstance(page).getString("REPORT_CLICK_STATUS_KEY"));
    }
}
