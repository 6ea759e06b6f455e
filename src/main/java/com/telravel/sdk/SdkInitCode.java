/*
 * Init result codes: 0 success, 1 failure, 99 general error.
 */
package com.telravel.sdk;

public class SdkInitCode {
    public static final int CODE_INIT_SUCCESS=0;

    public static final int CODE_INIT_FAIL=1;

    public static final int CODE_INIT_ERROR=99;
}
