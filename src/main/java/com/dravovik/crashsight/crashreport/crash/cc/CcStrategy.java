/*
 * Keeps the SDK's cloud control settings as public static items, each holding a server key, a
 * default and a current value that other code reads through getValue(). When the server's string
 * map arrives, onHandleStrategyReceived runs each listed item through a parser for its type. A
 * missing key, or a null or empty map, puts the item back to its default. It then stores the raw
 * map as JSON in ComInfoManager.strategyStr. Last, it pushes a few values into other subsystems:
 * the async wait list limit, debug mode, two persisted preferences, the crash log length, the
 * custom log cache and native log recording.
 */
package com.dravovik.crashsight.crashreport.crash.cc;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.CrashSightLog;
import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.utils.AsyncTaskHandler;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.LogUtil;
import com.dravovik.crashsight.crashreport.crash.CrashManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the cloud control strategy items that control the behavior of the SDK.
 * Values received from the server are parsed into the items, saved, and applied.
 */
public class CcStrategy {

    /**
     * Created eagerly when the class loads, so getInstance never returns null. The instance has no
     * fields of its own: every strategy item below is a static field shared across the process.
     */
    private static CcStrategy sInstance = new CcStrategy();

    public static CcStrategy getInstance() {
        return sInstance;
    }

    private static final String STR_CRASHSIGHT_DISABLE = "KEY_CRASHSIGHT_DISABLE";
    /**
     * Each item pairs a server key with the value used until a strategy map arrives. A later map
     * that omits the key also resets the item to this default, so changing a default here changes
     * behavior wherever the server does not send the key.
     */
    public static final StrategyItem<Boolean> IS_CRASHSIGHT_DISABLE = new StrategyItem<>(STR_CRASHSIGHT_DISABLE, false);

    /**
     * The key is looked up verbatim in the received map, so it must match the server's spelling
     * exactly, case included.
     */
    private static final String MMAP_TYPE = "B29";
    public static final StrategyItem<Boolean> IS_OPEN_UPLOAD_MMAP = new StrategyItem<>(MMAP_TYPE, false);

    private static final String SIGKILL_MONITORING_TYPE = "AOS_KEY_SIGKILL_ENABLE";
    public static final StrategyItem<Boolean> IS_OPEN_SIGKILL_MONITORING = new StrategyItem<Boolean>(SIGKILL_MONITORING_TYPE, false);

    private static final String UNITY_UP_JAVA_TYPE = "B30";
    /**
     * Defaults to true, so this item stays on until the server sends the key with any text other
     * than "1".
     */
    public static final StrategyItem<Boolean> IS_OPEN_UNITY_UP_CLOSE_JAVA = new StrategyItem<Boolean>(UNITY_UP_JAVA_TYPE, true);

    private static final String UNITY_UP_JAVA_USE_FILTER = "B31";
    public static final StrategyItem<Boolean> IS_OPEN_UNITY_UP_JAVA_USE_FILTER = new StrategyItem<Boolean>(UNITY_UP_JAVA_USE_FILTER, false);

    private static final String UNITY_CATCH_MONO_STACK = "B32";
    public static final StrategyItem<Boolean> IS_OPEN_CATCH_MONO_STACK = new StrategyItem<Boolean>(UNITY_CATCH_MONO_STACK, false);

    private static final String KEY_SMALLEST_DUMP = "AOS_KEY_SMALLEST_DUMP_ENABLE";
    public static final StrategyItem<Boolean> IS_OPEN_SMALLEST_DUMP = new StrategyItem<Boolean>(KEY_SMALLEST_DUMP, false);
  
    private static final String KEY_ABORT_MSG = "AOS_KEY_ABORT_MSG_ENABLE";
    public static final StrategyItem<Boolean> IS_OPEN_ABORT_MSG = new StrategyItem<Boolean>(KEY_ABORT_MSG, false);
    private static final String KEY_LRTRACE = "AOS_KEY_LRTRACE_ENABLE";
    public static final StrategyItem<Boolean> IS_OPEN_LR_TRACE = new StrategyItem<Boolean>(KEY_LRTRACE, false);
    private static final String KEY_MODULE_NAME_OMIT = "AOS_KEY_MODULE_NAME_OMIT";
    public static final StrategyItem<Boolean> IS_OPEN_MODULE_NAME_OMIT = new StrategyItem<Boolean>(KEY_MODULE_NAME_OMIT, false);
    private static final String ROUTINE_INTERVAL = "AOS_KEY_ROUTINE_INTERVAL_IN_SEC";
    public static final StrategyItem<Integer> ROUTINE_INTERVAL_IN_SEC = new StrategyItem<>(ROUTINE_INTERVAL, 2);
    private static final String TRIMMEMORY_INTERVAL = "AOS_KEY_TRIM_MEMORY_LEVEL_INTERVAL_IN_SEC";
    public static final StrategyItem<Integer> TRIM_MEMORY_LEVEL_INTERVAL_IN_SEC = new StrategyItem<>(TRIMMEMORY_INTERVAL, 2);
    private static final String HANDLE_ANR_SIG_QUIT = "AOS_KEY_HANDLE_ANR_SIG_QUIT_ENABLE";
    public static final StrategyItem<Boolean> IS_OPEN_HANDLE_ANR_SIG_QUIT = new StrategyItem<Boolean>(HANDLE_ANR_SIG_QUIT, true);
    public static final StrategyItem<Integer> DUMP_MEMORY_INFO_MAX_COUNT = new StrategyItem<>("AOS_KEY_DUMP_MEMORY_INFO_MAX_COUNT", 30);
    private static final String ANR_DUMP_NATIVE = "AOS_KEY_ANR_DUMP_NATIVE";
    /**
     * This item holds an Integer and is read through parseInt, so callers compare it against
     * numbers rather than testing a boolean.
     */
    public static final StrategyItem<Integer> IS_ANR_DUMP_NATIVE_STACK = new StrategyItem<>(ANR_DUMP_NATIVE, 0);
    public static final StrategyItem<Boolean> IS_ENABLE_ASYNC_REPORT_EXCEPTION = new StrategyItem<>("AOS_KEY_ENABLE_ASYNC_REPORT_EXCEPTION", true);
    public static final StrategyItem<Integer> CALLBACK_TYPE = new StrategyItem<>("AOS_KEY_CALLBACK_TYPE", 63);
    public static final StrategyItem<Boolean> IS_GENERATE_CRASH_MINIDUMP = new StrategyItem<>("AOS_KEY_GENERATE_CRASH_MINIDUMP", false);
    /**
     * The default 3145728 is 3 × 1024 × 1024. A server value replaces it whole and is parsed as an
     * int, so text above Integer.MAX_VALUE makes parseInt throw.
     */
    public static final StrategyItem<Integer> MAX_MINIDUMP_FILE_SIZE = new StrategyItem<>("AOS_KEY_MAX_MINIDUMP_FILE_SIZE", 3145728);

    public static final StrategyItem<Boolean> IS_ENABLE_CRASH_UPLOAD_ATTACHMENT = new StrategyItem<>("AOS_KEY_ENABLE_CRASH_UPLOAD_ATTACHMENT", true);
    public static final StrategyItem<Integer> CRASH_UPLOAD_ATTACHMENT_RETRY_FILE_NUM = new StrategyItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_RETRY_FILE_NUM", 1);
    public static final StrategyItem<Integer> CRASH_UPLOAD_ATTACHMENT_TIMEOUT = new StrategyItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_TIMEOUT", 15000);
    public static final StrategyItem<Integer> CRASH_UPLOAD_ATTACHMENT_NETWORK_TYPE = new StrategyItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_NETWORK_TYPE", 0);
    public static final StrategyItem<Integer> CRASH_UPLOAD_ATTACHMENT_SIZE = new StrategyItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_SIZE", 20);
    public static final StrategyItem<Integer> CRASH_UPLOAD_ATTACHMENT_ORIGINE_SIZE = new StrategyItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_ORIGINE_SIZE", 20);
    public static final StrategyItem<Integer> CRASH_UPLOAD_ATTACHMENT_BLOCK_SIZE = new StrategyItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_BLOCK_SIZE", 1);
    public static final StrategyItem<Boolean> IS_ENABLE_CRASH_UPLOAD_ATTACHMENT_TRUNCATE = new StrategyItem<>("AOS_KEY_CRASH_UPLOAD_IS_TRUNCATE_ATTACHMENT", false);

    /**
     * String items default to null, so readers must expect null until the server sends the key.
     * parseString keeps any non-null text unchanged, with no trimming.
     */
    public static final StrategyItem<String> SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_ID = new StrategyItem<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_ID", null);
    public static final StrategyItem<String> SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_VERSION = new StrategyItem<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_VERSION", null);
    public static final StrategyItem<String> SINGLE_CRASH_UPLOAD_ATTACHMENT_EXP_UID = new StrategyItem<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_EXP_UID", null);
    public static final StrategyItem<String> SINGLE_CRASH_UPLOAD_ATTACHMENT_PATH = new StrategyItem<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_PATH", null);
    public static final StrategyItem<Boolean> SINGLE_CRASH_UPLOAD_ATTACHMENT_FORCE = new StrategyItem<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_FORCE", false);

    public static final StrategyItem<Boolean> ENABLE_LOG_STATICS = new StrategyItem<>("AOS_KEY_ENABLE_LOG_STATICS", true);
    public static final StrategyItem<Integer> LOG_STATICS_INTERVAL = new StrategyItem<>("AOS_KEY_LOG_STATICS_INTERVAL", 0);

    public static final StrategyItem<Boolean> USER_ERROR_REPORT_ENABLE = new StrategyItem<>("AOS_KEY_USER_ERROR_REPORT_ENABLE", true);
    public static final StrategyItem<Boolean> IS_MERGE_IMPROVE = new StrategyItem<>("AOS_KEY_MERGE_IMPROVE", true);
    // 默认1000条
    public static final StrategyItem<Integer> UPLOAD_ERROR_MAX_WAIT_NUM = new StrategyItem<>("AOS_KEY_UPLOAD_ERROR_MAX_WAIT_NUM", 1000);
    public static final StrategyItem<Integer> UPLOAD_ERROR_DROP_THRESHOLD = new StrategyItem<>("AOS_KEY_UPLOAD_ERROR_DROP_THRESHOLD", 0);

    public static final StrategyItem<Integer> UPLOAD_ERROR_STACK_HASH_MAP_SIZE = new StrategyItem<>("AOS_KEY_UPLOAD_ERROR_STACK_HASH_MAP_SIZE", 200);
    /**
     * String[] items are built by splitting the server text on ';'. With a null default this stays
     * null until a value arrives, so readers must check for null before iterating.
     */
    public static final StrategyItem<String[]> UPLOAD_ERROR_DISABLE_TYPE = new StrategyItem<>("AOS_KEY_UPLOAD_ERROR_DISABLE_TYPE", null);
    public static final StrategyItem<Boolean> UPLOAD_ERROR_KEEP_UPLOADED_MERGE_RECORD = new StrategyItem<>("AOS_KEY_UPLOAD_ERROR_KEEP_UPLOADED_MERGE_RECORD", false);
    public static final StrategyItem<Integer> UPLOAD_ERROR_MAP_FLUSH_INTERVAL = new StrategyItem<>("AOS_KEY_UPLOAD_ERROR_MAP_FLUSH_INTERVAL", 5);
    public static final StrategyItem<Integer> UPLOAD_ERROR_HASH_FLUSH_TIMES = new StrategyItem<>("AOS_KEY_UPLOAD_ERROR_HASH_FLUSH_TIMES", 20);

    public static final StrategyItem<Integer> UPLOAD_ERROR_HASH_FLUSH_INTERVAL = new StrategyItem<>("AOS_KEY_UPLOAD_ERROR_HASH_FLUSH_INTERVAL", 2);

    public static final StrategyItem<String> CRASH_FILTER = new StrategyItem<>("AOS_KEY_CRASH_FILTER", null);

    public static final StrategyItem<String> CRASH_REGULAR_FILTER = new StrategyItem<>("AOS_KEY_CRASH_REGULAR_FILTER", null);

    public static final StrategyItem<Integer> CALL_BACK_MAX_TIME = new StrategyItem<>("AOS_KEY_CALLBACK_MAX_TIME", -1);

    public static final StrategyItem<Boolean> DISABLE_LOGCAT = new StrategyItem<>("AOS_KEY_DISABLE_LOGCAT", false);

    /**
     * Only read in applyCurrentStrategy, where true switches debug on. False leaves the current
     * debug setting as it is.
     */
    public static final StrategyItem<Boolean> FORCE_DEBUG = new StrategyItem<>("AOS_KEY_FORCE_DEBUG", false);

    private static final String ERROR_UPLOAD_FREQUENCY_CONTROL = "AOS_KEY_ENABLE_ERROR_UPLOAD_FREQUENCY_CONTROL";
    public static final StrategyItem<Boolean> ENABLE_ERROR_UPLOAD_FREQUENCY_CONTROL = new StrategyItem<>(ERROR_UPLOAD_FREQUENCY_CONTROL, false);

    public static final StrategyItem<Integer> ERROR_UPLOAD_FREQUENCY = new StrategyItem<>("AOS_KEY_ERROR_UPLOAD_FREQUENCY", 10);

    public static final StrategyItem<Boolean> UPLOAD_FD = new StrategyItem<>("AOS_KEY_UPLOAD_FD", false);

    public static final StrategyItem<Boolean> UPLOAD_STACK_SIZE = new StrategyItem<>("AOS_KEY_UPLOAD_STACK_SIZE", false);

    /**
     * Read in applyCurrentStrategy: a positive value is shifted left by 10 into
     * CrashManager.MAX_CRASH_LOG_LENGTH. The default 0 leaves that length untouched.
     */
    public static final StrategyItem<Integer> LOGCAT_BUFFER_SIZE = new StrategyItem<>("AOS_KEY_LOGCAT_BUFFER_SIZE", 0);

    public static final StrategyItem<Boolean> IS_ENABLE_ERROR_UPLOAD_ATTACHMENT = new StrategyItem<>("AOS_KEY_IS_ENABLE_ERROR_UPLOAD_ATTACHMENT", false);

    public static final StrategyItem<Integer> ERROR_UPLOAD_ATTACHMENT_INTERVAL = new StrategyItem<>("AOS_KEY_ERROR_UPLOAD_ATTACHMENT_INTERVAL", 60);

    public static final StrategyItem<Integer> MAX_CUSTOM_ERROR_TYPES = new StrategyItem<>("AOS_KEY_MAX_CUSTOM_ERROR_TYPES", 10);

    public static final StrategyItem<Integer> BACKGROUND_ANR_DUMP_TYPE = new StrategyItem<>("AOS_KEY_BACKGROUND_ANR_DUMP_TYPE", -1);

    public static final StrategyItem<Boolean> ENABLE_GWP_ASAN = new StrategyItem<>("AOS_KEY_ENABLE_GWP_ASAN", false);

    public static final StrategyItem<Boolean> ENABLE_MTE = new StrategyItem<>("AOS_KEY_ENABLE_MTE", false);

    public static final StrategyItem<Boolean> ENABLE_JAVA_STACK = new StrategyItem<>("AOS_KEY_ENABLE_JAVA_STACK", true);

    public static final StrategyItem<Boolean> ENABLE_UPLOAD_MEMORY_NEAR_REGISTER = new StrategyItem<>("AOS_KEY_ENABLE_UPLOAD_MEMORY_NEAR_REGISTER", false);

    /**
     * Read in applyCurrentStrategy: 1 persists "disable" and 2 persists "enable" under the
     * NOT_USE_TCP_ key. The default 0 and any other value write nothing, so an earlier persisted
     * choice survives.
     */
    public static final StrategyItem<Integer> USE_TCP = new StrategyItem<>("AOS_KEY_USE_TCP", 0);

    public static final StrategyItem<Boolean> ANR_TRACE_GET_UUID = new StrategyItem<>("AOS_KEY_ANR_TRACE_GET_UUID", true);

    public static final StrategyItem<Integer> FD_MONITOR_INTERVAL = new StrategyItem<>("AOS_KEY_FD_MONITOR_INTERVAL",0);
    public static final StrategyItem<Integer> FD_MONITOR_LIMIT = new StrategyItem<>("AOS_KEY_FD_MONITOR_LIMIT",0);
    public static final StrategyItem<Integer> FD_MONITOR_DUMP_TYPE = new StrategyItem<>("AOS_KEY_FD_MONITOR_DUMP_TYPE",-1);

    /**
     * A server value replaces this whole default list rather than adding to it. A map lacking the
     * key restores these four names.
     */
    public static final StrategyItem<String[]> BUFFER_MAPS_SO_NAMES = new StrategyItem<>("AOS_KEY_BUFFER_MAPS_SO_NAMES", new String[]{"libUE4.so", "libUnreal.so", "libil2cpp.so", "libunity.so"});

    /**
     * An Integer, not a Boolean. applyCurrentStrategy persists "enable" for 1 and "disable" for 2,
     * and writes nothing for the default 0.
     */
    public static final StrategyItem<Integer> ENABLE_ERROR_UPLOAD_UUID = new StrategyItem<>("AOS_KEY_ENABLE_ERROR_UPLOAD_UUID",0);

    public static final StrategyItem<Boolean> ENABLE_USERINFO_LITE = new StrategyItem<>("AOS_KEY_ENABLE_USERINFO_LITE",true);

    public static final StrategyItem<Boolean> IS_ENABLE_OOM_UPLOAD_ATTACHMENT = new StrategyItem<>("AOS_KEY_IS_ENABLE_OOM_UPLOAD_ATTACHMENT", false);

    public static final StrategyItem<Boolean> ENABLE_OOM_LOGGER = new StrategyItem<>("AOS_KEY_OOM_LOGGER_ENABLE", false);

    public static final StrategyItem<String[]> CUSTOM_UPLOAD_SYSTEM_PROPERTIES = new StrategyItem<>("AOS_KEY_CUSTOM_UPLOAD_SYSTEM_PROPERTIES", null);

    public static final StrategyItem<Boolean> UPLOAD_IL2CPP_UUID = new StrategyItem<>("AOS_KEY_UPLOAD_IL2CPP_UUID", false);

    public static final StrategyItem<Boolean> ENABLE_UNWIND_FULL_STACKTRACE = new StrategyItem<>("AOS_KEY_ENABLE_UNWIND_FULL_STACKTRACE", true);

    public static final StrategyItem<Boolean> SCREENSHOT_ENABLE = new StrategyItem<>("AOS_KEY_SCREENSHOT_ENABLE", false);

    public static final StrategyItem<Boolean> ENABLE_GET_PTHREAD_KEY_COUNT = new StrategyItem<>("AOS_KEY_ENABLE_GET_PTHREAD_KEY_COUNT", false);

    public static final StrategyItem<Boolean> ENABLE_ENGINE_ANR = new StrategyItem<>("AOS_KEY_ENABLE_ENGINE_ANR", true);
    public static final StrategyItem<Integer> ANR_PROCESS_STATE_WAIT_TIME = new StrategyItem<>("AOS_KEY_ANR_PROCESS_STATE_WAIT_TIME", 20);
    public static final StrategyItem<Integer> ANR_PROCESS_STATE_BACKGROUND_WAIT_TIME = new StrategyItem<>("AOS_KEY_ANR_PROCESS_STATE_BACKGROUND_WAIT_TIME", 5);
    public static final StrategyItem<Boolean> ENABLE_UNITY_ANR_REASON_CHECK = new StrategyItem<>("AOS_KEY_ENABLE_UNITY_ANR_REASON_CHECK", false);
    public static final StrategyItem<Boolean> ENABLE_ANR_MAIN_THREAD_IMPROVE = new StrategyItem<>("AOS_KEY_ENABLE_ANR_MAIN_THREAD_IMPROVE", true);

    public static final StrategyItem<Integer> ANR_EXIT_INFO_TIME_DELTA = new StrategyItem<>("AOS_KEY_ANR_EXIT_INFO_TIME_DELTA", 60);

    /**
     * The default -1 fails the >= 0 test in applyCurrentStrategy, so CrashSightLog.setCache is not
     * called until the server sends a value. A value of 0 does pass that test.
     */
    public static final StrategyItem<Integer> CUSTOM_LOG_BUFFER_SIZE = new StrategyItem<>("AOS_KEY_CUSTOM_LOG_BUFFER_SIZE", -1);

    /**
     * applyCurrentStrategy passes this value to LogUtil.setRecordNative on each update, so a map
     * that omits the key resets native recording to the default true.
     */
    public static final StrategyItem<Boolean> ENABLE_LOG_IN_NATIVE = new StrategyItem<>("AOS_KEY_ENABLE_LOG_IN_NATIVE", true);

    public static final StrategyItem<Boolean> ENABLE_CRASH_UNWIND_FULL_STACKTRACE = new StrategyItem<>("AOS_KEY_ENABLE_CRASH_UNWIND_FULL_STACKTRACE", false);

    public static final StrategyItem<Integer> ERROR_UPLOAD_SWITCHES = new StrategyItem<>("AOS_KEY_ERROR_UPLOAD_SWITCHES", 0);

    public static final StrategyItem<String[]> SCREENSHOT_ERROR_NAMES = new StrategyItem<>("AOS_KEY_SCREENSHOT_ERROR_NAMES", null);

    public static final StrategyItem<Boolean> ENABLE_UNWIND_FULL_STACKTRACE_IMPROVEMENTS = new StrategyItem<>("AOS_KEY_ENABLE_UNWIND_FULL_STACKTRACE_IMPROVEMENTS", false);

    public static final StrategyItem<Boolean> ENABLE_UNWIND_READABLE_CHECK = new StrategyItem<>("AOS_KEY_ENABLE_UNWIND_READABLE_CHECK", false);

    public static final StrategyItem<Boolean> ENABLE_APK_ANALYZE = new StrategyItem<>("AOS_KEY_ENABLE_APK_ANALYZE", true);

    public static final StrategyItem<Boolean> ENABLE_NONEXECUTABLE_MAPS_RECORD = new StrategyItem<>("AOS_KEY_ENABLE_NONEXECUTABLE_MAPS_RECORD", true);

    public static final StrategyItem<Boolean> ENABLE_STACKTRACE_LOCAL_PARSE = new StrategyItem<>("AOS_KEY_ENABLE_STACKTRACE_LOCAL_PARSE", false);

    public static final StrategyItem<Boolean> ENABLE_BACKGROUND_ERROR_CALLBACK = new StrategyItem<>("AOS_KEY_ENABLE_BACKGROUND_ERROR_CALLBACK", true);

    /**
     * Holder for one cloud control item: a fixed key and default plus a current value. The value
     * starts equal to the default and is replaced by the parse methods on each strategy update.
     */
    public static class StrategyItem<T> {

        private final String key;
        private final T defaultValue;
        /**
         * The only mutable part. setValue overwrites it with no check, so null is accepted for any
         * type.
         */
        private T value;

        /**
         * Seeds value with defaultValue so getValue returns the default before any server map is
         * parsed.
         */
        public StrategyItem(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            value = defaultValue;
        }

        public String getKey() {
            return key;
        }

        /**
         * The parse methods fall back to this when the map is null, empty or lacks the key. That
         * is how an item is reset once the server stops sending it.
         */
        public T getDefaultValue() {
            return defaultValue;
        }

        /**
         * Returns what the last parse stored. The parse methods never leave an Integer item null,
         * because every Integer default here is a literal, so the numeric comparisons in
         * applyCurrentStrategy do not hit a null.
         */
        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }

    /**
     * Sets a Boolean item from the map: only the exact string "1" gives true, so "true", "0", " 1"
     * or any other present text gives false, and an absent key gives the default. For example,
     * with IS_OPEN_HANDLE_ANR_SIG_QUIT (default true), a value of "0" yields false and a map
     * without that key yields true.
     */
    private void parseBoolean(Map<String, String> map,
                              StrategyItem<Boolean> strategyItem) {
        // A null or empty map resets the item to its default rather than keeping the previous
        // value, so an empty server map undoes earlier settings. A null key also falls back,
        // because map.get is never reached.
        if (map == null || map.size() == 0 || strategyItem.getKey() == null) {
            strategyItem.setValue(strategyItem.getDefaultValue());
        } else {
            String str = map.get(strategyItem.getKey());
            strategyItem.setValue(str != null ? str.equals("1")
                    : strategyItem.getDefaultValue());
        }
    }

    /**
     * Sets an Integer item via Integer.parseInt. Text that is not a plain decimal int, such as
     * "1.5", " 7" or "99999999999", makes parseInt throw NumberFormatException. Nothing here
     * catches it, so it leaves onHandleStrategyReceived before later items, the save and the apply
     * step run. Items parsed before it keep their new values.
     */
    private void parseInt(Map<String, String> map,
                          StrategyItem<Integer> strategyItem) {
        if (map == null || map.size() == 0 || strategyItem.getKey() == null) {
            strategyItem.setValue(strategyItem.getDefaultValue());
        } else {
            String str = map.get(strategyItem.getKey());
            // Example: a value of "64" for AOS_KEY_LOGCAT_BUFFER_SIZE stores 64, and a map without
            // that key returns LOGCAT_BUFFER_SIZE to 0.
            strategyItem.setValue(
                    str != null ? Integer.parseInt(str) : strategyItem.getDefaultValue());
        }
    }

    /**
     * Copies the server text as is, with no trimming or validation. An absent key restores the
     * default, which is null for every String item declared above.
     */
    private void parseString(Map<String, String> map,
                             StrategyItem<String> strategyItem) {
        if (map == null || map.size() == 0 || strategyItem.getKey() == null) {
            strategyItem.setValue(strategyItem.getDefaultValue());
        } else {
            String str = map.get(strategyItem.getKey());
            strategyItem.setValue(str != null ? str : strategyItem.getDefaultValue());
        }
    }

    /**
     * Splits the server text on ';' into a String[] item. String.split takes a regex and drops
     * trailing empty pieces, so "a.so;b.so;" becomes two names, while ";a.so" keeps a leading
     * empty entry.
     */
    private void parseStrArray(Map<String, String> map,
                               StrategyItem<String[]> strategyItem) {
        if (map == null || map.size() == 0 || strategyItem.getKey() == null) {
            strategyItem.setValue(strategyItem.getDefaultValue());
        } else {
            String s = map.get(strategyItem.getKey());
            // arr stays null only when the key is absent, since split never returns null. That
            // case restores the default.
            String[] arr = null;
            if (s != null) {
                arr = s.split(";");
            }
            strategyItem.setValue(arr != null ? arr : strategyItem.getDefaultValue());
        }
    }

    /**
     * Used to process the strategy map transmitted by the server when the strategy is updated.
     * @param strategyMap The map of cloud control strategy sent from the server.
     */
    public void onHandleStrategyReceived(Map<String, String> strategyMap) {
        // Each item is parsed independently against the same map, so the order of these calls does
        // not change their values. Order matters only because a parseInt failure stops the
        // sequence at that call. Parsing must finish before applyCurrentStrategy, which reads the
        // freshly set values.
        parseBoolean(strategyMap, IS_CRASHSIGHT_DISABLE);
        parseBoolean(strategyMap, IS_OPEN_UPLOAD_MMAP);
        parseBoolean(strategyMap, IS_OPEN_SIGKILL_MONITORING);
        parseBoolean(strategyMap, IS_OPEN_UNITY_UP_CLOSE_JAVA);
        parseBoolean(strategyMap, IS_OPEN_UNITY_UP_JAVA_USE_FILTER);
        parseBoolean(strategyMap, IS_OPEN_CATCH_MONO_STACK);
        parseBoolean(strategyMap, IS_OPEN_SMALLEST_DUMP);
        parseBoolean(strategyMap, IS_OPEN_ABORT_MSG);
        parseBoolean(strategyMap, IS_OPEN_LR_TRACE);
        parseInt(strategyMap, ROUTINE_INTERVAL_IN_SEC);
        parseInt(strategyMap, TRIM_MEMORY_LEVEL_INTERVAL_IN_SEC);
        parseInt(strategyMap, DUMP_MEMORY_INFO_MAX_COUNT);
        parseBoolean(strategyMap, IS_OPEN_MODULE_NAME_OMIT);
        parseBoolean(strategyMap, IS_OPEN_HANDLE_ANR_SIG_QUIT);
        parseInt(strategyMap, IS_ANR_DUMP_NATIVE_STACK);
        parseBoolean(strategyMap, IS_ENABLE_ASYNC_REPORT_EXCEPTION);
        parseInt(strategyMap, CALLBACK_TYPE);
        parseBoolean(strategyMap, IS_ENABLE_CRASH_UPLOAD_ATTACHMENT);
        parseInt(strategyMap, CRASH_UPLOAD_ATTACHMENT_RETRY_FILE_NUM);
        parseInt(strategyMap, CRASH_UPLOAD_ATTACHMENT_TIMEOUT);
        parseInt(strategyMap, CRASH_UPLOAD_ATTACHMENT_NETWORK_TYPE);
        parseInt(strategyMap, CRASH_UPLOAD_ATTACHMENT_SIZE);
        parseInt(strategyMap, CRASH_UPLOAD_ATTACHMENT_ORIGINE_SIZE);
        parseInt(strategyMap, CRASH_UPLOAD_ATTACHMENT_BLOCK_SIZE);
        parseBoolean(strategyMap, IS_ENABLE_CRASH_UPLOAD_ATTACHMENT_TRUNCATE);
        parseString(strategyMap, SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_ID);
        parseString(strategyMap, SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_VERSION);
        parseString(strategyMap, SINGLE_CRASH_UPLOAD_ATTACHMENT_EXP_UID);
        parseString(strategyMap, SINGLE_CRASH_UPLOAD_ATTACHMENT_PATH);
        parseBoolean(strategyMap, SINGLE_CRASH_UPLOAD_ATTACHMENT_FORCE);
        parseBoolean(strategyMap, ENABLE_LOG_STATICS);
        parseInt(strategyMap, LOG_STATICS_INTERVAL);

        parseBoolean(strategyMap, USER_ERROR_REPORT_ENABLE);
        parseBoolean(strategyMap, IS_MERGE_IMPROVE);
        parseInt(strategyMap, UPLOAD_ERROR_MAX_WAIT_NUM);
        parseInt(strategyMap, UPLOAD_ERROR_DROP_THRESHOLD);
        parseInt(strategyMap, UPLOAD_ERROR_STACK_HASH_MAP_SIZE);
        // Example: the text "x;y" for AOS_KEY_UPLOAD_ERROR_DISABLE_TYPE becomes {"x", "y"}, and a
        // map without that key returns the item to null.
        parseStrArray(strategyMap, UPLOAD_ERROR_DISABLE_TYPE);
        parseBoolean(strategyMap, UPLOAD_ERROR_KEEP_UPLOADED_MERGE_RECORD);
        parseInt(strategyMap, UPLOAD_ERROR_MAP_FLUSH_INTERVAL);
        parseInt(strategyMap, UPLOAD_ERROR_HASH_FLUSH_TIMES);
        parseInt(strategyMap, UPLOAD_ERROR_HASH_FLUSH_INTERVAL);
        parseString(strategyMap, CRASH_FILTER);
        parseString(strategyMap, CRASH_REGULAR_FILTER);
        parseInt(strategyMap, CALL_BACK_MAX_TIME);
        parseBoolean(strategyMap, DISABLE_LOGCAT);
        parseBoolean(strategyMap, FORCE_DEBUG);
        parseBoolean(strategyMap, ENABLE_ERROR_UPLOAD_FREQUENCY_CONTROL);

        parseInt(strategyMap, ERROR_UPLOAD_FREQUENCY);
        parseInt(strategyMap, MAX_CUSTOM_ERROR_TYPES);
        parseBoolean(strategyMap, UPLOAD_FD);
        parseBoolean(strategyMap, UPLOAD_STACK_SIZE);
        parseInt(strategyMap, LOGCAT_BUFFER_SIZE);
        parseBoolean(strategyMap, IS_ENABLE_ERROR_UPLOAD_ATTACHMENT);
        parseInt(strategyMap, ERROR_UPLOAD_ATTACHMENT_INTERVAL);
        parseInt(strategyMap, BACKGROUND_ANR_DUMP_TYPE);
        parseBoolean(strategyMap, ENABLE_GWP_ASAN);
        parseBoolean(strategyMap, ENABLE_MTE);
        parseBoolean(strategyMap, ENABLE_JAVA_STACK);
        parseBoolean(strategyMap, IS_GENERATE_CRASH_MINIDUMP);
        parseInt(strategyMap, MAX_MINIDUMP_FILE_SIZE);
        parseBoolean(strategyMap, ENABLE_UPLOAD_MEMORY_NEAR_REGISTER);
        parseInt(strategyMap, USE_TCP);
        parseBoolean(strategyMap, ANR_TRACE_GET_UUID);
        parseInt(strategyMap, FD_MONITOR_INTERVAL);
        parseInt(strategyMap, FD_MONITOR_LIMIT);
        parseInt(strategyMap, FD_MONITOR_DUMP_TYPE);
        parseStrArray(strategyMap, BUFFER_MAPS_SO_NAMES);
        parseInt(strategyMap, ENABLE_ERROR_UPLOAD_UUID);
        parseBoolean(strategyMap, ENABLE_USERINFO_LITE);
        parseBoolean(strategyMap, IS_ENABLE_OOM_UPLOAD_ATTACHMENT);
        parseBoolean(strategyMap, ENABLE_OOM_LOGGER);
        parseStrArray(strategyMap, CUSTOM_UPLOAD_SYSTEM_PROPERTIES);
        parseBoolean(strategyMap, UPLOAD_IL2CPP_UUID);
        parseBoolean(strategyMap, ENABLE_UNWIND_FULL_STACKTRACE);
        parseBoolean(strategyMap, SCREENSHOT_ENABLE);
        parseBoolean(strategyMap, ENABLE_GET_PTHREAD_KEY_COUNT);
        parseBoolean(strategyMap, ENABLE_ENGINE_ANR);
        parseInt(strategyMap, ANR_PROCESS_STATE_WAIT_TIME);
        parseInt(strategyMap, ANR_PROCESS_STATE_BACKGROUND_WAIT_TIME);
        parseBoolean(strategyMap, ENABLE_UNITY_ANR_REASON_CHECK);
        parseBoolean(strategyMap, ENABLE_ANR_MAIN_THREAD_IMPROVE);
        parseInt(strategyMap, ANR_EXIT_INFO_TIME_DELTA);
        parseInt(strategyMap, CUSTOM_LOG_BUFFER_SIZE);
        parseBoolean(strategyMap, ENABLE_LOG_IN_NATIVE);
        parseBoolean(strategyMap, ENABLE_CRASH_UNWIND_FULL_STACKTRACE);
        parseInt(strategyMap, ERROR_UPLOAD_SWITCHES);
        parseStrArray(strategyMap, SCREENSHOT_ERROR_NAMES);
        parseBoolean(strategyMap, ENABLE_UNWIND_FULL_STACKTRACE_IMPROVEMENTS);
        parseBoolean(strategyMap, ENABLE_UNWIND_READABLE_CHECK);
        parseBoolean(strategyMap, ENABLE_APK_ANALYZE);
        parseBoolean(strategyMap, ENABLE_NONEXECUTABLE_MAPS_RECORD);
        parseBoolean(strategyMap, ENABLE_STACKTRACE_LOCAL_PARSE);
        parseBoolean(strategyMap, ENABLE_BACKGROUND_ERROR_CALLBACK);
        // Store the latest policy
        saveCurrentStrategy(strategyMap);
        // Apply cloud control items
        applyCurrentStrategy();
    }

    /**
     * Stores a JSON copy of the raw received map, not the parsed values. Keys this class does not
     * know are kept too, and known keys are stored as the server spelled their values.
     */
    private void saveCurrentStrategy(Map<String, String> strategyMap) {
        // A null map leaves the previous strategyStr in place, even though the parse step already
        // reset the parsed items to their defaults. An empty map instead stores "{}".
        if (strategyMap == null) {
            return;
        }
        // When ComInfoManager.getInstance() returns null, no JSON is built and nothing is stored,
        // while the parsed items still hold their new values.
        ComInfoManager comInfoManager = ComInfoManager.getInstance();
        if (comInfoManager != null) {
            JSONObject jsonObject = new JSONObject();
            for (String key : strategyMap.keySet()) {
                try {
                    // org.json's put removes the key when the value is null, so a key the server
                    // sent with a null value is absent from the stored JSON.
                    jsonObject.put(key, strategyMap.get(key));
                } catch (Throwable e) {
                    ELog.error("strategy json add failed:" + key);
                }
            }
            // Overwritten on each update, so only the latest map is kept.
            comInfoManager.strategyStr = jsonObject.toString();
            ELog.debug("strategyStr = " + comInfoManager.strategyStr);
        }
    }

    /**
     * Pushes a handful of parsed items into other subsystems. It reads only the static items, so
     * it must run after the parse calls in onHandleStrategyReceived.
     */
    private void applyCurrentStrategy(){
        // Runs on each update, so a map without AOS_KEY_UPLOAD_ERROR_MAX_WAIT_NUM sets the wait
        // list limit back to 1000.
        AsyncTaskHandler.getInstance().setMaxNumInWaitList(CcStrategy.UPLOAD_ERROR_MAX_WAIT_NUM.getValue());
        // Turns debug on only: this method never calls setDebug(false), so a later false leaves
        // debug as it was.
        if (CcStrategy.FORCE_DEBUG.getValue()) {
            CrashReport.setDebug(true);
            ELog.error("Cloud control opens debug mode!");
        }
        StrategyItem<Integer> useTCPStrategyItem = CcStrategy.USE_TCP;
        // Value 2 stores "enable" and value 1 stores "disable" under NOT_USE_TCP_ plus the app id.
        // Both writes pass 1004 as the first argument and the same trailing arguments as the UUID
        // writes below.
        if (useTCPStrategyItem.getValue() == 2) { // NOT Use TCP
            // When DbManager.getInstance() returns null the preference is not written, and the
            // previously persisted value remains.
            DbManager dbManager = DbManager.getInstance();
            if (dbManager != null) {
                dbManager.savePref(1004,
                        "NOT_USE_TCP_" + ComInfoManager.getInstance().getAppId(),
                        "enable".getBytes(), null, true);
            }
        } else if (useTCPStrategyItem.getValue() == 1) { // Use TCP
            DbManager dbManager = DbManager.getInstance();
            if (dbManager != null) {
                dbManager.savePref(1004,
                        "NOT_USE_TCP_" + ComInfoManager.getInstance().getAppId(),
                        "disable".getBytes(), null, true);
            }
        }

        StrategyItem<Integer> uuidStrategyItem = CcStrategy.ENABLE_ERROR_UPLOAD_UUID;
        // Mirrors the TCP branch with the opposite mapping: 1 stores "enable" and 2 stores
        // "disable" under ERROR_STACK_ADD_UUID_ plus the app id. Any other value, including the
        // default 0, leaves the stored preference untouched.
        if (uuidStrategyItem.getValue() == 1) {
            DbManager dbManager = DbManager.getInstance();
            if (dbManager != null) {
                dbManager.savePref(1004,
                        "ERROR_STACK_ADD_UUID_" + ComInfoManager.getInstance().getAppId(),
                        "enable".getBytes(), null, true);
            }
        } else if(uuidStrategyItem.getValue() == 2) {
            DbManager dbManager = DbManager.getInstance();
            if (dbManager != null) {
                dbManager.savePref(1004,
                        "ERROR_STACK_ADD_UUID_" + ComInfoManager.getInstance().getAppId(),
                        "disable".getBytes(), null, true);
            }
        }

        StrategyItem<Integer> logcatBufferSizeStrategyItem = CcStrategy.LOGCAT_BUFFER_SIZE;
        // Only positive sizes are applied. The value is shifted left by 10, i.e. multiplied by
        // 1024: 64 becomes 65536 and 512 becomes 524288. Values of 2097152 or more wrap when
        // shifted, and a later 0 does not restore the previous length.
        if (logcatBufferSizeStrategyItem.getValue() > 0) {
            CrashManager.MAX_CRASH_LOG_LENGTH = logcatBufferSizeStrategyItem.getValue() << 10;
        }

        StrategyItem<Integer> customLogBufferSizeStrategyItem = CcStrategy.CUSTOM_LOG_BUFFER_SIZE;
        // Zero passes this test and is handed to setCache. The default -1 skips the call, so the
        // cache keeps whatever size it had.
        if (customLogBufferSizeStrategyItem.getValue() >= 0) {
            CrashSightLog.setCache(customLogBufferSizeStrategyItem.getValue());
        }

        // Unconditional, so each update passes the current value, which is true when the key is
        // absent.
        LogUtil.setRecordNative(CcStrategy.ENABLE_LOG_IN_NATIVE.getValue());
    }
}
