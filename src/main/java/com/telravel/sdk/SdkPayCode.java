/*
 * Payment result codes; cancel is 4, the same value as login cancel.
 */
package com.telravel.sdk;

public class SdkPayCode {
    public static final int CODE_PAY_SUCCESS=0;

    public static final int CODE_PAY_FAIL=1;

    public static final int CODE_PAY_FORBID=2;

    public static final int CODE_PAY_CANCEL=4;

    public static final int CODE_PAY_ERROR=99;
}
