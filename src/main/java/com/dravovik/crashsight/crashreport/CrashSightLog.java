package com.dravovik.crashsight.crashreport;

/**
 * Custom log of the app, whose cache size cloud control sets; the app writes no custom log here.
 */
public class CrashSightLog {

    public static void setCache(int size) {
    }
}
