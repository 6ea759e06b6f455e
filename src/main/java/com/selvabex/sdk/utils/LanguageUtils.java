/*
 * Picks the language the SDK shows and applies it to Android resource configurations.
 * sdkLanguageCode returns the code stored in SharedPreferences (cached in memory); if none is
 * stored, it maps the system Locale against supportsLanguage and defaultLanguage, then stores that
 * result. The lifecycle hooks reapply the stored code to the Application, Activity or game
 * activity resources, and fall back to the system configuration only when nothing is stored.
 * setSDKLanguageCode validates a requested code, applies it to the application and game activity,
 * stores it, reruns the hooks and notifies the listeners. setSupportsLanguage and
 * setDefaultLanguage need to run before the first lookup, since its result is stored and the
 * settable list is built only once.
 */
package com.selvabex.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.utils.android.library.log.LOG;
import com.utils.android.library.manager.SharePreferenceManager;
import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.listener.OnLanguageChangeToCPListener;
import com.selvabex.sdk.listener.OnLanguageChangeToSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 主要作用:多国语言设置
 */
public class LanguageUtils {

    public static final String TAG = "YFY_SDK_Language_Tag";
    /**
     * Codes handed out, accepted and stored use zh-Hans/zh-Hant for Chinese; the zh_XX forms below
     * appear only in supportsLanguage and defaultLanguage.
     */
    private static final String LANGUAGE_ZH_HAS = "zh-Hans";
    private static final String LANGUAGE_ZH_HAT = "zh-Hant";
    private static final String LANGUAGE_ZH_CN = "zh_CN";
    private static final String LANGUAGE_ZH_TW = "zh_TW";
    private static final String LANGUAGE_ZH_HK = "zh_HK";
    private static final String LANGUAGE_ZH_MO = "zh_MO";
    private static final String LANGUAGE_JA = "ja";
    private static final String LANGUAGE_KO = "ko";
    private static final String LANGUAGE_EN = "en";
    /**
     * Kept in the internal zh_XX form; defaultLanguageToCanRead converts it before it is returned
     * to callers.
     */
    private static String defaultLanguage = LANGUAGE_ZH_CN;
    //当前SDK支持的语言
    private static String[] supportsLanguage = new String[]{LANGUAGE_ZH_CN, LANGUAGE_ZH_TW, LANGUAGE_ZH_HK, LANGUAGE_ZH_MO, LANGUAGE_JA, LANGUAGE_KO, LANGUAGE_EN};
    /**
     * Filled lazily by sdkCanSetSupportsLanguageList; once non-empty it is never rebuilt, so later
     * setSupportsLanguage calls do not change it.
     */
    private static List<String> sdkCanSetSupportsLanguageList = new ArrayList<>();
    private static final String SP_FILE_KEY_SDK_LANGUAGE = "sp_file_key_sdk_language";
    private static List<OnLanguageChangeToSDKListener> sOnLanguageChangeToSDKListeners = new ArrayList<>();
    /**
     * A single CP listener; whether it is null is passed on to every SDK listener in
     * setSDKLanguageCode.
     */
    private static OnLanguageChangeToCPListener sOnLanguageChangeToCPListener;
    //管理文件中的语言
    private static String sSDKLanguageFromFile;

    //添加语言切换监听
    public static void addOnLanguageChangeToSDKListeners(OnLanguageChangeToSDKListener listener) {
        // Null listeners and ones already present by equals are ignored, so each listener is
        // notified at most once per change.
        if (sOnLanguageChangeToSDKListeners != null && listener != null && !sOnLanguageChangeToSDKListeners.contains(listener)) {
            sOnLanguageChangeToSDKListeners.add(listener);
            LOG.i(TAG, "渠道等SDK调用 设置语言切换监听");
        }
    }

    /**
     * Maps zh-Hans to Locale("zh","CN") and zh-Hant to Locale("zh","TW"); any other code becomes
     * the language with an empty country, e.g. "ja" gives Locale("ja",""). Returns false on a null
     * context or any exception, including the NullPointerException that the Locale constructor
     * throws for a null sdkLanguage.
     */
    public static boolean changeLangeToConfiguration(Context context, String sdkLanguage) {
        if (context == null) {
            return false;
        }
        try {
            String country = "";
            String language = sdkLanguage;
            if (TextUtils.equals(LANGUAGE_ZH_HAS, sdkLanguage)) {
                country = "CN";
                language = "zh";
            } else if (TextUtils.equals(LANGUAGE_ZH_HAT, sdkLanguage)) {
                country = "TW";
                language = "zh";
            }
            if (context != null) {
                Resources resources = context.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                // The Configuration obtained from the resources is changed in place and then
                // pushed back through updateConfiguration, so later resource lookups use the new
                // locale.
                Configuration config = resources.getConfiguration();
                Locale locale = new Locale(language, country);
                config.setLocale(locale);
                config.locale = locale;
                resources.updateConfiguration(config, dm);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //Configuration 根据 最新的配置
    public static void changeLanguageByNewConfiguration(Context context, Configuration newConfig) {
        // Applies the system-supplied configuration unchanged; callers use it only when no
        // language is stored. Failures are printed, not rethrown.
        if (context != null) {
            try {
                Resources resources = context.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                resources.updateConfiguration(newConfig, dm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * zh_CN becomes zh-Hans, any other zh_ value (e.g. zh_HK) becomes zh-Hant, and non-Chinese
     * values such as "en" pass through unchanged.
     */
    private static String defaultLanguageToCanRead() {
        //默认配置语言
        if (!TextUtils.isEmpty(defaultLanguage) && defaultLanguage.startsWith("zh_")) {
            if (TextUtils.equals(LANGUAGE_ZH_CN, defaultLanguage)) {
                return LANGUAGE_ZH_HAS;
            } else {
                return LANGUAGE_ZH_HAT;
            }
        } else {
            return defaultLanguage;
        }
    }

    //获取SDK语言 从文件中
    public static String getSDKLanguageFromFile() {
        try {
            // An empty cached value does not count as cached, so while nothing is stored every
            // call reads SharedPreferences again.
            if (!TextUtils.isEmpty(sSDKLanguageFromFile)) {
                return sSDKLanguageFromFile;
            }
            sSDKLanguageFromFile = SharePreferenceManager.getInstance(YFYSDK.getInstance().getApplication()).getString(SP_FILE_KEY_SDK_LANGUAGE, "");
            return sSDKLanguageFromFile;
        } catch (Exception e) {
            // A failure, for example before the SDK has an Application, returns "" without
            // caching, so a later call tries again.
            return "";
        }
    }

    /**
     * Matches the system Locale against supportsLanguage and falls back to the readable default.
     * Examples: ja_JP yields "ja"; fr_FR (unsupported) yields the default; zh with script Hans
     * yields zh-Hans when zh_CN is supported.
     */
    private static String getSDKLanguageFromSystem() {
        try {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();//获取系统当前语言
            String country = locale.getCountry();
            String script = locale.getScript();
            String language_country = language + "_" + country;
            LOG.i(TAG, "当前系统语言 language = " + language + " script = " + script + " country = " + country + " language_country = " + language_country);
            // The array is copied into a list only to use contains for the checks below.
            List<String> supports = new ArrayList<>();
            if (supportsLanguage != null && supportsLanguage.length > 0) {
                for (String support : supportsLanguage) {
                    supports.add(support);
                }
            }
            String defaultLanguageToCanRead = defaultLanguageToCanRead();
            LOG.i(TAG, "默认配置语言 default = " + defaultLanguageToCanRead);
            LOG.i(TAG, "配置支持的集合 supports = " + supports);

            // Non-Chinese locales are matched by bare language only, so en_US matches "en", while
            // a support entry that includes a country never matches a non-Chinese locale.
            if (!language.startsWith("zh") && supports.contains(language)) {
                LOG.i(TAG, "非中文，集合中支持该语言  返回语言，language = " + language);
                return language;
            } else if (language.startsWith("zh")) {
                // Script is checked before country, so a zh locale with Hans script yields zh-Hans
                // whatever its country.
                if (TextUtils.equals("Hans", script)) {
                    //简体中文
                    if (supports.contains(LANGUAGE_ZH_CN)) {
                        LOG.i(TAG, "系统返回中文简体，且SDK支持 返回 = zh-Hans");
                        return LANGUAGE_ZH_HAS;
                    } else {
                        LOG.i(TAG, "系统返回中文简体，且SDK不支持，返回语言， default = " + defaultLanguageToCanRead);
                        return defaultLanguageToCanRead;
                    }
                } else if (TextUtils.equals("Hant", script)) {
                    //繁体中文
                    if (supports.contains(LANGUAGE_ZH_TW) || supports.contains(LANGUAGE_ZH_HK) || supports.contains(LANGUAGE_ZH_MO)) {
                        LOG.i(TAG, "系统返回中文繁体，且SDK支持 返回 = zh-Hant");
                        return LANGUAGE_ZH_HAT;
                    } else {
                        LOG.i(TAG, "系统返回中文繁体，但不支持中文繁体，返回语言， default = " + defaultLanguageToCanRead);
                        return defaultLanguageToCanRead;
                    }
                } else {
                    //其他情况
                    if (supports.contains(language_country)) {
                        if (TextUtils.equals(LANGUAGE_ZH_CN, language_country)) {
                            LOG.i(TAG, "系统返回中文简体 返回语言 " + LANGUAGE_ZH_HAS);
                            return LANGUAGE_ZH_HAS;
                        } else {
                            LOG.i(TAG, "系统返回中文繁体 返回语言 " + LANGUAGE_ZH_HAT);
                            return LANGUAGE_ZH_HAT;
                        }
                    } else {
                        LOG.i(TAG, "虽然是中文，但不支持中文繁体，返回语言， default = " + defaultLanguageToCanRead);
                        return defaultLanguageToCanRead;
                    }
                }
            } else {
                LOG.i(TAG, "不支持当前语言，直接返回默认语言 default = " + defaultLanguageToCanRead);
                return defaultLanguageToCanRead;
            }
        } catch (Exception e) {
            // Any exception while reading the locale falls back to the readable default rather
            // than an empty code.
            String defaultLanguageToRead = defaultLanguageToCanRead();
            LOG.i(TAG, "获取SDK语言异常，直接返回默认语言，default = " + defaultLanguageToRead);
            return defaultLanguageToRead;
        }
    }

    /**
     * 系统语言发生变化时:onActivityConfigurationChanged
     */
    public static void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        // A stored language overrides newConfig, which is applied only when nothing is stored; the
        // boolean from changeLangeToConfiguration is not checked here.
        try {
            String sdkLanguageFromFile = getSDKLanguageFromFile();
            if (!TextUtils.isEmpty(sdkLanguageFromFile)) {
                if (activity != null) {
                    LOG.i(TAG, "系统语言发生变化时:onActivityConfigurationChanged,之前已经设置过语言，进行设定语言 sdkLanguageFromFile = " + sdkLanguageFromFile + " activityName : " + (activity.getClass().getSimpleName()));
                }
                // A null activity reaches changeLangeToConfiguration, which returns false without
                // touching anything.
                changeLangeToConfiguration(activity, sdkLanguageFromFile);
            } else {
                LOG.i(TAG, "系统语言发生变化时:onActivityConfigurationChanged,未设置过语言，直接走默认逻辑即可");
                if (activity != null) {
                    changeLanguageByNewConfiguration(activity, newConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面启动时:onActivityOnCreateBeforeSetContentView
     */
    public static void onActivityOnCreateBeforeSetContentView(Activity activity) {
        //加载onCreate 方法之前，设置语言 保证 第一个加载画面 支持多国语言
        try {
            // Needs to run before setContentView so the first inflated views use the stored
            // locale; with nothing stored the activity keeps the system configuration.
            String sdkLanguageFromFile = getSDKLanguageFromFile();
            if (!TextUtils.isEmpty(sdkLanguageFromFile)) {
                if (activity != null) {
                    LOG.i(TAG, "页面启动时:onActivityOnCreateBeforeSetContentView,之前已经设置过语言，进行设定语言 sdkLanguageFromFile = " + sdkLanguageFromFile + " activityName : " + (activity.getClass().getSimpleName()));
                }
                changeLangeToConfiguration(activity, sdkLanguageFromFile);
            } else {
                LOG.i(TAG, "页面启动时:onActivityOnCreateBeforeSetContentView,未设置过语言，直接走默认逻辑即可");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用启动:applicationAttachBaseContext
     */
    public static void onApplicationAttachBaseContextOrCreate(Application application) {
        //加载onCreate 方法之前，设置语言 保证 第一个加载画面 支持多国语言
        try {
            // Catches Throwable rather than Exception, so during early startup even errors are
            // only printed.
            String sdkLanguageFromFile = getSDKLanguageFromFile();
            if (!TextUtils.isEmpty(sdkLanguageFromFile)) {
                LOG.i(TAG, "应用启动:applicationAttachBaseContext,之前已经设置过语言，进行设定语言 sdkLanguageFromFile = " + sdkLanguageFromFile);
                changeLangeToConfiguration(application, sdkLanguageFromFile);
            } else {
                LOG.i(TAG, "应用启动:applicationAttachBaseContext,未设置过语言，直接走默认逻辑即可");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统语言发生变化时:onApplicationConfigurationChanged
     */
    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        try {
            String sdkLanguageFromFile = getSDKLanguageFromFile();
            String message = "";
            //游戏页面也要进行设定
            Activity gameActivity = YFYSDK.getInstance().getContext();
            // Both the Application resources and the game activity, when one is set, get the
            // stored language so they stay consistent after a system change.
            if (!TextUtils.isEmpty(sdkLanguageFromFile)) {
                changeLangeToConfiguration(application, sdkLanguageFromFile);
                if (gameActivity != null) {
                    changeLangeToConfiguration(gameActivity, sdkLanguageFromFile);
                    message = "系统语言发生变化时:onApplicationConfigurationChanged,之前已经设置过语言，进行设定语言 sdkLanguageFromFile = " + sdkLanguageFromFile + " gameActivity = " + gameActivity.getClass().getSimpleName();
                } else {
                    message = "系统语言发生变化时:onApplicationConfigurationChanged,之前已经设置过语言，进行设定语言 sdkLanguageFromFile = " + sdkLanguageFromFile;
                }
                LOG.i(TAG, message);
            } else {
                LOG.i(TAG, "系统语言发生变化时:onApplicationConfigurationChanged,未设置过语言，直接走默认逻辑即可");
                // Nothing stored: the new system configuration is applied to both, so the SDK
                // follows the device language.
                changeLanguageByNewConfiguration(application, newConfig);
                if (gameActivity != null) {
                    changeLanguageByNewConfiguration(gameActivity, newConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<String> sdkCanSetSupportsLanguageList() {
        // Built once from supportsLanguage: zh_CN becomes zh-Hans, every other zh_ entry collapses
        // into a single zh-Hant, and other codes are copied. The default array gives [zh-Hans,
        // zh-Hant, ja, ko, en].
        if (sdkCanSetSupportsLanguageList == null || sdkCanSetSupportsLanguageList.size() == 0) {
            if (supportsLanguage != null && supportsLanguage.length > 0) {
                for (String support : supportsLanguage) {
                    if (!TextUtils.isEmpty(support) && support.startsWith("zh_")) {
                        if (TextUtils.equals(LANGUAGE_ZH_CN, support)) {
                            sdkCanSetSupportsLanguageList.add(LANGUAGE_ZH_HAS);
                        } else if (!sdkCanSetSupportsLanguageList.contains(LANGUAGE_ZH_HAT)) {
                            sdkCanSetSupportsLanguageList.add(LANGUAGE_ZH_HAT);
                        }
                    } else {
                        sdkCanSetSupportsLanguageList.add(support);
                    }
                }
            }
        }
        return sdkCanSetSupportsLanguageList;
    }

    public static String sdkLanguageCode() {
        //优先使用CP设置的 在文件中管理的语言
        String sdkLanguageFromFile = getSDKLanguageFromFile();
        // A stored value always wins, so once a code is saved, changes to the system locale,
        // default or supports no longer affect the result.
        if (!TextUtils.isEmpty(sdkLanguageFromFile)) {
            LOG.i(TAG, "(从文件中获取) sdkLanguageFromFile = " + sdkLanguageFromFile);
            return sdkLanguageFromFile;
        }
        // With nothing stored, the system-derived code is saved here, so later calls return it
        // even if the device language changes.
        String sdkLanguageFromSytem = getSDKLanguageFromSystem();
        LOG.i(TAG, "(从系统中获取) sdkLanguageFromSystem = " + sdkLanguageFromSytem);
        //存储到文件
        setSDKLanguageToFile(sdkLanguageFromSytem);
        return sdkLanguageFromSytem;
    }

    /**
     * 设置 默认的 语言
     */
    public static void setDefaultLanguage(String language) {
        // Null or empty input is ignored, keeping the previous default (zh_CN initially).
        if (!TextUtils.isEmpty(language)) {
            defaultLanguage = language;
        }
    }

    public static void setOnLanguageChangeToCPListener(OnLanguageChangeToCPListener listener) {
        // Replaces any earlier listener; passing null clears it.
        sOnLanguageChangeToCPListener = listener;
        LOG.i(TAG, "CP调用 设置语言切换监听");
    }

    public static YFYResultInfo setSDKLanguageCode(String languageCode, boolean isFromCP) {
        // Result codes: 80002 empty code, 80004 same as current or apply failure, 80003
        // unsupported, 80001 exception, 200 success. The checks run in that order.
        try {
            YFYResultInfo resultInfo = null;
            String message = "";
            if (TextUtils.isEmpty(languageCode)) {
                message = "SDK设置语言失败: languageCode参数为空";
                LOG.i(TAG, message);
                resultInfo = new YFYResultInfo(80002, message, "");
                return resultInfo;
            }
            // sdkLanguageCode may store the system-derived language as a side effect; e.g. with a
            // Japanese system and nothing stored, requesting "ja" returns 80004.
            String curLanguage = sdkLanguageCode();
            if (TextUtils.equals(curLanguage, languageCode)) {
                message = "SDK设置语言失败:当前语言是" + curLanguage + ",请勿重复设置";
                LOG.i(TAG, message);
                resultInfo = new YFYResultInfo(80004, message, "");
                return resultInfo;
            }
            //检查是否支持
            List<String> supports = sdkCanSetSupportsLanguageList();
            // Checked against the external form, so "zh_CN" is rejected and callers need to pass
            // "zh-Hans".
            if (!supports.contains(languageCode)) {
                message = "SDK设置语言失败:不支持的语言:" + languageCode + ",YFY目前支持的语言有:" + supports;
                LOG.i(TAG, message);
                resultInfo = new YFYResultInfo(80003, message, "");
                return resultInfo;
            }

            //设置应用层语言以及游戏的界面
            Application application = YFYSDK.getInstance().getApplication();
            // The configurations are changed before anything is stored; if either call fails, the
            // new code is not stored.
            boolean applySet = changeLangeToConfiguration(application, languageCode);
            Activity gameActivity = YFYSDK.getInstance().getContext();
            // With no game activity set, only the application is updated and activitySet stays
            // true.
            boolean activitySet = gameActivity == null || changeLangeToConfiguration(gameActivity, languageCode);
            // The code is stored before the hooks run, because they read getSDKLanguageFromFile;
            // in the other order they would reapply the previous language.
            if (applySet && activitySet) {
                //存储到文件
                setSDKLanguageToFile(languageCode);
                //通知游戏界面 以及SDK应用层 进行语言变更
                onApplicationConfigurationChanged(application, application.getResources().getConfiguration());
                // The game activity's own configuration is passed, but the hook uses the
                // just-stored code and ignores it.
                if (gameActivity != null) {
                    onActivityConfigurationChanged(gameActivity, gameActivity.getResources().getConfiguration());
                }

                if (sOnLanguageChangeToSDKListeners != null && sOnLanguageChangeToSDKListeners.size() > 0) {
                    //渠道监听走这儿
                    for (OnLanguageChangeToSDKListener listener : sOnLanguageChangeToSDKListeners) {
                        if (listener != null) {
                            // The second argument is true exactly when no CP listener is
                            // registered.
                            listener.onChange(languageCode, sOnLanguageChangeToCPListener == null);
                        }
                    }
                }
                //CP调用则不走
                if (!isFromCP && sOnLanguageChangeToCPListener != null) {
                    // Skipped for CP-initiated calls, so the CP listener is told only about
                    // changes that come from elsewhere.
                    sOnLanguageChangeToCPListener.onChange(languageCode);
                }

                message = "";
                // Success carries code 200 with an empty message.
                resultInfo = new YFYResultInfo(200, message, "");
                return resultInfo;
            } else {
                message = "SDK设置语言失败:应用层/游戏页面层切换语言代码失败了，SDK需开发排查一下";
                LOG.i(TAG, message);
                resultInfo = new YFYResultInfo(80004, message, "");
                return resultInfo;
            }
        } catch (Exception e) {
            String message = "SDK设置语言失败:出现异常Exception = " + e.getMessage();
            LOG.i(TAG, message);
            YFYResultInfo resultInfo = new YFYResultInfo(80001, message, "");
            return resultInfo;
        }
    }

    /**
     * Writes SharedPreferences first and then updates the memory cache; if the write throws, the
     * cache keeps its old value.
     */
    public static void setSDKLanguageToFile(String language) {
        try {
            //存储到文件
            SharePreferenceManager.getInstance(YFYSDK.getInstance().getApplication()).addString(SP_FILE_KEY_SDK_LANGUAGE, language);
            sSDKLanguageFromFile = language;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 SDK 支持的语言
     */
    public static void setSupportsLanguage(String[] language) {
        // A null array is ignored. The new array affects every later system lookup, but the
        // settable list only if it has not been built yet.
        if (language != null) {
            supportsLanguage = language;
        }
    }
}
