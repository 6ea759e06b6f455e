/*
 * Loads an image from a URL into an ImageView, scaled to a requested size, through three levels of
 * lookup. The first is an in-memory LRU cache keyed by URL plus size. The second is a disk file in
 * the app cache directory named by an MD5 of the URL. The last is an HTTP download. load runs on
 * the caller's thread, hands disk and network work to a fixed thread pool, then posts the result
 * to the main looper, where each view's tag decides whether it still wants this image. loadingSet
 * and waitingViews let concurrent requests for one key share a single load, and maybeTrim prunes
 * the disk directory after downloads.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description:图片动态加载帮助类
 */

public class ImageLoader {
    private static final String TAG = "YFYPlugin_ImageLoader";

    /**
     * The unit is KB because sizeOf below reports each bitmap in KB, so the LruCache limit is a KB
     * count.
     */
    private static final int DEFAULT_MEM_CACHE_KB = 2 * 1024; // 2MB 默认内存缓存
    private static final long MAX_DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10MB 磁盘缓存上限
    private static final String IMG_CACHE_DIR = "yfy_plugin_images";
    /**
     * Trimming starts only when the file count exceeds this and the total size also exceeds
     * MAX_DISK_CACHE_SIZE.
     */
    private static final int MAX_DISK_CACHE_FILES = 100; // 最大缓存文件数量
    /**
     * maybeTrim does nothing if it last ran less than this many milliseconds ago.
     */
    private static final int TRIM_INTERVAL_MS = 60_000; // 1分钟检查一次磁盘

    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executorService;
    /**
     * Keys with a load in flight. A key is added in load and removed either on a memory-cache hit
     * or in the main-thread callback that delivers the result.
     */
    private final Set<String> loadingSet = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Views that asked for a key while its load was already in flight; they are filled when it ends.
     */
    private final Map<String, List<ImageView>> waitingViews = new HashMap<>();
    /**
     * Results are posted to the main looper so that ImageView updates happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ImageLoader instance;

    private volatile long lastTrimTime = 0L;
    
    /**
     * Filled on the first getUserAgent call and reused for every download after that.
     */
    private String userAgent = "";

    /**
     * 获取单例
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private ImageLoader() {
        int cacheSizeKB = DEFAULT_MEM_CACHE_KB;
        try {
            // For example, a 256 MB heap gives 262144 KB / 16 = 16384 KB, and min keeps the 2048
            // KB default. A 16 MB heap gives 16384 / 16 = 1024 KB instead. If the lookup throws,
            // the default stays.
            int maxMemoryKB = (int) (Runtime.getRuntime().maxMemory() / 1024);
            cacheSizeKB = Math.min(DEFAULT_MEM_CACHE_KB, maxMemoryKB / 16); // 最多用1/16或2MB
        } catch (Throwable ignored) {

        }

        // 使用LruCache作为内存缓存，根据Bitmap大小计算内存使用情况
        memoryCache = new LruCache<String, Bitmap>(cacheSizeKB) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division rounds down, so a bitmap under 1 KB counts as 0 toward the
                // limit.
                return bitmap.getByteCount() / 1024;  // 计算Bitmap占用的内存大小（单位：KB）
            }
        };
        // The pool has one thread per available processor, but never fewer than two.
        executorService = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    }

    /**
     * 加载图片到ImageView
     */
    public void load(final Context context,
                     final String url,
                     final ImageView imageView,
                     final int errorResId,
                     final int width,
                     final int height) {

        try {
            // A null or blank URL, or a missing context or view, is logged and ignored; the view
            // is left as it is.
            if (context == null || url == null || url.trim().isEmpty() || imageView == null) {
                Log.w(TAG, "load: invalid params, url=" + url);
                return;
            }

            //将图片url和宽高作为key，避免尺寸不同时返回图片不准
            final String key = url + "_" + width + "x" + height;
            //用来判断一张imageview里的图片是否和url的 tag对应上了
            imageView.setTag(key);

            // A second request with the same key waits for the first; the view gets the image
            // when the first request finishes, if its tag still matches.
            if (loadingSet.contains(key)) { //防止重复下载
                // waitingViews is a plain HashMap, so every access to it goes through this lock.
                synchronized (waitingViews) {
                    List<ImageView> waiting = waitingViews.get(key);
                    if (waiting == null) {
                        waiting = new ArrayList<>();
                        waitingViews.put(key, waiting);
                    }
                    waiting.add(imageView);
                }
                return;
            }
            // The key is marked before the cache lookup, so a request for the same key that
            // arrives meanwhile queues as a waiter.
            loadingSet.add(key);

            //尝试走缓存
            Bitmap bitmap = memoryCache.get(key);
            // A hit is shown at once, provided the tag still matches, and the in-flight mark is
            // cleared.
            if (bitmap != null) {
                if (key.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
                loadingSet.remove(key);
                return;
            }

            //没走缓存，下载图片
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    try {
                        // Disk is tried before the network. Both paths decode to the requested
                        // size and return null on failure, so bmp stays null when both fail.
                        bmp = getBitmapFromDisk(context, url, width, height);
                        if (bmp == null) {
                            bmp = downloadBitmap(context, url, width, height);
                        }
                    } catch (Throwable t) {
                        Log.w(TAG, "load: error loading bitmap for url=" + url, t);
                    }
                    final Bitmap finalBitmap = bmp;
                    final String loadedKey = key;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This runs on the main thread. The key is released first, so
                                    // any request made after this point starts a fresh lookup.
                                    loadingSet.remove(loadedKey);
                                    List<ImageView> waiters;
                                    synchronized (waitingViews) {
                                        // Waiters are taken out under the lock and served outside
                                        // it. Each one is updated only if its tag still equals
                                        // this key; otherwise it is skipped.
                                        waiters = waitingViews.remove(loadedKey);
                                    }
                                    if (waiters != null) {
                                        for (ImageView waiter : waiters) {
                                            if (loadedKey.equals(waiter.getTag())) {
                                                if (finalBitmap != null && !finalBitmap.isRecycled()) {
                                                    waiter.setImageBitmap(finalBitmap);
                                                } else {
                                                    waiter.setImageResource(errorResId);
                                                }
                                            }
                                        }
                                    }
                                    // Only when the requesting view still carries this key is a
                                    // valid bitmap put into the memory cache. A null or recycled
                                    // bitmap shows errorResId instead.
                                    if (imageView.getTag() != null && imageView.getTag().equals(loadedKey)) {
                                        if (finalBitmap != null && !finalBitmap.isRecycled()) {
                                            memoryCache.put(loadedKey, finalBitmap);
                                            imageView.setImageBitmap(finalBitmap);
                                        } else {
                                            imageView.setImageResource(errorResId);
                                        }
                                    }
                                } catch (Throwable t2) {
                                    Log.w(TAG, "handler post show failed", t2);
                                }
                            }
                        });
                    }
                }
            });
        } catch (Throwable t) {
            Log.w(TAG, "whole logic failed", t);
        }
    }

    /**
     * 从网络下载图片
     *
     */
    private Bitmap downloadBitmap(Context context, String urlStr, int width, int height) {
        // The body is streamed into a temporary file that is renamed onto the cache file once
        // complete; if anything fails, the catch deletes the files so no truncated file stays on disk.
        File cacheFile = getCacheFile(context, urlStr);
        if (cacheFile == null) {
            Log.w(TAG, "downloadBitmap: cacheFile NULL");
            return null;
        }
        // The thread id in the name stops two pool threads downloading the same URL from writing
        // to one temp file.
        File tmpFile = new File(cacheFile.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            // The connection gets 5 s to connect and 5 s per read. A timeout throws into the catch
            // below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            String userAgent = getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            connection.connect();
            int code = connection.getResponseCode();
            // Any status other than 200 returns null without writing a file; the finally block
            // still disconnects.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "downloadBitmap: response not OK, code=" + code);
                return null;
            }
            try (InputStream is = connection.getInputStream();
                 FileOutputStream fos = new FileOutputStream(tmpFile)) {
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
            // Because of the rename, the cache file appears only once fully written, so
            // getBitmapFromDisk does not read a partly written body.
            if (!tmpFile.renameTo(cacheFile)) {
                throw new IOException("rename cache file failed");
            }
            // Trimming runs after the new file is in place, so that file counts toward the totals
            // too.
            maybeTrim(context);
            Bitmap bitmap = decodeScaledBitmap(cacheFile.getAbsolutePath(), width, height);
            return bitmap;
        } catch (Throwable t) {
            Log.w(TAG, "downloadBitmap: failed for url=" + urlStr, t);
            // On failure the temp file is removed, along with any cache file for this URL, and
            // null is returned.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            if (cacheFile != null && cacheFile.exists()) {
                try {
                    //如果失败了把文件再删掉
                    cacheFile.delete();
                } catch (Throwable ignored) {
                    Log.w(TAG, "downloadBitmap: delete cacheFile failed", t);
                }
            }
            return null;
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable e) {
                    Log.w(TAG, "download image failed", e);
                }
            }
        }
    }

    /**
     * 从缓存文件中读取
     */
    private Bitmap getBitmapFromDisk(Context context, String urlStr, int width, int height) {
        try {
            File file = getCacheFile(context, urlStr);
            // The file name depends only on the URL, so one downloaded file serves every requested
            // size and is decoded again for each size.
            if (file != null && file.exists()) {
                return decodeScaledBitmap(file.getAbsolutePath(), width, height);
            }
        } catch (Throwable t) {
            Log.w(TAG, "get bitmap from disk failed", t);
        }
        return null;
    }

    /**
     * 尝试清理没有必要的缓存文件
     *
     */
    private void maybeTrim(Context context) {
        try {
            long now = System.currentTimeMillis();
            //时间没到，先不删了
            if (now - lastTrimTime < TRIM_INTERVAL_MS) {
                return;
            }
            lastTrimTime = now;
            Context appContext = context.getApplicationContext();
            File dir = new File(appContext.getCacheDir(), IMG_CACHE_DIR);
            File[] files = dir.listFiles();
            //文件没有超过最大数，先不删
            if (files == null || files.length <= MAX_DISK_CACHE_FILES) {
                return;
            }

            //总文件是否小于缓存最大值，若小于则不删
            long total = 0L;
            for (File f : files) {
                total += f.length();
            }
            if (total <= MAX_DISK_CACHE_SIZE) {
                return;
            }

            //按时间排序，删除旧文件，直到缓存大小 <= MAX_DISK_CACHE_SIZE
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    long d = f1.lastModified() - f2.lastModified();
                    return d < 0 ? -1 : (d > 0 ? 1 : 0);
                }
            });

            // Files are deleted oldest first until the running total is at or below the limit. For
            // example, a 12 MB total whose oldest file is 3 MB drops to 9 MB and the loop stops.
            for (File f : files) {
                if (total <= MAX_DISK_CACHE_SIZE) break;
                total -= f.length();
                f.delete();
            }
        } catch (Throwable t) {
            Log.w(TAG, "maybe trim cache file failed", t);
        }
    }

    /**
     * 动态修改分辨率
     */
    private Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            //设置后只读取图片宽高不读取图片其他内容
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns
            // no bitmap.
            BitmapFactory.decodeFile(path, options);

            // 计算缩放比
            int width = options.outWidth, height = options.outHeight;
            int inSampleSize = 1;
            // A zero or negative requested width or height skips both the sampling and the final
            // scaling, so the image decodes at full size.
            if (reqWidth > 0 && reqHeight > 0 && (width > reqWidth || height > reqHeight)) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                // Doubling continues while both halved sides divided by inSampleSize stay at or
                // above the request. For example, 1000x800 requested at 100x100 gives halves of
                // 500x400. The value goes 1, 2, 4, 8, stops at 8 because 400/8 = 50 is below 100,
                // and the decode comes out at about 125x100.
                while ((halfHeight / inSampleSize) >= reqHeight
                        && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            //真正得到修改分辨率后的bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            //检验是否和想要的分辨率一致，不一致就压缩到想要的
            if (bitmap != null && reqWidth > 0 && reqHeight > 0 &&
                    bitmap.getWidth() > 1 && bitmap.getHeight() > 1
                    && (bitmap.getWidth() != reqWidth || bitmap.getHeight() != reqHeight)) {
                // This forces exactly reqWidth x reqHeight, so the aspect ratio is not kept. A
                // bitmap 1 pixel wide or high is left as decoded.
                bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
            }
            return bitmap;
        } catch (Throwable t) {
            Log.w(TAG, "decodeScaledBitmap failed", t);
        }
        return null;
    }

    /**
     * 获取对应的cache文件
     */
    private File getCacheFile(Context context, String urlStr) {
        try {
            Context appContext = context.getApplicationContext();
            File dir = new File(appContext.getCacheDir(), IMG_CACHE_DIR);
            if (!dir.exists()) dir.mkdirs();
            String fileName = md5(urlStr);
            return new File(dir, fileName);
        } catch (Throwable t) {
            Log.w(TAG, "get cache file failed", t);
            return null;
        }
    }

    /**
     * 使用MD5对url做哈希，得到缓存图片的名字
     */
    private String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same URL always maps to the same
            // file name on a given device.
            byte[] digest = md.digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // 0xFF & b turns the signed byte into 0 to 255. Single-digit values get a leading
                // zero, so the name is always 32 hex characters.
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (Throwable ignore) {
            //兜底策略
            return String.valueOf(s.hashCode());
        }
    }

    public String getUserAgent() {
        String dft = "Dalvik/2.1.0 (Linux; U; Android 10; LYA-AL00 Build/HUAWEILYA-AL00)";
        try {
            // The http.agent system property is used when it is set, and the fixed string is the
            // fallback. The result is kept in userAgent, so later calls skip the lookup.
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = System.getProperty("http.agent");
            }
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = dft;
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "get user agent failed", throwable);
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = dft;
            }
        }
        return userAgent;
    }
}
