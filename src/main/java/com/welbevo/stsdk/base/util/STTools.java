/*
 * Static helpers for external storage lookup, a hash-derived code built from two inputs,
 * current-time formatting, dp and px conversion, and a background check. getCode1 runs getSublen
 * and getSecondDigtal on the hash of randomKey to choose a start and a length, then cuts that
 * slice from the hash of num.
 */
package com.welbevo.stsdk.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class STTools {
    public static File getSDcard() {
        // Null when external storage is not mounted, so callers must handle it.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); //判断sd卡是否存在
        if (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir;
    }

    public static String getCode1(String randomKey, String num) {

        String tmpCode1 = MD5.md5(randomKey);
        int sublen = getSublen(tmpCode1);
        String tmp = getSecondDigtal(tmpCode1);
        // Example: tmp "45" gives codepos 9; with sublen 8, the code is characters 9 to 16 of the
        // num hash.
        int codepos = Integer.parseInt(tmp.charAt(0) + "") + Integer.parseInt(tmp.charAt(1) + "");
        tmpCode1 = MD5.md5(num);
        // The num hash must be at least codepos + sublen characters long, or substring throws.
        String code1 = tmpCode1.substring(codepos, codepos + sublen);
        return code1;
    }

    /**
     * Returns the first two adjacent digits: for "ab3c45", the lone 3 is reset by c, giving "45".
     * With no pair, it returns the last digit seen, or the second character if there are no
     * digits.
     */
    public static String getSecondDigtal(String md5str) {
        Boolean firstn = false;
        String result = md5str.charAt(1) + "";
        char c;
        for (int i = 0; i < md5str.length(); i++) {
            c = md5str.charAt(i);
            if (c >= '0' && c <= '9') {
                if (firstn) {
                    result += c;
                    break;
                } else {
                    firstn = true;
                    result = c + "";
                }
            } else {
                firstn = false;
            }
        }
        return result;
    }

    /**
     * Only the first non-digit character matters: A to F map to 7 to 12, any other character maps
     * to 13, and an all-digit string keeps 7.
     */
    public static int getSublen(String md5str) {
        int sublen = 7;
        char c;
        for (int i = 0; i < md5str.length(); i++) {
            c = md5str.charAt(i);
            if (c >= '0' && c <= '9') {
                continue;
            }
            switch (c) {
                case 'A':
                    sublen = 7;
                    break;
                case 'B':
                    sublen = 8;
                    break;
                case 'C':
                    sublen = 9;
                    break;
                case 'D':
                    sublen = 10;
                    break;
                case 'E':
                    sublen = 11;
                    break;
                case 'F':
                    sublen = 12;
                    break;
                default:
                    sublen = 13;
                    break;
            }
            break;
        }
        return sublen;
    }

    /**
     * 获取系统时间
     *
     * @param formateString 时间格式
     * @return 时间字符串
     */
    public static String formateData(String formateString) {
        // Null falls back to yyyy-MM-dd HH:mm:ss.
        if (formateString == null) {
            formateString = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat format = new SimpleDateFormat(formateString);
        Date now = new Date();
        return format.format(now);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results: density 2.0 and 10.3 dp give
        // 21.1, so 21.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 25 px at density 2.0 gives 12.5 + 0.5, so 13.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 判断app是否在后台
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Returns false when the process is not listed, or when getRunningAppProcesses returns
        // null.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND, including visible, counts as
                // background.
                return !(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            }
        }
        return false;
    }

}
