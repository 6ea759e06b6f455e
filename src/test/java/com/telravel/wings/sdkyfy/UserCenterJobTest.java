package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.valvavia.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeProvider;
import com.welbevo.stsdk.hover.view.HtmlView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {
    /** The tourist login of JOBS.md. */
    public static final String[] TOURIST_LOGIN = {"event Init {}", "event Login {}", "click login_layout_login_quick_reg",
            "click button1", "wait 2000", "click button1", "click login_layout_login_user_login_btn", "wait 3000",
            "click button2"};
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    /** A message url as the page half hands it to MCLIENT.doJsDoSend. */
    public static String fromPage(String handler, String data) throws Exception {
        // The callbackId is fixed because toPage asserts it comes back as responseId. The data
        // value is put in as a string, so its JSON travels nested as text.
        String message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "js_cb_1").toString();
        // URL-encoding keeps the JSON's quotes and braces intact inside the message URL.
        return WJBridgeProvider.MESSAGE_URL + URLEncoder.encode(message, "UTF-8");
    }

    /** The answer that native code last handed back to the page. */
    public static JSONObject toPage(View webView) throws Exception {
        // The reply is handed to evaluateJavascript from work posted to the main looper, so the
        // looper must idle before the last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf((android.webkit.WebView) webView).getLastEvaluatedJavascript();
        // Takes the text between the first '(' and the last ')' of the evaluated call, which is
        // the single argument literal.
        String literal = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        // Wrapping the literal in brackets lets JSONArray parse it as a quoted, escaped string,
        // and getString(0) returns the unescaped message JSON.
        JSONObject answer = new JSONObject(new JSONArray("[" + literal + "]").getString(0));
        assertEquals("js_cb_1", answer.getString("responseId"));
        // responseData is itself JSON text, so it is parsed a second time.
        return new JSONObject(answer.getString("responseData"));
    }

    @Test
    public void userCentreOpensOnTheBallUrlAndItsLogoutHandlerReachesTheGame() throws Exception {
        host.start();
        for (String line : TOURIST_LOGIN) {
            host.step(line);
        }
        // Clearing here means the final check sees only messages sent after the user centre opens.
        UnityPlayer.messages.clear();
        host.step("event ShowUserCenter {}");
        View webView = host.find("html_webview");
        String url = shadowOf((android.webkit.WebView) webView).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/st/center/", url);
        // the page knows the player by the login token cookie
        assertEquals("wztoken=" + SharePreferenceManager.getInstance(webView.getContext()).getToken(), CookieManager.getInstance().getCookie(url));

        View page = webView;
        // doJsDoSend lives on the enclosing HtmlView, so the loop climbs the parents of the web
        // view until it reaches one.
        while (!(page instanceof HtmlView)) {
            page = (View) page.getParent();
        }
        // the page opens further pages of its own site or a listed one, so no other site gets the
        // token; a page it goes on to elsewhere gets nothing from MCLIENT
        ((HtmlView) page).doJsDoSend(fromPage("newWebView", "{\"url\":\"http://elsewhere.test/x\"}"));
        // The bridge answers code 0 to newWebView even for an address on another site.
        assertEquals(0, toPage(webView).getInt("code"));
        WebViewClient client = shadowOf((android.webkit.WebView) webView).getWebViewClient();
        // Calling onPageStarted directly stands for the web view navigating to another host. After
        // that, getEnviorment returns an empty object.
        client.onPageStarted((android.webkit.WebView) webView, "http://elsewhere.test/", null);
        assertEquals("{}", ((HtmlView) page).getEnviorment());
        // Navigates back to the centre URL so the appLogout message is sent while the centre page
        // is current.
        client.onPageStarted((android.webkit.WebView) webView, url, null);
        ((HtmlView) page).doJsDoSend(fromPage("appLogout", "{}"));
        JSONObject reply = toPage(webView);
        assertEquals(200, reply.getInt("code"));
        assertEquals("logout success", reply.getString("data"));
        // Gives the logout message time to reach Unity.
        host.settle(1000);
        // A logout answer carries no payload, so the whole message ends right after the method
        // name.
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains("SdkApi|OnLogoutCallback|"));
    }
}
