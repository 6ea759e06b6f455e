/*
 * Tests the WebView JS bridge, both inside YFYSdkWebActivity and on a bare WJBridgeWebView.
 * Messages from the page are urls made of WJBridgeProvider.MESSAGE_URL plus URL-encoded JSON.
 * Messages to the page are scripts that call WebViewJavascriptBridge._handleMessageFromNative, and
 * toPage reads them back from Robolectric's last evaluated script. Together the tests check
 * dispatch by handlerName, replies matched by responseId, the default handler, and that native
 * calls wait until the page has finished loading.
 */
package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WJBridgeTest {

    /** A message url as the page half sends it. */
    private static String fromPage(String json) throws Exception {
        // URLEncoder turns spaces into + and escapes %, so the "a b%" message below checks that
        // the bridge decodes both back.
        return WJBridgeProvider.MESSAGE_URL + URLEncoder.encode(json, "UTF-8");
    }

    /** The message the last script run in the page hands to _handleMessageFromNative. */
    private static JSONObject toPage(WJBridgeWebView view) throws Exception {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        // The argument is a JS string literal; wrapping it in brackets lets JSONArray unquote it,
        // and the unquoted text is the JSON message.
        String literal = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject(new JSONArray("[" + literal + "]").getString(0));
    }

    @Test
    public void pageCallThroughDoJsDoSendReachesHandlerAndItsAnswerReachesThePage() throws Exception {
        // The data extra gives the activity the url it loads in its WebView.
        Intent intent = new Intent().putExtra("data", "http://127.0.0.1:18080/page");
        YFYSdkWebActivity activity = Robolectric.buildActivity(YFYSdkWebActivity.class, intent).setup().get();

        // The handler's data is itself a JSON string nested in the message, hence the escaped
        // quotes. The main looper is then idled so that anything the handler posted to the main
        // thread runs before the checks.
        activity.doJsDoSend(fromPage("{\"handlerName\":\"copyToClip\",\"data\":\"{\\\"str\\\":\\\"abc\\\"}\",\"callbackId\":\"js_cb_1\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getText().toString());
        JSONObject answer = toPage((WJBridgeWebView) activity.findViewById(
                activity.getResources().getIdentifier("html_webview", "id", activity.getPackageName())));
        // The reply's responseId echoes the page's callbackId, and responseData holds a JSON
        // object with a code and data.
        assertEquals("js_cb_1", answer.getString("responseId"));
        JSONObject reply = new JSONObject(answer.getString("responseData"));
        assertEquals(200, reply.getInt("code"));
        assertEquals("copy success", reply.getString("data"));
    }

    @Test
    public void ownClientReadsMessageUrlsAndNativeCallsWaitForThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A WJBridgeWebView sets its own WebViewClient, which the test takes from the shadow to
        // drive page loads and url handling by hand.
        WJBridgeWebView view = new WJBridgeWebView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        final List<String> got = new ArrayList<>();
        view.registerHandler("echo", new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                got.add("echo " + data);
                callbacks.onCallback("re:" + data);
            }
        });
        view.setDefaultHandler(new WJBridgeHandler() {
            @Override
            public void handler(String data, WJCallbacks callbacks) {
                got.add("default " + data);
            }
        });

        // Sent before the page half is there: it waits, then follows the injected script.
        view.callHandler("showDialogSuc", "{\"id\":\"7\"}", new WJCallbacks() {
            @Override
            public void onCallback(String data) {
                got.add("answer " + data);
            }
        });
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
        client.onPageFinished(view, "http://127.0.0.1/page");
        // The queued call carries a callbackId; the page must echo it as responseId for the answer
        // to reach the WJCallbacks given to callHandler.
        JSONObject call = toPage(view);
        assertEquals("showDialogSuc", call.getString("handlerName"));
        assertEquals("{\"id\":\"7\"}", call.getString("data"));

        String answer = fromPage(new JSONObject().put("responseId", call.getString("callbackId"))
                .put("responseData", "ok").toString());
        // The same answer is fed twice and both urls are consumed, yet got ends with one answer
        // entry, so a callback fires only for its first response.
        assertTrue(client.shouldOverrideUrlLoading(view, answer));
        assertTrue(client.shouldOverrideUrlLoading(view, answer));

        assertTrue(client.shouldOverrideUrlLoading(view, fromPage("{\"handlerName\":\"echo\",\"data\":\"a b%\",\"callbackId\":\"js_cb_2\"}")));
        JSONObject reply = toPage(view);
        assertEquals("js_cb_2", reply.getString("responseId"));
        assertEquals("re:a b%", reply.getString("responseData"));

        // A handlerName with no registered handler goes to the default handler. A url without the
        // message prefix is left to the WebView, so shouldOverrideUrlLoading returns false for it.
        assertTrue(client.shouldOverrideUrlLoading(view, fromPage("{\"handlerName\":\"nobody\",\"data\":\"x\"}")));
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/other"));
        assertEquals("[answer ok, echo a b%, default x]", got.toString());
    }
}
