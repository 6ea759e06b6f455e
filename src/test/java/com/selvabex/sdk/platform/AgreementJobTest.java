/*
 * Walks the agreement and permission dialogs through a UnityHost. The user first refuses, then
 * opens the linked document and agrees, is asked once more, and finally sees the
 * storage-permission dialog. The test checks that consent is stored, in the agree report and the
 * REPORT_CLICK_STATUS_KEY preference, only when the user agrees, and that stored consent skips the
 * dialog. The texts served carry one link each, so tapLink can check which URL each one opens.
 */
package com.selvabex.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvabex.sdk.YFYSDK;
import com.telravel.wings.sdkyfy.UnityHost;
import com.unity3d.player.UnityPlayer;
import com.utils.android.library.manager.SharePreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementJobTest {
    private final UnityHost host = new UnityHost();
    private final List<String> got = new ArrayList<>();

    @After
    public void tearDown() {
        // Stops the servers that the host started.
        host.servers.stop();
    }

    /** The user taps the first link of the text in that view; returns the url the page opened with. */
    private String tapLink(String textId) throws Exception {
        // Calls onClick on the first ClickableSpan in the view's text, as a tap would.
        TextView text = (TextView) host.find(textId);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        host.settle(1000);
        // The URL comes from the Robolectric shadow of html_webview, which records the last one
        // loaded.
        return shadowOf((WebView) host.find("html_webview")).getLastLoadedUrl();
    }

    private final YFYAgreementListener agreement = new YFYAgreementListener() {
        @Override
        public void onAgree() {
            got.add("agree");
        }

        @Override
        public void onRefused() {
            got.add("refused");
        }
    };

    @Test
    public void agreementStoresConsentOnlyOnAgreeAndPermissionDialogReportsItsClick() throws Exception {
        host.start();
        host.event("Init", "{}");
        host.settle(2000);
        // Set after Init and before the dialogs open, so the dialogs shown next display these
        // texts.
        host.servers.u8.setText("wings", "agreement_content", "<p>请阅读<a href=\"http://127.0.0.1:18080/doc/privacy\">隐私政策</a></p>");
        host.servers.u8.setText("wings", "auth_desc", "<p>存储权限，<a href=\"http://127.0.0.1:18080/doc/auth\">详情</a></p>");
        SharePreferenceManager prefs = SharePreferenceManager.getInstance(UnityPlayer.currentActivity);

        YFYAgreement.getInstance().showAgreement(UnityPlayer.currentActivity, agreement);
        host.settle(1500);
        assertTrue(host.screen(), host.screen().contains("请阅读隐私政策"));
        host.step("click button_left_yfy");
        assertEquals(List.of("refused"), got);
        assertFalse(host.screen().contains("隐私政策"));
        // A refusal stores nothing: the agree report stays -1 and the preference stays empty.
        assertEquals(-1, YFYSDK.getInstance().getAgreeReport());
        assertTrue(prefs.getString("REPORT_CLICK_STATUS_KEY").isEmpty());

        // asked again: the link opens the document in a plain page that closes, then the user agrees
        YFYAgreement.getInstance().showAgreement(UnityPlayer.currentActivity, agreement);
        host.settle(1500);
        assertEquals("http://127.0.0.1:18080/doc/privacy", tapLink("agreement_content_yfy"));
        host.step("click close_iv");
        host.step("click button_right_yfy");
        assertEquals(List.of("refused", "agree"), got);
        assertEquals(1, YFYSDK.getInstance().getAgreeReport());
        assertEquals("1", prefs.getString("REPORT_CLICK_STATUS_KEY"));
        // consent stands: no dialog, agreed at once
        YFYAgreement.getInstance().showAgreement(UnityPlayer.currentActivity, agreement);
        // No settle is needed here, because the second agree arrives during the showAgreement call
        // itself.
        assertEquals(List.of("refused", "agree", "agree"), got);
        assertFalse(host.screen().contains("dialog"));

        // This callback lands fourth in got, after the refusal and the two agrees.
        YFYAuthPlatform.getInstance().showAuthDialog(UnityPlayer.currentActivity, () -> got.add("auth"));
        host.settle(1500);
        assertEquals("http://127.0.0.1:18080/doc/auth", tapLink("auth_content_yfy"));
        host.step("click close_iv");
        host.step("click button_right_yfy");
        assertEquals("auth", got.get(3));
        assertFalse(host.screen().contains("dialog"));
    }
}
