/*
 * Holds one crash record: time, stack and its hash, upload and merge counters and flush state,
 * plus a lock for each instance. Records order by exceptionTime, so sorting puts the earliest
 * first.
 */
package com.dravovik.crashsight.crashreport.crash;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CrashBean implements Comparable<CrashBean> {
    public Lock lock = new ReentrantLock();
    public long id = -1;
    public long exceptionTime = -1;
    public String stackHash = "";
    public boolean isUploaded = false;
    public boolean isMerged = false;
    public int uploadCount = 0;
    public String stack = "";
    public int mergedCount = 0;
    public String mergedTimes = "";
    public long lastFlushTime = 0L;
    public boolean needFlush = false;

    @Override
    public int compareTo(CrashBean another) {
        if (another != null) {
            long timeDif = this.exceptionTime - another.exceptionTime;
            // The long difference is reduced to -1, 0 or 1 instead of being cast to int, which
            // could flip its sign. A null argument ranks this bean as greater.
            return timeDif > 0L ? 1 : (timeDif < 0L ? -1 : 0);
        } else {
            return 1;
        }
    }
}
