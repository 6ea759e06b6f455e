package com.dravovik.crashsight.crashreport.common.utils;

/**
 * Memory state of OOM reports, which the native library writes; there is none here, so nothing
 * keeps the trim level.
 */
public class MemStatMgr {

    public static class MemStat {
    }

    public static void setOsTrimLevel(int level) {
    }
}
