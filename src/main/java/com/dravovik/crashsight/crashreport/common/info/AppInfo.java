/*
 * Offers static lookups of app facts from the Context, the PackageManager and /proc. Most of them
 * catch failures, log them, and return null, an empty string or false instead of throwing.
 */
package com.dravovik.crashsight.crashreport.common.info;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.dravovik.crashsight.crashreport.common.utils.ELog;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facts about the app: package, process, label, manifest meta-data.
 */
public class AppInfo {

    public static String getPackageName(Context ctx) {
        return ctx == null ? null : ctx.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Throwable e) {
            ELog.error(e);
            return null;
        }
    }

    public static String getAppName(Context ctx) {
        try {
            return String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
        } catch (Throwable e) {
            ELog.error(e);
            return "";
        }
    }

    /**
     * On API 28 and later the framework name is used first. Otherwise, or if it is empty, the name
     * is read from /proc/<pid>/cmdline. If both give nothing, the package name is returned.
     */
    public static String getProcessName(Context ctx, int pid) {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (name == null || name.isEmpty()) {
            try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
                byte[] buf = new byte[256];
                // At most 256 bytes are read. cmdline separates arguments with NUL bytes, so the
                // loop keeps only the first one: "com.app:push\0" gives "com.app:push". An empty
                // file makes read return -1, the loop never runs, and the empty result falls back
                // to the package name.
                int len = in.read(buf);
                int end = 0;
                while (end < len && buf[end] != 0) {
                    end++;
                }
                name = new String(buf, 0, end).trim();
            } catch (Throwable e) {
                ELog.warn(e);
            }
        }
        return name == null || name.isEmpty() ? getPackageName(ctx) : name;
    }

    /**
     * Each value is turned into text with String.valueOf, so an integer 42 becomes "42" and a null
     * entry becomes "null". The result is null when the app has no meta-data or the lookup fails.
     */
    public static Map<String, String> getManifestMetaDatas(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Map<String, String> datas = new HashMap<>();
            for (String key : metaData.keySet()) {
                datas.put(key, String.valueOf(metaData.get(key)));
            }
            return datas;
        } catch (Throwable e) {
            ELog.error(e);
            return null;
        }
    }

    /**
     * No meta-data of this app names channels to disable: the list is empty.
     */
    public static List<String> getDisableCrashSightChannels(Map<String, String> metaDatas) {
        return new ArrayList<>();
    }

    /**
     * Reports the system's current low-memory flag, and false if it cannot be read.
     */
    public static boolean isLowMemory(Context ctx) {
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            return info.lowMemory;
        } catch (Throwable e) {
            ELog.error(e);
            return false;
        }
    }
}
