package com.valvavia.analytics.android.sdk;

/**
 * Whether an activity of the app is started, as ValvaviaDataAPI's lifecycle callbacks see it.
 */
public class SensorsAnalyticsAppProcessUtils {
    static volatile boolean appForeground = false;

    public static boolean isAnalyticsIsAppForeground() {
        return appForeground;
    }
}
