/*
 * Implements NativeInterface with no native code behind it: every memory, state, log and property
 * read returns null, the two boolean calls return false, the update and upload-check methods do
 * nothing, and getNativeExceptionHandler gives null. The six-argument getInstance creates the
 * shared instance without keeping any argument; the no-argument getInstance only returns it and is
 * null until that first call. Callers must handle these null and false answers.
 */
package com.dravovik.crashsight.crashreport.crash.jni;

import android.content.Context;

import com.dravovik.crashsight.crashreport.NativeInterface;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.utils.AsyncTaskHandler;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.crash.CrashHandlerHelper;

/**
 * Native crash capture. The native library (libCrashSight.so) is not shipped, so nothing is loaded
 * here: capture stays off, there are no native records, and every native read gives nothing.
 */
public class NativeCrashHandler implements NativeInterface {
    private static NativeCrashHandler instance;

    private NativeCrashHandler() {
    }

    public static synchronized NativeCrashHandler getInstance(Context context, ComInfoManager comInfo, CrashHandlerHelper helper,
                                                              StrategyManager strategyManager, AsyncTaskHandler handler, boolean isDebug) {
        if (instance == null) {
            instance = new NativeCrashHandler();
        }
        return instance;
    }

    /**
     * Null if the six-argument form has not run yet.
     */
    public static synchronized NativeCrashHandler getInstance() {
        return instance;
    }

    /**
     * Turning capture on only logs, and only when ELog debug mode is on; turning it off is silent.
     */
    public void setUserOpened(boolean opened) {
        if (opened) {
            ELog.info("[Native] no native library: native crash capture is off");
        }
    }

    public void onStrategyChanged(StrategyBean strategy) {
    }

    public void setCrashHandleTimeout(int timeoutInSeconds) {
    }

    public void putNativeCrashTestKeyValue(boolean subThread, boolean sigabrt, boolean pendingException) {
    }

    /**
     * Null, as there is no handler to give.
     */
    public NativeExceptionHandler getNativeExceptionHandler() {
        return null;
    }

    public void checkUploadRecordCrash() {
    }

    public void checkUploadMmkvliteRecordCrash() {
    }

    public void checkUploadOomMmkvliteRecordCrash() {
    }

    public void checkUploadOomRecordCrash() {
    }

    public void removeEmptyNativeRecordFiles() {
    }

    /**
     * Null rather than an empty array, so callers must check before indexing; the same holds for
     * the other two memory reads.
     */
    @Override
    public long[] getTotalMemAndSwapFromNative() {
        return null;
    }

    @Override
    public long[] getAvailableMemAndSwapFromNative() {
        return null;
    }

    @Override
    public long[] getRssVssFromNative() {
        return null;
    }

    @Override
    public boolean setNativeIsAppForeground(boolean isForeground) {
        // false tells the caller nothing reached native code; appendLogToNative answers the same
        // way.
        return false;
    }

    @Override
    public boolean appendLogToNative(String level, String tag, String log) {
        return false;
    }

    @Override
    public void updateAppState(String state) {
    }

    @Override
    public String readAppState() {
        return null;
    }

    @Override
    public void updateMemInfo(String memInfo) {
    }

    @Override
    public String readMemInfo() {
        return null;
    }

    @Override
    public void updateUserKv() {
    }

    @Override
    public String readUserKv() {
        return null;
    }

    @Override
    public String readUserLog() {
        return null;
    }

    @Override
    public void storeLastMmapFile() {
    }

    @Override
    public String getSystemPropertyFromNative(String name) {
        return null;
    }
}
