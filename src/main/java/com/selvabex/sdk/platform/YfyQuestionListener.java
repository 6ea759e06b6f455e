package com.selvabex.sdk.platform;

/** 答题接口回调监听
 */
public interface YfyQuestionListener {
    /**
     * 打开答题成功
     */
    void onOpenSuccess();

    /**
     * 打开答题错误
     */
    void onOpenError(String msg);

}
