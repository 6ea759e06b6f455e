/*
 * Finds, reads and deletes mmkvlite record files in the SDK's root base directory, and every
 * public load and delete method returns at once unless CcStrategy.IS_OPEN_UPLOAD_MMAP is on.
 * getInstance(Context) must run first: the single instance takes the directory and app launch time
 * once, and the no-argument getInstance returns null until then. Each load method picks the
 * matching file whose absolute path sorts last as a string and returns its whole content as bytes,
 * or null when nothing matches or reading fails. The uncatched load and delete skip any name
 * containing the current launch time, so they act only on files left by other launches.
 */
package com.dravovik.crashsight.crashreport.crash.mmap;

import android.content.Context;

import com.dravovik.crashsight.SdkVariant;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.crash.cc.CcStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MmapHandler {
    /**
     * Set only by the first getInstance(Context) call and never replaced, so a later call with a
     * different Context reuses the first one's directory and launch time.
     */
    private static MmapHandler instance;

    private String dirPath = null;
    private long launchTime = 0;

    /**
     * Reads the root directory and launch time once from ComInfoManager; both stay fixed for the
     * life of the instance, and a null directory makes every load and delete method return without
     * touching files.
     */
    private MmapHandler(Context context) {
        ComInfoManager cominfoM = ComInfoManager.getCommonInfo(context);
        this.dirPath = cominfoM.getRootBaseDir();
        this.launchTime = cominfoM.getAppLaunchTime();
    }

    public static synchronized MmapHandler getInstance(Context context) {
        if (instance == null) {
            instance = new MmapHandler(context);
        }
        return instance;
    }

    public static synchronized MmapHandler getInstance() {
        return instance;
    }

    /**
     * 读取堆栈回溯MMAP数据
     */
    public byte[] loadMmkvliteFromFile() {
        if (!CcStrategy.IS_OPEN_UPLOAD_MMAP.getValue()) return null;

        // Takes the unwind record that sorts last; unlike the uncatched loader, it does not skip a
        // file from the current launch.
        String lastFile = findMmkvliteRecords(this.dirPath);
        if (lastFile == null) {
            return null;
        }

        File file = new File(lastFile);
        // An empty file yields null rather than a zero-length array.
        if (file.length() == 0) {
            return null;
        }
        byte[] bMmkvliteInfo = new byte[(int) file.length()];

        FileInputStream in = null;
        try {
            // The inner catch turns a missing file into a null result, the outer catch handles
            // read errors, and the finally closes the stream on every path once it was opened.
            try {
                in = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                ELog.error(e);
                return null;
            }

            in.read(bMmkvliteInfo);
            return bMmkvliteInfo;
        } catch (IOException e) {
            ELog.error(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                ELog.error(e);
            }
        }
        return null;
    }

    /**
     * 读取全量MMAP数据
     */
    public byte[] loadUnCaughtMmkvliteFromFile() {
        if (!CcStrategy.IS_OPEN_UPLOAD_MMAP.getValue()) return null;
        if (this.dirPath == null) {
            return null;
        }
        try {
            List<String> records = new ArrayList<String>();
            File dir = new File(this.dirPath);
            if (dir.canRead() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        if (name.matches("mmkvlite_log_uncatched_\\d+_mem_info.mmkv")) {
                            // Skips the current launch's file, so the bytes returned come from an
                            // earlier run.
                            if (name.contains(String.valueOf(launchTime))) {
                                continue;
                            }
                            records.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            if (records.size() > 0) {
                // Paths are compared as strings, so when they differ only in the digits,
                // mmkvlite_log_uncatched_9_mem_info.mmkv sorts after
                // mmkvlite_log_uncatched_10_mem_info.mmkv and is the one read.
                Collections.sort(records);
                String lastFile = records.get(records.size() - 1);
                File file = new File(lastFile);
                lastFile = file.getAbsolutePath();
                byte[] bMmkvliteInfo = new byte[(int) file.length()];
                FileInputStream in = null;

                try {
                    in = new FileInputStream(file);
                    in.read(bMmkvliteInfo);
                    in.close();
                    return bMmkvliteInfo;
                } catch (IOException e) {
                    ELog.error(e);
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        ELog.error(e);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            ELog.error(e);
        }
        return null;
    }

    /**
     * Concatenates the arrays in argument order into one new array: it first sums the lengths,
     * then copies each array at a running offset; for {1,2} and {3} the result is {1,2,3}, and no
     * arguments give an empty array.
     */
    private static byte[] mergeBytes(byte[]... values) {
        int length_byte = 0;
        for (byte[] value : values) {
            length_byte += value.length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (byte[] value : values) {
            System.arraycopy(value, 0, all_byte, countLength, value.length);
            countLength += value.length;
        }

        return all_byte;
    }

    /**
     * Returns the absolute path of the unwind record that sorts last, or null when dir is null,
     * nothing matches, or listing throws.
     */
    private static String findMmkvliteRecords(String dir) {
        if (dir == null) {
            return null;
        }
        try {
            List<String> records = new ArrayList<String>();
            File dirF = new File(dir);
            if (dirF.canRead() && dirF.isDirectory()) {
                File[] files = dirF.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        // The name must start with SdkVariant.namePrefix(). The unescaped '.' in the
                        // pattern matches any character.
                        if (name.matches(SdkVariant.namePrefix() + "mmkvlite_log_unwind_\\d+.mmkv")) {
                            records.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            if (records.size() > 0) {
                Collections.sort(records);
                return records.get(records.size() - 1);
            }
        } catch (Throwable e) {
            ELog.warn(e);
        }

        return null;
    }

    /**
     * Deletes every readable and writable unwind record, including one from the current launch,
     * because no launch-time check is made here; it is synchronized on the instance together with
     * the uncatched delete.
     */
    public synchronized void deleteMemoryRecords() {
        if (!CcStrategy.IS_OPEN_UPLOAD_MMAP.getValue()) return;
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
                        if (!file.canRead() || !file.canWrite()) {
                            continue;
                        }
                        if (name.matches(SdkVariant.namePrefix() + "mmkvlite_log_unwind_\\d+.mmkv")) {
                            if (file.delete()) {
                                ELog.debug("Delete mmkvlite record file %s", file.getAbsoluteFile());
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ELog.warn(e);
        }
    }

    /**
     * Removes both kinds of uncatched files except those whose names contain the current launch
     * time, so the running launch keeps its own records.
     */
    public synchronized void deleteUncatchedMemoryRecords() {
        if (!CcStrategy.IS_OPEN_UPLOAD_MMAP.getValue()) return;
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
                        if (!file.canRead() || !file.canWrite()) {
                            continue;
                        }
                        // The first pattern needs two digit groups after the prefix, and the
                        // second needs one digit group followed by _mem_info; neither uses the
                        // SdkVariant prefix that the unwind files need.
                        if (name.matches("mmkvlite_log_uncatched_\\d+_\\d+.mmkv") ||
                                name.matches("mmkvlite_log_uncatched_\\d+_mem_info.mmkv")) {
                            if (name.contains(String.valueOf(launchTime))) {
                                continue;
                            }
                            if (file.delete()) {
                                ELog.debug("Delete uncatched mmkvlite record file %s", file.getAbsoluteFile());
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ELog.warn(e);
        }
    }

}
