/*
 * Turns a string into UTF-8 bytes, Base64 text without line breaks, or its MD5 digest given as
 * Base64 or as hex through Utils.byte2Hex. A null input counts as the empty string, and if MD5
 * cannot be obtained the digest is an empty array.
 */
package com.dravovik.crashsight.crashreport.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Encodings for attachment names and keys.
 */
public class AttachmentUtil {

    public static byte[] getUtf8Byte(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    public static String toBase64String(String s) {
        return Base64.encodeToString(getUtf8Byte(s), Base64.NO_WRAP);
    }

    public static String toMd5ByteToBase64String(String s) {
        return Base64.encodeToString(md5(s), Base64.NO_WRAP);
    }

    public static String toMd5String(String s) {
        return Utils.byte2Hex(md5(s));
    }

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(getUtf8Byte(s));
        } catch (Throwable e) {
            ELog.error(e);
            return new byte[0];
        }
    }
}
