package com.dravovik.crashsight.crashreport.crash.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.crash.CrashDetailBean;
import com.dravovik.crashsight.crashreport.crash.CrashHandlerHelper;

import org.json.JSONObject;

/**
 * ANR side of the crash manager. ANRs are caught by the native library (SIGQUIT), which is not
 * shipped: no ANR is ever being processed here, and a stored ANR record is sent only when the
 * system's last exit record of the app says it ended by ANR.
 */
public class AnrHandler {
    /** ApplicationExitInfo.REASON_ANR */
    private static final int EXIT_REASON_ANR = 6;
    private static final long TEST_ANR_BLOCK_MS = 20000L;
    private static AnrHandler instance;

    private AnrHandler() {
    }

    public static synchronized AnrHandler getInstance(Context context, ComInfoManager comInfo, CrashHandlerHelper helper) {
        if (instance == null) {
            instance = new AnrHandler();
        }
        return instance;
    }

    public static boolean checkShouldUploadAnr(CrashDetailBean bean, JSONObject lastExitInfo) {
        return lastExitInfo != null && lastExitInfo.optInt("M20", -1) == EXIT_REASON_ANR;
    }

    /**
     * Blocks the main thread long enough for the system to call it an ANR.
     */
    public void testAnrCrash() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ELog.warn("[ANR] test: blocking the main thread for %d ms", TEST_ANR_BLOCK_MS);
                try {
                    Thread.sleep(TEST_ANR_BLOCK_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    public boolean isProcessingAnr() {
        return false;
    }
}
