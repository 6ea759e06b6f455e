/*
 * Gives Java code access to a native library through one shared instance from getInstance, which
 * also tries to load the library on every call. All other methods are native: they set native
 * crash-capture options, read memory, fd and thread data, and move strings through mmap files, a
 * native key-value store and a native log. Calling any of them before the library has loaded
 * throws UnsatisfiedLinkError, so isCrashSightSoLoaded tells callers whether they are usable.
 */
package com.dravovik.crashsight.crashreport.crash.jni;

import com.dravovik.crashsight.crashreport.common.utils.ELog;

public class NativeBridge {
    /**
     * Created lazily by getInstance, but the constructor is public, so other instances can exist,
     * each with its own load flag.
     */
    private static NativeBridge instance = null;
    /**
     * Becomes true only after loadLibrary returns normally, and is never reset, so a loaded
     * instance skips further attempts.
     */
    private boolean isCrashSightSoLoaded;

    public NativeBridge() {
        isCrashSightSoLoaded = false;
    }

    /**
     * Synchronized, so racing first calls build one instance; a failed earlier load is retried on
     * every later call.
     */
    public static synchronized NativeBridge getInstance() {
        if(instance == null) {
            instance = new NativeBridge();
        }
        instance.tryLoadSo();

        return instance;
    }

    public boolean isCrashSightSoLoaded() {
        return isCrashSightSoLoaded;
    }

    protected native void testMalloc1GNative();

    /**
     * 以下接口为C++层的测试代码接口,仅调用接口，不作具体业务使用
     */
    protected native void testThreadName();

    protected native void testLogcatStat();

    protected native void testLogcat();

    protected native void testRegistSignalHandler();

    protected native void testNativeOom();

    public native int getPthreadKeyCount();
    public native void initPthreadKeyHook();

    /**
     * The mmap methods pair a file name with a maxSize limit.
     */
    public native void storeLastMmapFile(String fileName, int maxSize);
    public native void writeStringToMmap(String fileName, String content, int maxSize);

    public native String getApplicationBits();

    /**
     * 加载libCrashSight.so
     */
    public void tryLoadSo() {
        if(!isCrashSightSoLoaded) {
            try {
                ELog.info("[Native] Trying to load so: %s", "CrashSight");
                // The platform maps the bare name to its own file form, such as libCrashSight.so
                // on Android, and searches the app's native library paths for it.
                System.loadLibrary("CrashSight");
                isCrashSightSoLoaded = true;
                ELog.info("[Native] Successfully loaded so: %s", "CrashSight");
            } catch (Throwable e) {
                ELog.warn(e.getMessage());
                ELog.warn("[Native] Failed to load so: %s", "CrashSight");
            }
        }
    }

    public native String getSystemProperty(String name);

    public native void setLrTraceOpen(boolean open);

    public native void setAnrDumpNativeType(int type);

    public native void setSmallestDumpOpen(boolean open);

    public native void processEngineAnr(int enginetype);

    public native void setAbortMsgOpen(boolean open);

    public native void setIsModuleNameOmit(boolean open);

    public native void setFilePrefix(String prefix);

    public native void setCatchMultiSignalEnable(boolean enable);

    public native void setCatchMonoStackOpen(boolean open);

    public native void setMmkvliteOpen(boolean open);

    public native void setUploadStackSize(boolean open);

    public native void setCrashMinidumpEnable(boolean enable);

    public native void setUnwindExtraStackEnable(boolean enable);

    public native void setUploadFd(boolean open);

    public native String uploadNativeStack();

    public native String readStringFromMmap(String fileName, int maxSize);

    public native String getThreadStackTrace(int tid);

    protected native String regist(String id, boolean hasAttachmentMetas, long clusterId);

    protected native String unregist();

    protected native void testCrash();

    protected native void testInline();

    protected native void testMmkvlite();

    protected native String getNativeKeyValueList();

    protected native boolean putNativeKeyValue(String key, String value);

    protected native String removeNativeKeyValue(String key);

    protected native void setNativeConfig(int key, String value);

    public native String[] getGcloudPluginVersion(String[] nativeList);

    /**
     * Each of these memory queries returns its values packed in a long array.
     */
    public native long[] getRssVss();
    public native long[] getAvailableMemAndSwap();
    public native long[] getTotalMemAndSwap();
    public native int getFdCount();

    public native String getUuid(String path, String stack, boolean isForThread);

    /*native log*/
    public native void initNativeLog(int logLevel);
    /**
     * Both append methods report the native outcome as a boolean instead of throwing.
     */
    protected native boolean appendNativeLog(String level, String tag, String log);
    protected native boolean appendWholeNativeLog(String log);

    public native String[] getVulkanInfo();

    public native void bufferElfInfo(String path);

    public native void handleAnrFinish();
}
