/*
 * Stores each string under a key as its own UTF-8 file in the app's private files directory,
 * naming the file after the URL-encoded key. Reads, writes and deletes go straight to FileUtils,
 * so nothing is held in memory between calls.
 */
package com.utils.android.library.manager;

import android.content.Context;

import com.utils.android.library.utils.FileUtils;

import java.io.File;
import java.net.URLEncoder;

/**
 * 字符串缓存：每个 key 一个文件，放在应用目录 CacheManager/ 下，重启后仍在。
 * 也是 com.valvavia.haizhua.jswebbridge.library.commen.CacheManager 的实现。
 */
public class CacheManager {
    private File dir;

    /**
     * Each call builds a new manager, but they all point at the same directory and so share the
     * same entries.
     */
    public static CacheManager get(Context context) {
        CacheManager manager = new CacheManager();
        manager.dir = new File(context.getFilesDir(), "CacheManager");
        return manager;
    }

    private String path(String key) {
        try {
            // URL-encoding keeps a key within one file name, so "a/b" becomes the file "a%2Fb"
            // rather than a subfolder.
            return new File(dir, URLEncoder.encode(key, "UTF-8")).getPath();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 没有时为 null */
    public String getAsString(String key) {
        StringBuilder value = FileUtils.readFile(path(key), "UTF-8");
        return value == null ? null : value.toString();
    }

    public void put(String key, String value) {
        // FileUtils creates the directory on the first write and replaces any earlier value for
        // the key.
        FileUtils.writeFile(path(key), value);
    }

    public void remove(String key) {
        FileUtils.deleteFile(path(key));
    }
}
