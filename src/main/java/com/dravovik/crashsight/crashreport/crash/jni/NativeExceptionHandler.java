package com.dravovik.crashsight.crashreport.crash.jni;

/**
 * Receiver of native crashes; none exists without the native library.
 */
public interface NativeExceptionHandler {
}
