/*
 * Keeps one string in SharedPreferences through ShaPrefer under a fixed key. An in-memory copy in
 * the field value answers reads once it is set. cache writes to storage and then updates the copy,
 * init loads the copy from storage, and getCache prefers the copy over storage. One instance per
 * process is created lazily with double-checked locking.
 */
package com.utils.android.library.manager;

import android.content.Context;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.ShaPrefer;

/**
 * 缓存字符串到 SharedPreferences
 */
public class DevCacheManager {

    private static final String PACKAGE_NAME = ".com.valvavia.yilewan";
    private static final String CACHE_FILE_NAME = ".valvavia";
    private static String TAG = "DevCacheManager";
    private String filePath;
    private static volatile DevCacheManager sInstance;
    private Context context;


    private String value = null;

    private DevCacheManager(Context context) {
        this.context = context;
    }

    public static DevCacheManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DevCacheManager.class) {
                if (sInstance == null) {
                    // The first caller's Context is kept for the life of the singleton, and any
                    // Context passed later is ignored.
                    sInstance = new DevCacheManager(context);
                }
            }
        }
        return sInstance;
    }

    public void init() {
        value = getCache();
    }

    public boolean cache(String value) {
        boolean isCacheDone = false;

        LOG.i(TAG, value);
        try {
            ShaPrefer.put(context, CACHE_FILE_NAME, value);
            isCacheDone = true;
            // Runs only after the put returns without throwing, so a failed write leaves the
            // previous copy in memory.
            this.value = value;
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        return isCacheDone;
    }

    public boolean deleteFile() {
        // Only the stored entry is removed. The field value is left as it was, and getCache
        // returns it while it is non-null.
        ShaPrefer.remove(context, CACHE_FILE_NAME);
        return true;
    }

    public String getCache() {

        if (value != null) {
            LOG.i(TAG, value);
            return this.value;
        }

        // Reached only when the copy is null, so the default passed is null as well and a missing
        // key yields null. The result is not stored back into the field, so every call reads
        // storage again until init or cache sets it.
        String value = ShaPrefer.getString(context, CACHE_FILE_NAME, this.value);
        if(value == null) return null;
        LOG.i(TAG, value);
        return value;
    }
}
