// Stand-in for the OAID library's id checks (outside code, not served): plain validity rules.
package com.valvavia.analytics.gzuliyujiang.oaid.util;

import android.text.TextUtils;

public class DeviceIDInspect {

    /**
     * Empty ids and ids made only of zeros and dashes are invalid.
     */
    public static boolean isOaIDValid(String oaid) {
        return !TextUtils.isEmpty(oaid) && !oaid.replace("0", "").replace("-", "").isEmpty();
    }

    /**
     * Empty, all-zero ids and the id that many old devices share are invalid.
     */
    public static boolean isAndroidIDValid(String androidId) {
        return !TextUtils.isEmpty(androidId) && !androidId.replace("0", "").isEmpty()
                && !"9774d56d682e549c".equalsIgnoreCase(androidId);
    }
}
