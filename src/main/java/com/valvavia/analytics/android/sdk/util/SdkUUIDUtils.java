/*
 * Resolves a persistent device identifier and an advertising identifier (OAID), caching each in
 * memory and shared preferences, and the identifier also in a file on external storage. getUUID
 * looks in memory, then preferences, then the file. Only when all three are empty does it build a
 * new value, by hashing the OAID, the Android ID or the build fingerprint, whichever first yields
 * a result. getOiad follows the same memory-then-preferences-then-lookup order for the OAID.
 * Values found by a lookup are written back so later calls stop earlier, and the single shared
 * instance lets an OAID found by one method feed the other.
 */
package com.valvavia.analytics.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.IOAIDGetter;
import com.valvavia.analytics.android.sdk.IUUIDGetter;
import com.valvavia.analytics.android.sdk.SALog;
import com.valvavia.analytics.gzuliyujiang.oaid.DeviceID;
import com.valvavia.analytics.gzuliyujiang.oaid.IGetter;
import com.valvavia.analytics.gzuliyujiang.oaid.util.DeviceIDInspect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Locale;

public class SdkUUIDUtils {
    private static final String TAG = SdkUUIDUtils.class.getSimpleName();
    private static final String UUID_FILE_NAME = "analytics.db";
    public static final String SEP = File.separator;
    /**
     * Read once at class load, so the external storage root is fixed for the life of the process.
     */
    public static final String SD_ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String BASE_PATH = SD_ROOTPATH + SEP + "ValvaviaAnalytics" + SEP;

    private String m_strUUID;
    private String m_oaid;
    /**
     * Built from BASE_PATH when the instance is created, so later assignments to the public
     * BASE_PATH only affect instances created afterwards.
     */
    private String m_str_File_Path = BASE_PATH + UUID_FILE_NAME;
    private String ENCODE = "UTF-8";
    /**
     * Set by createFile and then used by writeToFile on the background writer thread; it is null
     * when creation failed.
     */
    File file = null;
    static SdkUUIDUtils sdkUUIDUtils;
    /**
     * Bound to the main looper, so the OAID timeout posted in getUUID runs on the main thread.
     */
    private Handler sUUIDGeneratedHandler = new Handler(Looper.getMainLooper());

    /**
     * The instance is created on the first call and then reused, so every caller shares the cached
     * OAID and identifier.
     */
    public static SdkUUIDUtils getInstance() {
        if (sdkUUIDUtils == null) {
            sdkUUIDUtils = new SdkUUIDUtils();
        }

        return sdkUUIDUtils;
    }

    /**
     * Returns the cached OAID only when it passes the validity check, otherwise an empty string,
     * so callers never get null.
     */
    public String getOaid() {
        if (TextUtils.isEmpty(m_oaid)) {
            return "";
        }

        return DeviceIDInspect.isOaIDValid(m_oaid) ? m_oaid : "";
    }

    /**
     * A value is accepted only when the current one is empty or invalid and the new one is valid,
     * so a valid cached OAID is never replaced.
     */
    public void setM_oaid(String m_oaid) {
        if ((TextUtils.isEmpty(this.m_oaid) || !DeviceIDInspect.isOaIDValid(this.m_oaid)) &&
                DeviceIDInspect.isOaIDValid(m_oaid)) {
            this.m_oaid = m_oaid;
        }
    }

    /**
     * Delivers the OAID to oaidGetter from memory, then from the "key_o_a_i_d_new" preference,
     * then from an asynchronous DeviceID lookup. The getter receives an empty string whenever the
     * value fails validation or the lookup errors. With nothing in memory and a null context it
     * returns without calling the getter.
     */
    public void getOiad(Context context, IOAIDGetter oaidGetter) {
        if (!TextUtils.isEmpty(m_oaid)) {
            SALog.i("AppTrack SDK", "memory 中读取到oaid = " + m_oaid);
            if (oaidGetter != null) {
                oaidGetter.onOAIDGetComplete(DeviceIDInspect.isOaIDValid(m_oaid) ? m_oaid : "");
            }
        } else {
            if (context == null) {
                return;
            }
            String sp = "";
            try {
                // A failing preference read is ignored, leaving sp empty so the flow moves on to
                // the live lookup.
                sp = MSharedPreferenceHelper.getInstance(context).getStr("key_o_a_i_d_new");
            } catch (Exception e) {
            }

            if (!TextUtils.isEmpty(sp)) {
                SALog.i("AppTrack SDK", "sp 中读取到oaid = " + sp);
                // The preference value is cached even if it fails validation; the getter then
                // receives an empty string instead.
                m_oaid = sp;
                if (oaidGetter != null) {
                    oaidGetter.onOAIDGetComplete(DeviceIDInspect.isOaIDValid(m_oaid) ? m_oaid : "");
                }
            } else {
                DeviceID.getOAID(context, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String result) {
                        // Invalid results are neither cached nor persisted, so the next call
                        // repeats the lookup.
                        if (DeviceIDInspect.isOaIDValid(result) == false) {
                            SALog.i(TAG, "oaID is invalid");
                            if(oaidGetter != null){
                                oaidGetter.onOAIDGetComplete("");
                            }
                        } else {
                            SALog.i(TAG, "oaID is valid");
                            m_oaid = result;
                            try {
                                // Persisting the OAID lets later calls, including ones after a
                                // restart, stop at the preference step.
                                MSharedPreferenceHelper.getInstance(context).saveStr("key_o_a_i_d_new", m_oaid);
                            } catch (Exception e) {
                            }
                            SALog.i("AppTrack SDK", "oaID onOAIDGetComplete 获取o_a_i_d result = " + result);
                            if (oaidGetter != null) {
                                oaidGetter.onOAIDGetComplete(result);
                            }
                        }
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        try {
                            if (error != null) {
                                SALog.i("AppTrack SDK", "oaID onOAIDGetError error = " + error.getMessage());
                            }
                            if (oaidGetter != null) {
                                oaidGetter.onOAIDGetComplete("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public String getUUID() {
        if (!TextUtils.isEmpty(m_strUUID)) {
            return m_strUUID;
        }

        return "";
    }

    /**
     * Sources are tried in order (memory, "key_uuid" preference, file, then building a new value),
     * and each found value is copied to the stores it was missing from. uuidGetter is called
     * without a null check on these paths, so callers must pass one.
     */
    public void getUUID(final Context context, final IUUIDGetter uuidGetter) {
        if (!TextUtils.isEmpty(m_strUUID)) {
            SALog.i(TAG, "uuid生成过程, 内存中获取到，uuid = " + m_strUUID);
            uuidGetter.onUUIDGetComplete(m_strUUID);
        } else {
            String uuid = MSharedPreferenceHelper.getInstance(context).getStr("key_uuid");
            if (!TextUtils.isEmpty(uuid)) {
                SALog.i(TAG, "uuid生成过程, 沙盒中获取到，uuid = " + uuid);
                m_strUUID = uuid;
                uuidGetter.onUUIDGetComplete(uuid);
                // The preference value is copied to the file in the background so the file catches
                // up with it.
                cacheUUIDToFileAsync(context, m_strUUID);
            } else {
                System.out.println("read file start time:" + System.currentTimeMillis());
                // Runs on the calling thread and may return null, which leaves m_strUUID empty and
                // sends the flow on to building a new value.
                uuid = readFromFile(context);
                m_strUUID = uuid;
                System.out.println("read file end time:" + System.currentTimeMillis());
                if (!TextUtils.isEmpty(uuid)) {
                    SALog.i(TAG, "uuid生成过程, 文件中获取到，uuid = " + uuid);
                    // A value found in the file is saved only to preferences, since the file
                    // already holds it.
                    MSharedPreferenceHelper.getInstance(context).saveStr("key_uuid", m_strUUID);
                    uuidGetter.onUUIDGetComplete(m_strUUID);
                } else {
                    // Only emptiness is checked here; buildUUID validates the OAID again and falls
                    // back to the Android ID when it is invalid.
                    boolean hasOAIDValid = !TextUtils.isEmpty(m_oaid);
                    if (hasOAIDValid) {
                        uuid = buildUUID(context, m_oaid);
                        m_strUUID = uuid;
                        cacheUUID(context, m_strUUID);
                        uuidGetter.onUUIDGetComplete(m_strUUID);
                    } else {
                        // Both callbacks build only when m_strUUID is still empty, so a value
                        // already set by the timeout below is kept and just cached and reported
                        // again.
                        DeviceID.getOAID(context, new IGetter() {
                            @Override
                            public void onOAIDGetComplete(String result) {
                                if (DeviceIDInspect.isOaIDValid(result)) {
                                    m_oaid = result;
                                    try {
                                        MSharedPreferenceHelper.getInstance(context).saveStr("key_o_a_i_d_new", m_oaid);
                                    } catch (Exception e) {
                                    }
                                }
                                if (TextUtils.isEmpty(m_strUUID)) {
                                    // result may be invalid or empty; buildUUIDWithOaid then
                                    // returns null and buildUUID falls back to the Android ID or
                                    // the fingerprint.
                                    m_strUUID = buildUUID(context, result);
                                }
                                cacheUUID(context, m_strUUID);
                                SALog.i("AppTrack SDK", "uuid onOAIDGetComplete oaid = " + m_oaid + " m_strUUID = " + m_strUUID);
                                uuidGetter.onUUIDGetComplete(m_strUUID);
                            }

                            @Override
                            public void onOAIDGetError(Exception error) {
                                if (TextUtils.isEmpty(m_strUUID)) {
                                    m_strUUID = buildUUID(context, null);
                                }
                                cacheUUID(context, m_strUUID);
                                SALog.i("AppTrack SDK", "uuid onOAIDGetError 获取oaid m_strUUID = " + m_strUUID);
                                uuidGetter.onUUIDGetComplete(m_strUUID);
                            }
                        });

                        // oaid超时时间
                        if (sUUIDGeneratedHandler != null) {
                            try {
                                // After 2000 ms, if no identifier exists yet, one is built from
                                // whatever OAID is in memory, possibly none, giving the Android ID
                                // or fingerprint result. If the OAID callback already produced
                                // one, it is reported again, so uuidGetter can be called twice for
                                // one request.
                                sUUIDGeneratedHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (!TextUtils.isEmpty(m_strUUID)) {
                                                SALog.i("AppTrack SDK", "uuid DeviceID.getOAID hasGenerated return");
                                                if (uuidGetter != null) {
                                                    uuidGetter.onUUIDGetComplete(m_strUUID);
                                                }
                                                return;
                                            }

                                            m_strUUID = buildUUID(context, m_oaid);
                                            cacheUUID(context, m_strUUID);
                                            SALog.i("AppTrack SDK", "uuid 获取超时 oaid   = " + m_oaid + " m_strUUID =" + m_strUUID);
                                            if (uuidGetter != null) {
                                                uuidGetter.onUUIDGetComplete(m_strUUID);
                                            }
                                        } catch (Throwable e) {
                                            // Even on failure the getter is called with the
                                            // current value, which may still be null.
                                            if (uuidGetter != null) {
                                                uuidGetter.onUUIDGetComplete(m_strUUID);
                                            }
                                        }
                                    }
                                }, 2000);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the uppercase hex SHA-1 of a valid OAID, or null for an empty or invalid one or a
     * hashing error. A valid OAID is also stored in memory and in preferences as a side effect.
     */
    private String buildUUIDWithOaid(final Context context, String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            SALog.i(TAG,"uuid生成过程, oaId 是空值,跳过oaId生成");
            return null;
        }

        boolean oaIDValid = DeviceIDInspect.isOaIDValid(oaid);
        if (oaIDValid) {
            SALog.i(TAG,"uuid生成过程, oaId 是合法的，准备通过oaID生成uuid");
            m_oaid = oaid;
            String uuid = null;
            try {
                // SHA-1 gives 20 bytes, so a successful result is always 40 hex characters.
                uuid = bytesToHex(getHashByString(oaid));
                SALog.i(TAG,"uuid生成过程, 通过oaId生成uuid成功，uuid = " + uuid);
                MSharedPreferenceHelper.getInstance(context).saveStr("key_o_a_i_d_new", m_oaid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return uuid;
        } else {
            SALog.i(TAG,"uuid生成过程, oaId 是非法的,跳过oaId生成");
            return null;
        }
    }

    /**
     * Second choice in buildUUID; returns null when the Android ID fails validation or any step
     * throws.
     */
    private String buildUUIDWithAndroidId(final Context context) {
        String uuid = null;
        try {
            String androidId = DeviceUtil.getAndroid(context);
            boolean androidIdValid = DeviceIDInspect.isAndroidIDValid(androidId);
            if (androidIdValid) {
                SALog.i(TAG,"uuid生成过程, androidId 是合法的，准备通过androidId生成uuid");
                uuid = bytesToHex(getHashByString(androidId));
                SALog.i(TAG,"uuid生成过程, 通过androidId生成uuid成功，uuid = " + uuid);
            } else {
                SALog.i(TAG,"uuid生成过程, androidId 是非法的,跳过androidId生成");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uuid;
    }

    /**
     * Last fallback; it returns null only if reading or hashing the fingerprint throws.
     */
    private String buildUUIDWithBuildInfo(final Context context) {
        String uuid = null;
        try {
            SALog.i(TAG,"uuid生成过程, 准备通过BuildFingerPrint指纹证书生成uuid");
            String fingerprint = BuildUtils.getBuildFingerPrint();
            uuid = bytesToHex(getHashByString(fingerprint));
            SALog.i(TAG,"uuid生成过程, 通过BuildFingerPrint指纹证书生成uuid成功，uuid = " + uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * Priority is OAID, then Android ID, then build fingerprint; the first non-empty result wins,
     * and null comes back only if all three fail.
     */
    private String buildUUID(final Context context, String oaid) {
        String uuid;

        uuid = buildUUIDWithOaid(context, oaid);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        uuid = buildUUIDWithAndroidId(context);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        uuid = buildUUIDWithBuildInfo(context);

        return uuid;
    }

    /**
     * Below API 23 the write permission is granted at install, so the check passes. From 23 up to
     * 29 it depends on the runtime grant and is false for a null context. From API 30 it is always
     * false, so reading and writing the file are skipped on those versions.
     */
    private boolean checkStoragePermission(Context context){
        boolean result = false;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            result = true;
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            if(context != null){
                result = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            }
        }else{
            return false;
        }
        return result;
    }

    /**
     * Preferences are written synchronously on the caller's thread, and the file is written on a
     * new thread.
     */
    private void cacheUUID(final Context context, String m_strUUID) {
        SALog.i(TAG, "cache uuid ");
        MSharedPreferenceHelper.getInstance(context).saveStr("key_uuid", m_strUUID);
        cacheUUIDToFileAsync(context, m_strUUID);
    }

    private void cacheUUIDToFileAsync(final Context context, String m_strUUID) {
        // Copied into a final local so the anonymous thread can capture it.
        final String content = m_strUUID;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // createFile deletes and recreates the file first, so after writing it holds only
                // this one identifier line.
                createFile(context, m_str_File_Path);
                writeToFile(context, content);
            }
        }).start();
    }

    /**
     * Appends the content plus a newline to the file prepared by createFile. Exceptions, including
     * a missing file, are only logged, and the writer is always closed.
     */
    private void writeToFile(Context context, String content) {
        if(!checkStoragePermission(context)){
            return;
        }
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true), ENCODE), 2048);

            StringBuffer sb = new StringBuffer();
            sb.append(content + "\n");
            out.write(sb.toString());
        } catch (Exception e) {
            SALog.i(TAG, "<writeToFile> exception:" + e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the text after "uuid=" on the first line carrying that prefix. Otherwise it returns
     * the last line read, or null when permission is missing, the file is absent or empty. A file
     * written by writeToFile holds just the identifier with no prefix, so that line itself is
     * returned.
     */
    private String readFromFile(Context context) {
        String result = null;
        try{
            if(!checkStoragePermission(context)){
                return result;
            }
        }catch(Exception e){

        }
        InputStream fis = null;
        try {
            File fl = new File(m_str_File_Path);
            fis = new FileInputStream(fl);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis,
                    ENCODE));
            String strRow;
            while ((strRow = br.readLine()) != null) {
                result = strRow;
                if (result.startsWith("uuid=")) {
                    result = result.replace("uuid=", "");
                    break;
                }else{
                    continue;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Parent directories are created as needed, and any existing file is deleted so the new one
     * starts empty. On any exception the field is reset to null.
     */
    void createFile(Context context, String path) {
        if(!checkStoragePermission(context)){
            return;
        }
        // 创建文件夹
        try {
            file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
    }

    /**
     * Hashes the UTF-8 bytes of info with SHA-1; a null info or a missing algorithm throws to the
     * caller.
     */
    private static byte[] getHashByString(String info) throws Exception {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            sha.reset();
            sha.update(info.getBytes("UTF-8"));
            return sha.digest();
        } catch (Exception e) {
            throw e;
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF undoes sign extension, e.g. byte -1 becomes 255 and then "ff".
            String s = Integer.toHexString(bytes[i] & 0xFF);
            // Single-digit values are padded, so 0x0A becomes "0a" and every byte takes exactly
            // two characters.
            if (s.length() == 1) {
                sb.append("0");
            }
            sb.append(s);
        }
        // A fixed locale keeps the uppercasing independent of the device's language setting.
        return sb.toString().toUpperCase(Locale.CHINA);
    }
}
