/*
 * Whole-string validators built on Pattern.matches, so no anchors are needed, and a null argument
 * throws NullPointerException.
 */
package com.welbevo.stsdk.base.util;

import java.util.regex.Pattern;

public class RegularUtil {

    /**
     * 是否是4-20位数字字母下划线
     */
    public static boolean checkPst(String passport) {
        String passportPattern = "[A-Za-z0-9_]{4,20}";
        return Pattern.matches(passportPattern, passport);
    }

    /**
     * 只能是6-20位字符
     */
    public static boolean checkPsd(String password) {
        // Any characters except line terminators count, since . does not match them by default.
        String passportPattern = "(.{6,20})";
        return Pattern.matches(passportPattern, password);
    }

    /**
     * 验证身份证合法性
     */
    public static boolean checkIdCard(String idcard) {
        // Accepts 15 digits, 18 digits, or 17 digits ending in X or x.
        String idcardPattern = "(\\d{15}$)|(\\d{18}$)|(\\d{17}(\\d|X|x))";
        return Pattern.matches(idcardPattern, idcard);
    }

    public static boolean checkPhone(String phone){
        String pattern="1[0-9]{10}";

        return Pattern.matches(pattern, phone);
    }

    public static boolean checkCode(String code){
        String pattern="[0-9]{6}";

        return Pattern.matches(pattern, code);
    }

    public static boolean checkWeakPsd(String password){
        // Needs a letter, a digit and one of ~!@#$%^&*_?., with a length of 8 to 16 and no other
        // characters allowed.
        String pattern = "^(?=.*[a-zA-Z])(?=.*\\d)(?=.*[~!@#$%^&*_?.])[a-zA-Z0-9~!@#$%^&*_?.]{8,16}$";
        return Pattern.matches(pattern, password);
    }
}
