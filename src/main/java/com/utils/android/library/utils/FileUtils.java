/*
 * Writes a whole string to a file and reads a whole file back into a StringBuilder, plus a delete
 * that treats an absent file as done. Failures are printed and reported as false or null instead
 * of being thrown.
 */
package com.utils.android.library.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** 整个文件读写字符串（UTF-8 写入） */
public class FileUtils {

    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are created first; if that fails, nothing is written and the
        // method returns false.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates, so afterwards the file holds only the new content.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns true when the file is already absent, so deleting twice counts as success both
        // times.
        return !file.exists() || file.delete();
    }

    /** 文件不存在或读取失败时为 null */
    public static StringBuilder readFile(String path, String charset) {
        File file = new File(path);
        // A directory at this path also gives null.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Bytes are gathered first and decoded once at the end, so a multi-byte character
            // split between two 8 KB reads is not broken.
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            return new StringBuilder(bytes.toString(charset));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
