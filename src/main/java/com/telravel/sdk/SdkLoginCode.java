/*
 * Login result codes carried in a callback's code field; 0 means success and 99 a general error.
 */
package com.telravel.sdk;

public class SdkLoginCode {
    public static final int CODE_LOGIN_SUCCESS=0;

    public static final int CODE_LOGIN_FAIL=1;

    public static final int CODE_LOGIN_FORBID=2;

    public static final int CODE_LOGIN_TIMEOUT=3;

    public static final int CODE_LOGIN_CANCEL=4;

    public static final int CODE_LOGIN_ERROR=99;
}
