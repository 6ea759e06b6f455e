package com.selvabex.sdk.plugin;

import com.selvabex.sdk.IAppReview;
import com.selvabex.sdk.listener.OnReviewCompleteListener;
import com.selvabex.sdk.log.Log;

/**
 * Singleton around the app-review plugin. No plugin type serves it, so review is not supported:
 * isSupportReview answers false and openReview only logs, as the other wrappers do.
 */
public class YFYAppReview {

    private static YFYAppReview instance;

    private YFYAppReview() {
    }

    public static YFYAppReview getInstance() {
        if (instance == null) {
            instance = new YFYAppReview();
        }
        return instance;
    }

    public boolean isSupportReview() {
        return false;
    }

    public void openReview(OnReviewCompleteListener listener) {
        Log.e(IAppReview.LOG_TAG, "The review plugin is not inited.");
    }
}
