/*
 * Callbacks an attachment upload task calls when an upload starts and when it ends.
 */
package com.dravovik.crashsight.crashreport.common.upload;

public interface UploadListener {

    void onUploadStart(int reqCmd);

    void onUploadEnd(int reqCmd, Object response, long sendedSize, long receivedSize, boolean isSuccess, String message);

}
