package com.welbevo.stsdk.base.util;

/**
 * Turns the \\uXXXX escapes a game may pass in a name into the characters they stand for.
 */
public class UnicodeUtils {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(text.charAt(i++));
        }
        return sb.toString();
    }
}
