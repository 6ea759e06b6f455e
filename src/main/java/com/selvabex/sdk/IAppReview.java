/*
 * Declares the app-review plugin contract: a support check, and an open call that reports
 * completion through a listener.
 */
package com.selvabex.sdk;

import com.selvabex.sdk.listener.OnReviewCompleteListener;

/**
 * 插件：应用评分
 */
public interface IAppReview {

    String LOG_TAG = "YFY_APP_REVIEW";

    /**
     * 是否支持应用评分
     */
    boolean isSupportReview();

    /**
     * 打开应用评分
     */
    void openReview(OnReviewCompleteListener listener);
}
