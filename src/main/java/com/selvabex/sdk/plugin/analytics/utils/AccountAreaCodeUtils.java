/*
 * Lets the data SDK's initialisation wait until the Google account country code is known.
 * setAccountAreaCodeCallback calls back at once when YFYSDK already holds a non-empty code.
 * Otherwise it registers a country-code listener with YFYSDK and calls back when that listener
 * fires. Exceptions on any of these paths also lead to the callback, so the caller proceeds either
 * way. If the listener is never invoked, neither is the callback.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;

public class AccountAreaCodeUtils {
    private final static String TAG = "GoogleBillingConfig_Tag";

    public interface AccountAreaCodeCallback {
        void onGetAreaCodeFinish();
    }

    public static void setAccountAreaCodeCallback(AccountAreaCodeCallback accountAreaCodeCallback) {
        try {
            // getAccountAreaCode returns an empty string both when no code is stored and when the
            // lookup throws, so either case takes the listener branch.
            String accountAreaCode = getAccountAreaCode();
            if (!TextUtils.isEmpty(accountAreaCode)) {
                LOG.i(TAG, "数据部SDK检测Google账号地域，YFY已经获取到了账号地域，返回并初始化数据部SDK accountAreaCode = " + accountAreaCode);
                if (accountAreaCodeCallback != null) {
                    accountAreaCodeCallback.onGetAreaCodeFinish();
                }
            } else {
                // The callback runs on the listener's invocation, whatever country code it
                // carries, including an empty one.
                YFYSDK.getInstance().setGoogleCountryCodeListener(new IGoogleCountryCodeListener() {
                    @Override
                    public void onListener(String googleCountryCode) {
                        try {
                            LOG.i(TAG, " 数据部SDK检测Google账号地域，YFY监听到Google国家返回，返回并初始化数据部SDK googleCountryCode = " + googleCountryCode);
                            if (accountAreaCodeCallback != null) {
                                accountAreaCodeCallback.onGetAreaCodeFinish();
                            }
                        } catch (Exception e) {
                            LOG.i(TAG, "数据部SDK检测Google账号地域 异常了，返回并初始化数据部SDK Exception = " + e.getMessage());
                            if (accountAreaCodeCallback != null) {
                                accountAreaCodeCallback.onGetAreaCodeFinish();
                            }
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            LOG.i(TAG, "数据部SDK检测Google账号地域 异常了，返回并初始化数据部SDK Throwable = " + throwable.getMessage());
            if (accountAreaCodeCallback != null) {
                accountAreaCodeCallback.onGetAreaCodeFinish();
            }
        }
    }

    public static boolean isHasGoogleConfigCode() {
        // Fully qualified name of the class whose presence is probed.
        String google_club_packagename = "com.selvabex.sdk.GoogleBillingConfigUtils";
        boolean isHasGoogleConfigCode = false;
        try {
            // Class.forName never returns null; an absent class throws, and the empty catch leaves
            // the result false.
            if (Class.forName(google_club_packagename) != null) {
                isHasGoogleConfigCode = true;
            } else {
                isHasGoogleConfigCode = false;
            }
        } catch (Throwable e) {
        }
        LOG.i(TAG, "是否包含 GoogleBillingConfigUtils代码 isHasGoogleConfigCode = " + isHasGoogleConfigCode);
        return isHasGoogleConfigCode;
    }

    /**
     * Returns the Google country code from YFYSDK, or an empty string when none is set or the call
     * throws.
     */
    public static String getAccountAreaCode() {
        String accountAreaCode = "";
        try {
            String tmpGoogleCountryCode = YFYSDK.getInstance().getGoogleCountryCode();
            if (!TextUtils.isEmpty(tmpGoogleCountryCode)) {
                accountAreaCode = tmpGoogleCountryCode;
            }
        } catch (Throwable e) {
        }
        return accountAreaCode;
    }
}
