/*
 * Reports whether the app's own process runs below foreground importance, by scanning
 * ActivityManager's running-process list for the entry named after the package.
 */
package com.valvavia.haizhua.jswebbridge.library.commen;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class BackgroundUtils {
    /**
     * app是否在后台
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // With no process list, or with no entry matching the package name, the answer is false.
        // Only the first matching entry decides.
        if (appProcesses == null) {
            return false;
        }
        // 遍历APP所有进程，判断是否有进程处于前台
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
