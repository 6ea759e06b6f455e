/*
 * Stores SDK state in one private SharedPreferences file named "st_sdk": device and user
 * identifiers, app credentials, login and tourist flags, plugin versions, a floating view position
 * and similar values. A single instance is created from the first Context passed to getInstance
 * and is then reused. Each write method opens a fresh editor, changes at most one entry, and hands
 * the editor to PreferenceHelper, which applies or commits it depending on API level. Getters read
 * directly and supply a default per key. Some keys are suffixed with a user id so that values are
 * kept per account, and the shown-user name is stored encrypted behind a marker prefix.
 */
package com.welbevo.stsdk.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.optimization.AESPKCS5PaddingOptimization;

public class SharePreferenceManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SharePreferenceManager sInstance;
    private static final String PREF_FILE = "st_sdk";
    private SharedPreferences mSharedPreferences;
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_UUID = "key_st_uuid";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_LAUNCH_TIME = "launch_time";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_APP_SECRET = "app_secret";
    private static final String KEY_GAME_ID = "st_game_id";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_FIRST_OPEN = "st_FIRST_OPEN";
    private static final String KEY_FIRST_OPEN_REYUN = "st_FIRST_OPEN_REYUN";
    private static final String KEY_PLUGIN_VERSION_STATE = "plugin_version_state";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_PLUGIN_VERSION_CODE = "plugin_version_code";
    private static final String KEY_PLUGIN_VERSION_NAME = "plugin_version_name";
    private static final String KEY_REYUN_TONGJI_STATUS = "reyun_tongji_status";

    /**
     * Only the SharedPreferences handle is kept, not the Context itself.
     */
    private SharePreferenceManager(Context context){
        this.mSharedPreferences = context.getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE);
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it. A null context on the first call fails in the constructor when
     * getSharedPreferences is invoked on it.
     */
    public static SharePreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SharePreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new SharePreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setDeviceUuid(String uuid) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_DEVICE_UUID, uuid);
        // Saving through PreferenceHelper means that on API 9+ the disk write happens
        // asynchronously. A getter called right afterwards still sees the new value, because apply
        // updates the in-memory map first.
        PreferenceHelper.getInstance().save(spEditor);
    }

    /**
     * Reads key_st_uuid, which is a different key from the device_uuid read by getDeviceUuid. The
     * two identifiers are stored and cleared independently.
     */
    public String getUuid() {
        return mSharedPreferences.getString(SharePreferenceManager.KEY_UUID, null);
    }
    public void setUuid(String uuid) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(SharePreferenceManager.KEY_UUID, uuid);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getDeviceUuid() {
        return mSharedPreferences.getString(KEY_DEVICE_UUID, null);
    }
    public void setLaunchTime(long launchTime) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putLong(KEY_LAUNCH_TIME, launchTime);
        PreferenceHelper.getInstance().save(spEditor);
    }
    /**
     * Returns 0 when no launch time was ever saved.
     */
    public long getLaunchTime() {
        return mSharedPreferences.getLong(KEY_LAUNCH_TIME, 0);
    }

    public void setUserId(String userId) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_USER_ID, userId);
        PreferenceHelper.getInstance().save(spEditor);
    }
    public String getUserId() {
        return mSharedPreferences.getString(KEY_USER_ID, null);
    }
    /**
     * The argument is stored under the user_name key, not under user_id.
     */
    public void setUserName(String userId) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_USER_NAME, userId);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getUserName() {
        return mSharedPreferences.getString(KEY_USER_NAME, null);
    }

    public void setAppSecret(String appSecret) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_APP_SECRET, appSecret);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getAppSecret() {
        return mSharedPreferences.getString(KEY_APP_SECRET, null);
    }

    public void setGameId(String gameId) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_GAME_ID, gameId);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getGameId() {
        return mSharedPreferences.getString(KEY_GAME_ID, null);
    }

    public void setAppKey(String appKey) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_APP_KEY, appKey);
        PreferenceHelper.getInstance().save(spEditor);
    }

    /**
     * Unlike most string getters here, which default to null, the app key and both first-open
     * flags default to the empty string. Callers should test these with isEmpty rather than with a
     * null check.
     */
    public String getAppKey() {
        return mSharedPreferences.getString(KEY_APP_KEY, "");
    }

    public void setFirstOpenFlag(String firstFlag) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_FIRST_OPEN, firstFlag);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getFirstOpenFlag() {
        return mSharedPreferences.getString(KEY_FIRST_OPEN, "");
    }

    public void setFirstOpenREYUNFlag(String firstFlag) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_FIRST_OPEN_REYUN, firstFlag);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getFirstOpenREYUNFlag() {
        return mSharedPreferences.getString(KEY_FIRST_OPEN_REYUN, "");
    }


    public void setPluginVersionState(int versionState) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putInt(KEY_PLUGIN_VERSION_STATE, versionState);
        PreferenceHelper.getInstance().save(spEditor);
    }

    /**
     * Defaults to 1 rather than 0 when nothing was saved.
     */
    public int getPluginVersionState() {
        return mSharedPreferences.getInt(KEY_PLUGIN_VERSION_STATE, 1);
    }

    public void setSdkVersion(String sdkVersion) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_SDK_VERSION, sdkVersion);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getSdkVersion() {
        return mSharedPreferences.getString(KEY_SDK_VERSION, null);
    }

    public void setPluginVersionCode(int pluginVersionCode) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putInt(KEY_PLUGIN_VERSION_CODE, pluginVersionCode);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public int getPluginVersionCode() {
        return mSharedPreferences.getInt(KEY_PLUGIN_VERSION_CODE, 0);
    }

    public void setPluginVersionName(String pluginVersionName) {
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_PLUGIN_VERSION_NAME, pluginVersionName);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getPluginVersionName() {
        return mSharedPreferences.getString(KEY_PLUGIN_VERSION_NAME, null);
    }

    /**
     * The caller supplies the key, and that key shares the file with the fixed keys above. It must
     * not equal one of them, or it overwrites that entry; for example, passing "launch_time" would
     * replace the stored launch time.
     */
    public void setFloatItemRedSpotHideTime(String key, long clickFloatItemTime){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putLong(key, clickFloatItemTime);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public long getFloatItemRedSpotHideTime(String key){
        // A result of 0 means no hide time has been recorded for that key.
        return mSharedPreferences.getLong(key, 0l);
    }

    public void setReYunTongjiStatus(int status){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putInt(KEY_REYUN_TONGJI_STATUS, status);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public int getReYunTongjiStatus(){
        return mSharedPreferences.getInt(KEY_REYUN_TONGJI_STATUS, 0);
    }


    /*------------------------------游客start-----------------------------------------------*/


    /** 游客[type:1]/账号[type:0] **/
    private static final String KEY_USER_TYPE = "key_user_type";

    /** 重置密码 **/
    private static final String KEY_RESET_PW = "key_reset_pw";

    /** 登陆成功的次数 默认为0*/
    private static final String KEY_LOGIN_COUNT = "key_login_count";

    /** 游客[type:1]/账号[type:0]**/
    public void setUserType(String uid, String type){
        // The key is built as key_user_type_ plus the uid, so uid "42" gives key_user_type_42. A
        // null uid yields key_user_type_null, because string concatenation turns null into "null".
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_USER_TYPE + "_" + uid, type);
        PreferenceHelper.getInstance().save(spEditor);
    }

    /** 游客[type:1]/账号[type:0]**/
    public String getKeyUserType(String uid) {
        // Defaults to "1", so a uid with no saved type reads as a tourist.
        return mSharedPreferences.getString(KEY_USER_TYPE + "_" + uid, "1");
    }

    /**
     * Writes an arbitrary key into the same file, so the same collision rule as for
     * setFloatItemRedSpotHideTime applies.
     */
    public void addString(String key,String value){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(key, value);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getString(String key, String defaultValue){
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * Returns the empty string, not null, when the key is absent.
     */
    public String getString(String key){
        return mSharedPreferences.getString(key, "");
    }

    /** 重置密码 **/
    public void saveResetPw(String uid, boolean value){
        Editor spEditor = mSharedPreferences.edit();
        // Uses the same per-uid suffix scheme as setUserType; the flag reads false until it is
        // saved for that uid.
        spEditor.putBoolean(KEY_RESET_PW + "_" + uid, value);
        PreferenceHelper.getInstance().save(spEditor);
    }

    /** 重置密码 **/
    public boolean isResetPw(String uid) {
        return mSharedPreferences.getBoolean(KEY_RESET_PW + "_" + uid, false);
    }

    /** 保存登陆次数 **/
    public void saveLoginCount(String uid, int value){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putInt(KEY_LOGIN_COUNT + "_" + uid, value);
        PreferenceHelper.getInstance().save(spEditor);
    }

    /** 增加登陆次数 **/
    public void addLoginCount(String uid){
        // Reads the current count (0 if none) and saves it plus one, so a stored 2 becomes 3. The
        // read and the write are two separate steps. At Integer.MAX_VALUE the addition wraps to
        // Integer.MIN_VALUE.
        saveLoginCount(uid, getLoginCount(uid) + 1);
    }

    /** 获取登陆次数 **/
    public int getLoginCount(String uid){
        return mSharedPreferences.getInt(KEY_LOGIN_COUNT + "_" + uid, 0);
    }

    /** 判断是否为游客 **/
    public boolean isTempAccount(String uid){

        // An empty or null uid is never treated as a tourist, even though getKeyUserType would
        // fall back to "1" for it.
        if(TextUtils.isEmpty(uid)){
            return false;
        }

        // 还为游客
        if("1".equals(getKeyUserType(uid))){
            return true;
        }


        // Any saved type other than "1", including "0", counts as a regular account.
        return false;
    }
    /*------------------------------游客end-----------------------------------------------*/

    /* ------------------------------登录值切换start--------------------------------------------*/
    private static final String KEY_TOKEN = "key_token";
    private static final String KEY_LOGIN_TYPE = "key_login_type";

    public void setToken(String token){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_TOKEN, token);
        PreferenceHelper.getInstance().save(spEditor);
    }

    /**
     * After removal, getToken falls back to null.
     */
    public void deleteToken(){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.remove(KEY_TOKEN);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getToken(){
        return mSharedPreferences.getString(KEY_TOKEN, null);
    }

    /**
     * The argument is stored under key_login_type. getLoginType returns "1" when the value is
     * unset or after deleteLoginType.
     */
    public void setLoginType(String token){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_LOGIN_TYPE, token);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public void deleteLoginType(){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.remove(KEY_LOGIN_TYPE);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getLoginType(){
        return mSharedPreferences.getString(KEY_LOGIN_TYPE,"1");
    }
    /* ------------------------------登录值切换end--------------------------------------------*/

    /** 保存Token值对应的用户昵称 */
    private static final String SDK_USER_SPECIAL_ENCRYPT_PREFIX = "valvavia_token_show_user_encrypt_";
    private static final String KEY_SDK_TOKEN_SHOW_USER = "sp_key_token_list_show_user";
    /**
     * An empty or null name writes nothing, but the editor is still saved, so any previously
     * stored name stays. The stored form is the marker prefix followed by the cipher text returned
     * by AESPKCS5PaddingOptimization.ENCRYPT.
     */
    public void setTokenShowUser(String showUser){
        try {

            Editor spEditor = mSharedPreferences.edit();

            if(!TextUtils.isEmpty(showUser)) {
                // If encryption throws, the catch below swallows it before save runs, so the
                // previous value stays in place.
                String encryptShowUser = AESPKCS5PaddingOptimization.ENCRYPT.doFinal(showUser);
                String save = SDK_USER_SPECIAL_ENCRYPT_PREFIX + encryptShowUser;
                // Logs the stored cipher text, not the plain name.
                LOG.i("SDK_SHOW_USER", "Token相关 保存 密文showUser save = " + save);
                spEditor.putString(KEY_SDK_TOKEN_SHOW_USER, save);
            }

            PreferenceHelper.getInstance().save(spEditor);
        } catch (Throwable t) {
        }
    }

    public void deleteTokenShowUser(){
        try {
            Editor spEditor = mSharedPreferences.edit();
            spEditor.remove(KEY_SDK_TOKEN_SHOW_USER);
            PreferenceHelper.getInstance().save(spEditor);
        } catch (Throwable t) {
        }

    }

    /**
     * Returns "" when nothing is stored or when any step throws. Otherwise it returns either the
     * decrypted text or the stored value as is.
     */
    public String getTokenShowUser(){
        try {
            String get = mSharedPreferences.getString(KEY_SDK_TOKEN_SHOW_USER, "");
            if(get == null || TextUtils.isEmpty(get)) {
                String showUser = "";
                LOG.i("SDK_SHOW_USER", "Token相关 获取 showUser 空 = " + get);
                return showUser;
            } else {

                // The prefix tells encrypted values apart from plain ones. A stored value that
                // lacks the prefix is treated as plain text and returned unchanged.
                if(get.startsWith(SDK_USER_SPECIAL_ENCRYPT_PREFIX)) {
                    // Strips exactly the prefix length before decrypting; for
                    // "valvavia_token_show_user_encrypt_XYZ" the decrypt input is "XYZ".
                    String decrypt = AESPKCS5PaddingOptimization.DECRYPT.doFinal(get.substring(SDK_USER_SPECIAL_ENCRYPT_PREFIX.length()));
                    LOG.i("SDK_SHOW_USER", "Token相关 获取 解密后的decrypt showUser = " + decrypt);
                    return decrypt;
                } else {
                    LOG.i("SDK_SHOW_USER", "Token相关 获取 明文get showUser = " + get);
                    return get;
                }
            }
        } catch (Throwable t) {
            // A decrypt failure ends up here and yields "" instead of propagating to the caller.
            String showUser = "";
            LOG.i("SDK_SHOW_USER", "Token相关 获取 showUser异常 = " + t);
            return showUser;
        }
    }


    private static final String KEY_TOURIST = "key_tourist";

    public void setTourist(String Tourist){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_TOURIST, Tourist);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getTourist(){
        // Returns null when no tourist value was ever set.
        return mSharedPreferences.getString(KEY_TOURIST, null);
    }


    private static final String KEY_PARAMS_X = "key_params_x";
    private static final String KEY_PARAMS_Y = "key_params_y";
    /**
     * X and Y are saved in separate edits, so each coordinate is persisted on its own rather than
     * as a pair.
     */
    public void setParamsX(int paramsX){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putInt(KEY_PARAMS_X, paramsX);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public void setParamsY(int paramsY){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putInt(KEY_PARAMS_Y, paramsY);
        PreferenceHelper.getInstance().save(spEditor);
    }

    /**
     * Both coordinates fall back to 10086 independently, so a position that was never saved reads
     * as (10086, 10086).
     */
    public int getParamsX(){
        return mSharedPreferences.getInt(KEY_PARAMS_X,10086);
    }
    public int getParamsY(){
        return mSharedPreferences.getInt(KEY_PARAMS_Y,10086);
    }

    private static final String KEY_PUSH_IS_OPEN = "key_push_is_open";
    public void setPushIsOpen(String open){
        Editor spEditor = mSharedPreferences.edit();
        spEditor.putString(KEY_PUSH_IS_OPEN, open);
        PreferenceHelper.getInstance().save(spEditor);
    }

    public String getPushIsOpen(){
        // The value is stored as a string, and "1" is returned when it was never set.
        return mSharedPreferences.getString(KEY_PUSH_IS_OPEN,"1");
    }

}
