/*
 * Records the app's memory state to a per-launch text file when the system trims memory, and lets
 * a later launch read and clean up those records. initInstance creates the single instance and
 * derives memory_<launchTime>.txt under the SDK root directory; getInstance returns null before
 * that. registerOnTrimMemory hooks ComponentCallbacks2 so that each trim level other than
 * UI_HIDDEN rewrites that file with one MemInfo line. readMemoryInfoFromFile returns the first
 * line of the last-sorting record from another launch, and deleteMemoryRecords removes those same
 * older records, so reading must come before deleting.
 */
package com.dravovik.crashsight.crashreport.crash.oom;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;
import com.dravovik.crashsight.crashreport.common.utils.CLog;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.MemStatMgr;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class OomHandler {

    private static OomHandler instance = null;

    /**
     * Snapshot of memory figures formatted into the line stored in the file; the constructor fills
     * only total RAM and sets the rest to zero.
     */
    static final class MemInfo {

        private Context context;

        private long pssKb;              //   kB: 1024     Byte //
        private long totalRamKb;         //   kB: 1024     Byte //
        private long availRamKb;         //   kB: 1024     Byte //
        private long vssKb;              //   kB: 1024     Byte //
        private int level;

        public MemInfo(Context ctx) {
            this.context = ctx;
            try {
                // Shifting right by 10 divides by 1024, so 4294967296 becomes 4194304; any
                // exception leaves total RAM at 0.
                this.totalRamKb = DeviceInfo.getRamTotalSize() >> 10;
            } catch (Exception e) {
                this.totalRamKb = 0;
            }
            this.level = 0;
            this.pssKb = 0;
            this.vssKb = 0;
            this.availRamKb = 0;
        }

        @Override
        public final String toString() {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale, and the string has
            // no line break, so readLine later returns all of it.
            return String.format(Locale.ENGLISH,
                    "level=%d, totalRam=%d KB, pss=%d KB, vss=%d KB, availRam=%d KB",
                    level, totalRamKb, pssKb, vssKb, availRamKb);
        }

    }

    private MemStatMgr.MemStat stat;
    private String dirPath = null;
    private long lastRecordTimeStamp = 0;
    private long mAppLaunchTime = 0;
    private MemInfo mMemInfo = null;
    private long lastOsPssMethodTime = 0;

    private OomHandler(Context ctx) {
        this.context = ctx;
        mMemInfo = new MemInfo(ctx);
        ComInfoManager cominfoM = ComInfoManager.getCommonInfo(ctx);
        this.dirPath = cominfoM.getRootBaseDir();
        this.mAppLaunchTime = cominfoM.getAppLaunchTime();
        // The launch time in the name is what lets the read and delete methods tell this launch's
        // file from earlier ones.
        this.memoryPath = this.dirPath + "/memory_" + this.mAppLaunchTime + ".txt";
    }

    public static synchronized OomHandler initInstance(Context ctx) {
        if (instance == null) {
            instance = new OomHandler(ctx);
        }
        return instance;
    }

    public static synchronized OomHandler getInstance() {
        return instance;
    }

    private final Context context;
    private final int intervalInSec = 1;
    private final String memoryPath;

    public void registerOnTrimMemory() {
        if (context == null) return;

        // ComponentCallbacks2 needs API 14; on older versions no callback is registered and
        // nothing is written.
        if (Build.VERSION.SDK_INT >= 14) {
            context.registerComponentCallbacks(new ComponentCallbacks2() {

                @Override
                public final void onConfigurationChanged(Configuration configuration) {
                }

                @Override
                public final void onLowMemory() {
                    CLog.info("onLowMemory");
                }

                @Override
                public final void onTrimMemory(int level) {
                    // The trim level goes to MemStatMgr on every call, including UI_HIDDEN, which
                    // only skips the file write.
                    MemStatMgr.setOsTrimLevel(level);
                    if (level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                        CLog.info("onTrimMemory %d", level);
                        writeMemoryInfoToFile(context);
                    }
                }

            });
        }
    }

    /**
     * Synchronized so overlapping callbacks do not write the file at the same time; the timestamp
     * is refreshed when unset or more than 1000 ms old, but the write happens either way.
     */
    private synchronized boolean writeMemoryInfoToFile(Context context) {
        if (this.lastOsPssMethodTime == 0 || (this.lastOsPssMethodTime + 1000L) < System.currentTimeMillis()) {
            this.lastOsPssMethodTime = System.currentTimeMillis();
        }
        String infoStr = mMemInfo.toString();
        CLog.info(infoStr);
        return writeToFile(infoStr);
    }

    private boolean writeToFile(String str) {
        BufferedWriter writer = null;
        try {
            // FileOutputStream without append truncates the file, so it keeps only the latest
            // snapshot, and closing the writer in finally flushes the buffered text.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.memoryPath)));
            writer.write(str);
            return true;
        } catch (FileNotFoundException e) {
            ELog.error(e);
            return false;
        } catch (IOException e) {
            ELog.error(e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    ELog.error(e);
                }
            }
        }
    }

    public void deleteMemoryRecords() {
        if (this.dirPath == null) {
            return;
        }
        try {
            File dirF = new File(this.dirPath);
            if (dirF.canRead() && dirF.isDirectory()) {
                File[] files = dirF.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        // Files from the current launch are kept, as are files the process cannot
                        // both read and write.
                        if (name.contains(String.valueOf(mAppLaunchTime))) {
                            continue;
                        }
                        if (!file.canRead() || !file.canWrite()) {
                            continue;
                        }
                        // The pattern needs digits between memory_ and the extension, so a name
                        // like memory_123.txt matches.
                        if (name.matches("memory_\\d+.txt")) {
                            if (file.delete()) {
                                ELog.debug("Delete memory record file %s", file.getAbsoluteFile());
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ELog.warn(e);
        }
    }

    private String findMemoryRecords() {
        if (this.dirPath == null) {
            return null;
        }
        try {
            List<String> records = new ArrayList<String>();
            File dirF = new File(this.dirPath);
            if (dirF.canRead() && dirF.isDirectory()) {
                File[] files = dirF.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        if (name.contains(String.valueOf(mAppLaunchTime))) {
                            continue;
                        }
                        if (name.matches("memory_\\d+.txt")) {
                            records.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            if (records.size() > 0) {
                // Sorted as strings, so among launch times of equal length the numerically largest
                // wins.
                Collections.sort(records);
                return records.get(records.size() - 1);
            }
        } catch (Throwable e) {
            ELog.warn(e);
        }

        return null;
    }

    /**
     * Returns only the first line, or null when no earlier record exists or opening or reading
     * fails; an empty file also yields null from readLine.
     */
    public String readMemoryInfoFromFile() {
        String info = null;
        String lastFile = findMemoryRecords();
        if (lastFile == null) {
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(lastFile)));
            info = reader.readLine();
        } catch (FileNotFoundException e) {
            ELog.error(e);
        } catch (IOException e) {
            ELog.error(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ELog.error(e);
                }
            }
        }
        return info;
    }
}
