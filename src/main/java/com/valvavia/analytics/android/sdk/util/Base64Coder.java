package com.valvavia.analytics.android.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Standard Base64 (RFC 4648) without line breaks.
 */
public class Base64Coder {

    public static char[] encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data).toCharArray();
    }

    /**
     * Decodes Base64 text to the UTF-8 string it holds.
     */
    public static String decodeString(String s) {
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
