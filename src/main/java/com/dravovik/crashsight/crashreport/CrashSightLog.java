package com.dravovik.crashsight.crashreport;

/**
 * Size of the custom log cache, set by cloud control.
 */
public class CrashSightLog {
    private static int cacheSize = -1;

    public static void setCache(int size) {
        cacheSize = size;
    }
}
