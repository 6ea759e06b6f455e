/*
 * Checks that the YFY floating ball stays hidden after a tourist login until isOpenFloat(true) is
 * set. Once shown, tapping it loads the stub st server's centre URL in a web view. ballItem
 * searches every window root held by WindowManagerGlobal for the float_item_image view and returns
 * that view's parent, or null when no window has it.
 */
package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.selvabex.sdk.platform.YFYPlatform;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatBallJobTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    private static View ballItem() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View item = root.findViewById(root.getResources().getIdentifier("float_item_image", "id", root.getContext().getPackageName()));
            if (item != null) {
                return (View) item.getParent();
            }
        }
        return null;
    }

    @Test
    public void theBallOpensTheUserCentreOnceTheGameTurnsItOn() throws Exception {
        host.start();
        for (String line : UserCenterJobTest.TOURIST_LOGIN) {
            host.step(line);
        }
        // the YFY channel turns the ball off after init, and SetFloatActive leaves it so
        host.step("event SetFloatActive {\"is_active\":true}");
        YFYPlatform.getInstance().ShowFloat(UnityPlayer.currentActivity);
        host.settle(500);
        // With the flag still off, ShowFloat adds no window that holds the ball.
        assertNull(ballItem());

        // Turning the flag on lets the next ShowFloat add the ball.
        YFYPlatform.getInstance().isOpenFloat(true);
        YFYPlatform.getInstance().ShowFloat(UnityPlayer.currentActivity);
        host.settle(500);
        ballItem().performClick();
        host.settle(1000);
        // The click opens a page whose html_webview loads the st server's center path.
        assertEquals("http://127.0.0.1:18080/st/center/", shadowOf((WebView) host.find("html_webview")).getLastLoadedUrl());
    }
}
