/*
 * Formats the default time zone's current offset from UTC as text, and reads the country and
 * language codes of the default locale. The static offset formatter works without the instance.
 * The instance methods read the JVM defaults on every call, so a later change to the default
 * locale or zone shows up in their results.
 */
package com.selvabex.sdk.utils;

import java.util.Locale;
import java.util.TimeZone;

public class LocaleUtils {
    private static LocaleUtils instance;

    /**
     * Pads with leading zeros up to minLength; a longer number is appended unpadded. The callers
     * pass only non-negative values.
     */
    private static void appendNumber(StringBuilder builder, int minLength, int number) {
        String str = Integer.toString(number);
        for (int i = 0; i < minLength - str.length(); i++) {
            builder.append('0');
        }
        builder.append(str);
    }

    /**
     * Division truncates, so leftover seconds are dropped. Example: -19800000 ms is -330 minutes,
     * which gives sign '-', hours 5 and minutes 30, so "GMT-05:30" with both flags true or "-0530"
     * with both false.
     */
    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Created on the first call and reused after that.
     */
    public static LocaleUtils getInstance() {
        if (instance == null) {
            instance = new LocaleUtils();
        }
        return instance;
    }

    public String GmtOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        // The offset is taken at the current time, so any daylight saving in effect now is
        // included.
        return createGmtOffsetString(true, true, timeZone.getOffset(System.currentTimeMillis()));
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public String getLanguageCode() {
        Locale locale = Locale.getDefault();
        // Gives e.g. "en-US"; a locale with no country yields a trailing hyphen, such as "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
