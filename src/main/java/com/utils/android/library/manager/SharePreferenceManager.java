/*
 * Reads and writes the SDK's settings in one SharedPreferences file, held by a lazily created
 * singleton. Each setter opens an editor, puts a single value and hands the editor to
 * PreferenceHelper, which applies it. So each call is its own write, and a later read on the same
 * instance already sees the new value. Each getter supplies its own default for a missing key, and
 * these differ: null, an empty string, 0 or 1. Two kinds of keys are built at call time: user-type
 * keys suffixed with a uid, and long keys named by the caller.
 */
package com.utils.android.library.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharePreferenceManager {
    private static volatile SharePreferenceManager sInstance;
    private static final String PREF_FILE = "st_sdk"; // 文件名


    /**
     * KEY 部分
     */

    private static final String KEY_FIRST_OPEN = "st_FIRST_OPEN"; // 首次登录标识
    private static final String KEY_FIRST_OPEN_REYUN = "st_FIRST_OPEN_REYUN"; // 首次打开统计标识
    private static final String KEY_LAUNCH_TIME = "launch_time"; // 启动时间
    private static final String KEY_UUID = "key_st_uuid"; // uuid标识
    private static final String KEY_DEVICE_UUID = "device_uuid"; // 设备uuid
    private static final String KEY_GAME_ID = "st_game_id"; // 游戏ID

    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_APP_SECRET = "app_secret";
    private static final String KEY_SDK_VERSION = "sdk_version"; // SDK版本

    private static final String KEY_PLUGIN_VERSION_STATE = "plugin_version_state"; // 插件状态
    private static final String KEY_PLUGIN_VERSION_CODE = "plugin_version_code"; // 插件版本号
    private static final String KEY_PLUGIN_VERSION_NAME = "plugin_version_name"; // 插件版本名称
    private static final String KEY_MANAGER_VERSION = "key_manager_version"; // Manager版本

    /**
     * Opened once in the constructor and reused for every read and write.
     */
    private SharedPreferences mSharedPreferences;

    private static final String KEY_REYUN_TONGJI_STATUS = "reyun_tongji_status"; //是否开启统计
    private static final String KEY_USER_TYPE = "key_user_type";// 游戏内账号类型

    //用户信息
    private static final String KEY_USER_ID = "user_id";// 用户ID
    private static final String KEY_USER_NAME = "user_name";// 用户名

    private SharePreferenceManager(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
        mSharedPreferences = context.getSharedPreferences(PREF_FILE, 0);
    }

    public static SharePreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SharePreferenceManager.class) {
                if (sInstance == null) {
                    // Only the first Context passed opens the file, and later arguments are
                    // ignored.
                    sInstance = new SharePreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes under any key the caller chooses, so it can overwrite the named keys too. For
     * example, addString("user_id", x) has the same effect as setUserId(x).
     */
    public void addString(String key, String value) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getAppKey() {
        // A missing app key yields an empty string, while a missing secret in the next getter
        // yields null, so callers must test the two differently.
        return mSharedPreferences.getString(KEY_APP_KEY, "");
    }

    public String getAppSecret() {
        return mSharedPreferences.getString(KEY_APP_SECRET, null);
    }

    public String getDeviceUuid() {
        return mSharedPreferences.getString(KEY_DEVICE_UUID, null);
    }

    public String getFirstOpenFlag() {
        return mSharedPreferences.getString(KEY_FIRST_OPEN, "");
    }

    public String getFirstOpenREYUNFlag() {
        return mSharedPreferences.getString(KEY_FIRST_OPEN_REYUN, "");
    }

    /**
     * The key comes from the caller. A key never written gives 0, and a key holding a non-long
     * value makes SharedPreferences throw ClassCastException.
     */
    public long getFloatItemRedSpotHideTime(String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    public String getGameId() {
        return mSharedPreferences.getString(KEY_GAME_ID, null);
    }

    public String getKeyUserType(String uid) {
        // The key is built as "key_user_type_" plus the uid, so uid 42 reads "key_user_type_42".
        // An unknown uid gives "1", and a null uid puts the text "null" into the key.
        return mSharedPreferences.getString(KEY_USER_TYPE+"_"+uid, "1");
    }

    public long getLaunchTime() {
        return mSharedPreferences.getLong(KEY_LAUNCH_TIME, 0);
    }

    public int getManagerVersion() {
        // Defaults to 0 when unset, as do getPluginVersionCode and getReYunTongjiStatus.
        return mSharedPreferences.getInt(KEY_MANAGER_VERSION, 0);
    }

    public int getPluginVersionCode() {
        return mSharedPreferences.getInt(KEY_PLUGIN_VERSION_CODE, 0);
    }

    public String getPluginVersionName() {
        return mSharedPreferences.getString(KEY_PLUGIN_VERSION_NAME, null);
    }

    public int getPluginVersionState() {
        // Defaults to 1 when unset, unlike the other int getters here, which default to 0.
        return mSharedPreferences.getInt(KEY_PLUGIN_VERSION_STATE, 1);
    }

    public int getReYunTongjiStatus() {
        return mSharedPreferences.getInt(KEY_REYUN_TONGJI_STATUS, 0);
    }

    public String getSdkVersion() {
        return mSharedPreferences.getString(KEY_SDK_VERSION, null);
    }

    public String getString(String key) {
        // A missing key gives an empty string here. The overload below lets the caller choose the
        // default, including null.
        return mSharedPreferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public String getUserId() {
        return mSharedPreferences.getString(KEY_USER_ID, null);
    }

    public String getUserName() {
        return mSharedPreferences.getString(KEY_USER_NAME, null);
    }

    public String getUuid() {
        return mSharedPreferences.getString(KEY_UUID, null);
    }

    /**
     * All the setters below follow the same three steps: open an editor, put one value, and hand
     * it to PreferenceHelper.save.
     */
    public void setAppKey(String appKey) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_APP_KEY, appKey);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setAppSecret(String appSecret) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_APP_SECRET, appSecret);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setDeviceUuid(String uuid) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_DEVICE_UUID, uuid);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setFirstOpenFlag(String firstFlag) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_FIRST_OPEN, firstFlag);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setFirstOpenREYUNFlag(String firstFlag) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_FIRST_OPEN_REYUN, firstFlag);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * Must use the same key that is later passed to getFloatItemRedSpotHideTime. The value is
     * stored as a long, so reading it with getString would throw.
     */
    public void setFloatItemRedSpotHideTime(String key, long clickFloatItemTime) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, clickFloatItemTime);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setGameId(String gameId) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_GAME_ID, gameId);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * Stored as a long, so the value must be read back with getLaunchTime and not with getString.
     */
    public void setLaunchTime(long launchTime) {
        Editor editor = mSharedPreferences.edit();
        editor.putLong(KEY_LAUNCH_TIME, launchTime);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setManagerVersion(int version) {
        Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_MANAGER_VERSION, version);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setPluginVersionCode(int pluginVersionCode) {
        Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PLUGIN_VERSION_CODE, pluginVersionCode);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setPluginVersionName(String pluginVersionName) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_PLUGIN_VERSION_NAME, pluginVersionName);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setPluginVersionState(int versionState) {
        Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PLUGIN_VERSION_STATE, versionState);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setReYunTongjiStatus(int status) {
        Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_REYUN_TONGJI_STATUS, status);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setSdkVersion(String sdkVersion) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_SDK_VERSION, sdkVersion);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setUserId(String userId) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_USER_ID, userId);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * Stores its argument under KEY_USER_NAME, which is read back by getUserName.
     */
    public void setUserName(String userId) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_USER_NAME, userId);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setUserType(String uid,String type) {
        Editor editor = mSharedPreferences.edit();
        // Builds the key exactly as getKeyUserType does, with the uid after an underscore. Any
        // change to the format must be made in both places, or the stored type is never found.
        editor.putString(KEY_USER_TYPE+"_"+uid, type);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setUuid(String uuid) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_UUID, uuid);
        PreferenceHelper.getInstance().save(editor);
    }

}
