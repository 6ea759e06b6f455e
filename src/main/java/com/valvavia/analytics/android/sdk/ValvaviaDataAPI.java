/*
 * Collects app analytics events, wraps them with device and app details and posts each one as a
 * table record. Settings live in static fields that every instance reads. track merges the
 * caller's properties over deviceProperties(), adds time, login id and session id, turns the JSON
 * into an AppCommonBean and picks a table builder by event. The Lifecycle callbacks count started
 * activities to mark front and back, send appstart and start a new session after a long stay in
 * the back, while upload posts records and drives the resend of failed ones.
 */
package com.valvavia.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.valvavia.analytics.android.sdk.data.AnalyticsStaticConstants;
import com.valvavia.analytics.android.sdk.mode.AppBaseBeanV2;
import com.valvavia.analytics.android.sdk.mode.AppCommonBean;
import com.valvavia.analytics.android.sdk.net.RequestClient;
import com.valvavia.analytics.android.sdk.request.HttpResponseHandler;
import com.valvavia.analytics.android.sdk.request.ValvaviaResponse;
import com.valvavia.analytics.android.sdk.util.AnalyticsAutoExtendUtils;
import com.valvavia.analytics.android.sdk.util.DeviceUtil;
import com.valvavia.analytics.android.sdk.util.JSONUtils;
import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;
import com.valvavia.analytics.android.sdk.util.SdkUUIDUtils;
import com.valvavia.analytics.android.sdk.util.SendFailCacheUtils;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;

import org.json.JSONObject;

/**
 * The analytics SDK's entry. Until init(Context), sharedInstance() is a
 * ValvaviaDataAPIEmptyImplementation that sends nothing; settings made before init are kept.
 * An event becomes the JSON that JSONUtils reads, then a record of its table (RequestClient),
 * posted to the host. Failed posts are kept when the cache is open and sent again after the next
 * post that succeeds.
 */
public class ValvaviaDataAPI {
    private static final String TAG = "ValvaviaDataAPI";
    public static final String SDK_VERSION = "1.0.0";
    /**
     * The settings file, and the key whose URL replaces the host given to setHost.
     */
    private static final String SETTINGS_FILE = "u8_developer_config.properties";
    private static final String KEY_SERVER_URL = "VALVAVIA_ANALYTICS_URL";
    /**
     * Base64 of the AES key of the encrypted tables.
     */
    private static final String TABLE_KEY = "VmFsdmF2aWFUYWJsZTAxNg==";
    private static final String TABLE_COMMON = "sdk_app_v2_common";
    private static final String TABLE_APP_HEART = "sdk_app_heart_001";
    private static final int APP_HEART_INTERVAL = 60;
    /**
     * Thirty seconds in milliseconds, compared against elapsedRealtime differences: a return to
     * the front 35000 ms after going back starts a new session, while a return after 20000 ms
     * keeps the old one.
     */
    private static final long SESSION_TIMEOUT = 30 * 1000;
    private static final String KEY_SESSION_ID = "key_session_id_v2";

    /**
     * Returned by sharedInstance() until init stores the real instance.
     */
    private static final ValvaviaDataAPI EMPTY = new ValvaviaDataAPIEmptyImplementation();
    /**
     * Volatile so that a thread calling sharedInstance() sees the instance init published, with no
     * lock on reads.
     */
    private static volatile ValvaviaDataAPI sInstance;

    /**
     * Class-wide rather than per instance, like the fields below, so every instance reads the same
     * values.
     */
    private static int flushBulkSize = 100;
    private static boolean openCache = false;
    private static String channel = "";
    private static String pid = "";
    private static String devId = "";
    private static String loginId = "";
    private static String businessId = "";
    private static JSONObject appHeartEventProperties;
    /**
     * setGlobal merges into this and each H5 report reads it; nothing here clears it.
     */
    private static JSONObject h5Global = new JSONObject();

    private final Context mContext;
    /**
     * 0 means no session yet; currentSessionId starts one on first use.
     */
    private long sessionId;
    /**
     * Counts started minus stopped activities; 0 means the app is in the back.
     */
    private int startedActivities;
    /**
     * The elapsedRealtime at which the app last went to the back. It stays 0 until that has
     * happened once, which is how Lifecycle tells the first time in front from a return.
     */
    private long backgroundTime;

    public interface InstanceProcessor {
        void process(ValvaviaDataAPI api);
    }

    ValvaviaDataAPI(Context context) {
        mContext = context;
    }

    public static ValvaviaDataAPI sharedInstance() {
        // Read once into a local so the null check and the return see the same value.
        ValvaviaDataAPI instance = sInstance;
        return instance != null ? instance : EMPTY;
    }

    public static ValvaviaDataAPI sharedInstance(Context context) {
        return sharedInstance();
    }

    public static void allInstances(InstanceProcessor processor) {
        // There is only one instance to process: the shared one, or the empty one.
        processor.process(sharedInstance());
    }

    /**
     * Makes the instance that sends, once; later calls do nothing. The app counts as in front from
     * the first activity started after this call, or from sendAppStartManual().
     */
    public static synchronized void init(Context context) {
        // Once an instance exists, settings such as the server URL are not read again.
        if (sInstance != null) {
            return;
        }
        // The application context outlives activities and is the one that can register lifecycle
        // callbacks.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ValvaviaDataAPI api = new ValvaviaDataAPI(app);
        // A URL in the assets settings file replaces the built-in host, and a later setHost call
        // would replace it again.
        String url = readSetting(app, KEY_SERVER_URL);
        if (!TextUtils.isEmpty(url)) {
            RequestClient.sBusinessServerUrl = url;
        }
        // Starts the UUID lookup. The result is only logged here; later records read it through
        // SdkUUIDUtils.
        SdkUUIDUtils.getInstance().getUUID(app, new IUUIDGetter() {
            @Override
            public void onUUIDGetComplete(String uuid) {
                SALog.i(TAG, "uuid = " + uuid);
            }
        });
        // Lifecycle tracking needs an Application; with any other context, activities bring no
        // appstart or session change.
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(api.new Lifecycle());
        }
        // Published last, so sharedInstance() hands out the instance only after the setup above is
        // done.
        sInstance = api;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Debug sends to the test collector, which ignores the host.
     */
    public void setDebug(boolean debug) {
        RequestClient.mCurrentIpType = debug ? RequestClient.IP_TYPE_TEST : RequestClient.IP_TYPE_RELEASE;
    }

    public void setHost(String url) {
        RequestClient.sBusinessServerUrl = url;
    }

    /**
     * The URL-encoded JSON goes into every record as extend_fields.
     */
    public void setExtend_Fields(Context context, String extendFields) {
        Map<String, Object> map = new HashMap<>();
        // Stored under "extend_fields" in the auto-extend map; the context argument is not used.
        map.put("extend_fields", extendFields);
        AnalyticsAutoExtendUtils.updateAutoExtend(map);
    }

    public void setAndroidId(String androidId) {
        DeviceUtil.setAndroidId(androidId);
    }

    public void setDev_ID(Context context, String devId) {
        ValvaviaDataAPI.devId = devId;
        // Kept in the static field that records read, and also saved under "key_dev_id".
        MSharedPreferenceHelper.getInstance(context).saveStr("key_dev_id", devId);
    }

    public void enableLog(boolean enable) {
        SALog.enableLog = enable;
    }

    public void setPID(String pid) {
        ValvaviaDataAPI.pid = pid;
    }

    public void setOpenCache(Context context, boolean openCache) {
        // The context is not used; the flag takes effect on the next failed post.
        ValvaviaDataAPI.openCache = openCache;
    }

    public void setFlushBulkSize(int flushBulkSize) {
        ValvaviaDataAPI.flushBulkSize = flushBulkSize;
    }

    public int getFlushBulkSize() {
        return flushBulkSize;
    }

    public void setChannel(String channel) {
        ValvaviaDataAPI.channel = channel;
    }

    public void startAppHeart() {
        HeartBeatManagerN.getInstance().start();
    }

    public void setBusinessID(String businessId) {
        ValvaviaDataAPI.businessId = businessId;
    }

    public void login(String loginId) {
        ValvaviaDataAPI.loginId = loginId;
    }

    public void logout() {
        // Later records carry an empty login id until login is called again.
        loginId = "";
    }

    public void setAppHeartEventProperties(JSONObject properties) {
        appHeartEventProperties = properties;
    }

    public JSONObject getAppHeartEventProperties() {
        return appHeartEventProperties;
    }

    public int getAppHeartInterval() {
        return APP_HEART_INTERVAL;
    }

    public boolean isAppHeartBackgroundEnable() {
        return false;
    }

    public String getTable_name_v2_common() {
        return TABLE_COMMON;
    }

    public String getAppHeartTableName() {
        return TABLE_APP_HEART;
    }

    public boolean isAppHeartTableEncrypt() {
        return true;
    }

    public String getGoogleAdId() {
        return AnalyticsStaticConstants.googleAdId;
    }

    public String getAdjustAdId() {
        return AnalyticsStaticConstants.adJustAdId;
    }

    /**
     * For an init made after the app came to front, when no activity start was seen.
     */
    public void sendAppStartManual() {
        // Marking the app as in front first makes the next onActivityStarted skip its own
        // appstart, so the event is not sent twice.
        SensorsAnalyticsAppProcessUtils.appForeground = true;
        track("appstart", null);
    }

    public void onEvent(Context context, View view, String category, String action, String label, String value) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("category", category);
            properties.put("action", action);
            properties.put("label", label);
            properties.put("value", value);
            if (context != null) {
                // The screen name is the context's full class name, such as the activity's.
                properties.put(AopConstants.SCREEN_NAME, context.getClass().getName());
            }
            customizeReport("click", properties);
        } catch (Exception e) {
            SALog.e("onEvent: " + e);
        }
    }

    public void customizeReport(String eventType, JSONObject properties) {
        // The properties travel as one JSON string under "event_properties", not as separate keys.
        track(eventType, eventProperties(properties));
    }

    /**
     * Keys the page sets here go into each later H5 report that lacks them.
     */
    public void setGlobal(String data) {
        try {
            // Invalid JSON throws here before anything is merged, so a bad call leaves the globals
            // unchanged; keys that are already present are overwritten.
            JSONObject global = new JSONObject(data);
            for (Iterator<String> it = global.keys(); it.hasNext(); ) {
                String key = it.next();
                h5Global.put(key, global.get(key));
            }
        } catch (Exception e) {
            SALog.e("setGlobal: " + e);
        }
    }

    public void pageviewReportH5(String data) {
        reportH5("pageview", data);
    }

    public void clickReportH5(String data) {
        reportH5("click", data);
    }

    /**
     * The page names its event in "event_type".
     */
    public void customizeReportH5(String data) {
        try {
            // The data is parsed here for the event name and again in reportH5. Without
            // "event_type" the event is "customize", and the key stays in the sent properties
            // either way.
            reportH5(new JSONObject(data).optString("event_type", "customize"), data);
        } catch (Exception e) {
            SALog.e("customizeReportH5: " + e);
        }
    }

    private void reportH5(String event, String data) {
        try {
            JSONObject properties = new JSONObject(data);
            // The page's own keys win: globals {"a":1,"b":2} with data {"a":5} send {"a":5,"b":2}.
            for (Iterator<String> it = h5Global.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!properties.has(key)) {
                    properties.put(key, h5Global.get(key));
                }
            }
            track(event, eventProperties(properties), AopConstants.OS_TYPE_H5);
        } catch (Exception e) {
            SALog.e("reportH5: " + e);
        }
    }

    private static JSONObject eventProperties(JSONObject properties) {
        JSONObject js = new JSONObject();
        try {
            // Null properties become the text "{}", so the key is always present.
            js.put("event_properties", properties == null ? "{}" : properties.toString());
        } catch (Exception ignored) {
        }
        return js;
    }

    /**
     * properties go beside the device properties; "event_properties" (a JSON string) and
     * "app_crashed_reason" are the ones a record carries. Before init nothing is sent.
     */
    public void track(String event, JSONObject properties) {
        // Records from this path carry the Android os type; H5 reports pass the H5 one instead.
        track(event, properties, AopConstants.OS_TYPE_ANDROID);
    }

    private void track(String event, JSONObject properties, int osType) {
        // Without a context no device details can be read, so nothing is sent.
        if (mContext == null) {
            return;
        }
        try {
            // Building and posting share one try, so a bad property or a builder error drops only
            // this event and logs it.
            upload(buildData(event, properties == null ? new JSONObject() : properties, osType));
        } catch (Exception e) {
            SALog.e("track " + event + ": " + e);
        }
    }

    private String buildData(String event, JSONObject props, int osType) throws Exception {
        // Caller properties are copied over the device ones, so a caller key such as "$os"
        // replaces the device value.
        JSONObject properties = deviceProperties();
        for (Iterator<String> it = props.keys(); it.hasNext(); ) {
            String key = it.next();
            properties.put(key, props.get(key));
        }
        JSONObject js = new JSONObject();
        js.put("time", System.currentTimeMillis());
        js.put("type", "track");
        js.put("event", event);
        js.put("loginId", loginId);
        // Every event carries the same session id until newSession replaces it after a long stay
        // in the back.
        js.put("sessionId", currentSessionId());
        js.put("properties", properties);
        // The JSON is built only so that JSONUtils can read it into the bean that the table
        // builders take.
        AppCommonBean bean = JSONUtils.jsonToAppCommonBean(js.toString());
        AppBaseBeanV2 base = bean.getAppBaseBeanV2();
        // The bean's event becomes the record's event type, and the fields below come from the
        // static settings.
        base.setEvent_type(bean.getEvent());
        base.setBusiness_id(businessId);
        base.setOs_type(osType);
        base.setChannel_id(channel);
        base.setPid(pid);
        base.setDev_id(devId);
        base.setOaid(SdkUUIDUtils.getInstance().getOaid());
        base.setUuid(SdkUUIDUtils.getInstance().getUUID());
        // Heartbeats go to the heartbeat table, events with a crash reason go to the crash record,
        // and everything else goes to the common table.
        if ("appheart".equals(event)) {
            return RequestClient.buildCommonAppHeartData(bean, TABLE_KEY);
        } else if (!TextUtils.isEmpty(bean.getCrashed_reason())) {
            return RequestClient.buildCommonCrashData(bean, false, TABLE_KEY);
        }
        return RequestClient.buildCommonData(bean, false, TABLE_KEY);
    }

    private JSONObject deviceProperties() throws Exception {
        JSONObject p = new JSONObject();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        PackageInfo info = DeviceUtil.getPackageInfo(mContext, mContext.getPackageName(), 0);
        p.put("$lib_version", SDK_VERSION);
        p.put("$app_key", pid);
        // Null when the package cannot be found.
        p.put("$app_version", info == null ? null : info.versionName);
        p.put("$package_name", mContext.getPackageName());
        p.put("$screen_width", dm.widthPixels);
        p.put("$screen_height", dm.heightPixels);
        p.put("$os", "Android");
        p.put("$os_version", Build.VERSION.RELEASE);
        // 1 when an su binary exists at either of these two paths.
        p.put("$is_root", new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? 1 : 0);
        p.put("$isEmulator", Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") ? 1 : 0);
        p.put("$manufacturer", Build.MANUFACTURER);
        p.put("$model", Build.MODEL);
        p.put("$android_id", DeviceUtil.getAndroid(mContext));
        try {
            NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Network and carrier are optional: if a service is missing, the record goes out
            // without them instead of failing.
            p.put("$network_type", network == null ? "NONE" : network.getTypeName());
            p.put("$carrier", ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
        } catch (Exception e) {
            SALog.i(TAG, "network: " + e);
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        MSharedPreferenceHelper sp = MSharedPreferenceHelper.getInstance(mContext);
        // The first day is stored once, on the first event ever built, as a yyyyMMdd string in the
        // default time zone.
        if (TextUtils.isEmpty(sp.getStr("key_first_day"))) {
            sp.saveStr("key_first_day", today);
        }
        // True only while today's yyyyMMdd string equals the stored one, so it turns false from
        // the next calendar day on.
        p.put("$is_first_day", today.equals(sp.getStr("key_first_day")));
        return p;
    }

    /**
     * Synchronized with newSession so two threads cannot both start a session.
     */
    private synchronized long currentSessionId() {
        if (sessionId == 0) {
            newSession();
        }
        return sessionId;
    }

    private synchronized void newSession() {
        // The start time in milliseconds becomes the session id and is also saved under
        // KEY_SESSION_ID.
        sessionId = System.currentTimeMillis();
        MSharedPreferenceHelper.getInstance(mContext).saveLong(KEY_SESSION_ID, sessionId);
    }

    private void upload(final String data) {
        RequestClient.sendData(data, new HttpResponseHandler<ValvaviaResponse>() {
            @Override
            public void onResponse(ValvaviaResponse response) {
                // Only ret 0 with the success para counts as sent; any other answer is a failure.
                if (response.ret == 0 && ValvaviaResponse.SUCCESS.equals(response.para)) {
                    // A success is the moment to resend records kept from earlier failures.
                    sendCached();
                } else if (openCache) {
                    // When the cache is closed, a failed record is dropped.
                    SendFailCacheUtils.getInstance().addQueue(mContext, data);
                }
            }
        });
    }

    /**
     * Runs on the upload thread, as the answers do.
     */
    private void sendCached() {
        Queue<String> cached = SendFailCacheUtils.getInstance().getRecentSubQueue(mContext);
        if (cached == null || cached.isEmpty()) {
            return;
        }
        // Deleted before resending so the same records are not sent twice; any that fail again are
        // queued anew when the cache is open.
        SendFailCacheUtils.getInstance().delRecentSubQueue(mContext);
        for (String data : cached) {
            // Each resent record that succeeds calls sendCached again, so the cache drains one
            // sub-queue at a time while posts keep succeeding.
            upload(data);
        }
    }

    private static String readSetting(Context context, String key) {
        // A missing settings file or key gives null, and the built-in host stays.
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Front and back of the app from its activities: the app start when it first comes to front, a
     * new session after SESSION_TIMEOUT in the back, and the heartbeat told of both.
     */
    private class Lifecycle implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment counts every start, but only a start from zero while the app is
            // not already marked in front runs the block.
            if (startedActivities++ == 0 && !SensorsAnalyticsAppProcessUtils.appForeground) {
                SensorsAnalyticsAppProcessUtils.appForeground = true;
                // Example: the app goes back at elapsed 100000 ms and returns at 135000 ms; 35000
                // > 30000, so the session timed out.
                boolean timedOut = backgroundTime > 0 && SystemClock.elapsedRealtime() - backgroundTime > SESSION_TIMEOUT;
                HeartBeatManagerN.getInstance().foreground(mContext, timedOut);
                if (timedOut) {
                    newSession();
                }
                // Appstart is sent only the first time the app comes to front after init; returns
                // from the back send none.
                if (backgroundTime == 0) {
                    track("appstart", null);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Keeps the count from going negative when an activity started before these callbacks
            // were registered stops.
            if (startedActivities > 0) {
                startedActivities--;
            }
            // The last stop marks the app as in the back and records when, for the timeout check
            // on return.
            if (startedActivities == 0 && SensorsAnalyticsAppProcessUtils.appForeground) {
                SensorsAnalyticsAppProcessUtils.appForeground = false;
                backgroundTime = SystemClock.elapsedRealtime();
                HeartBeatManagerN.getInstance().background();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
