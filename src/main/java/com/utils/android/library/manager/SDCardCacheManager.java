/*
 * Caches one string in a plain file whose path is fixed when the single instance is built. The
 * constructor chooses external storage when it is mounted, and otherwise the app's files
 * directory. cache, getCache and deleteFile all go through FileUtils on that one path. No copy is
 * kept in memory, so each read goes to the file.
 */
package com.utils.android.library.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.FileUtils;

import java.io.File;

/**
 * 缓存字符串到文件（外部存储可用时写入SD卡，否则写入应用目录）
 */
public class SDCardCacheManager {

    private static final String PACKAGE_NAME = ".com.valvavia.yilewan";
    private static final String CACHE_FILE_NAME = ".yilewan";
    private static String TAG = "DevCacheManager";
    private String filePath;
    private static volatile SDCardCacheManager sInstance;
    private String fileName = "";

    private SDCardCacheManager(Context context,String mFileName) {
        // A null or empty name falls back to the default file name, so getInstance(ctx, null) and
        // getInstance(ctx, "") point at the same file.
        if(TextUtils.isEmpty(mFileName)){
            fileName = CACHE_FILE_NAME;
        }else {
            fileName = mFileName;
        }

        // 指定file路徑
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            // With storage mounted the path is <external>/.com.valvavia.yilewan/<name>; otherwise it
            // is the app files directory plus the name.
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + PACKAGE_NAME + File.separator + fileName;
        } else {
            // Used for any state other than MEDIA_MOUNTED, for example read-only or removed
            // storage. The path is chosen once, so later changes in storage state do not move it.
            filePath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        }

        LOG.i(TAG, filePath);
    }

    public static SDCardCacheManager getInstance(Context context, String mFileName) {
        if (sInstance == null) {
            synchronized (SDCardCacheManager.class) {
                if (sInstance == null) {
                    // Only the first call's Context and name are used. A later call with a
                    // different file name still gets the instance bound to the first path.
                    sInstance = new SDCardCacheManager(context,mFileName);
                }
            }
        }
        return sInstance;
    }

    public boolean cache(String value) {
        boolean isCacheDone = false;

        try {
            // The result comes straight from FileUtils.writeFile. An exception it throws is logged
            // and reported as false.
            isCacheDone = FileUtils.writeFile(filePath, value);
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        return isCacheDone;
    }

    public boolean deleteFile() {
        return FileUtils.deleteFile(filePath);
    }

    public String getCache() {
        StringBuilder builder = FileUtils.readFile(filePath, "UTF-8");
        // A null builder is returned as null rather than as an empty string, so callers can tell
        // it apart from an empty cached value.
        if (builder == null) return null;
        return builder.toString();
    }
}
