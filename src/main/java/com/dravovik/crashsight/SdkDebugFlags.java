package com.dravovik.crashsight;

/**
 * Debug switch of the SDK: set by CrashReport.setDebug, skips the upload rate limit.
 */
public class SdkDebugFlags {
    public static boolean debug = false;
}
