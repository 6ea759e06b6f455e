package com.valvavia.analytics.android.sdk.mode;

/**
 * Record of the crash table: the fields RequestClient copies from the common record, plus the
 * reason.
 */
public class AppCrashBean extends AppBaseBeanV2 {

    private String crashed_reason;

    public String getCrashed_reason() {
        return crashed_reason;
    }

    public void setCrashed_reason(String crashed_reason) {
        this.crashed_reason = crashed_reason;
    }
}
