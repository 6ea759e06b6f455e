package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InitRetryTest {
    private final UnityHost host = new UnityHost();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void initFailsWhileU8IsDownAndRetrySucceedsOnceItIsBack() throws Exception {
        UnityPlayer.messages.clear();
        host.start();
        // an oversea build's tip dialog offers retry (a CN build's offers exit)
        Field configs = SDKParams.class.getDeclaredField("configs");
        // The configs field is private, so it must be made accessible before the map can be read
        // and changed.
        configs.setAccessible(true);
        ((Map<String, String>) configs.get(YFYSDK.getInstance().getSDKParams())).put("FX_AREA_CODE", "HK");
        // Init must meet a dead U8 server for the first answer to fail.
        host.servers.u8Down();

        host.event("Init", "{}");
        // Events do not settle on their own, so this lets the failing Init finish and its dialog
        // appear.
        host.settle(3000);
        assertEquals(1, InitJobTest.initAnswer().getInt("code"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("#tip_button \"重试\"") && screen.contains(InitJobTest.initAnswer().getString("msg")));

        host.servers.u8Up();
        // After the clear, the next Init answer found can only come from the retry, not from the
        // earlier code 1 failure.
        UnityPlayer.messages.clear();
        // The step settles 1500 ms after the click, which gives the retried Init time to answer.
        host.step("click tip_button");
        assertEquals(0, InitJobTest.initAnswer().getInt("code"));
        assertEquals("HK", InitJobTest.initAnswer().getString("channel_country"));
    }
}
