/*
 * Static helpers shared across the crash reporter. They cover stack and time formatting, reading
 * and copying files with size caps, zip and gzip packaging in memory or on disk, a file-locked
 * device id store, hashing and Base64, reflection shortcuts, Parcel round trips for maps,
 * config-map parsing and a SurfaceView screenshot. The class holds only constants; lasting state
 * lives in files under the ComInfoManager root directory, in lock files in the app files directory
 * and in ComInfoManager's preferences. Many methods catch their own failures, log them through
 * ELog and return null, false, -1 or an empty string, so callers must check results rather than
 * expect exceptions.
 */
package com.dravovik.crashsight.crashreport.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dravovik.crashsight.crashreport.biz.ActivityHelper;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachBean;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpTime;
import com.dravovik.crashsight.crashreport.common.info.PlugInBean;
import com.dravovik.crashsight.crashreport.common.utils.compress.CompressFactory;
import com.dravovik.crashsight.crashreport.common.utils.compress.CompressInterface;
import com.dravovik.crashsight.crashreport.crash.cc.CcStrategy;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Pattern used by getTime and parseDate. With Locale.US it gives a fixed 19-character, 24-hour
     * year-month-day hours:minutes:seconds string, whatever the device language.
     */
    public static final String DATE_FM_STR = "yyyy-MM-dd HH:mm:ss";

    /**
     * Renders the full printStackTrace output, including the cause chain, into a string. A null
     * throwable gives an empty string. If printing itself throws, the literal "fail" is returned
     * instead of partial text, so the result is never null.
     */
    public static String parseThrowable(Throwable tr) {
        if (tr == null) {
            return "";
        }

        try {
            StringWriter sw = new StringWriter();
            tr.printStackTrace(new PrintWriter(sw));

            return sw.getBuffer().toString();
        } catch (Throwable e) {
            ELog.error(e);
            return "fail";
        }
    }

    public static String getTime() {
        return getTime(System.currentTimeMillis());
    }

    /**
     * Formats epoch milliseconds in the device's default time zone. A new formatter is built on
     * every call, so concurrent callers never share a SimpleDateFormat instance. The fallback
     * formats the current time, not the requested one.
     */
    public static String getTime(long time) {
        try {
            return new SimpleDateFormat(DATE_FM_STR, Locale.US).format(new Date(time));
        } catch (Exception e) {
            return new Date().toString();
        }
    }

    /**
     * Unlike getTime, a null date gives null rather than a string. On a formatting failure the
     * fallback is again the current time.
     */
    public static String parseDate(Date date) {
        if (date == null) {
            return null;
        }

        try {
            return new SimpleDateFormat(DATE_FM_STR, Locale.US).format(date);
        } catch (Exception e) {
            return new Date().toString();
        }
    }

    /**
     * Returns null when the path is unreadable or not a directory. listFiles can also return null
     * on an I/O error, so callers must null-check in both cases.
     */
    public static File[] listDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.canRead() || !dir.isDirectory()) {
            return null;
        }
        File[] files = dir.listFiles();
        return files;
    }

    /**
     * Builds a one-entry zip archive in memory. If f exists and is readable, its bytes come first
     * and the entry takes f's name, replacing the entry argument; the UTF-8 bytes of content are
     * then appended to that same entry. A null or empty content returns null even when a file is
     * given, and any failure also returns null.
     */
    public static byte[] zipFileAndCacheToBytes(File f, String content, String entry) {

        if (content == null || content.length() == 0) {
            return null;
        }

        ELog.debug("zipFileAndCacheToBytes start");

        FileInputStream fis = null;
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream bos = null;

        ZipOutputStream zos = null;
        try {
            if (f != null) {
                if (f.exists() && f.canRead()) {
                    fis = new FileInputStream(f);
                    // The entry name passed in is used only when no readable file is supplied.
                    entry = f.getName();
                }
            }

            byte[] bytes = content.getBytes("UTF-8");
            bais = new ByteArrayInputStream(bytes);
            bos = new ByteArrayOutputStream();

            zos = new ZipOutputStream(bos);
            zos.setMethod(ZipOutputStream.DEFLATED);
            zos.putNextEntry(new ZipEntry(entry));

            byte[] buffer = new byte[1024];

            int tl;
            if (fis != null) {
                while ((tl = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, tl);
                }
            }

            while ((tl = bais.read(buffer)) > 0) {
                zos.write(buffer, 0, tl);
            }

            zos.closeEntry();
            zos.flush();
            // finish writes the archive's central directory into bos, so toByteArray below returns
            // a complete zip; the close in finally comes after that.
            zos.finish();

            ELog.debug("zipFileAndCacheToBytes normal end");
            return bos.toByteArray();
        } catch (Throwable e) {
            ELog.error(e);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ELog.error(e);
                }
            }

            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    ELog.error(e);
                }
            }
            ELog.debug("zipFileAndCacheToBytes finally end");
        }
    }

    /**
     * Gzips a whole file into memory through a 128 KiB read buffer. A null, missing or unreadable
     * file does not return null: it yields a valid gzip stream of zero bytes. Every failure,
     * including failures while closing, stores retCode 2 and the exception message in
     * crashAttachBean.upTime when a bean is given.
     */
    public static byte[] gzipFileAndCacheToBytes(File f, CrashAttachBean crashAttachBean) {
        ELog.debug("gzipFileAndCacheToBytes start");
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream zos = null;
        try {
            if (f != null) {
                if (f.exists() && f.canRead()) {
                    fis = new FileInputStream(f);
                }
            }
            bos = new ByteArrayOutputStream();
            zos = new GZIPOutputStream(bos);
            byte[] buffer = new byte[1024 * 128];
            int tl;
            if (fis != null) {
                while ((tl = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, tl);
                }
            }

            zos.flush();
            // finish writes the gzip trailer (CRC and length), so the bytes read from bos right
            // after are a complete stream.
            zos.finish();

            ELog.debug("gzipFileAndCacheToBytes normal end");
            return bos.toByteArray();
        } catch (Throwable e) {
            ELog.error(e);
            if(crashAttachBean != null) {
                crashAttachBean.upTime.retCode = 2;
                crashAttachBean.upTime.retMsg = e.getMessage();
            }
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ELog.error(e);
                    if(crashAttachBean != null) {
                        crashAttachBean.upTime.retCode = 2;
                        crashAttachBean.upTime.retMsg = e.getMessage();
                    }
                }
            }

            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    ELog.error(e);
                    if(crashAttachBean != null) {
                        crashAttachBean.upTime.retCode = 2;
                        crashAttachBean.upTime.retMsg = e.getMessage();
                    }
                }
            }
            ELog.debug("gzipFileAndCacheToBytes finally end");
        }
    }

    /**
     * Compress data
     *
     * @param type Compress type, -1 leaves the data uncompressed
     */
    public static byte[] zipDatas(byte[] datas, int type) {
        // A null input or type -1 returns the same array untouched. Otherwise CompressFactory
        // chooses the codec for the type; an unknown type gives no codec and so null. The log
        // labels type 2 as Gzip and every other type as zip. Exceptions from the codec are logged
        // and turned into null.
        if (datas == null || type == -1) {
            return datas;
        }
        ELog.debug("[Util] Zip %d bytes data with type %s", datas.length, type == 2 ? "Gzip" : "zip");
        try {
            CompressInterface compressInstance = CompressFactory.getCompress(type);
            if (compressInstance == null) {
                return null;
            }

            return compressInstance.zip(datas);
        } catch (Throwable tr) {
            ELog.error(tr);
            return null;
        }

    }

    /**
     * Uncompress data
     *
     * @param type Compress type, -1 leaves the data as it is
     */
    public static byte[] unzipDatas(byte[] datas, int type) {
        // Mirrors zipDatas. A null input or type -1 passes through unchanged, and an unknown type
        // or any codec failure returns null.
        if (datas == null || type == -1) {
            return datas;
        }
        ELog.debug("[Util] Unzip %d bytes data with type %s", datas.length, type == 2 ? "Gzip" : "zip");
        try {
            CompressInterface compressInstance = CompressFactory.getCompress(type);
            if (compressInstance == null) {
                return null;
            }

            return compressInstance.unZip(datas);
        } catch (Throwable tr) {
            // Input that is not in gzip format is logged only as a warning; every other failure is
            // logged as an error. Both cases return null.
            if (tr.getMessage() != null && tr.getMessage().contains("Not in GZIP format")) {
                ELog.warn(tr.getMessage());
            } else {
                ELog.error(tr);
            }
            return null;
        }
    }

    /**
     * Returns at most len bytes taken from the end of the file. Example: a 10,000-byte file with
     * len 4,096 skips the first 5,904 bytes and reads the last 4,096. A negative len, a missing
     * file or an empty file returns null.
     */
    public static byte[] readFileData2(File file, int len) {
        if (len < 0) {
            ELog.error("[attach]len < 0: %d", len);
            return null;
        }

        if (!file.exists()) {
            ELog.error("[attach]file not exists: " + file.getAbsolutePath());
            return null;
        }

        if (!file.canRead()) {
            ELog.error("[attach]file can not read: " + file.getAbsolutePath());
        }

        if (file.length() == 0) {
            ELog.error("[attach]file is empty: " + file.getAbsolutePath());
            return null;
        }

        if (file.length() > len) {
            ELog.warn("[attach]read length > %d, cut!!!", len);
        }

        // The file length is cast to int and then capped at len. For a 300-byte file and len 4,096
        // the buffer is 300 bytes.
        int readLen = (int) file.length();

        readLen = Math.min(readLen, len);

        // A non-positive value comes from len 0 or from the int cast of a file longer than
        // Integer.MAX_VALUE. The buffer size then falls back to len.
        if (readLen <= 0) {
            ELog.warn("[attach]read readLen < 0 %d", readLen);
            readLen = len;
        }

        byte[] result = new byte[readLen];

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            if (file.length() > len) {
                // skip some chars
                long skiped = fis.skip(file.length() - len);
                ELog.debug("[attach] skipped %d chars", skiped);
            }

            try {
                // A single read call fills result. Any bytes it does not deliver stay zero in the
                // returned array.
                int readBytes = fis.read(result);
                ELog.debug("[attach] read %d bytes", readBytes);
            } catch (IOException e) {
                ELog.error(e);
                result = null;
            }
            return result;
        } catch (FileNotFoundException e) {
            ELog.error(e);
            return null;
        } catch (Throwable e) {
            ELog.error(e);
            return result;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable e) {
                    ELog.error(e);
                }
            }
        }
    }

    /**
     * Works out how many bytes to read from offset pos, capped at len, without reading anything.
     * Each rejection stores code 7 and a reason in upTime and returns -1. Example: a 1,000-byte
     * file with pos 600 and len 300 gives min(400, 300) = 300.
     */
    public static long checkFileData(File file, long pos, long len, CrashAttachUpTime upTime) {
        if (len < 0) {
            ELog.warn("[attach][readFileData2] len < 0: %d", len);
            upTime.saveCodeMsg(7, "[readFileData2] len < 0");
            return -1;
        }

        if (!file.exists()) {
            ELog.warn("[attach][readFileData2] file not exists: " + file.getAbsolutePath());
            upTime.saveCodeMsg(7, "[readFileData2] file not exists:"+file.getAbsolutePath());
            return -1;
        }

        if (!file.canRead()) {
            ELog.warn("[attach][readFileData2] file can not read: " + file.getAbsolutePath());
            upTime.saveCodeMsg(7, "[readFileData2] file can not read: " + file.getAbsolutePath());
            return -1;
        }

        if (file.length() == 0) {
            ELog.error("[attach][readFileData2] file length == 0: " + file.getAbsolutePath());
            upTime.saveCodeMsg(7, "[readFileData2] file length == 0: " + file.getAbsolutePath());
            return -1;
        }

        long readLen = file.length() - pos;

        readLen = Math.min(readLen, len);

        // When pos is at or past the end of the file, the remainder is zero or negative and len is
        // returned in its place. Example: a 1,000-byte file with pos 1,200 and len 300 returns
        // 300.
        if (readLen <= 0) {
            ELog.warn("[attach][readFileData2] read readLen < 0 %d", readLen);
            readLen = len;
        }

        return readLen;
    }

    /**
     * Returns the epoch milliseconds of today's local midnight. The current time is shifted by the
     * raw zone offset, floored to a multiple of 86,400,000 and shifted back. With a +8 h raw
     * offset (28,800,000 ms), any instant on a local day maps to that day's 00:00 local time.
     * getRawOffset leaves out daylight saving, so during DST the result is off by the DST amount.
     */
    public static long getTodayTimes() {
        try {
            return (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset();
        } catch (Throwable e) {
            ELog.error(e);
            return -1;
        }
    }

    /**
     * Name of the device id file under ComInfoManager's root base directory. loadDeviceId and
     * saveDeviceId both use it, so the two must agree.
     */
    private static final String DEVICE_ID_FILENAME = "CrashSight_DeviceID";

    /**
     * Reads the stored device id as UTF-8 text. Returns null when the file does not exist, when
     * the shared lock cannot be taken at once, or on any error. The lock, channel and file are
     * released in that order in finally.
     */
    public static String loadDeviceId() {
        RandomAccessFile raf = null;
        FileChannel channel = null;
        FileLock lock = null;
        try {
            File deviceIdFile = new File(ComInfoManager.getInstance().getRootBaseDir(), DEVICE_ID_FILENAME);
            if (!deviceIdFile.exists()) {
                return null;
            }
            raf = new RandomAccessFile(deviceIdFile, "");
            channel = raf.getChannel();
            // 共享锁（允许多读，禁止写）
            lock = channel.tryLock(0, Long.MAX_VALUE, true);
            if (lock == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Each pass wraps the buffer in a fresh ByteBuffer at position 0, so bytesRead is the
            // count written at the start of buffer. The loop runs until the channel reports end of
            // file with -1.
            while ((bytesRead = channel.read(ByteBuffer.wrap(buffer))) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            String deviceId = bos.toString("UTF-8");
            return deviceId;
        } catch (Exception e) {
            ELog.error(e);
            return null;
        } finally {
            try {
                if (lock != null) lock.release();
                if (channel != null) channel.close();
                if (raf != null) raf.close();
            } catch (Exception e) {
                ELog.error(e);
            }
        }
    }
    /**
     * Replaces the stored device id under an exclusive lock. If the lock is busy, the method
     * returns without writing and gives the caller no signal. Failures are only logged.
     */
    public static void saveDeviceId(String deviceId) {
        RandomAccessFile raf = null;
        FileChannel channel = null;
        FileLock lock = null;

        try {
            File deviceIdFile = new File(ComInfoManager.getInstance().getRootBaseDir(), DEVICE_ID_FILENAME);
            raf = new RandomAccessFile(deviceIdFile, "");
            channel = raf.getChannel();
            // 排他锁（禁止读写）
            lock = channel.tryLock(0, Long.MAX_VALUE, false);
            if (lock == null) {
                return;
            }
            // Truncating before the write keeps a shorter new id from leaving the tail of a longer
            // old one in the file.
            channel.truncate(0);
            channel.write(ByteBuffer.wrap(deviceId.getBytes("UTF-8")));
            // force(true) pushes both content and metadata to storage before the lock is released
            // in finally.
            channel.force(true);
        } catch (Exception e) {
            ELog.error(e);
        } finally {
            try {
                if (lock != null) lock.release();
                if (channel != null) channel.close();
                if (raf != null) raf.close();
            } catch (Exception e) {
                ELog.error(e);
            }
        }

    }

    /**
     * Writes each byte as two uppercase hex digits. The mask turns the signed byte into 0 to 255,
     * so -1 becomes FF and 10 becomes 0A after the zero pad. A null array gives an empty string.
     */
    public static String byte2Hex(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                buffer.append("0");
            }
            buffer.append(s);
        }
        return buffer.toString().toUpperCase();
    }

    /**
     * Returns the SHA-1 digest as 40 uppercase hex characters. A null or empty input returns the
     * literal "NULL", while a digest failure returns null, so callers can tell the two apart.
     */
    public static String getUniqueIdForContent(byte[] datas) {
        if (datas == null || datas.length == 0) {
            return "NULL";
        }
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            messagedigest.update(datas);
            return byte2Hex(messagedigest.digest());
        } catch (Throwable e) {
            ELog.error(e);

            return null;
        }
    }

    /**
     * Streams the file through the named MessageDigest algorithm in 100 KB chunks, so the whole
     * file is never held in memory. A missing or unreadable file, an I/O error or an unknown
     * algorithm name returns null.
     */
    public static String getUniqueIdFromFile(File file, String algorithm) {
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest messagedigest = MessageDigest.getInstance(algorithm);
            byte[] buf = new byte[1024 * 100];
            int len;
            while ((len = in.read(buf)) != -1) {
                messagedigest.update(buf, 0, len);
            }
            return byte2Hex(messagedigest.digest());
        } catch (IOException e) {
            ELog.error(e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            ELog.error(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ELog.error(e);
                }
            }
        }
    }


    /**
     * 拷贝文件；
     *
     * @param src 源
     * @param dst 目标
     */

    public static boolean copyFile2(File src, File dst, long len, CrashAttachUpTime upTime) {
        // Copies only the last len bytes of src into dst, overwriting dst. Example: a 5,000-byte
        // source with len 2,000 skips 3,000 bytes and copies the remaining 2,000. Every failure
        // sets upTime.retCode to 1 and records a copy error before returning false.
        try {
            ELog.debug("[attach][copyFile2] copyFile start");
            if (len <= 0) {
                ELog.error("[attach] lastLen <= 0: %d", len);
                upTime.retCode = 1;
                upTime.saveCopyError("lastLen <= 0");
                return false;
            }

            if (src == null || dst == null || src.equals(dst)) {
                ELog.warn("[attach][copyFile2] src == null || dst == null || src.equals(dst)," +
                        "pls check ,return!");
                upTime.retCode = 1;
                upTime.saveCopyError("src == null || dst == null || src.equals(dst)," +
                        " pls check, return!");
                return false;
            }
            if (!src.exists() || !src.canRead()) {
                ELog.warn("[attach][copyFile2] !sFile.exists() || !sFile.canRead()," +
                        " pls check, return!");
                upTime.retCode = 1;
                upTime.saveCopyError("!sFile.exists() || !sFile.canRead()," +
                        " pls check, return!");
                return false;
            }

            // Missing parent directories are created. The copy fails only when they are absent and
            // mkdirs reports failure.
            if (dst.getParentFile() != null &&
                    !dst.getParentFile().exists() && !dst.getParentFile().mkdirs()) {
                ELog.warn("[attach][copyFile2] !dst.getParentFile().mkdirs(), pls check ," +
                        " return!");
                upTime.retCode = 1;
                upTime.saveCopyError("!dst.getParentFile().mkdirs(), pls check, return!");
                return false;
            }

            InputStream in = new FileInputStream(src);
            try {
                if (src.length() > len) {
                    // skip some chars
                    long skiped = in.skip(src.length() - len);
                    ELog.debug("[attach][copyFile2]  skipped %d chars", skiped);
                    upTime.appendLog("skipped " + skiped + " chars");
                }

                OutputStream out = new FileOutputStream(dst);
                try {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int readLen;
                    while ((readLen = in.read(buf)) > 0) {
                        out.write(buf, 0, readLen);
                    }
                } finally {
                    // The output stream closes in the inner finally before the input closes in the
                    // outer one, and both close even when the copy throws.
                    out.close();
                }
            } finally {
                in.close();
            }

            ELog.debug("[attach][copyFile2] end");

            return true;
        } catch (Throwable t) {
            ELog.error(t);
            upTime.retCode = 1;
            upTime.saveCopyError("[copyFile2] " + t.toString());
            return false;
        }
    }

    /**
     * Copies the whole source file. Unlike the len variant it does not set upTime.retCode; it only
     * records the copy error text.
     */
    public static boolean copyFile2(File src, File dst, CrashAttachUpTime upTime) {
        try {
            ELog.debug("[attach][copyFile2] copyFile start");
            if (src == null || dst == null || src.equals(dst)) {
                ELog.warn("[attach][copyFile2] src == null || dst == null || src.equals(dst)");
                upTime.saveCopyError("[copyFile2] src == null || dst == null || src.equals" +
                        "(dst)");
                return false;
            }
            if (!src.exists() || !src.canRead()) {
                ELog.warn("[attach][copyFile2] !sFile.exists() || !sFile.canRead()");
                upTime.saveCopyError("[copyFile2] !sFile.exists() || !sFile.canRead()");
                return false;
            }

            if (dst.getParentFile() != null && !dst.getParentFile().exists() && !dst.getParentFile().mkdirs()) {
                ELog.warn("[attach][copyFile2] !dst.getParentFile().mkdirs()");
                upTime.saveCopyError("[copyFile2] !dst.getParentFile().mkdirs()");
                return false;
            }

            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

            ELog.debug("[attach][copyFile2] end");

            return true;
        } catch (Throwable t) {
            ELog.error(t);
            upTime.saveCopyError("[copyFile2] " + t.toString());
            return false;
        }
    }


    /**
     * Writes sFile into oFile as a zip with one entry named after sFile, replacing any earlier
     * content of oFile. The buffer size max(maxUploadSize, 1000) only sets the read chunk size and
     * does not limit the output. The archive is completed when zos is closed in finally.
     */
    public static boolean zipFile(File sFile, File oFile, int maxUploadSize) {
        ELog.debug("ZF start");
        if (sFile == null || oFile == null ||
                sFile.equals(oFile)) {
            ELog.warn("ZF failed");
            return false;
        }
        if (!sFile.exists() || !sFile.canRead()) {
            ELog.warn("!sFile.exists() || !sFile.canRead(),pls check ,return!");
            return false;
        }

        try {

            if (oFile.getParentFile() != null &&
                    !oFile.getParentFile().exists() &&
                    !oFile.getParentFile().mkdirs()) {
                ELog.warn("!dst.getParentFile().mkdirs(), pls check ,return!");
                return false;
            }
            if (!oFile.exists() && !oFile.createNewFile()) {
                ELog.warn("!oFile.createNewFile()");
                return false;
            }

        } catch (Throwable tr) {
            // Errors while preparing the directory or file are only logged. The existence and
            // readability check below then decides whether zipping goes ahead.
            ELog.error(tr);
        }

        if (!oFile.exists() || !oFile.canRead()) {
            return false;
        }


        FileInputStream fis = null;
        ZipOutputStream zos = null;

        try {
            fis = new FileInputStream(sFile);
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(oFile)));
            zos.setMethod(ZipOutputStream.DEFLATED);
            zos.putNextEntry(new ZipEntry(sFile.getName()));

            byte[] buffer = new byte[Math.max(maxUploadSize, 1000)];

            int len;

            while ((len = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, len);
            }
            zos.flush();
            zos.closeEntry();
            return true;
        } catch (Throwable e) {
            ELog.error(e);
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ELog.error(e);
                }
            }

            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    ELog.error(e);
                }
            }
            ELog.debug("ZF end");
        }
    }

    /**
     * Compresses at most the first maxZipSize bytes of the file with the codec for mode, keeping
     * the head of the file where readFileData2 keeps the tail. Example: a 300 KB file with
     * maxZipSize 100 KB compresses only its first 100 KB. A null file or mode -1 returns null.
     */
    public static byte[] zipFile(File sFile, int mode, int maxZipSize) {
        if (sFile == null || mode == -1) {
            ELog.warn("Failed to zip File.");
            return null;
        }

        if (!sFile.exists() || !sFile.canRead()) {
            ELog.warn(" !sFile.exists() || !sFile.canRead(),pls check ,return!");
            return null;
        }
        ELog.debug("[Util] Zip  file data with type %s", mode == 2 ? "Gzip" : "zip");

        FileInputStream fileInputStream = null;
        try {
            CompressInterface compressInstance = CompressFactory.getCompress(mode);
            if (compressInstance == null) {
                return null;
            }
            fileInputStream = new FileInputStream(sFile);
            ELog.debug("[Util] MaxZipSize is %d,current file size is %d", maxZipSize, (int) sFile.length());

            // The long length is compared before the int cast, so a file larger than the int range
            // takes maxZipSize.
            int readLen = sFile.length() <= maxZipSize ? (int) sFile.length() : maxZipSize;
            byte[] datas = new byte[readLen];
            // A single read fills datas; the explicit close here is repeated in finally, which is
            // harmless for a FileInputStream.
            fileInputStream.read(datas);
            fileInputStream.close();
            return compressInstance.zip(datas);
        } catch (Throwable e) {
            ELog.error(e);
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ex) {
                    ELog.error(ex);
                }
            }
            ELog.debug("");
        }

    }

    /**
     * Packs several files into one zip at oFile. Each entry is named from upInfo.fileNames at the
     * same index as sFiles, and the total compressed size is kept within sizeLimit. Missing,
     * unreadable, failing or oversized files are skipped, with code 2 recorded in upInfo.upTime.
     * Returns true only when at least one file was added.
     */
    public static boolean zipAttachFile(File[] sFiles, File oFile, int maxUploadSize, CrashAttachBean upInfo, int sizeLimit) {
        ELog.debug("[attach][zipAttachFile] ZF start");
        if (sFiles == null || oFile == null) {
            ELog.warn("[attach][zipAttachFile] sFile == null || oFile == null");
            upInfo.upTime.saveCodeMsg(2, "[zipAttachFile] sFile == null || oFile == null");
            return false;
        }


        try {

            if (oFile.getParentFile() != null && !oFile.getParentFile().exists() && !oFile.getParentFile().mkdirs()) {
                ELog.warn("[attach][zipAttachFile] !dst.getParentFile().mkdirs(), pls check ,return!");
                upInfo.upTime.saveCodeMsg(2, "[zipAttachFile] !dst.getParentFile().mkdirs(), pls check" +
                        " ,return!");
                return false;
            }

            if (!oFile.exists() && !oFile.createNewFile()) {
                ELog.warn("[attach][zipAttachFile] !oFile.createNewFile()");
                upInfo.upTime.saveCodeMsg(2, "[zipAttachFile] !oFile.createNewFile()");
                return false;
            }

        } catch (Throwable tr) {
            ELog.error(tr);
            upInfo.upTime.saveCodeMsg(2, "[zipAttachFile]1 " + tr.toString());
            return false;
        }

        if (!oFile.exists() || !oFile.canRead()) {
            upInfo.upTime.saveCodeMsg(2, "[zipAttachFile] !oFile.exists() || !oFile.canRead()");
            return false;
        }


        FileInputStream fis = null;
        ZipOutputStream zos = null;

        try {

            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(oFile)));
            zos.setMethod(ZipOutputStream.DEFLATED);
            byte[] buffer = new byte[Math.max(maxUploadSize, 1000)];
            int len;

            boolean flagNext = false;
            long zippedSize = 0;

            for (int i = 0; i < sFiles.length; ++i) {

                if (!sFiles[i].exists() || !sFiles[i].canRead()) {
                    ELog.warn("[attach][zipAttachFile] !sFile.exists() || !sFile.canRead()," +
                            "pls check " + upInfo.fileNames[i]);
                    upInfo.upTime.saveCodeMsg(2, "[zipAttachFile] !sFile.exists() || !sFile.canRead(),pls check " + upInfo.fileNames[i]);
                    continue;
                }

                // compress into memory first to measure the compressed size
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ZipOutputStream zos2 = new ZipOutputStream(baos);
                zos2.setMethod(ZipOutputStream.DEFLATED);
                fis = new FileInputStream(sFiles[i]);
                zos2.putNextEntry(new ZipEntry(upInfo.fileNames[i]));
                try {
                    while ((len = fis.read(buffer)) > 0) {
                        zos2.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    ELog.error(e);
                    continue;
                } finally {
                    zos2.closeEntry();
                    fis.close();
                }

                // The size is read after closeEntry but before close, so it counts the entry's
                // local header and compressed data but not a central directory.
                long zippedSize2 = baos.size();

                zos2.close();

                // The check is against the room left in the size budget. Example: with sizeLimit
                // 1,000,000, a first file of 700,000 compressed bytes is accepted; a second of
                // 400,000 exceeds the remaining 300,000 and is skipped; a third of 250,000 still
                // fits.
                if (zippedSize2 > (sizeLimit - zippedSize)) {
                    ELog.warn("[attach][zipAttachFile] Compressed size exceeds limit, skipping file: " + upInfo.fileNames[i]);
                    upInfo.upTime.saveCodeMsg(2, "[attach][zipAttachFile] Compressed size exceeds limit, skipping file: " + upInfo.fileNames[i]);
                    continue;
                }

                // The file is read a second time to write it into the real archive, so each
                // accepted file is compressed twice.
                fis = new FileInputStream(sFiles[i]);
                zos.putNextEntry(new ZipEntry(upInfo.fileNames[i]));

                while ((len = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                zos.flush();
                zos.closeEntry();

                // Only files actually written count toward the budget.
                zippedSize += zippedSize2;

                try {
                    fis.close();
                } catch (IOException e) {
                    ELog.error(e);
                }
                flagNext = true;
            }
            return flagNext;

        } catch (Throwable e) {
            ELog.error(e);
            upInfo.upTime.saveCodeMsg(2, "[zipAttachFile]2 " + e.toString());
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ELog.error(e);
                }
            }

            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    ELog.error(e);
                }
            }
            ELog.debug("[attach][zipAttachFile] ZF end");
        }
    }

    public static String getSystemProperty(String key) {
        // Returns the property through SystemPropertyReader, or the literal "fail" when it is null
        // or empty. Callers must therefore test for "fail", not null.
        String value = SystemPropertyReader.getProperty(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return "fail";
    }

    /**
     * sleep as milli seconds.
     */
    public static void sleep(long timeMillis) {
        // An interruption is logged and swallowed. Because Thread.sleep clears the interrupt flag
        // when it throws, the caller returns early with no interrupted status.
        try {
            Thread.sleep(timeMillis);
        } catch (InterruptedException e) {
            ELog.error(e);
        }
    }

    /**
     * Appends msg as UTF-8 to the file at path, creating parent directories and the file when
     * needed. A blank msg writes nothing. Once the file has reached maxFileSize, the next write
     * truncates it and starts over. Example: with maxFileSize 1,024, a 1,100-byte file is replaced
     * by msg alone.
     */
    public static void saveFileOutside(Context ctx, String path, String msg, int maxFileSize) {
        ELog.debug("", path);
        if (isEmpty(msg)) {
            return;
        }

        File uriFile = new File(path);
        try {
            if (!uriFile.exists()) {
                if (uriFile.getParentFile() != null) {
                    uriFile.getParentFile().mkdirs();
                }

                uriFile.createNewFile();
            }

            FileOutputStream fos = null;
            try {
                if (uriFile.length() >= maxFileSize) {
                    fos = new FileOutputStream(uriFile, false);
                } else {
                    fos = new FileOutputStream(uriFile, true);
                }

                fos.write(msg.getBytes("UTF-8"));
                fos.flush();
            } catch (Throwable e) {
                ELog.error(e);
            } finally {
                if (fos != null) {
                    fos.close();
                }

            }
        } catch (Throwable e) {
            ELog.error(e);
        }
        ELog.debug("");
    }

    /**
     * Whitespace-only strings count as empty as well as null.
     */
    public static boolean isEmpty(String msg) {
        return msg == null || msg.trim().length() <= 0;
    }

    /**
     * Deletes only regular files that exist and are writable; directories and non-writable files
     * are skipped without a log. Only a failed delete attempt is logged.
     */
    public static void deleteFile(String filePath) {
        if (filePath == null) {
            return;
        }

        File file = new File(filePath);

        if (file.isFile() && file.exists() && file.canWrite() && !file.delete()) {
            ELog.warn("delete file failed [%s]", filePath);
        }
    }

    /**
     * Stores the number as decimal text, not as 8 binary bytes. For example, 42 becomes the two
     * UTF-8 bytes of "42"; byte2Long reverses this.
     */
    public static byte[] long2Bytes(long t) {
        try {
            return (t + "").getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            ELog.error(e);
            return null;
        }
    }

    /**
     * A null array returns -1, which cannot be told apart from a stored -1. Text that is not a
     * number throws NumberFormatException, which this method does not catch.
     */
    public static long byte2Long(byte[] bytes) {
        if (bytes == null) {
            return -1;
        }
        try {
            return Long.parseLong(new String(bytes, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            ELog.error(e);
            return -1;
        }
    }

    /**
     * Returns the application context when one exists. Otherwise it returns the given context, so
     * the result is null only for a null input.
     */
    public static Context getApplicationContext(Context ctx) {
        if (ctx == null) {
            return null;
        }
        Context appContext = ctx.getApplicationContext();

        if (appContext == null) {
            return ctx;
        } else {
            return appContext;
        }
    }

    /**
     * Same output as parseThrowable, but without a catch, so a failure while printing reaches the
     * caller.
     */
    public static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * getDeclaredField looks only at fields declared on cl itself, not inherited ones; for a
     * static field objInstance may be null. Any failure returns null, which cannot be told apart
     * from a field that holds null.
     */
    public static Object getReflectField(Class<?> cl, String fieldName, Object objInstance) {
        try {
            Field field = cl.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(objInstance);

        } catch (Throwable t) {
            ELog.error(t);
            return null;
        }
    }

    /**
     * Any failure, such as a missing field or a type mismatch, is dropped with no log, so callers
     * cannot tell whether the write happened.
     */
    public static void setReflectField(Class<?> cl, String fieldName, Object fieldValue,
                                       Object objInstance) {
        try {
            Field field = cl.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(objInstance, fieldValue);

        } catch (Exception e) {
        }
    }

    /**
     * Loads the class by name and finds a method declared on it with exactly the parameter types
     * in classArray. Any exception returns null, including one thrown inside the invoked method.
     */
    public static Object invokeReflectMethod(String clName, String method,
                                             Object objInstance, Class<?>[] classArray,
                                             Object[] args) {
        try {
            Class<?> classType = Class.forName(clName);
            Method methodInstance = classType.getDeclaredMethod(method, classArray);

            methodInstance.setAccessible(true);
            return methodInstance.invoke(objInstance, args);

        } catch (Exception t) {
            return null;
        }
    }

    /**
     * Flattens the map into a Bundle: pluginNum holds the count, pluginKey<i> holds each key, and
     * pluginVal<i>, pluginVal<i>plugInUUID and pluginVal<i>plugInVersion hold the id, uuid and
     * version. Keys and values are collected in one entrySet pass so index i pairs them. These key
     * names must match readPlugInMapFromParcel. A null or empty map writes a null bundle.
     */
    public static void writePlugInMap2Parcel(Parcel parcel, Map<String, PlugInBean> map) {
        if (map == null || map.size() <= 0) {
            parcel.writeBundle(null);
            return;
        }

        int n = map.size();
        ArrayList<String> keys = new ArrayList<String>(n);
        ArrayList<PlugInBean> values = new ArrayList<PlugInBean>(n);

        for (Map.Entry<String, PlugInBean> entry : map.entrySet()) {
            keys.add(entry.getKey());
            values.add(entry.getValue());
        }
        Bundle bundle = new Bundle();

        bundle.putInt("pluginNum", keys.size());


        for (int i = 0; i < keys.size(); i++) {
            bundle.putString("pluginKey" + i, keys.get(i));
        }

        for (int i = 0; i < keys.size(); i++) {
            bundle.putString("pluginVal" + i + "", values.get(i).plugInId);
            bundle.putString("pluginVal" + i + "plugInUUID", values.get(i).plugInUuid);
            bundle.putString("pluginVal" + i + "plugInVersion", values.get(i).plugInVersion);
        }


        parcel.writeBundle(bundle);

    }

    public static Map<String, PlugInBean> readPlugInMapFromParcel(Parcel parcel) {
        // A null bundle, as written for an empty map, returns null rather than an empty map.
        Bundle bundle = parcel.readBundle();

        if (bundle == null) {
            return null;
        }

        List<String> keys = new ArrayList<>();
        List<PlugInBean> values = new ArrayList<>();

        // pluginNum is unboxed directly, so a bundle without it throws here, and this method has
        // no catch.
        int num = (int) bundle.get("pluginNum");

        for (int i = 0; i < num; i++) {
            keys.add(bundle.getString("pluginKey" + i));
        }

        for (int i = 0; i < num; i++) {
            String plugInId = bundle.getString("pluginVal" + i + "");
            String plugInUUID = bundle.getString("pluginVal" + i + "plugInUUID");
            String plugInVersion = bundle.getString("pluginVal" + i + "plugInVersion");
            // The PlugInBean constructor takes id, version, then uuid; that order differs from the
            // read order above.
            values.add(new PlugInBean(plugInId, plugInVersion, plugInUUID));
        }


        Map<String, PlugInBean> map = null;

        if (keys.size() == values.size()) {
            map = new HashMap<String, PlugInBean>(keys.size());

            for (int i = 0; i < keys.size(); ++i) {
                map.put(keys.get(i), PlugInBean.class.cast(values.get(i)));
            }
        } else {
            ELog.error("map plugin parcel error!");
        }

        return map;
    }

    /**
     * Writes keys and values as two parallel string lists in one Bundle, where index i pairs them.
     * A null or empty map writes a null bundle, so an empty map reads back as null.
     */
    public static void writeStrMap2Parcel(Parcel parcel, Map<String, String> map) {
        if (map == null || map.size() <= 0) {
            parcel.writeBundle(null);
            return;
        }

        int n = map.size();
        ArrayList<String> keys = new ArrayList<String>(n);
        ArrayList<String> values = new ArrayList<String>(n);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            keys.add(entry.getKey());
            values.add(entry.getValue());
        }
        Bundle bundle = new Bundle();

        bundle.putStringArrayList("keys", keys);
        bundle.putStringArrayList("values", values);

        parcel.writeBundle(bundle);
    }

    public static Map<String, String> readStrMapFromParcel(Parcel parcel) {
        try {
            Bundle bundle = parcel.readBundle();

            if (bundle == null) {
                return null;
            }

            List<String> keys = bundle.getStringArrayList("keys");
            List<String> values = bundle.getStringArrayList("values");

            Map<String, String> map = null;

            // Missing lists or lists of different lengths give a logged error and a null map.
            if (keys != null && values != null && keys.size() == values.size()) {
                map = new HashMap<String, String>(keys.size());

                for (int i = 0; i < keys.size(); ++i) {
                    map.put(keys.get(i), values.get(i));
                }
            } else {
                ELog.error("map parcel error!");
            }

            return map;
        } catch (Throwable e) {
            ELog.error(e);
            return null;
        }

    }

    /**
     * Serialises the Parcelable into raw bytes through a pooled Parcel. The Parcel is recycled
     * before returning, and the byte array stays valid after that.
     */
    public static byte[] marshall(Parcelable parceable) {
        Parcel parcel = Parcel.obtain();
        parceable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * The caller owns the returned Parcel and must recycle it. A null data array throws.
     */
    public static Parcel unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0); // rewind so the parcel can be read from the start
        return parcel;
    }

    /**
     * The parcel is always recycled in finally, so the created object must not keep a reference to
     * it. A failed creation returns null.
     */
    public static <T> T unmarshall(byte[] data, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(data);
        try {
            return creator.createFromParcel(parcel);
        } catch (Throwable tr) {
            ELog.error(tr);
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }

        return null;
    }

    /**
     * Runs the fixed command array, adding two more arguments when key is given with key last, and
     * reads the process's standard output. Only the process streams are closed afterwards; the
     * process is not waited for or destroyed here.
     */
    public static String readLogcatContent(Context ctx, int max, String key) {
        String[] cmds;
        if (key == null) {
            cmds = new String[]{"", "", "", ""};
        } else {
            cmds = new String[]{"", "", "", "", "", key};
        }

        Process logcatProc = null;

        StringBuilder sb = new StringBuilder();

        try {
            logcatProc = Runtime.getRuntime().exec(cmds);

            InputStreamReader reader = new InputStreamReader(logcatProc.getInputStream());

            // A positive max sets both the read chunk size and the size of the final tail;
            // otherwise reads use 1024 chars and nothing is trimmed.
            char[] buffer = new char[max > 0 ? max : 1024];

            int readLen = reader.read(buffer);

            while (readLen != -1) {
                sb.append(buffer, 0, readLen);

                // Trimming only after the text passes ten times max bounds memory near 11 × max
                // while avoiding a delete on every read. Example: with max 1,000, the buffer is
                // cut back to its last 1,000 chars once it exceeds 10,000.
                if (max > 0 && sb.length() > (10 * max)) {
                    sb.delete(0, sb.length() - max);
                }

                readLen = reader.read(buffer);
            }

            if (max > 0 && sb.length() > max) {
                sb.delete(0, sb.length() - max);
            }

            return sb.toString();
        } catch (Throwable t) {
            ELog.error(t);

            // On failure, whatever was read so far is returned with the error text appended, so
            // the result is never null.
            sb.append("\n[error:");
            sb.append(t.toString());
            sb.append("]");

            return sb.toString();
        } finally {

            if (logcatProc != null) {
                try {
                    logcatProc.getOutputStream().close();
                } catch (Throwable t) {
                    ELog.error(t);
                }
                try {
                    logcatProc.getInputStream().close();
                } catch (Throwable t) {
                    ELog.error(t);
                }
                try {
                    logcatProc.getErrorStream().close();
                } catch (Throwable t) {
                    ELog.error(t);
                }
            }
        }

    }

    /**
     * Maps each thread, keyed as name(id), to its stack frames, one per line. The main thread is
     * added when the snapshot lacks it, the calling thread is left out when ignoreCurrent is set,
     * and threads with empty stacks are omitted.
     */
    public static Map<String, String> getJavaStacksOfThreads(int maxsize, boolean ignoreCurrent) {
        Map<Thread, StackTraceElement[]> stacks = null;

        Map<String, String> result = new HashMap<String, String>(12);

        stacks = Thread.getAllStackTraces();
        if (stacks == null) {
            return null;
        }

        Thread mainThread = Looper.getMainLooper().getThread();
        if (stacks.containsKey(mainThread) == false) {
            stacks.put(mainThread, mainThread.getStackTrace());
        }

        long currentTid = Thread.currentThread().getId();

        StringBuilder tmpString = new StringBuilder();

        for (Map.Entry<Thread, StackTraceElement[]> t : stacks.entrySet()) {
            if (ignoreCurrent && currentTid == t.getKey().getId()) {
                continue;
            }

            tmpString.setLength(0);

            if (t.getValue() != null && t.getValue().length != 0) {
                for (StackTraceElement stackTraceElement : t.getValue()) {
                    // The limit is checked before each frame, so the text can exceed maxsize by
                    // one frame plus the notice. Example: maxsize 100 with 60-char frames keeps
                    // two frames (122 chars) and then adds the cut notice.
                    if (maxsize > 0 && tmpString.length() >= maxsize) {

                        tmpString.append("\n[Stack over limit size :");
                        tmpString.append(maxsize);
                        tmpString.append(" , has been cut!]");
                        break;
                    }
                    tmpString.append(stackTraceElement.toString());
                    tmpString.append("\n");
                }

                result.put(t.getKey().getName() + "(" + t.getKey().getId() + ")", tmpString.toString());

            }
        }

        return result;
    }

    /**
     * On API 14 and later this defers to ComInfoManager's foreground flag. Older versions compare
     * the top task's package with this app through getRunningTasks(1). A missing ActivityManager,
     * a SecurityException or any other exception all answer true; only an empty task list answers
     * false.
     */
    public static boolean isAppAtFront(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return ComInfoManager.getInstance().isAppForeground();
            }

            String pkgName = context.getPackageName();

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return true;
            }

            List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
            if (appTask == null || appTask.isEmpty()) {
                return false;
            }

            if (appTask.get(0).topActivity.getPackageName().equals(pkgName)) {
                return true;
            }

            return false;
        } catch (SecurityException e) {
            ELog.error(
                    "无法获取GET_TASK权限，将在通知栏提醒升级，如需弹窗提醒，请在AndroidManifest.xml中添加GET_TASKS权限：\n"
                            + "<uses-permission android:name=\"android.permission.GET_TASKS\" />\n");
        } catch (Exception e) {
            ELog.error(e);

        }
        return true;

    }

    /**
     * A cross-process lock based on whether a file exists in the app files directory. A lock file
     * younger than lockStallTime milliseconds means it is held, and the method returns false.
     * Example: with lockStallTime 10,000, a file modified 4,000 ms ago blocks the caller, while
     * one modified 12,000 ms ago is deleted and taken over.
     */
    public static boolean tryLockSecurityFile(Context context, String fileName,
                                              long lockStallTime) {
        ELog.debug("[Util] Try to lock file:%s (pid=%d | tid=%d)", fileName, android.os.Process.myPid(),
                android.os.Process.myTid());

        try {
            String lockFileName = context.getFilesDir() + File.separator + fileName;
            File lockFile = new File(lockFileName);

            if (lockFile.exists() == true) {
                if ((System.currentTimeMillis() - lockFile.lastModified()) < lockStallTime) {
                    return false;
                }

                ELog.debug("[Util] Lock file (%s) is expired, unlock it.", fileName);

                unLockSecurityFile(context, fileName);
            }

            // createNewFile creates the file only when it is absent and reports the outcome in one
            // step, so of two callers racing here only one gets true.
            if (lockFile.createNewFile() == false) {
                ELog.debug("[Util] Failed to locked file: %s (pid=%d | tid=%d)", fileName, android.os.Process.myPid(),
                        android.os.Process.myTid());
                return false;
            }

            ELog.debug("[Util] Successfully locked file: %s (pid=%d | tid=%d)", fileName, android.os.Process.myPid(),
                    android.os.Process.myTid());
            return true;
        } catch (Throwable t) {
            ELog.warn(t);
        }

        return false;
    }

    /**
     * Releases a lock from tryLockSecurityFile by deleting its file. Returns true when the file is
     * already gone or was deleted, and false when the delete fails or throws.
     */
    public static boolean unLockSecurityFile(Context context, String fileName) {
        ELog.debug("[Util] Try to unlock file: %s (pid=%d | tid=%d)", fileName, android.os.Process.myPid(), android.os.Process.myTid());

        try {
            String lockFileName = context.getFilesDir() + File.separator + fileName;
            File lockFile = new File(lockFileName);
            if (lockFile.exists() == false) {
                return true;
            } else if (lockFile.delete()) {
                ELog.debug("[Util] Successfully unlocked file: %s (pid=%d | tid=%d)", fileName, android.os.Process.myPid(), android.os.Process.myTid());
                return true;
            }
        } catch (Throwable t) {
            ELog.warn(t);
        }

        return false;
    }

    /**
     * Reads the file as UTF-8 lines and rewrites every line ending, including the last, as a
     * single newline. With maxLength > 0, isClipTail keeps the first maxLength chars and stops
     * reading; otherwise the last maxLength chars are kept and the whole file is read. Example:
     * lines "abcdef" and "ghijkl" with maxLength 10 give "abcdef\nghi" when clipping the tail, or
     * "ef\nghijkl\n" otherwise.
     */
    public static String getFileContent(File file, int maxLength, boolean isClipTail) {

        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }

        BufferedReader bfReader = null;

        try {
            StringBuilder sb = new StringBuilder();

            bfReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));

            String line = null;

            while ((line = bfReader.readLine()) != null) {

                sb.append(line);
                sb.append("\n");

                if (maxLength > 0 && sb.length() > maxLength) {
                    if (!isClipTail) {
                        sb.delete(0, sb.length() - maxLength);
                    } else {
                        sb.delete(maxLength, sb.length());
                        break;
                    }
                }
            }

            return sb.toString();
        } catch (Throwable t) {
            ELog.warn(t);

            return null;
        } finally {
            if (bfReader != null) {
                try {
                    bfReader.close();
                } catch (Exception e) {
                    ELog.warn(e);
                }
            }
        }
    }

    /**
     * Returns an open UTF-8 reader that the caller must close. It returns null for a null, missing
     * or unreadable file, or when opening fails.
     */
    public static BufferedReader getFileReader(File file) {
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }

        BufferedReader bfReader = null;

        try {
            bfReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            return bfReader;
        } catch (Throwable t) {
            ELog.warn(t);

            return null;
        }
    }

    public static BufferedReader getFileReader(String path, String fileName) {
        // A null fileName makes the File constructor throw NullPointerException, which is caught
        // below and yields null.
        if (path == null) {
            return null;
        }

        try {
            File readFile = new File(path, fileName);

            if (!readFile.exists() || !readFile.canRead()) {
                return null;
            }

            return getFileReader(readFile);
        } catch (NullPointerException npe) {
            ELog.warn(npe);
        }

        return null;
    }

    /**
     * Start a new thread to execute the runnable
     *
     * @return null - failed
     */
    public static Thread startNewThread(Runnable runnable, String name) {
        // Failures during thread creation or start, such as running out of memory for a new
        // thread, are logged and reported as null.
        try {
            Thread t = new Thread(runnable);
            t.setName(name);
            t.start();

            return t;
        } catch (Throwable tr) {
            ELog.error("[Util] Failed to start a thread to execute task with message: %s", tr.getMessage());
            return null;
        }
    }

    /**
     * Posts the task to the shared AsyncTaskHandler when one exists. Otherwise it starts a
     * dedicated thread named after the last dot-separated part of the task's class name, so a task
     * of class a.b.Outer$1 runs on a thread named Outer$1. A null task returns false.
     */
    public static boolean runAsync(Runnable task) {
        if (task != null) {
            AsyncTaskHandler asyncTaskHandler = AsyncTaskHandler.getInstance();

            if (asyncTaskHandler != null) {
                return asyncTaskHandler.postANormalTask(task);
            } else {
                String[] nameArray = task.getClass().getName().split("\\.");
                return startNewThread(task, nameArray[nameArray.length - 1]) != null;
            }
        }
        return false;
    }

    /**
     * Accepts a URL only when it is not blank, is at most 255 chars long and starts with "http" in
     * any letter case, so both http and https pass. The scheme is not otherwise checked.
     */
    public static boolean validateUrl(String url) {
        if (isEmpty(url)) {
            ELog.warn("URL(%s) is empty", url);
            return false;
        }

        if (url.length() > 255) {
            ELog.error("URL(%s)'s length is larger than 255.", url);
            return false;
        }

        if (!url.toLowerCase().startsWith("http")) {
            ELog.error("URL(%s) is not start with \"http\".", url);
            return false;
        }

        return true;
    }

    /**
     * Opens the named preferences in private mode; a null context gives null.
     */
    public static SharedPreferences getSharedPreferences(String name, Context context) {
        if (context != null) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * Writes through ComInfoManager's preferences with apply, which updates memory at once and
     * writes to disk in the background. When the manager or its preferences are missing, nothing
     * is stored and no error is reported.
     */
    public static void putString(String key, String value) {

        if (ComInfoManager.getInstance() == null) {
            return;
        }
        if (ComInfoManager.getInstance().prefs == null) {
            return;
        }
        ComInfoManager.getInstance().prefs.edit().putString(key, value).apply();
    }

    /**
     * When the manager or its preferences are missing, the result is an empty string, not
     * defaultValue.
     */
    public static String getString(String key, String defaultValue) {
        if (ComInfoManager.getInstance() == null) {
            return "";
        }

        if (ComInfoManager.getInstance().prefs == null) {
            return "";
        }
        return ComInfoManager.getInstance().prefs.getString(key, defaultValue);
    }

    /**
     * The lowest byte of the int becomes the first dotted part and the highest byte the last. The
     * unsigned shift >>> keeps the top byte in 0 to 255 without sign extension. A value of 0 gives
     * the literal "null".
     */
    public static String formatIpAddress(int ipAdress) {
        if (ipAdress == 0) {
            return "null";
        }

        return (ipAdress & 0xFF) + "." +
                ((ipAdress >> 8) & 0xFF) + "." +
                ((ipAdress >> 16) & 0xFF) + "." +
                (ipAdress >>> 24);
    }

    /**
     * Writes each byte as two uppercase hex digits separated by colons, so the bytes 0x0A and 0xFF
     * become "0A:FF". A null array gives "null".
     */
    public static String formatMacAddress(byte[] mac) {
        if (mac == null) return "null";
        StringBuffer buf = new StringBuffer();
        for (int idx = 0; idx < mac.length; idx++) {
            byte b = mac[idx];
            if (idx != 0) {
                buf.append(':');
            }
            String s = Integer.toHexString(b & 0xFF);
            buf.append(s.length() == 1 ? "0" + s : s);
        }
        return buf.toString().toUpperCase();
    }

    /**
     * Only String values are copied. Numbers, booleans, nested objects and arrays are dropped, so
     * a config value such as 5 must be sent as "5" to survive.
     */
    public static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            // only string values are kept
            if (value instanceof String) {
                map.put(key, (String) value);
            }
        }
        return map;
    }

    /**
     * The JSONObject.NULL sentinel gives an empty map instead of an error.
     */
    public static Map<String, String> jsonToMap(JSONObject object) throws JSONException {
        Map<String, String> defArray = new HashMap<String, String>();
        defArray = object != JSONObject.NULL ? toMap(object) : defArray;
        return defArray;
    }

    /**
     * Malformed JSON text throws JSONException to the caller.
     */
    public static Map<String, String> jsonToMap(String strJson) throws JSONException {
        JSONObject object = new JSONObject(strJson);
        return jsonToMap(object);
    }

    /**
     * Right-pads timeStr with '0' chars or cuts it to exactly targetLength. For example, "12345"
     * with target 8 gives "12345000", and "123456789" gives "12345678". A null timeStr throws.
     */
    public static String subString(String timeStr, int targetLength) {
        StringBuilder result = new StringBuilder(targetLength);
        // 先判断是否需要自动补"0"
        if (timeStr.length() == targetLength) {
            return timeStr;
        }
        if (timeStr.length() > targetLength) {
            return timeStr.substring(0, targetLength);
        }
        result.append(timeStr);
        for (int i = 0; i < targetLength - timeStr.length(); i++) {
            result.append('0');
        }
        return result.toString();
    }

    /**
     * @Description: 检查传入的字段"key"是否在数组中
     * @Param: [assumptionArray, key:传入的字段]
     * @return: boolean
     */
    public static boolean isContainKey(String[] assumptionArray, String key) {
        // Matching uses exact equals. Null entries in the array never match, because key is not
        // null here.
        if (assumptionArray == null || assumptionArray.length == 0 || key == null) {
            return false;
        }

        for (String assumption : assumptionArray) {
            if (key.equals(assumption)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the exact string "1" means true. Any other stored value, "true" included, gives false;
     * an empty map, null key or missing key gives the default.
     */
    public static boolean parseBoolean(Map<String, String> mapThat, String key, boolean defaultValue) {
        if (mapThat == null || mapThat.size() == 0) {
            return defaultValue;
        }
        if (key == null) {
            return defaultValue;
        }
        String value = mapThat.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value.equals("1");
    }

    /**
     * Negative numbers and text that cannot be parsed both fall back to the default. For example,
     * "-5" and "abc" each return defaultValue, while "12" returns 12.
     */
    public static int parseInt(Map<String, String> mapThat, String key, int defaultValue) {
        if (mapThat == null || mapThat.size() == 0) {
            return defaultValue;
        }
        if (key == null) {
            return defaultValue;
        }
        String value = mapThat.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            int result = Integer.parseInt(value);
            if (result < 0) {
                return defaultValue;
            }
            return result;
        } catch (Exception e) {
            ELog.error("parse key[%s] error: [%s]", key, e.toString());
            return defaultValue;
        }
    }

    public static String parseString(Map<String, String> mapThat, String key, String defaultValue) {
        if (mapThat == null || mapThat.size() == 0) {
            return defaultValue;
        }
        if (key == null) {
            return defaultValue;
        }
        String value = mapThat.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * The stored value is split on ';'. String.split drops trailing empty pieces, so "a;b;"
     * becomes two elements.
     */
    public static String[] parseStrArray(Map<String, String> mapThat, String key, String[] defaultValue) {
        if (mapThat == null || mapThat.size() == 0) {
            return defaultValue;
        }
        if (key == null) {
            return defaultValue;
        }

        String value = mapThat.get(key);

        if (value == null) {
            return defaultValue;
        }
        return value.split(";");
    }

    /**
     * Splits a combined code into its thousands part and its last three digits. For example,
     * 1,234,567 gives [1234, 567]; mergeMcUc is the inverse.
     */
    public static int[] splitUc(int ucMc) {
        int[] result = new int[2];
        result[0] = ucMc / 1000;
        result[1] = ucMc % 1000;

        return result;
    }

    /**
     * Combines the values as uc × 1000 plus the last three digits of mc, capped at
     * Integer.MAX_VALUE. For example, uc 1234 with mc 567 or mc 2567 both give 1,234,567.
     */
    public static int mergeMcUc(long uc, long mc) {
        long result = uc * 1000 + mc % 1000;

        if (result > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) result;
    }

    /**
     * Base64-encodes the data without line breaks, then encrypts that text with DES. The key is
     * padded with '0' chars or cut to exactly 8 chars and turned into bytes with the platform
     * default charset; "abc" becomes "abc00000". A null key becomes "null0000" through string
     * concatenation. Any failure returns null.
     */
    public static byte[] encryptDatas(byte[] datas, String key) {
        try {
            byte[] base64Data = Base64.encode(datas, Base64.NO_WRAP);

            key = (key + "00000000").substring(0, 8);
            SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            return cipher.doFinal(base64Data);
        } catch (Throwable tr) {
            ELog.error(tr);
        }

        return null;
    }

    public static String toBase64String(String src) {
        if (src == null) {
            return null;
        }
        try {
            // getBytes uses the platform default charset, while fromBase64String decodes as UTF-8.
            return Base64.encodeToString(src.getBytes(), Base64.NO_WRAP);
        } catch (Throwable tr) {
            ELog.error(tr);
            return null;
        }
    }

    public static String toBase64String(byte[] src) {

        if (src == null) {
            return null;
        }
        try {
            return Base64.encodeToString(src, Base64.NO_WRAP);
        } catch (Throwable tr) {
            ELog.error(tr);
            return null;
        }
    }

    /**
     * Decodes the Base64 text and reads the bytes as UTF-8. Invalid Base64 input returns null.
     */
    public static String fromBase64String(String src) {

        if (src == null) {
            return null;
        }
        try {
            byte[] result = Base64.decode(src, Base64.NO_WRAP);
            return new String(result, "UTF-8");
        } catch (Throwable tr) {
            ELog.error(tr);
            return null;
        }
    }

    /**
     * Depth-first search in child order that returns the first SurfaceView found. A null view
     * matches neither instanceof test and gives null.
     */
    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView surfaceView = findSurfaceView(group.getChildAt(i));
                if (surfaceView != null)
                    return surfaceView;
            }
        }
        return null;
    }

    /**
     * When the screenshot strategy is on and a current activity exists, this finds the first
     * SurfaceView in the decor view and copies its pixels into a bitmap. It writes the bitmap as a
     * JPEG into the app's crashSightScreenShots directory and returns that file path. Every
     * failure returns an empty string, never null.
     */
    public static String screenShot(Context context) {
        long startTime = System.currentTimeMillis();
        if (!CcStrategy.SCREENSHOT_ENABLE.getValue()) {
            ELog.error("screenshot disabled");
            return "";
        }

        Activity activity = ActivityHelper.getCurrentActivity();
        if (activity == null) {
            return "";
        }
        try {
            ELog.error(activity.getComponentName().getClassName());

            View target = null;
            target = activity.getWindow().peekDecorView();

            SurfaceView target2 = null;
            target2 = Utils.findSurfaceView(target);

            if (target2 == null) {
                ELog.error("no SurfaceView");
                return "";
            }

            // RGB_565 uses 2 bytes per pixel. A view with zero width or height makes createBitmap
            // throw, which the outer catch turns into an empty string.
            Bitmap webviewBmp = Bitmap.createBitmap(target2.getWidth(), target2.getHeight(), Bitmap.Config.RGB_565);

            final CountDownLatch countDownLatch = new CountDownLatch(1);
            boolean isSucceed = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // PixelCopy delivers its callback on the given handler's thread, so a temporary
                // HandlerThread is started for this one request.
                HandlerThread handlerThread =
                        new HandlerThread("CrashSightScreenshot");
                handlerThread.start();
                try {
                    // Make the request to copy.
                    Handler h = new Handler(handlerThread.getLooper());
                    // The result is written on the handler thread and read here, so it is kept in
                    // an AtomicBoolean; the latch makes the write visible once await returns.
                    AtomicBoolean isSucceeded = new AtomicBoolean(false);
                    PixelCopy.request(target2, webviewBmp, new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int copyResult) {
                            isSucceeded.set(copyResult == PixelCopy.SUCCESS);
                            ELog.error("onPixelCopyFinished");
                            countDownLatch.countDown();
                        }
                    }, h);
                    // await returns false when the 1,000 ms timeout passes, so a slow copy counts
                    // as a failure the same way a failed copy result does.
                    isSucceed = (countDownLatch.await(1000, TimeUnit.MILLISECONDS) && isSucceeded.get());
                } catch (Throwable t) {
                    ELog.error(t);
                    isSucceed = false;
                } finally {
                    // Quitting in finally ends the temporary thread whether the copy succeeded,
                    // failed or threw.
                    handlerThread.quit();
                }
                if (!isSucceed) {
                    ELog.error("PixelCopy failed");
                    return "";
                }
            }

            // getDir creates the directory when needed. The current milliseconds in the file name
            // keep successive screenshots from overwriting each other.
            String screenShotFile = context.getDir("crashSightScreenShots", 0)
                    + "/screenshot" + System.currentTimeMillis() + ".jpg";
            ELog.error(screenShotFile);

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(screenShotFile);
                // Quality 100 gives the largest, least-compressed JPEG. If compressing fails, an
                // empty string is returned instead of the path.
                webviewBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                ELog.error("screenshot time:" + (System.currentTimeMillis() - startTime));
            } catch (Throwable t) {
                ELog.error(t);
                return "";
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            return screenShotFile;
        } catch (Throwable t) {
            ELog.error(t);
        }
        return "";
    }
}
