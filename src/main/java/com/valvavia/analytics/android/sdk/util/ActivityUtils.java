/*
 * Keeps one static Activity reference that callers set and read; the getter returns the last value
 * set, or null before any set.
 */
package com.valvavia.analytics.android.sdk.util;

import android.app.Activity;

public class ActivityUtils {

    private static Activity currentResumeActivity;

    public static Activity getCurrentResumeActivity() {
        return currentResumeActivity;
    }

    public static void setCurrentResumeActivity(Activity sCurrentResumeActivity) {
        currentResumeActivity = sCurrentResumeActivity;
    }

}
