/*
 * Keeps one shared manager, built lazily through a holder class, with a list of callbacks that
 * receive the Google and Adjust ids stored in AnalyticsStaticConstants. notify reads the two
 * static ids at the moment it is called and fires only when both are non-empty. A notify made
 * before both ids are set does nothing. Every later notify calls all registered listeners again,
 * since nothing here removes them.
 */
package com.valvavia.analytics.android.sdk.manager;

import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.data.AnalyticsStaticConstants;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 监听管理器
 */


public class GoogleAdJustIdListenerManager {


    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * then, exactly once, under the JVM's class-initialisation lock.
     */
    private static class GoogleAdJustIdListenerManagerHolder {

        private static final GoogleAdJustIdListenerManager sInstance = new GoogleAdJustIdListenerManager();

    }

    public static GoogleAdJustIdListenerManager getInstance() {

        return GoogleAdJustIdListenerManagerHolder.sInstance;

    }


    private GoogleAdJustIdListenerManager() {


    }

    private List<IGoogleAdJustAllGetListener> iGoogleAdJustAllGetListeners = new ArrayList<>();

    public void addOnGoogleAdJustAllGetListener(IGoogleAdJustAllGetListener iGoogleAdJustAllGetListener) {

        try {

            if (iGoogleAdJustAllGetListener != null) {
                // Equality uses equals, so adding the same listener twice keeps one entry; null
                // listeners are ignored.
                if (!iGoogleAdJustAllGetListeners.contains(iGoogleAdJustAllGetListener)) {
                    iGoogleAdJustAllGetListeners.add(iGoogleAdJustAllGetListener);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void notifyOnGoogleAdJustAllGetListener() {

        try {

            // 两个 Id 都获取到后才通知
            if ((!TextUtils.isEmpty(AnalyticsStaticConstants.adJustAdId))
                    && (!TextUtils.isEmpty(AnalyticsStaticConstants.googleAdId))) {

                if (iGoogleAdJustAllGetListeners != null) {
                    for (IGoogleAdJustAllGetListener iGoogleAdJustAllGetListener : iGoogleAdJustAllGetListeners) {
                        if (iGoogleAdJustAllGetListener != null) {
                            iGoogleAdJustAllGetListener.onGoogle_Adjust_All_Get(AnalyticsStaticConstants.googleAdId, AnalyticsStaticConstants.adJustAdId);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
