/*
 * Watches the process's open file descriptor count and reports when it passes a limit. start()
 * creates a single instance whose thread samples the count through NativeBridge every
 * intervalMillis and keeps the latest 30 samples. At the first sample over fdLimit it clears the
 * static instance, posts one report carrying that history and ends. stop() sets the stopped flag
 * and clears the instance, reconfigure() changes the running instance's fields in place,
 * checkFdLimit() makes a single check, and getFdInfo() builds a text summary from /proc.
 */
package com.dravovik.crashsight.routine;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.crash.jni.NativeBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public final class FdMonitor implements Runnable {

    private int fdLimit;
    private int intervalMillis;
    private int dumpType;
    private final NativeBridge nativeBridge;
    private final Queue<Integer> fdHistory;
    private boolean stopped;

    public static FdMonitor instance = null;

    private FdMonitor(int intervalMillis, int fdLimit, int dumpType) {
        this.intervalMillis = intervalMillis;
        this.fdLimit = fdLimit;
        // Only dump types 1 and 3 are kept; every other value becomes 0.
        if (dumpType == 1 || dumpType == 3) {
            this.dumpType = dumpType;
        } else {
            this.dumpType = 0;
        }
        nativeBridge = NativeBridge.getInstance();
        fdHistory = new LinkedList<Integer>();
        stopped = false;
    }

    /**
     * Returns true only when fdLimit is positive, a native bridge exists and the current count is
     * above the limit, so a limit of 1000 with exactly 1000 open descriptors returns false. The
     * report is posted only when reportLimit is set.
     */
    public synchronized static boolean checkFdLimit(int fdLimit, int dumpType,
                                                    boolean reportLimit) {
        NativeBridge nativeBridge = NativeBridge.getInstance();
        if (fdLimit > 0 && nativeBridge != null) {
            int fdCount = nativeBridge.getFdCount();
            if (fdCount > fdLimit) {
                if (reportLimit) {
                    CrashReport.postException(
                            12,
                            "Number of FDs over limit: " + fdLimit,
                            "FD counts: " + fdCount,
                            "FD over limit report", null, dumpType, null);
                }
                return true;
            }
        }
        return false;
    }

    public synchronized static void start(int intervalMillis, int fdLimit, int dumpType) {
        // Does nothing while an instance exists, or when the interval or limit is not positive.
        if (instance == null && intervalMillis > 0 && fdLimit > 0) {
            ELog.warn("Starting to monitor the number of FDs");
            instance = new FdMonitor(intervalMillis, fdLimit, dumpType);
            Thread thread = new Thread(instance);
            thread.setName("CrashSight_FdRoutine");
            thread.start();
        }
    }

    public static void stop() {
        synchronized (FdMonitor.class) {
            if (instance != null) {
                // The thread sees the flag on its next pass; because instance is cleared here, a
                // later start() can launch a new monitor before the old thread exits.
                instance.stopped = true;
                instance = null;
            }
        }
    }

    /**
     * Does nothing when no monitor is running. A non-positive interval or limit leaves that
     * setting unchanged; dumpType -1 keeps the current type, 1 or 3 is taken, and any other value
     * resets it to 0.
     */
    public static void reconfigure(int intervalMillis, int fdLimit, int dumpType) {
        if (instance != null) {
            if (intervalMillis > 0) {
                instance.intervalMillis = intervalMillis;
                ELog.warn("Reset FD monitor interval:" + intervalMillis);
            }
            if (fdLimit > 0) {
                instance.fdLimit = fdLimit;
                ELog.warn("Reset FD monitor limit:" + fdLimit);
            }
            if ((dumpType == 1) || (dumpType == 3)) {
                instance.dumpType = dumpType;
                ELog.warn("Reset FD monitor dumpType:" + dumpType);
            } else if (dumpType != -1) {
                instance.dumpType = 0;
                ELog.warn("Reset FD monitor dumpType:0");
            }
        }
    }

    @Override
    public final void run() {
        while (true) {
            int fdCount = nativeBridge.getFdCount();
            fdHistory.add(fdCount);
            if (fdHistory.size() > 30) {
                fdHistory.poll();
            }
            // The limit check comes before the stopped check, so a sample over the limit is still
            // reported even after stop().
            if (fdCount > fdLimit) {
                break;
            }
            if (stopped) {
                return;
            }
            try {
                Thread.sleep(intervalMillis);
            } catch (Throwable e) {
                ELog.error(e);
                Thread.currentThread().interrupt();
            }
        }
        // Clears the static reference only if it still points here, so a monitor started after
        // stop() is not dropped.
        synchronized (FdMonitor.class) {
            if (instance == this) {
                instance = null;
            }
        }
        CrashReport.postException(12,
                "Number of FDs over limit: " + fdLimit, "Recent "
                        + fdHistory.size() + " FD counts: " + fdHistory,
                "FD over limit report", null, dumpType, null);
    }

    public static String getFdInfo() {
        int pid = android.os.Process.myPid();
        // Returns an empty string when the pid is not above 1, the limits file gives no Max open
        // files value, or the fd directory cannot be listed.
        if (pid > 1) {
            int fdLimit = readMaxFds(new File("/proc/" + pid + "/limits"));
            if (fdLimit == -1) {
                return "";
            }
            File fdDir = new File("/proc/" + pid + "/fd");
            File[] fds = fdDir.listFiles();
            if (fds == null) {
                return "";
            }
            int fdCount = fds.length;
            Map<String, Integer> fdMap = countFdPaths(fds);
            return formatFdInfo(fdLimit, fdCount, fdMap);
        }
        return "";
    }

    private static int readMaxFds(File limitsFile) {
        BufferedReader br = null;
        int fdLimit;
        try {
            br = new BufferedReader(new FileReader(limitsFile));

            String line;
            while ((line = br.readLine()) != null) {
                if (!line.contains("Max open files")) {
                    continue;
                }
                // Takes the largest number on the line: for "Max open files  1024  4096  files"
                // the tokens 1024 and 4096 give 4096. Empty tokens from repeated spaces fail the
                // digit match and are skipped.
                String[] nums = line.split(" ");
                fdLimit = -1;
                for (String temp : nums) {
                    if (temp.matches("\\d+")) {
                        int result = Integer.parseInt(temp);
                        if (result > fdLimit) {
                            fdLimit = result;
                        }
                    }
                }
                return fdLimit;
            }
        } catch (Throwable e) {
            ELog.error(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable e) {
                    ELog.error(e);
                }
            }
        }
        return -1;
    }

    private static Map<String, Integer> countFdPaths(File[] fds) {
        Map<String, Integer> fdMap = new HashMap<String, Integer>();
        for (File file : fds) {
            try {
                // Each entry in the fd directory is a link, so the canonical path names its
                // target, and three descriptors open on one file count as that path with 3.
                // Entries that fail to resolve are logged and left out, so the counts can sum to
                // less than fdCount.
                String filePath = file.getCanonicalPath();
                int fdCount = ((fdMap.containsKey(filePath)) ? fdMap
                        .get(filePath) : 0) + 1;
                fdMap.put(filePath, fdCount);
            } catch (Throwable e) {
                ELog.error(e);
            }
        }
        return fdMap;
    }

    private static String formatFdInfo(int fdLimit, int fdCount,
                                       Map<String, Integer> fdMap) {
        StringBuilder sb = new StringBuilder();
        sb.append("FD infos:\n");
        sb.append("max_FDs:").append(fdLimit).append("\n");
        sb.append("current_FDs:").append(fdCount).append("\n");
        // Example: a limit of 4096 with 120 open descriptors gives available_FDs 3976.
        sb.append("available_FDs:").append(fdLimit - fdCount).append("\n");
        Iterator<Map.Entry<String, Integer>> iterator = fdMap.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            sb.append(entry.getKey()).append("::").append(entry.getValue())
                    .append("\n");
        }
        return sb.toString();
    }

}
