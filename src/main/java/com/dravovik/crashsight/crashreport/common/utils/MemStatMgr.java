package com.dravovik.crashsight.crashreport.common.utils;

/**
 * Memory state kept for OOM reports: the last trim level the system gave.
 */
public class MemStatMgr {
    private static int osTrimLevel = 0;

    public static class MemStat {
        @Override
        public String toString() {
            return "trimLevel:" + osTrimLevel;
        }
    }

    public static void setOsTrimLevel(int level) {
        osTrimLevel = level;
    }
}
