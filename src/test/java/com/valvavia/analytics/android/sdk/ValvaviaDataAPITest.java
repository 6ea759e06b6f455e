/*
 * Tests the analytics API end to end against a local HTTP server whose AnalyticsCollector handler
 * parses each upload into records per table: a plain common table and an encrypted heartbeat
 * table. setUp clears the sInstance singleton by reflection, stops the heartbeat manager and marks
 * the app as background, so each test starts from init. Each test then points setHost at the
 * server and polls with await. The cases cover settings made before init, heartbeats, a new
 * session after a long background gap, resending from a file cache, and H5 page views.
 */
package com.valvavia.analytics.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.valvavia.analytics.android.sdk.util.InnerURLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.AnalyticsCollector;

@RunWith(RobolectricTestRunner.class)
public class ValvaviaDataAPITest {
    /**
     * These are the table names the collector files records under: common events go to COMMON and
     * heartbeats to HEART.
     */
    private static final String COMMON = "sdk_app_v2_common";
    private static final String HEART = "sdk_app_heart_001";
    private final AnalyticsCollector collector = new AnalyticsCollector();
    private HttpServer server;
    private String host;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // sInstance is reset to null so that sharedInstance starts over in each test; otherwise an
        // instance from an earlier test would keep its host and settings.
        Field instance = ValvaviaDataAPI.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Stops heartbeats left running by an earlier test and resets appForeground, so the
        // foreground check starts from background.
        HeartBeatManagerN.getInstance().stop();
        SensorsAnalyticsAppProcessUtils.appForeground = false;
        // Port 0 lets the system pick a free port, and host is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/analytics", collector);
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/analytics";
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls every 50 ms, at most 200 times or about ten seconds, until the table holds count
     * records. It then asserts and returns the whole list, so callers can index past count.
     */
    private List<Map<String, Object>> await(String table, int count) throws InterruptedException {
        for (int i = 0; i < 200 && collector.records(table).size() < count; i++) {
            Thread.sleep(50);
        }
        assertTrue("records on " + table, collector.records(table).size() >= count);
        return collector.records(table);
    }

    /**
     * Event properties arrive as a JSON string inside the record and are parsed here.
     */
    private static JSONObject props(Map<String, Object> record) throws Exception {
        return new JSONObject((String) record.get("event_properties"));
    }

    @Test
    public void settingsBeforeInitReachTheEventAndItsFieldsArrive() throws Exception {
        // Before init, sharedInstance is the empty implementation. The pid, channel and extend
        // fields set on it still reach the later event, as the asserts below show.
        ValvaviaDataAPI api = ValvaviaDataAPI.sharedInstance();
        assertTrue(api instanceof ValvaviaDataAPIEmptyImplementation);
        api.setPID("pid-7");
        api.setChannel("SHENGTIAN");
        api.setExtend_Fields(context, InnerURLEncoder.encode("{\"area_code\":\"CN\"}"));
        // This report is made before init and is not sent: the table ends up with exactly one
        // record.
        api.customizeReport("before_init", new JSONObject());
        // After init, sharedInstance returns a different, real instance, which is why api is
        // fetched again.
        ValvaviaDataAPI.init(context);
        api = ValvaviaDataAPI.sharedInstance();
        assertFalse(api instanceof ValvaviaDataAPIEmptyImplementation);
        api.setHost(host);
        api.login("user-1");
        api.setBusinessID("biz-1");
        api.customizeReport("community_open", new JSONObject().put("label", "forum"));

        Map<String, Object> record = await(COMMON, 1).get(0);
        assertEquals(1, collector.records(COMMON).size());
        assertFalse(collector.isEncrypted(COMMON));
        assertEquals("community_open", record.get("event_type"));
        assertEquals("user-1", record.get("uid"));
        assertEquals("biz-1", record.get("business_id"));
        assertEquals("pid-7", record.get("pid"));
        assertEquals("SHENGTIAN", record.get("channel_id"));
        assertEquals(3L, record.get("os_type"));
        assertEquals(context.getPackageName(), record.get("app_package"));
        assertEquals("forum", props(record).getString("label"));
        // Extend fields are passed URL-encoded and arrive as the original JSON string.
        assertEquals("{\"area_code\":\"CN\"}", record.get("extend_fields"));
        // numbers stay integers through the extend-fields merge
        assertTrue(record.get("event_time") instanceof Long);
        assertTrue(record.get("os_root") instanceof Long);
    }

    @Test
    public void heartbeatArrivesOnTheEncryptedTable() throws Exception {
        ValvaviaDataAPI.init(context);
        ValvaviaDataAPI api = ValvaviaDataAPI.sharedInstance();
        api.setHost(host);
        api.setAppHeartEventProperties(new JSONObject().put("player_role_id", "r-1"));
        api.startAppHeart();

        // The first beat arrives on HEART with no Activity started. Its properties carry a
        // heart_gap of 60 plus the properties set before startAppHeart, and nothing reaches
        // COMMON.
        Map<String, Object> beat = await(HEART, 1).get(0);
        assertTrue(collector.isEncrypted(HEART));
        assertEquals("appheart", beat.get("event_type"));
        JSONObject properties = props(beat);
        assertEquals(60, properties.getInt("heart_gap"));
        assertEquals("r-1", properties.getString("player_role_id"));
        assertTrue(collector.records(COMMON).isEmpty());
    }

    @Test
    public void backAfterTheSessionTimeoutClosesTheOldSessionAndStartsANewOne() throws Exception {
        ValvaviaDataAPI.init(context);
        ValvaviaDataAPI.sharedInstance().setHost(host);
        ValvaviaDataAPI.sharedInstance().startAppHeart();
        // setup takes the Activity through create, start and resume, which yields the appstart
        // event on COMMON.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Map<String, Object> first = await(COMMON, 1).get(0);
        assertEquals("appstart", first.get("event_type"));
        // Counts the beats sent so far, so the one sent when the old session closes can be found
        // at that index.
        int beats = collector.records(HEART).size();

        activity.pause().stop();
        assertFalse(SensorsAnalyticsAppProcessUtils.isAnalyticsIsAppForeground());
        // Advances the main looper clock by 31 seconds while the only Activity is stopped, so the
        // return below opens a new session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        activity.start();
        ValvaviaDataAPI.sharedInstance().customizeReport("back", new JSONObject());

        // the app start is sent once, on the first return to front
        Map<String, Object> back = await(COMMON, 2).get(1);
        assertEquals("back", back.get("event_type"));
        // The new event has a new session id, while exactly one extra heartbeat went out under the
        // old session's id, with no sessionId key in its properties.
        assertNotEquals(first.get("sessionid"), back.get("sessionid"));
        assertEquals(beats + 1, collector.records(HEART).size());
        Map<String, Object> lastBeat = collector.records(HEART).get(beats);
        assertEquals(first.get("sessionid"), lastBeat.get("sessionid"));
        assertFalse(props(lastBeat).has("sessionId"));
    }

    @Test
    public void failedSendIsKeptAndSentAgain() throws Exception {
        // Binding and then closing a socket gives a port that refuses connections, so the first
        // send fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ValvaviaDataAPI.init(context);
        ValvaviaDataAPI api = ValvaviaDataAPI.sharedInstance();
        // With the cache on, the failed event is written to Log.txt in the app's external
        // Documents directory; the loop waits up to ten seconds for that file.
        api.setOpenCache(context, true);
        api.setHost("http://127.0.0.1:" + closed.getLocalPort() + "/analytics");
        api.customizeReport("lost_first", new JSONObject());
        File cache = new File(context.getExternalFilesDir("Documents"), "Log.txt");
        for (int i = 0; i < 200 && !cache.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(cache.exists());

        // Once the host works, the new event is sent first and the cached one follows, after which
        // the file is gone; hence the order is second, then lost_first.
        api.setHost(host);
        api.customizeReport("second", new JSONObject());
        List<Map<String, Object>> records = await(COMMON, 2);
        assertEquals("second", records.get(0).get("event_type"));
        assertEquals("lost_first", records.get(1).get("event_type"));
        assertFalse(cache.exists());
    }

    @Test
    public void h5PageReportArrivesWithTheGlobalProperties() throws Exception {
        ValvaviaDataAPI.init(context);
        ValvaviaDataAPI.sharedInstance().setHost(host);
        // Global properties set here are merged into the H5 event's properties, as game_id shows.
        ValvaviaDataAPI.sharedInstance().setGlobal("{\"game_id\":\"g-1\"}");
        ValvaviaDataAPI.sharedInstance(context).pageviewReportH5("{\"page_url\":\"https://h5/p\",\"page_title\":\"首页\"}");

        Map<String, Object> record = await(COMMON, 1).get(0);
        assertEquals("pageview", record.get("event_type"));
        // The H5 path reports os_type 5, whereas the native event in the first test reports 3.
        assertEquals(5L, record.get("os_type"));
        JSONObject properties = props(record);
        assertEquals("https://h5/p", properties.getString("page_url"));
        assertEquals("首页", properties.getString("page_title"));
        assertEquals("g-1", properties.getString("game_id"));
    }
}
