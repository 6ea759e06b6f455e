package com.valvavia.analytics.android.sdk.data;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.analytics.android.sdk.util.SendFailCacheUtils;

/**
 * The events this SDK keeps on the device are the uploads that failed (SendFailCacheUtils).
 */
public class DbAdapter {
    private static final DbAdapter instance = new DbAdapter();

    public static DbAdapter getInstance() {
        return instance;
    }

    public void deleteAllEvents() {
        if (ValvaviaDataAPI.sharedInstance().getContext() != null) {
            SendFailCacheUtils.getInstance().delRecentSubQueue(ValvaviaDataAPI.sharedInstance().getContext());
        }
    }
}
