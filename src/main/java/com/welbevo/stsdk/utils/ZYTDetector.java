/*
 * Decides whether the app runs in one particular environment: the process's cgroup text must
 * contain one of three keywords and the app's installer must be a fixed package. Both the cgroup
 * text and the installer name are read once and cached in volatile fields guarded by a shared
 * lock. Any error along the way yields false.
 */
package com.welbevo.stsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

public final class ZYTDetector {

    private static final String TAG = "ZhuoyitongDetector";
    private static final String ZYT_PKG = "com.zhuoyi.appstore.lite";

    private static final String[] S1_CGROUP_KEYS = {
        "zhuoyi","anco","isulad"
    };

    private static final Object CACHE_LOCK = new Object();
    private static volatile boolean sCgroupLoaded;
    private static volatile String sCgroup;
    private static volatile boolean sInstallerLoaded;
    private static volatile String sInstaller;

    private ZYTDetector() {}

    /**
     * Checks run cheapest first. An empty or unreadable cgroup text, or no keyword hit, returns
     * false before the installer is queried. The installer comparison ignores case.
     */
    public static boolean isZYTEnv(Context context) {
        try {
            String cgroup = cgroupText();
            if (TextUtils.isEmpty(cgroup)) return false;

            if (firstHit(cgroup) == null) return false;

            String installer = installerPackage(context);
            return ZYT_PKG.equalsIgnoreCase(installer);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Double-checked caching: the volatile flag lets later calls skip the lock. A failed read
     * caches null, so it is never retried.
     */
    private static String cgroupText() {
        if (sCgroupLoaded) return sCgroup;
        synchronized (CACHE_LOCK) {
            if (!sCgroupLoaded) {
                sCgroup = readLower();
                sCgroupLoaded = true;
            }
            return sCgroup;
        }
    }

    /**
     * A null context returns null without caching, so a later call with a real context still
     * queries.
     */
    private static String installerPackage(Context context) {
        if (context == null) return null;
        if (sInstallerLoaded) return sInstaller;
        synchronized (CACHE_LOCK) {
            if (!sInstallerLoaded) {
                sInstaller = queryInstallerPackage(context);
                sInstallerLoaded = true;
            }
            return sInstaller;
        }
    }

    @SuppressWarnings("deprecation")
    private static String queryInstallerPackage(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();
            // From API level 30 the installer comes from getInstallSourceInfo. Older levels use
            // the deprecated getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= 30) {
                return pm.getInstallSourceInfo(pkg).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(pkg);
        } catch (Throwable t) {
            Log.w(TAG, "getInstallerPackage failed", t);
            return null;
        }
    }

    /**
     * Returns the first keyword in array order that occurs anywhere in the text.
     */
    private static String firstHit(String cgroup) {
        if (cgroup == null) return null;
        for (String p : S1_CGROUP_KEYS) {
            if (cgroup.contains(p)) return p;
        }
        return null;
    }

    /**
     * Each line is lowercased with Locale.US, which keeps the lowercase keyword match independent
     * of case and of the device locale.
     */
    private static String readLower() {
        BufferedReader br = null;
        try {
            StringBuilder sb = new StringBuilder();
            br = new BufferedReader(new FileReader("/proc/self/cgroup"));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line.toLowerCase(Locale.US)).append('\n');
            }
            return sb.toString();
        } catch (Throwable t) {
            Log.w(TAG, "read /proc/self/cgroup failed", t);
            return null;
        } finally {
            if (br != null) {
                try { br.close(); } catch (Throwable ignored) {}
            }
        }
    }
}
