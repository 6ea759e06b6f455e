/*
 * Lets app code deliberately trigger native crashes and faults through the native bridge, to
 * exercise crash capture. A lazily created singleton holds the bridge. Most triggers first check
 * that the CrashSight native library is loaded and only log a warning if it is not.
 */
package com.dravovik.crashsight.crashreport.crash.jni;

import com.dravovik.crashsight.crashreport.common.utils.ELog;

public class NativeTestHelper {

    private static NativeTestHelper instance;

    private NativeBridge nativeBridge;

    /**
     * Synchronized, so concurrent first calls create one instance, and the bridge is attached
     * before any caller gets it.
     */
    public static synchronized NativeTestHelper getInstance() {
        if (instance == null) {
            instance = new NativeTestHelper();
            instance.nativeBridge = NativeBridge.getInstance();
        }

        return instance;
    }

    public void testNativeCrash() {
        if (!nativeBridge.isCrashSightSoLoaded()) {
            ELog.warn("[Native] CrashSight SO file has not been load.");
            return;
        }
        this.nativeBridge.testCrash();
    }

    /**
     * The flags are stored with the crash handler before the trigger. If the library is not
     * loaded, they stay stored but no crash happens.
     */
    public void testNativeCrash(boolean testSubThread, boolean testSigabrt, boolean testPendingException){
        NativeCrashHandler.getInstance().putNativeCrashTestKeyValue(testSubThread, testSigabrt, testPendingException);

        testNativeCrash();
    }
    public void testNativeOomCrash() {
        if (!nativeBridge.isCrashSightSoLoaded()) {
            ELog.warn("[Native] CrashSight SO file has not been load.");
            return;
        }

        this.nativeBridge.testNativeOom();
    }

    public void testMalloc1GNativeCrash() {
        if (!nativeBridge.isCrashSightSoLoaded()) {
            ELog.warn("[Native] CrashSight SO file has not been load.");
            return;
        }

        this.nativeBridge.testMalloc1GNative();
    }


    public void testLogcatCrash() {
        if (!nativeBridge.isCrashSightSoLoaded()) {
            ELog.warn("[Native] CrashSight SO file has not been load.");
            return;
        }
        this.nativeBridge.testLogcat();
    }

    public void testLogcatStatCrash() {
        if (!nativeBridge.isCrashSightSoLoaded()) {
            ELog.warn("[Native] CrashSight SO file has not been load.");
            return;
        }
        this.nativeBridge.testLogcatStat();
    }

    /**
     * Unlike the triggers above, this one and the next two skip the library-loaded check.
     */
    public void testRegistSignalHandlerCrash() {
        this.nativeBridge.testRegistSignalHandler();
    }

    public void testMmkvliteCrash() {
        this.nativeBridge.testMmkvlite();
    }

    public void testInlineCrash() {
        this.nativeBridge.testInline();
    }

    public void testThreadNameCrash(){
        try {
            // The trigger runs on a new thread with a fixed name. The catch covers only failures
            // in creating or starting that thread, not the crash itself.
            new Thread("Thread-testThreadNameCrash") {
                @Override
                public final void run() {
                    nativeBridge.testThreadName();
                }
            }.start();
        } catch (Exception e) {
            ELog.warn(e);
        }
    }
}
