package com.welbevo.stsdk.http.widget;

/**
 * Loading dialog shown while a request runs: cancelable, not cancelable, or none.
 */
public enum IDialog {
    NORMAL_LOADING,
    FORBID_LOADING,
    UN_LOADING
}
