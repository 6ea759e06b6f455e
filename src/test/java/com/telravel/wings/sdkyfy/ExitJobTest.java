/*
 * Checks the exit screen and YfyMainActivity's lifecycle forwarding inside a UnityHost. After
 * Init, a recording ActivityCallbackAdapter is set on YFYSDK. Back opens ExitActivity, and its
 * left button returns to the game activity. The pause and resume this trip causes, then a
 * permission result delivered by hand, reach the adapter in that order.
 */
package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvabex.sdk.ActivityCallbackAdapter;
import com.selvabex.sdk.YFYSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    @Test
    public void backOpensTheExitScreenWhichCancelClosesAndTheGameActivityForwardsItsLifecycle() throws Exception {
        host.start();
        host.event("Init", "{}");
        host.settle(1000);
        List<String> forwarded = new ArrayList<>();
        // Set after Init, so it records only the callbacks that happen from here on.
        YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                forwarded.add("pause");
            }

            @Override
            public void onResume() {
                forwarded.add("resume");
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                forwarded.add("permission " + requestCode);
            }
        });

        host.back();
        host.settle(500);
        String exit = host.screen();
        // The screen dump starts with the name of the foreground activity.
        assertTrue(exit, exit.startsWith("== ExitActivity"));
        assertTrue(exit, exit.contains("#exit_right_btn \"退出\""));
        // The left button cancels, and the game activity comes back to the front.
        host.step("click exit_left_btn");
        assertTrue(host.screen(), host.screen().startsWith("== YfyMainActivity"));

        ((YfyMainActivity) UnityPlayer.currentActivity).onRequestPermissionsResult(5, new String[0], new int[0]);
        // The pause comes from leaving for the exit screen and the resume from returning.
        assertEquals(List.of("pause", "resume", "permission 5"), forwarded);
    }
}
