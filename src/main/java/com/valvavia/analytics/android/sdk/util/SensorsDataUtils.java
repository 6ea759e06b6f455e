/*
 * Returns true only when this process, or the process calling into it, holds the given permission.
 */
package com.valvavia.analytics.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SensorsDataUtils {

    public static boolean checkHasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
