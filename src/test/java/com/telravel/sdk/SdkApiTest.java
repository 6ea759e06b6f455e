/*
 * Tests SdkApi, the static bridge between Unity, a channel and event listeners. setUp builds a
 * UnityPlayerActivity, a BaseChannel whose SetLanguage records its calls, and a BaseEventListener
 * that records role, server, logout and other events. Both are passed to SdkApi.Init. Tests push
 * event names and JSON through send, which idles the main looper so posted work finishes. They
 * then check what reached UnityPlayer.messages, the channel or the listener. The remaining tests
 * call SdkApi's device helpers directly and read the Android state they leave behind through
 * Robolectric shadows.
 */
package com.telravel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telravel.sdk.events.BaseEventListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {
    private Activity activity;
    /**
     * Strings added by the channel override, in call order.
     */
    private final List<String> channelCalls = new ArrayList<>();
    /**
     * Strings added by the listener overrides, in call order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // UnityPlayer.messages is static and survives between tests, so it is emptied before each
        // one.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Only SetLanguage is overridden. Every other channel call runs BaseChannel's own code,
        // whose answers the first test reads back from UnityPlayer.messages.
        BaseChannel channel = new BaseChannel(activity, "test") {
            @Override
            public void SetLanguage(String language) {
                channelCalls.add("SetLanguage " + language);
            }
        };
        BaseEventListener listener = new BaseEventListener(activity) {
            @Override
            public void OnRoleInfo(JSONObject data) {
                heard.add("role " + data.optString("role_id"));
            }

            @Override
            public void OnServerInfo(JSONObject data) {
                heard.add("server " + data.optString("server_id"));
            }

            @Override
            public void OnLogout() {
                heard.add("logout");
            }

            @Override
            public void OnEvent(String event, JSONObject data) {
                heard.add("event " + event);
            }
        };
        // Init takes an array of listeners; a single one is enough here.
        SdkApi.Init(activity, channel, new BaseEventListener[]{listener});
    }

    /**
     * OnEvent may post its work to the main thread. Idling the main looper runs that work before
     * the caller asserts.
     */
    private void send(String key, String json) throws Exception {
        SdkApi.OnEvent(key, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameEventsReachTheChannelAndAnswersReachUnity() throws Exception {
        send("Init", "");
        send("Login", "{}");
        send("Pay", "{\"product_id\":\"p1\"}");
        send("Logout", "{}");
        send("SwitchAccount", "{}");
        // Each event yields exactly one message, in order, shaped as SdkApi|callback name|json,
        // and each answer carries code 0.
        assertEquals(List.of(
                "SdkApi|OnInitCallback|{\"code\":0}",
                "SdkApi|OnLoginCallback|{\"code\":0}",
                "SdkApi|OnPayCallback|{\"code\":0}",
                "SdkApi|OnLogoutCallback|{\"code\":0}",
                "SdkApi|OnSwitchAccountCallback|{\"code\":0}"), UnityPlayer.messages);
        assertEquals("test", SdkApi.GetChannel());
    }

    @Test
    public void roleServerLogoutAndUnknownEventsReachTheListeners() throws Exception {
        send("OnRoleInfo", "{\"role_id\":\"r7\"}");
        send("OnServerInfo", "{\"server_id\":\"s2\"}");
        // Logout with an empty body still reaches OnLogout. OpenForum is not one of the named
        // events, so it falls through to OnEvent with its name.
        send("Logout", "");
        send("OpenForum", "{}");
        assertEquals(List.of("role r7", "server s2", "logout", "event OpenForum"), heard);
    }

    @Test
    public void nativeTouchCountFollowsTouchesOnTheUnityView() {
        // The Unity view is the first child of the content frame.
        UnityPlayer view = (UnityPlayer) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0, SdkApi.GetNativeTouchCount());
        long t = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1 and default coordinates, shared by every event. The
        // pointer-count argument of each obtain call decides how many of them are read.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        // ACTION_DOWN with one pointer takes the count from 0 to 1.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(1, SdkApi.GetNativeTouchCount());
        // POINTER_DOWN for pointer index 1, with the index shifted into the action, gives 2
        // pointers. The matching POINTER_UP then returns the count to 1, and ACTION_UP to 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(2, SdkApi.GetNativeTouchCount());
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(1, SdkApi.GetNativeTouchCount());
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(0, SdkApi.GetNativeTouchCount());
    }

    @Test
    public void setLanguageWithoutItsKeyIsDropped() throws Exception {
        // A body with no language key never reaches the channel.
        send("SetLanguage", "{}");
        assertTrue(channelCalls.isEmpty());
        send("SetLanguage", "{\"language\":\"zh\"}");
        assertEquals(List.of("SetLanguage zh"), channelCalls);
    }

    @Test
    public void prefsAreKeptInTheBasePreferences() {
        // A key that was never set returns the given default.
        assertEquals("none", SdkApi.GetPrefsString(activity, "nick", "none"));
        SdkApi.SetPrefsString(activity, "nick", "小明");
        SdkApi.SetPrefsBool(activity, "music", true);
        // Read straight from the private preferences file named base (mode 0) to show where SdkApi
        // writes.
        assertEquals("小明", activity.getSharedPreferences("base", 0).getString("nick", null));
        assertTrue(SdkApi.GetPrefsBool(activity, "music", false));
    }

    @Test
    public void alertOpenUrlAndRestartReachAndroid() {
        // The third argument becomes the positive button's text. The dialog appears only after the
        // main looper is idled.
        SdkApi.ShowAlert("存档已保存", "提示", "好");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("好", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        SdkApi.OpenUrl("https://example.com/forum");
        // OpenUrl starts an ACTION_VIEW intent that carries the URL as its data.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/forum", view.getDataString());

        SdkApi.RestartApp();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        // Only the two task flags are masked out and compared, so any other flags on the launch
        // intent are ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // RestartApp also finishes the activity and kills the current process. ShadowProcess
        // records the kill instead of dying.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void frameRateTakesTheFastestModeNotAboveTheTargetAtTheSameSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int w = display.getMode().getPhysicalWidth();
        int h = display.getMode().getPhysicalHeight();
        // Modes 1 to 3 match the display's size at 60, 90 and 120 Hz. Mode 4 runs at 100 Hz but is
        // one pixel wider.
        ShadowDisplayManager.setSupportedModes(display.getDisplayId(), new Display.Mode(1, w, h, 60f),
                new Display.Mode(2, w, h, 90f), new Display.Mode(3, w, h, 120f), new Display.Mode(4, w + 1, h, 100f));
        // Target 100: mode 3 at 120 is above it and mode 4 is another size, so mode 2 at 90 is
        // chosen.
        SdkApi.SetFrameRate(100f);
        assertEquals(2, activity.getWindow().getAttributes().preferredDisplayModeId);
        // Target 50: no same-size mode is at or below 50, and the preferred mode id stays 2.
        SdkApi.SetFrameRate(50f);
        assertEquals(2, activity.getWindow().getAttributes().preferredDisplayModeId);
    }

    @Test
    public void insetsFreeBytesAndPcModeAreReported() {
        View decor = activity.getWindow().getDecorView();
        // Stable insets are left 0, top 24, right 88 and bottom 0. GetInset reports 88 and also
        // sends it to Unity as SetInset.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setStableInsets(Insets.of(0, 24, 88, 0)).build());
        assertEquals(88, SdkApi.GetInset());
        assertTrue(UnityPlayer.messages.contains("SdkApi|SetInset|88"));

        // Registers 100 total, 20 free and 10 available blocks for external storage. The expected
        // result is therefore 10 times the shadow's block size.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, SdkApi.GetAvailableBytes());

        assertFalse(SdkApi.IsPcMode());
        // Declaring the org.chromium.arc system feature is what turns IsPcMode true.
        shadowOf(activity.getPackageManager()).setSystemFeature("org.chromium.arc", true);
        assertTrue(SdkApi.IsPcMode());
    }
}
