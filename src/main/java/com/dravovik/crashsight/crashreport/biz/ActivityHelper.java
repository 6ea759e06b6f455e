/*
 * Finds a running, unpaused Activity by reflecting into the platform's ActivityThread records and
 * exposes that Activity's class name. getCurrentActivityName relies on getCurrentActivity and
 * stores its answer in a shared static string.
 */
package com.dravovik.crashsight.crashreport.biz;

import android.app.Activity;

import com.dravovik.crashsight.crashreport.common.utils.ELog;

import java.lang.reflect.Field;
import java.util.Map;

public class ActivityHelper {
    /**
     * Holds the last result of getCurrentActivityName; it stays empty until that method first runs
     * and becomes "NA" when no Activity is found.
     */
    public static String sMainActivity = "";

    /**
     * 获取当前activity
     */
    public static Activity getCurrentActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            final Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            // Returns the first unpaused record in the map's iteration order, so if several
            // records are unpaused, that order decides which one is returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a hidden field that does not exist, is logged and
            // turned into null.
            ELog.error(e);
            return null;
        }
        return null;
    }

    /**
     * 获取当前activity名称
     */
    public static String getCurrentActivityName() {
        Activity activity = ActivityHelper.getCurrentActivity();
        sMainActivity = "NA";
        if (activity != null && activity.getComponentName() != null) {
            sMainActivity = activity.getComponentName().getClassName();
        }
        return sMainActivity;
    }

}
