package com.selvabex.sdk;

public interface IScanCode {
    /**
     * 是否支持扫码
     *
     * @return true：支持 false：不支持
     */
    boolean isSupportScanCode();

    /**
     * 打开扫码页面
     */
    void openScanCode();
}
