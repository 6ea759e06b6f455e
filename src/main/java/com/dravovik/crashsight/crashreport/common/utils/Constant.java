/*
 * Holds only compile-time constants for the crash reporting code, with no state and no methods.
 * They cover platform, compression and encryption ids, report type codes, short property keys,
 * command numbers, HTTP parameter names, and server and attachment status codes. Callers read the
 * fields directly. Every field is a static final primitive or String with a constant initializer,
 * so the Java compiler copies its value into each class that uses it, and changing a value takes
 * effect there only after that class is recompiled.
 */
package com.dravovik.crashsight.crashreport.common.utils;

public class Constant {

    // Platform identifiers
    public static final byte PLATFORM_UNKNOW = -1;

    /**
     * Platform ids are bytes. The -1 above is the unknown case, and the known ids run 1 to 5 and
     * then 7, so 6 is not assigned anywhere in this set.
     */
    public static final byte PLATFORM_ANDROID = 1;

    public static final byte PLATFORM_IOS = 2;

    public static final byte PLATFORM_WP7 = 3;

    public static final byte PLATFORM_MAC = 4;

    public static final byte PLATFORM_WP8 = 5;

    public static final byte PLATFORM_WINRT = 7;

    // Compression format of storage and uploading
    public static final byte TYPE_COMPRESS_NONE = -1;

    /**
     * Compression ids follow the same byte scheme as the platform ids: -1 means none and positive
     * values name a format.
     */
    public static final byte TYPE_COMPRESS_ZIP = 1;

    public static final byte TYPE_COMPRESS_GZIP = 2;

    // Encryption format of storage and uploading
    public static final byte TYPE_ENCRY_NONE = -1;

    /**
     * Encryption ids keep the same convention as compression, with -1 for none and 1 to 3 for the
     * formats, so both kinds of field can share one "none" check.
     */
    public static final byte TYPE_ENCRY_DES = 1;

    public static final byte TYPE_ENCRY_SAX = 2;

    public static final byte TYPE_ENCRY_AES_CS = 3;

    public static final int REQUEST_ID = 1;

    /**
     * Merge type codes are Strings that hold decimal numbers. Each one is its TYPE_NORMAL_*
     * counterpart plus 100, so TYPE_NORMAL_NATIVE "101" pairs with "201" and
     * TYPE_NORMAL_COCOS2DX_JS "107" pairs with "207".
     */
    public static final String TYPE_MERGE = "200";

    public static final String TYPE_MERGE_NATIVE = "201";

    public static final String TYPE_MERGE_CATCH = "202";

    public static final String TYPE_MERGE_ANR = "203";

    public static final String TYPE_MERGE_U3D = "204";

    public static final String TYPE_MERGE_COCOS2DX_LUA = "206";

    public static final String TYPE_MERGE_COCOS2DX_JS = "207";

    /**
     * Unlike the merge codes around it, this base is an int. It equals TYPE_CUSTOM_ERROR_BASE
     * (111) plus the same offset of 100. Comparing it with the String codes needs a conversion
     * first, for example String.valueOf(211) gives "211".
     */
    public static final int TYPE_MERGE_CUSTOM_ERROR_BASE = 211;

    // android Extended exception type
    public static final String TYPE_MERGE_ANDROID_DELAY = "208";

    /**
     * The Android delay and OOM merge codes keep the +100 pairing, matching
     * TYPE_NORMAL_ANDROID_DELAY "108" and TYPE_NORMAL_OOM "109".
     */
    public static final String TYPE_MERGE_OOM = "209";

    // error code...
    public static final byte RESULT_OK = 0;

    /**
     * Result codes use 0 for success and negative bytes for each failure kind, so for these five
     * values a test of less than zero separates failure from success.
     */
    public static final byte RESULT_ERROR = -1;

    public static final byte RESULT_ERROR_INTERNAL = -2;// Server internal
                                                        // error

    public static final byte RESULT_UPDATE_ENCKEY = -3;

    public static final byte RESULT_APPID_NOT_REGIST = -4;

    public static final String SERVER_NAME = "RqdServer";

    // Exception property field
    public static final String IS_OPERATION_DATA_ENABLE = "B14";

    /**
     * Keys in this group are short opaque strings rather than readable names. A lookup must use
     * the exact string, case included, because String equality and hashing are case-sensitive.
     */
    public static final String LOCAL_TIME = "G07";

    /**
     * Unlike its neighbours, this key is a long literal rather than a letter-and-number code.
     */
    public static final String GRAPHICS_MEMORY = "PROCESS_DEDICATED_ON_GPU_0";

    public static final String IS_OPERATION_TIMER_ENABLE = "B15";

    /**
     * The delay count and flow keys pair up by network: the count keys are the odd numbers B5, B7
     * and B9, and each flow key is the next even number, B6, B8 and B10.
     */
    public static final String DELAY_FLOW_2G = "B6";

    public static final String DELAY_FLOW_3G = "B8";

    public static final String DELAY_FLOW_WIFI = "B10";

    public static final String DELAY_NUMS_2G = "B5";

    public static final String DELAY_NUMS_3G = "B7";

    public static final String DELAY_NUMS_WIFI = "B9";

    public static final String DELAY_CPU_RATIO = "B4";

    public static final String DELAY_DURATION = "B3";

    public static final String DELAY_ENABLE_REPORT = "B2";

    public static final String DELAY_ENABLE_MONITOR = "B1";

    public static final String ASSERT_UP_COUNT = "B24";

    public static final String ASSERT_UP_TIME = "B23";

    public static final String UPLOAD_USERINFO_MAX_NUM = "B27";

    public static final String USE_ASSERT = "B22";

    public static final String IS_MERGE = "B21";

    /**
     * This "B19" key is a different string from RQD_STRATEGY_QUERY_INTERVAL ("queryInterval"), so
     * the two are not interchangeable as map keys even though their names are alike.
     */
    public static final String QUERY_INTERVAL = "B19";

    public static final String ENFORCE_QUERY = "B20";

    public static final String IS_COCOS_ENABLE = "B25";

    /**
     * The AOS_ENABLE_ keys are spelled out in full, unlike the B-numbered switches above, so a
     * search by B prefix will not find them.
     */
    public static final String IS_U3D_ENABLE = "AOS_ENABLE_U3D";

    public static final String IS_H5_ENABLE = "AOS_ENABLE_H5";

    public static final String IS_OOM_ENABLE = "AOS_ENABLE_OOM";

    public static final String IS_LOG_STATICS_ENABLE = "AOS_ENABLE_LOG_STATICS";

    public static final String IS_ENTER_SUB_MAP = "AOS_ENABLE_ENTER_SUB_MAP";

    public static final String UPLOAD_STRATEGY_DEFAULT_UPLOAD_SERVER = "";

    /** 是否上报到单独的服务器？ */
    public static final String USE_SERVER = "B17";

    /** 联网策略 */
    public static final String UPLOAD_STRATEGY = "B18";

    public static final String OPERATION_SESSION_DELAY = "B16";

    public static final int CMD_RESPONSE_NO_DATA = 0;

    /**
     * The G-numbered keys are spread across the class: G01 to G10 sit here, while G11 to G15
     * appear further down. The compiler accepts two fields with the same string value, so check
     * the whole class for a number before adding a key.
     */
    public static final String STACK_SIZE = "G04";

    public static final String STACK_USED = "G03";

    public static final String MONO_STACK = "G01";

    public static final String ERRNO = "G02";

    public static final String IS_ANR_ENABLE = "B11";

    public static final String IS_BROADCAST_EXCEPTION = "B12";

    public static final String IS_RECEIVE_BROADCAST = "B13";

    public static final String TIME_ZONE_NAME = "G09";

    public static final String TIME_ZONE_SECONDS = "G10";

    public static final String TIME_ZONE_ABBREVIATION = "G08";

    public static final String STRATEGY = "G05";

    public static final String SERVER_TIME = "G06";

    /**
     * The two session keys use their own S prefix, separate from the A, B and G series.
     */
    public static final String SECURE_SESSION_ID = "S1";

    public static final String SESSION_EXPIRE_TIME = "S2";

    // Crash property field
    public static final String RQD_PROPERTY_SENDTYPE = "A27";

    /**
     * The A-numbered crash property keys are spread through the class, from A1 at the end of this
     * group up to A58. The same duplicate caution applies as for the G keys.
     */
    public static final String RQD_PROPERTY_SENDPROCESS = "A28";

    public static final String RQD_PROPERTY_PROCESS_NAME = "A34";

    public static final String RQD_PROPERTY_RETRY = "A56";

    public static final String RQD_PROPERTY_PRODVER = "A23";

    public static final String RQD_PROPERTY_ENTERBAKTIME = "A20";

    public static final String RQD_PROPERTY_RESUMETIME = "A19";

    public static final String RQD_PROPERTY_STARTTIME = "A18";

    /** 手机总存储大小 */
    public static final String RQD_PROPERTY_TOTALSD = "A17";

    /** 国家码 */
    public static final String RQD_PROPERTY_COUNTRY = "A15";

    public static final String RQD_PROPERTY_IMSI = "A16";

    public static final String RQD_PROPERTY_MAC = "A14";

    public static final String RQD_PROPERTY_CPUTYPE = "A5";

    public static final String RQD_PROPERTY_CPUNUSAGE = "A8";

    public static final String RQD_PROPERTY_BATTERY = "A12";

    public static final String RQD_PROPERTY_APP_INBACK = "A36";

    public static final String RQD_PROPERTY_FREESD = "A10";

    public static final String RQD_PROPERTY_IDFV = "A4";

    public static final String RQD_PROPERTY_NATIVESOVER = "A30";

    /** User-defined keys start with this prefix */
    public static final String USER_KEY_VALUE_PREFIX = "C03_";

    /** Server-defined keys start with this prefix */
    public static final String SERVER_KEY_VALUE_PREFIX = "C04_";

    public static final String SERVER_TAG_NAME = "C02";

    /**
     * USER_TAG_NAME and USER_SCENE_TAG hold the same string "C06", so in any map they address the
     * same entry.
     */
    public static final String USER_TAG_NAME = "C06";

    public static final String USER_SCENE_TAG = "C06";

    /**
     * Strategy keys here are readable words, distinct from the coded IS_MERGE ("B21") and
     * QUERY_INTERVAL ("B19") keys above.
     */
    public static final String RQD_STRATEGY_ISMERGE = "isMerge";

    public static final String RQD_STRATEGY_QUERY_INTERVAL = "queryInterval";

    /**
     * These three short names are HTTP parameter names, kept apart from the property keys above.
     */
    public static final String RQD_HTTP_PARAM_BUNDLE = "bid";

    public static final String RQD_HTTP_PARAM_APPID = "pid";

    public static final String RQD_HTTP_PARAM_VERSION = "pver";

    public static final String RQD_PROPERTY_FROMFILE = "A29";

    public static final String RQD_PROPERTY_BRAND = "A7";

    /** The engine Language */
    public static final String ENGINE_LANGUAGE = "engine_language";

    /** The standard ROM */
    public static final String RQD_PROPERTY_ROM = "A26";

    /** Product engine version */
    public static final String ENGINE_VERSION = "engine_version";

    /** Product engine debug and release version */
    public static final String ENGINE_BUILD_CONFIG = "engine_build_config";

    /** The standard Android ID */
    public static final String RQD_PROPERTY_ANDROIDID = "A25";

    /** The standard CPU name */
    public static final String RQD_PROPERTY_CPUNAME = "A6";

    /** Got cached APN information */
    public static final String RQD_PROPERTY_APN = "A37";

    /** Operating system version */
    public static final String RQD_PROPERTY_OSVER = "A24";

    /** The standard Rom space (can be used) */
    public static final String RQD_PROPERTY_FREESTORE = "A11";

    /** The parent process name */
    public static final String RQD_PROPERTY_PARENTPROCESS_NAME = "A32";

    /** Process ID (exception is thrown process ID) */
    public static final String RQD_PROPERTY_ROCESS_ID = "A33";

    public static final String RQD_PROPERTY_FREEMEM = "A9";

    /** The RDM on server side product CI UUID */
    public static final String RQD_PROPERTY_RDM_CIUUID = "productIdentify";

    /** The mainboard manufacturing model and board */
    public static final String RQD_PROPERTY_ROM_PS = "A57";

    /** The mainboard fingerprint */
    public static final String RQD_PROPERTY_ROM_FINGERPRINT_PS = "A58";

    public static final String RQD_PROPERTY_DEVICEID = "A22";

    public static final String RQD_PROPERTY_NETWORKTYPE = "A38";

    /** Background running information (thread name process, stack, etc.*/
    public static final String RQD_PROPERTY_THREAD_STATE = "A35";

    /** The parent process ID */
    public static final String RQD_PROPERTY_PARENTPROCESS_ID = "A31";

    /**
     * Among the A-coded keys, this one and RQD_PROPERTY_RDM_CIUUID are readable words, so code
     * that filters keys by the A prefix would not select them.
     */
    public static final String RQD_PROPERTY_ATTACH_DATA = "attachDatas";

    public static final String RQD_PROPERTY_DISKSIZE = "A2";

    public static final String RQD_PROPERTY_MEMSIZE = "A1";

    public static final String RQD_PROPERTY_IMEI = "A3";

    /************************** Crash attachment status *************************************/

    public static final int CRASH_ATTACH_DEFAULT = 0;

    public static final int CRASH_ATTACH_COPY_ERROR = 1; // Copy failed

    public static final int CRASH_ATTACH_ZIP_ERROR = 2; // Compression failed

    /**
     * Attachment status codes are consecutive ints from 0 to 17 with no gaps, so a new status
     * would take 18. The value 0 is the default, not a failure.
     */
    public static final int CRASH_ATTACH_SIGNATURE_ERROR = 3;

    public static final int CRASH_ATTACH_ZIP_SIZE_ERROR = 4;

    public static final int CRASH_ATTACH_INIT_ERROR = 5;

    public static final int CRASH_ATTACH_DELETE_ERROR = 6;

    public static final int CRASH_ATTACH_READ_FILE_ERROR = 7;

    public static final int CRASH_ATTACH_COPY_ZIP_ERROR = 8;

    public static final int CRASH_ATTACH_NETWORK_ERROR = 9;

    public static final int CRASH_ATTACH_NETWORK_STRATEGY_ERROR = 10;

    public static final int CRASH_ATTACH_UPLOAD_ERROR = 11;

    public static final int CRASH_ATTACH_UPLOAD_ONCE_ERROR = 12;

    public static final int CRASH_ATTACH_UPLOAD_ID_ERROR = 13;

    public static final int CRASH_ATTACH_MULTI_UPLOAD_ERROR = 14;

    public static final int CRASH_ATTACH_COMPLETE_MULTI_UPLOAD_ERROR = 15;

    public static final int CRASH_ATTACH_FILE_SIZE_ERROR = 16;

    public static final int CRASH_ATTACH_PATH_EMPTY = 17; // The path is empty

    /**
     * Attachment file types reuse the ints 1 and 2, which are also CRASH_ATTACH_COPY_ERROR and
     * CRASH_ATTACH_ZIP_ERROR. Plain ints are not type-checked, so passing one kind where the other
     * is expected still compiles.
     */
    public static final int TYPE_ATTACH_TXT = 1;

    public static final int TYPE_ATTACH_ZIP = 2;

    /** The SDK related data */
    public static final String SDK_VERSION = "M25";

    /**
     * The SDK keys M25 to M27 share the M series with the MEM_INFO keys further down, which skip
     * exactly these three numbers.
     */
    public static final String SDK_SESSION_ID = "M26";

    public static final String CUSTOMIZED_SESSION_ID = "M27";

    /**
     * F-numbered app keys run from F01 to F12, all used, but they are declared out of order across
     * this section, so read the whole section before choosing a new number.
     */
    public static final String APP_MANIFEST_VERSION_NAME = "F08";

    public static final String APP_MANIFEST_VERSION_CODE = "F09";

    public static final String RQD_PROPERTY_USERID = "A21";

    public static final String APP_IS_IN_THE_APPSTORE = "F01";

    /**
     * This GCloud name is declared apart from the other plugin names, yet it is one of the
     * fourteen entries in GCLOUD_PLUGIN_NAMES.
     */
    public static final String PLUGIN_NAME_GCLOUD = "GCloud";

    public static final String APP_PREV_START_TIME = "F02";

    public static final String APP_PREV_END_TIME = "F03";

    public static final String APP_PREV_USE_TIME = "F05";

    /** Engine plugin names */
    public static final String PLUGIN_NAME_GCLOUDCORE = "GCloudCore";

    public static final String PLUGIN_NAME_TGPA = "TGPA";

    public static final String PLUGIN_NAME_APOLLO = "Apollo";

    public static final String PLUGIN_NAME_TDM = "TDM";

    public static final String PLUGIN_NAME_APM = "APM";

    public static final String PLUGIN_NAME_HTTPDNS = "HttpDNS";

    public static final String PLUGIN_NAME_MSDK = "MSDK";

    public static final String PLUGIN_NAME_GEM = "GEM";

    public static final String PLUGIN_NAME_MKV = "MKV";

    public static final String PLUGIN_NAME_GVOICE = "GVoice";

    public static final String PLUGIN_NAME_TSS = "TSS";

    public static final String PLUGIN_NAME_QROBOT = "GRobot";

    public static final String PLUGIN_NAME_CROS_CURL = "PluginCrosCurl";

    /**
     * The list holds exactly the fourteen PLUGIN_NAME_* values, separated by commas with no
     * spaces, so split(",") yields the names exactly. It is a literal and is not built from those
     * constants, so renaming a plugin means editing both places.
     */
    public static final String GCLOUD_PLUGIN_NAMES = "GCloudCore,GCloud,MSDK,HttpDNS,TGPA,APM,GEM,TSS,GVoice,TDM,GRobot,Apollo,MKV,PluginCrosCurl";

    /**
     * Both customize keys start with "K#", a prefix no other key in this class uses.
     */
    public static final String SET_CUSTOMIZE_DEVICE_ID = "K#AppDeviceId";

    public static final String SET_CUSTOMIZE_MATCH_ID = "K#AppMatchId";

    public static final String APP_PREV_SESSION_ID = "F04";

    /** last launch time */
    public static final String APP_LAUNCH_TIME = "F12";

    public static final String APP_CURRENT_VISIABLE_PAGE = "F06";

    public static final String APP_LAST_EXIT_INFO = "F11";

    public static final String APP_IS_CRASHED_LAST_TIME = "F07";

    public static final String APP_INFO_END_ADDR = "A39";

    public static final String APP_INFO_PATH = "A40";

    /** 操作类数据 */
    public static final String OPERATION_SESSION_ID = "A41";

    /**
     * Operation keys take the consecutive numbers A41 to A53. A53 is declared separately near the
     * end of the class.
     */
    public static final String OPERATION_SESSION_PRE_ID = "A42";

    public static final String OPERATION_SESSION_TIME = "A43";

    public static final String OPERATION_SESSION_DURA = "A44";

    public static final String OPERATION_SESSION_CAUSE = "A45";

    public static final String OPERATION_SESSION_SP_CODE = "A46";

    public static final String OPERATION_PAGE_TIME = "A48";

    public static final String OPERATION_PAGE_NAME = "A47";

    public static final String OPERATION_PAGE_DURA = "A49";

    public static final String OPERATION_PAGE_SEQUENCE = "A50";

    public static final String OPERATION_PAGE_STATUS = "A51";

    public static final String OPERATION_PAGE_STATUS_DATA = "A52";

    /** 扩展类 */
    public static final String EXTRA_MESSAGES_ON = "E2";

    /** 是否启动额外发信插件 */
    public static final String IS_EXTRA_MESSAGE_TURN_ON = "E1";

    /** 额外发信请求CMD */
    public static final int CMD_REQUEST_EXTRA_MESSAGE = 731;

    /**
     * The extra-message commands 730 and 731 sit apart from the 500 to 800 request commands that
     * follow.
     */
    public static final int CMD_REQUEST_EXTRA_MESSAGE_RQD_UPLOAD_CRASH = 730;

    public static final int CMD_REQUEST_RQD_STRATEGY = 510;

    public static final int CMD_REQUEST_STARTUP = 520;

    /** RQD crash 上报请求 */
    public static final int CMD_REQUEST_UPLOAD_CRASH = 530;

    /**
     * Command numbers keep fixed offsets: the beacon variants are 100 above their plain forms
     * (520/620, 530/630, 540/640), and the security variants are 300 above (530/830, 540/840).
     */
    public static final int CMD_REQUEST_RQD_STRATEGY_STARTUP = 540;

    public static final int CMD_REQUEST_BEACON_STARTUP = 620;

    public static final int CMD_REQUEST_BEACON_UPLOAD_CRASH = 630;

    public static final int CMD_REQUEST_BEACON_RQD_STRATEGY_STARTUP = 640;

    public static final int CMD_REQUEST_RQD_OPERATION_DATA = 550;

    public static final int CMD_REQUEST_SECURITY_RQD_STRATEGY_STARTUP = 840;

    public static final int CMD_REQUEST_SECURITY_RQD_UPLOAD_CRASH = 830;

    /** COS Token 请求 */
    public static final int CMD_REQUEST_SECURITY_CS_REQUEST_COS_TOKEN = 860;

    /** COS 附件上报 */
    public static final int CMD_REQUEST_SECURITY_CS_UPLOAD_COS_ATTACHMENT = 870;

    /**
     * This upload command, 850, sits between the security strategy command (840) and the COS token
     * command (860).
     */
    public static final int CMD_REQUEST_SECURITY_RQD_UPLOAD_MMKVLITE = 850;

    public static final String KEY_REQUEST_DETAIL = "detail";

    public static final String SECURITY_HTTP_PARAM_SDK_NAME = "sdkName";

    public static final String SECURITY_HTTP_PARAM_BRAND = "brand";

    public static final String SECURITY_HTTP_PARAM_PRODUCT_VERSION = "appVer";

    public static final String SECURITY_HTTP_PARAM_MODULE_VERSION = "sdkVer";

    public static final String SECURITY_HTTP_PARAM_OS_VERSION = "os";

    public static final String SECURITY_HTTP_PARAM_BASE64_MODEL = "base64Model";

    public static final String SECURITY_HTTP_PARAM_MODEL = "model";

    public static final String SECURITY_HTTP_PARAM_PRODUCT_NAME = "prodId";

    public static final String SECURITY_HTTP_PARAM_BUNDLE_ID = "bundleId";

    public static final String SECURITY_HTTP_PARAM_PLATFORM_ID = "platformId";

    public static final String SECURITY_HTTP_PARAM_STRATEGY_LAST_UPDATE_TIME = "strategylastUpdateTime";

    public static final String SECURITY_HTTP_PARAM_CMD = "cmd";

    public static final String SECURITY_HTTP_PARAM_SESSION_ID = "secureSessionId";

    public static final String SECURITY_HTTP_PARAM_REDIS_KEY_UUID = "redisKeyUuid";

    public static final String SECURITY_HTTP_PARAM_RAKEY = "raKey";

    public static final String SECURITY_HTTP_PARAM_TCP_FAILED = "tcpFailed";

    public static final String SECURITY_HTTP_PARAM_RESPONSE_STATUS = "status";

    /**
     * Response status values are 0 for success and 1 to 5 for distinct failures. They are read
     * under the parameter name SECURITY_HTTP_PARAM_RESPONSE_STATUS.
     */
    public static final int SECURITY_HTTP_PARAM_RESPONSE_SUCCESS = 0;

    public static final int SECURITY_HTTP_PARAM_RESPONSE_AES_KEY_DECRYPT_FAIL = 1;

    public static final int SECURITY_HTTP_PARAM_RESPONSE_GET_CACHE_AES_KEY_FAIL = 2;

    public static final int SECURITY_HTTP_PARAM_RESPONSE_QUEUE_FULL = 3;

    public static final int SECURITY_HTTP_PARAM_RESPONSE_PARAM_NOT_VALID = 4; // 非法参数

    public static final int SECURITY_HTTP_PARAM_RESPONSE_CMD_PARAM_NOT_VALID = 5;

    /** String UTF8编码规范 */
    public static final String UTF_8 = "utf-8";

    /**
     * SimpleDateFormat pattern: MM is month, mm is minutes and HH is the 0-23 hour.
     * DAY_DATE_FORMAT is exactly this pattern's date part, so at the same instant its output is a
     * prefix of this one's.
     */
    public static final String SIMPLE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DAY_DATE_FORMAT = "yyyy-MM-dd";

    public static final String ANR_MECHANISM = "anr_mechanism";

    public static final String INTERVAL_OF_COLD_LAUNCH = "F10";

    public static final int ASSERT_UPLOAD_TIME = 60;

    public static final int ASSERT_UPLOAD_SIZE = 50;

    /**
     * This response id equals CMD_REQUEST_RQD_STRATEGY (510). Using both as case labels in one
     * switch would not compile, because duplicate case labels are rejected.
     */
    public static final int CMD_RESPONSE_RQD_STRATEGY = 510;

    public static final String GPU_VENDOR = "gpu_vendor";

    public static final String GPU_VERSION = "gpu_version";

    public static final String GPU_RENDERER = "gpu_renderer";

    /**
     * The compiler evaluates 50 * 1024 to 51200.
     */
    public static final int MAX_CRASH_LOG_SIZE = 50 * 1024; // 50kb

    public static final String FUN_NAME = "sync";

    /**
     * 5 * 60 * 2 evaluates to 600 at compile time. The unit comes from whatever code reads it.
     */
    public static final int AUTO_UPDATE_STRATEGY_TIME = 5 * 60 * 2;

    public static final String SERVER_ENV = "G11";

    public static final String BUFFERED_MAPS = "buffered_maps";

    /**
     * This success code is 200, not RESULT_OK's 0, so a COS token result must be checked against
     * this constant.
     */
    public static final int RESULT_COS_TOKEN_OK = 200;

    public static final String PTHREAD_KEY_COUNT = "pthread_key_count";

    public static final String SYSTEM_LOG_MAX_SIZE = "G13";

    public static final String ATTACHMENT_MAX_SIZE = "G14";

    public static final String ATTACHMENT_ZIP_MAX_SIZE = "G15";

    /**
     * The normal type codes are decimal Strings: 100 to 104, then 106 to 110 with 105 absent, plus
     * 121, 140 and 143.
     */
    public static final String TYPE_NORMAL = "100";

    public static final String TYPE_NORMAL_ANDROID_DELAY = "108";

    public static final String TYPE_NORMAL_OOM = "109";

    public static final String TYPE_NORMAL_NATIVE = "101";

    public static final String TYPE_NORMAL_CATCH = "102";

    public static final String TYPE_NORMAL_ANR = "103";

    public static final String TYPE_NORMAL_U3D = "104";

    public static final String TYPE_NORMAL_COCOS2DX_LUA = "106";

    public static final String TYPE_NORMAL_COCOS2DX_JS = "107";

    public static final String TYPE_FD_REPORT = "121";

    public static final String TYPE_DUMP = "110";

    public static final String TYPE_NORMAL_JANK = "140";

    public static final String TYPE_NORMAL_STUCK = "143";

    /**
     * 100 + 11 folds to the int 111, the number right after TYPE_DUMP "110". Like the merge base,
     * it must be converted before it can be compared with these String codes.
     */
    public static final int TYPE_CUSTOM_ERROR_BASE = 100 + 11;

    public static final String IS_VPN = "vpn";

    public static final String IS_DEBUG = "G12";

    public static final String OOM_VSS = "vss";

    public static final String OOM_PSS = "pss";

    /**
     * MEM_INFO keys use M00 to M41, but M25 to M27 belong to the SDK keys, M34 to M36 are unused
     * here, and the later entries are declared out of numeric order.
     */
    public static final String MEM_INFO_APP_VERSION = "M00";

    public static final String MEM_INFO_DEVICE_ID = "M01";

    public static final String MEM_INFO_MODEL = "M02";

    public static final String MEM_INFO_OS_VERSION = "M03";

    public static final String MEM_INFO_CPU_TYPE = "M04";

    public static final String MEM_INFO_CPU_NAME = "M05";

    public static final String MEM_INFO_USER_ID = "M06";

    public static final String MEM_INFO_USER_SCENE_TAG = "M07";

    public static final String MEM_INFO_LAUNCH_TIME = "M08";

    public static final String MEM_INFO_CURRENT_TIMESTAMP = "M09";

    public static final String MEM_INFO_MATCH_UUID = "M10";

    public static final String MEM_INFO_SESSION_UUID = "M11";

    public static final String MEM_INFO_TRACE_UUID = "M12";

    public static final String MEM_INFO_AOS_TRIM_LEVEL = "M13";

    public static final String MEM_INFO_AOS_TOTAL_MEM = "M14";

    public static final String MEM_INFO_AOS_PSS = "M15";

    public static final String MEM_INFO_AOS_VSS = "M16";

    public static final String MEM_INFO_AOS_TOTAL_AVAILABLE_MEM = "M17";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_INFO_STATUS = "M18";

    public static final String MEM_INFO_AOS_MARTIAN_LOG = "M19";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_INFO_REASON = "M20";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_INFO_PSS = "M21";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_INFO_RSS = "M22";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_TIMESTAMP = "M23";

    public static final String MEM_INFO_AOS_RSS = "M24";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_INFO_DESCRIPTION = "M39";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_INFO_PROCESS_NAME = "M38";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_INFO_PID = "M37";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_INFO_IMPORTANCE = "M40";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_INFO_PROCESS_STATE_SUMMARY = "M41";

    public static final String MEM_INFO_AOS_TOTAL_SWAP = "M28";

    public static final String MEM_INFO_AOS_TOTAL_AVAILABLE_SWAP = "M29";

    public static final String MEM_INFO_AOS_FOREGROUND_APP_MIN_FREE_MEM = "M30";

    public static final String MEM_INFO_AOS_APPLICATION_EXIT_INFO_TRACE_INPUT_STREAM = "M32";

    public static final String MEM_INFO_AOS_LAST_EXIT_EXPUID = "M33";

    public static final String MEM_INFO_AOS_LAST_IS_ADB_CONNECTED = "M31";

    public static final String ENGINE_LOCALE = "engine_locale";

    /**
     * Written in hex, these are just 1, 2 and 3.
     */
    public static final int USERINFO_UPLOADTYPE_START = 0x01;

    public static final int USERINFO_UPLOADTYPE_SUMMARY = 0x02;

    public static final int USERINFO_UPLOADTYPE_OPERATION = 0x03;

    /**
     * A13 fills a gap in the A series, and OPERATION_PAGE_ORIENTATION continues the operation page
     * keys A47 to A52 with A53.
     */
    public static final String RQD_PROPERTY_ISROOT = "A13";

    public static final String OPERATION_PAGE_ORIENTATION = "A53";

    /** 自定义异常堆栈 */
    public static final String EXTRA_MESSAGE_CRASH_MASK = "A54";

    /** 自定义异常的uuid */
    public static final String EXTRA_MESSAGE_CRASH_UUID = "A55";
}
