package com.selvabex.sdk.analytics;

import android.app.Activity;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;

/**
 * U8 analytics agent, started by YFYSDK when U8_ANALYTICS is "true".
 */
public class UDAgent {

    private static UDAgent instance;

    private UDAgent() {
    }

    public static UDAgent getInstance() {
        if (instance == null) {
            instance = new UDAgent();
        }
        return instance;
    }

    public void init(Activity context) {
        LOG.i("UDAgent", "init, analytics url:" + YFYSDK.getInstance().getAnalyticsURL());
    }
}
