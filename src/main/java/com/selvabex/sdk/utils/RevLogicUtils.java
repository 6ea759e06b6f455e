/*
 * Chooses the server list ID and pay notify ID the SDK uses, reading both from SDKParams. The rev
 * values are returned when both rev keys are set and non-empty and the installed version code is
 * greater than the online version from init info. Otherwise, or when a rev value reads empty or a
 * step throws, the default keys are used: "" for the server and "-1" for the notify ID. Each
 * choice is logged with its reason. getTmpId is a separate plain read.
 */
package com.selvabex.sdk.utils;

import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.download.InstallUtils;

public class RevLogicUtils {
    private static final String TAG = "RevLogicUtils";
    /**
     * This key and the next must both be present with non-empty values before the rev path is
     * considered.
     */
    private static final String SDK_PARAMS_REV_SERVER_LIST_ID = "YFY_REV_SERVER_LIST_ID";
    private static final String SDK_PARAMS_REV_NOTIFY_ID = "YFY_REV_NOTIFY_ID";

    /**
     * Default keys, read when the rev values are not used.
     */
    private static final String KEY_YFY_PAY_NOTIFY_ID = "YFY_NOTIFY_ID";
    private static final String KEY_YFY_SERVER_ID = "YFY_SERVER_ID";
    private static final String KEY_ST_TMP_ID = "ST_TMP_ID";

    /**
     * Returns "-1" when the params are null, lack the key or reading throws; a stored value is
     * returned as it is, even if empty. reasonInfo only goes into the log.
     */
    private static String getDefaultPayNotifyId(String reasonInfo) {
        String defaultNotifyId = "-1";
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            if (sdkParams != null && sdkParams.contains(KEY_YFY_PAY_NOTIFY_ID)) {
                defaultNotifyId = sdkParams.getString(KEY_YFY_PAY_NOTIFY_ID);
            }
        } catch (Exception withAnException) {
            LOG.i(TAG, "getDefaultPayNotifyId With An Exception = " + withAnException.getMessage());
        }

        LOG.i(TAG, "Reason = " + reasonInfo + " ,Use DefaultNotifyId=" + defaultNotifyId);
        return defaultNotifyId;
    }

    /**
     * Same flow as getDefaultPayNotifyId, but the fallback is the empty string.
     */
    private static String getDefaultServerId(String reasonInfo) {
        String defaultServerId = "";
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            if (sdkParams != null && sdkParams.contains(KEY_YFY_SERVER_ID)) {
                defaultServerId = sdkParams.getString(KEY_YFY_SERVER_ID);
            }
        } catch (Exception withAnException) {
            LOG.i(TAG, "getDefaultServerId With An Exception = " + withAnException.getMessage());
        }

        LOG.i(TAG, "Reason = " + reasonInfo + " ,ServerListId Use DefaultServerId = " + defaultServerId);
        return defaultServerId;
    }

    /**
     * Example: both rev keys set, localVer 12 and onlineVer 10 give the rev notify ID; localVer 10
     * and onlineVer 10 give the default.
     */
    public static String getPayNotifyId() {
        String defaultNotifyId;
        try {
            boolean useRevEnvParams = isUseRevEnvParams();
            if (useRevEnvParams) {
                String revNotifyId = getRevPayNotifyId();
                // An empty rev value still falls back to the default instead of returning "".
                if (!TextUtils.isEmpty(revNotifyId)) {
                    LOG.i(TAG, "ServerListId Use RevPayNotifyId = " + revNotifyId);
                    return revNotifyId;
                }
                String reasonInfo = "localVer > onlineVer,But revServerListId Config Empty";
                defaultNotifyId = getDefaultPayNotifyId(reasonInfo);
                return defaultNotifyId;
            }
            String reasonInfo2 = "isUseRevEnvParams False";
            defaultNotifyId = getDefaultPayNotifyId(reasonInfo2);
            return defaultNotifyId;
        } catch (Exception withAnException) {
            String reasonInfo3 = "getServerId With An Exception = " + withAnException.getMessage();
            defaultNotifyId = getDefaultPayNotifyId(reasonInfo3);
            return defaultNotifyId;
        }
    }

    /**
     * Returns "" rather than null when the key is absent, which suits the TextUtils.isEmpty check
     * in the caller.
     */
    private static String getRevPayNotifyId() {
        String revNotifyId = "";
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            if (sdkParams != null && sdkParams.contains(SDK_PARAMS_REV_NOTIFY_ID)) {
                revNotifyId = sdkParams.getString(SDK_PARAMS_REV_NOTIFY_ID);
            }
        } catch (Exception withAnException) {
            LOG.i(TAG, "getRevPayNotifyId With An Exception = " + withAnException.getMessage());
        }
        return revNotifyId;
    }

    /**
     * Same as getRevPayNotifyId but for the server list key.
     */
    private static String getRevServerListId() {
        String revServerListId = "";
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            if (sdkParams != null && sdkParams.contains(SDK_PARAMS_REV_SERVER_LIST_ID)) {
                revServerListId = sdkParams.getString(SDK_PARAMS_REV_SERVER_LIST_ID);
            }
        } catch (Exception withAnException) {
            LOG.i(TAG, "getRevServerListId With An Exception = " + withAnException.getMessage());
        }
        return revServerListId;
    }

    /**
     * Mirrors getPayNotifyId step for step, with the server list keys and the empty-string
     * default.
     */
    public static String getServerListId() {
        String defaultServerId;
        try {
            boolean useRevEnvParams = isUseRevEnvParams();
            if (useRevEnvParams) {
                String revServerListId = getRevServerListId();
                if (!TextUtils.isEmpty(revServerListId)) {
                    LOG.i(TAG, "ServerListId Use RevServerId = " + revServerListId);
                    return revServerListId;
                }
                String reasonInfo = "localVer > onlineVer,But revServerListId Config Empty";
                defaultServerId = getDefaultServerId(reasonInfo);
                return defaultServerId;
            }
            String reasonInfo2 = "isUseRevEnvParams False";
            defaultServerId = getDefaultServerId(reasonInfo2);
            return defaultServerId;
        } catch (Exception withAnException) {
            String reasonInfo3 = "getServerId With An Exception = " + withAnException.getMessage();
            defaultServerId = getDefaultServerId(reasonInfo3);
            return defaultServerId;
        }
    }

    /**
     * Returns "" when the key is unset or reading fails; there is no choice between rev and
     * default values here.
     */
    public static String getTmpId() {
        String tmpId = "";
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            if (sdkParams != null && sdkParams.contains(KEY_ST_TMP_ID)) {
                tmpId = sdkParams.getString(KEY_ST_TMP_ID);
            }
            LOG.i(TAG, "getTmpId = " + tmpId);
        } catch (Exception withAnException) {
            LOG.i(TAG, "getTmpId With An Exception = " + withAnException.getMessage());
        }
        return tmpId;
    }

    /**
     * True only when both rev keys exist and both values are non-empty. Null params, a missing
     * key, an empty value or any exception give false.
     */
    public static boolean isConfigRevPlugin() {
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            if (sdkParams == null) {
                LOG.w(TAG, "sdkParams is null,Check Rev Plugin Fail Return false");
                return false;
            }
            boolean configRevServerListId = sdkParams.contains(SDK_PARAMS_REV_SERVER_LIST_ID);
            boolean configRevNotifyId = sdkParams.contains(SDK_PARAMS_REV_NOTIFY_ID);
            if (configRevServerListId && configRevNotifyId) {
                String revServerListId = sdkParams.getString(SDK_PARAMS_REV_SERVER_LIST_ID);
                String revNotifyId = sdkParams.getString(SDK_PARAMS_REV_NOTIFY_ID);
                boolean b = false;
                if (!TextUtils.isEmpty(revServerListId) && !TextUtils.isEmpty(revNotifyId)) {
                    b = true;
                }
                LOG.i(TAG, "Rev Plugin Config Status = " + b + " revServerListId = " + revServerListId + " revNotifyId = " + revNotifyId);
                return b;
            }
            LOG.i(TAG, "Rev Config Not Intact: hasConfigRevServerListId = " + configRevServerListId + " hasConfigRevNotifyId = " + configRevNotifyId + " Check Rev Plugin Fail Return false");
            return false;
        } catch (Exception withAnException) {
            LOG.e(TAG, "Rev Plugin Check With An Exception = " + withAnException.getMessage());
            return false;
        }
    }

    /**
     * Checks run in order: rev config, then a positive onlineVer, then local against online.
     * Example: localVer 5 with onlineVer 0 fails the second check, and localVer 5 with onlineVer 4
     * returns true. There is no try here; both callers catch.
     */
    private static boolean isUseRevEnvParams() {

        boolean configRevPlugin = isConfigRevPlugin();
        if (!configRevPlugin) {
            //未配置RevPlugin返回false，走Default
            LOG.i(TAG, "Reason = Rev Plugin Not configured ,Use Default Env Params");
            return false;
        }

        int onlineVer = YFYSDK.getInstance().getInitInfo().getOnline_ver();
        // A zero or negative onlineVer counts as not yet set or misconfigured, so the defaults are
        // used.
        if (onlineVer <= 0) {
            LOG.i(TAG, "Reason = CP Call Too Early,Or Template OnlineVer Config Error(OnlineVer Must Be A positive Integer), OnlineVer = "
                    + onlineVer + " ,Use Default Env Params");
            return false;
        }
        int localVer = InstallUtils.getVersionCode(YFYSDK.getInstance().getContext());
        // Equal versions also use the defaults; only an installed build strictly newer than
        // onlineVer takes the rev path.
        if (localVer <= onlineVer) {
            String reasonInfoFormat = String.format("localVer<=onlineVer localVer = %d onlineVer= %d", localVer, onlineVer);
            LOG.i(TAG, "Reason = " + reasonInfoFormat + " ,Use Default Env Params");
            return false;
        }

        //localver>onlineVer
        String reasonInfoFormat = String.format("localVer>onlineVer localVer = %d onlineVer= %d", localVer, onlineVer);
        LOG.i(TAG, "Reason = " + reasonInfoFormat + " ,Try Use Rev Env Params");
        return true;
    }
}
