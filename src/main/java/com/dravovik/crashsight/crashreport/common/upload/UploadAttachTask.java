/*
 * Uploads one crash attachment zip, choosing its steps from the stage saved in the bean's upload
 * record (nextOperation), so a later run can continue from where an earlier one stopped. Stage 1
 * re-zips after an earlier zip failure. Stage 2 sends the whole file in one request. Stages 3 to 5
 * run a multipart upload: obtain an upload id, send the parts, then send the completion body.
 * Before any stage, the current network is checked against the cloud-controlled network policy.
 * Each network call is retried up to maxTryTimes with a pause of maxTryPeriod between attempts.
 * The byte and request counters filled by onSend and onReceived are handed to the listener when
 * the upload ends.
 */
package com.dravovik.crashsight.crashreport.common.upload;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachBean;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpRecord;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachmentManager;
import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.utils.AttachmentUtil;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

import java.io.File;
import java.util.Map;

public class UploadAttachTask implements Runnable {

    public static final int STEP_BEFORE_REQUEST = 0;

    public static final int STEP_AFTER_REQUEST = 1;

    public static final int STEP_PROCESS_RESPONSE = 2;

    protected static final int UPLOAD_MAX_TRY_TIMES = 2;

    protected static final int WAIT_NEXT_UPLOAD_MAX_TIME = 10000;

    /**
     * Number of attempts each network step makes; stays 2 unless the constructor receives a
     * positive value.
     */
    public int maxTryTimes;

    /**
     * Pause passed to Utils.sleep before each retry after the first attempt; stays 10000 unless
     * the constructor receives a positive value.
     */
    public int maxTryPeriod;

    /**
     * Incremented once per onSend call and reset at the start of every run.
     */
    protected int requestCount;

    /**
     * Running total of sizes reported through onSend; it goes to the listener in onUploadEnd.
     */
    protected long sendedSize;

    /**
     * Running total of sizes reported through onReceived; it goes to the listener in onUploadEnd.
     */
    protected long receivedSize;

    private String url;

    private final String backupUrl;

    private final int reqCmd;

    private final Context mContext;
    private final ComInfoManager comInfoManager;
    private final RequestImp requester;
    private final UploadManager upManager;
    private final StrategyManager strategyManager;
    private final UploadListener listener;
    private final CrashAttachBean attachBean;

    /**
     * A maxTryTimes or maxTryPeriod of zero or less keeps the defaults set just above, so passing
     * 0 and -1 still gives 2 attempts with a 10000 pause.
     */
    public UploadAttachTask(Context context, int pid, int reqCmd, CrashAttachBean attachBean, String url, String backupUrl, UploadListener listener, boolean needProcess, int maxTryTimes, int maxTryPeriod, boolean isCalledByFakeDumper, Map<String, String> header) {
        this.maxTryTimes = 2;
        this.maxTryPeriod = 10000;
        this.requestCount = 0;
        this.sendedSize = 0L;
        this.receivedSize = 0L;

        this.mContext = context;
        this.comInfoManager = ComInfoManager.getCommonInfo(context);
        this.attachBean = attachBean;
        this.strategyManager = StrategyManager.getInstance();
        this.requester = RequestImp.getInstance(context);
        this.upManager = UploadManager.getInstance();

        this.url = url;
        this.backupUrl = backupUrl;
        this.listener = listener;
        this.reqCmd = reqCmd;
        if (maxTryTimes > 0) {
            this.maxTryTimes = maxTryTimes;
        }

        if (maxTryPeriod > 0) {
            this.maxTryPeriod = maxTryPeriod;
        }
    }

    /**
     * Delegates with the default retry count and pause and a null header map.
     */
    public UploadAttachTask(Context context, int pid, int reqCmd, CrashAttachBean attachBean, String url, String backupUrl, UploadListener listener, boolean needProcess, boolean isCalledByFakeDumper) {
        this(context, pid, reqCmd, attachBean, url, backupUrl, listener, needProcess, 2, 10000, isCalledByFakeDumper, null);
    }

    /**
     * Records the start time on the bean before telling the listener, so the timing covers the
     * listener call onward.
     */
    protected void onUploadStart() {

        this.attachBean.upTime.saveUploadStart();
        if (this.listener != null) {
            this.listener.onUploadStart(this.reqCmd);
        }

    }

    /**
     * The vendor label only affects log text: 0 maps to cosUpload, 1 maps to s3Upload, and any
     * other value gives an empty label. The end time is saved and a success or fail entry is
     * logged before the listener gets the totals.
     */
    protected void onUploadEnd(Object response, boolean isSuccess, int step, String errorMsg, int vendor) {


        String vendorStr = "";
        if (vendor == 0) {
            vendorStr = "cosUpload";
        } else if (vendor == 1) {
            vendorStr = "s3Upload";
        }

        this.attachBean.upTime.saveUploadEnd();
        if (isSuccess) {
            ELog.info("[attach][Upload] Success: %s", vendorStr);
            this.attachBean.upTime.appendLog("success");
        } else {
            ELog.warn("[attach][Upload] Failed to upload(%d) %s: %s", step, vendorStr, errorMsg);
            this.attachBean.upTime.appendLog("fail");
        }

        if (this.listener != null) {
            this.listener.onUploadEnd(this.reqCmd, response, this.sendedSize, this.receivedSize, isSuccess, errorMsg);
        }

    }

    @Override
    public void run() {
        try {
            // A null bean returns without any listener callback, because every later step reads
            // the bean's record and timing data.
            if (this.attachBean == null) {
                return;
            }
            this.attachBean.upTime.appendLog("upload task start");

            this.attachBean.print();

            // Counters are reset so the totals reported at the end cover this run only.
            this.requestCount = 0;
            this.sendedSize = 0L;
            this.receivedSize = 0L;

            String networkType = DeviceInfo.getNetWorkType(this.mContext);
            this.attachBean.upTime.networkType = networkType;
            // A null network type is treated as no connection: the run ends with return code 9 at
            // step 0, before onUploadStart is called.
            if (networkType == null) {
                this.attachBean.upTime.appendLog("network is not available");
                this.attachBean.upTime.saveRetCode(9);
                this.onUploadEnd(null, false, 0, "[attach] network is not available", this.attachBean.vendor);
                return;
            }

            boolean isAllowed = true;
            // Policy 1 allows only WIFI and policy 2 allows anything except WIFI; any other value
            // allows every network. For example, policy 2 on a WIFI network records code 10 and
            // ends the run as a network mismatch.
            int cloudControlNetworkType = CrashAttachmentManager.getInstance().getCloudControlNetworkType();
            if (cloudControlNetworkType == 1) {
                if (!networkType.equalsIgnoreCase("WIFI")) {
                    isAllowed = false;
                    this.attachBean.upTime.saveCodeMsg(10, "[attach] cloudControlNetWorkType is 1, but not using WIFI");
                    ELog.warn(this.attachBean.upTime.retMsg);
                }
            } else if (cloudControlNetworkType == 2) {
                if (networkType.equalsIgnoreCase("WIFI")) {
                    isAllowed = false;
                    this.attachBean.upTime.saveCodeMsg(10, "[attach] cloudControlNetWorkType is 2, but using WIFI");
                    ELog.warn(this.attachBean.upTime.retMsg);
                }
            }
            if (!isAllowed) {
                this.onUploadEnd(null, false, 0, "network mismatch", this.attachBean.vendor);
                return;
            }
            // Start is reported only after the network checks pass, so a rejected run sends only
            // an end callback.
            this.onUploadStart();

            CrashAttachUpRecord upRecord = this.attachBean.upRecord;
            // Stage 1 rebuilds the zip using the cloud-controlled size. On success
            // saveNextUploadOperation sets the next stage, and the checks below read nextOperation
            // again, so the same run goes on to the upload.
            if (upRecord.nextOperation == 1) {
                this.attachBean.upTime.appendLog("zip failed last time");
                CrashAttachmentManager manager = CrashAttachmentManager.getInstance();
                this.attachBean.upTime.appendLog("zip start");
                this.attachBean.upTime.saveZipStartError();
                int attachSize = CrashAttachmentManager.getInstance().getCloudControlZipAttachSize();
                String filePath = manager.zipCsFile(this.attachBean, attachSize);
                // A null path ends the run with whatever message the bean's timing record holds at
                // that point.
                if (filePath == null) {
                    this.onUploadEnd(null, false, 0, this.attachBean.upTime.retMsg, this.attachBean.vendor);
                    return;
                } else {
                    this.attachBean.upTime.appendLog("zip end");
                    this.attachBean.upTime.saveZipEnd();
                    upRecord.saveNextUploadOperation(this.attachBean.upTime);
                }

            }
            // Stage 2 sends the whole zip in one request. checkFileData checks the range from
            // offset 0 to zipAttachSize, and a negative result means the read failed.
            if (upRecord.nextOperation == 2) {
                this.attachBean.upTime.appendLog("readFileData2 start");
                long readLen = Utils.checkFileData(new File(upRecord.csZipFilePath), 0, upRecord.zipAttachSize, this.attachBean.upTime);
                if (readLen < 0) {
                    this.attachBean.upTime.appendLog("readFileData2 failed");
                    this.onUploadEnd(null, false, 0, this.attachBean.upTime.retMsg, this.attachBean.vendor);
                    return;
                }
                this.attachBean.upTime.appendLog("uploadOnce start");
                boolean isUploadOnceSuc = this.uploadOnce(new File(upRecord.csZipFilePath), 0, readLen);
                if (!isUploadOnceSuc) {
                    this.attachBean.upTime.retCode = 12;
                    this.attachBean.upTime.appendLog("uploadOnce failed");
                    this.onUploadEnd(null, false, 2, this.attachBean.upTime.retMsg, this.attachBean.vendor);
                    return;
                }
                this.attachBean.upTime.appendLog("uploadOnce success");
                // The record is removed once the upload succeeds, so no later run repeats it.
                upRecord.remove(this.attachBean);
                this.onUploadEnd(null, true, 1, "", this.attachBean.vendor);
            } else {
                // Stage 3 asks for a multipart upload id. An empty result ends the run with code
                // 13, and the stage is not advanced.
                if (upRecord.nextOperation == 3) {
                    this.attachBean.upTime.appendLog("getUploadId start");
                    String uploadId = this.getUploadId();
                    upRecord.uploadId = uploadId;
                    if (Utils.isEmpty(upRecord.uploadId)) {
                        this.attachBean.upTime.appendLog("getUploadId failed");
                        this.attachBean.upTime.retCode = 13;
                        this.onUploadEnd(null, false, 1, this.attachBean.upTime.retMsg, this.attachBean.vendor);
                        return;
                    }
                    this.attachBean.upTime.appendLog("getUploadId success, UploadId:" + upRecord.uploadId);
                    this.attachBean.upTime.saveUploadEnd();
                    // Moving to stage 4 and saving the record before any part is sent lets a later
                    // run skip obtaining the id again.
                    upRecord.nextOperation = 4;
                    this.attachBean.upTime.nextOperation = 4;
                    upRecord.save();
                }
                if (upRecord.nextOperation == 4) {

                    // The completion body, the file offset and the part number are taken from the
                    // record, so a resumed run continues from the last saved part. readLen and pos
                    // start equal and advance by the same amount.
                    StringBuilder completeUploadPartSB = new StringBuilder();
                    completeUploadPartSB.append(upRecord.completeMultipartBody);
                    long readLen = upRecord.pos;
                    long pos = upRecord.pos;
                    int partNumber = upRecord.partNumber;
                    long blockSize = CrashAttachmentManager.getInstance().getCloudControlBlockSize();
                    // vendor 1 needs parts of at least 5 MB
                    if (blockSize < 5242880 && this.attachBean.vendor == 1) {
                        blockSize = 5242880;
                    }
                    // Each pass checks and uploads one block starting at pos. For example, with
                    // pos 0, a blockSize of 5242880 and a checkFileData result of 5242880, part 1
                    // is sent, and then pos becomes 5242880 and part 2 is saved as next.
                    while (readLen < upRecord.zipAttachSize) {
                        this.attachBean.upTime.appendLog("part " + partNumber);
                        long finalLen = Utils.checkFileData(new File(upRecord.csZipFilePath), pos, blockSize, this.attachBean.upTime);
                        if (finalLen < 0) {
                            this.attachBean.upTime.appendLog("readFileData2 failed");
                            this.onUploadEnd(null, false, 1, this.attachBean.upTime.retMsg, this.attachBean.vendor);
                            return;
                        }

                        this.attachBean.upTime.appendLog("uploadPart");
                        // The part number is sent as a string, and the ETag the server returns is
                        // needed later in the completion body.
                        String eTag = uploadPart(upRecord.uploadId, "" + partNumber, new File(upRecord.csZipFilePath), pos, finalLen);
                        // A part that still has no ETag after every attempt ends the run with code
                        // 14. The parts saved before it stay in the record for a later run.
                        if (Utils.isEmpty(eTag)) {
                            this.attachBean.upTime.retCode = 14;
                            this.attachBean.upTime.appendLog("uploadPart failed");
                            this.onUploadEnd(null, false, 1, this.attachBean.upTime.retMsg, this.attachBean.vendor);
                            return;
                        }
                        this.attachBean.upTime.appendLog("uploadPart success");
                        this.attachBean.upTime.saveUploadEnd();

                        // Each uploaded part adds a Part element with its number and ETag. Only
                        // the closing CompleteMultipartUpload tag is added here, after the last
                        // part.
                        completeUploadPartSB.append("<Part>\n");
                        completeUploadPartSB.append("<PartNumber>");
                        completeUploadPartSB.append(partNumber);
                        completeUploadPartSB.append("</PartNumber>\n");
                        completeUploadPartSB.append("<ETag>");
                        completeUploadPartSB.append(eTag);
                        completeUploadPartSB.append("</ETag>\n");
                        completeUploadPartSB.append("</Part>\n");

                        pos = pos + finalLen;
                        readLen = readLen + finalLen;
                        ELog.debug("[attach] readLen=[%d] zipAttachSize=[%d]", readLen, upRecord.zipAttachSize);
                        // When the byte count reaches exactly zipAttachSize, the body is closed
                        // and the record moves to stage 5. Otherwise the next part number, offset
                        // and partial body are saved after every part.
                        if (readLen == upRecord.zipAttachSize) {
                            completeUploadPartSB.append("</CompleteMultipartUpload>");

                            upRecord.completeMultipartBody = completeUploadPartSB.toString();
                            upRecord.nextOperation = 5;
                            this.attachBean.upTime.nextOperation = 5;
                            upRecord.save();

                            break;
                        } else {
                            partNumber++;
                            upRecord.save(upRecord.uploadId, partNumber, pos, completeUploadPartSB.toString());
                        }
                    }
                }

                // Stage 5 sends the saved completion body as UTF-8 bytes. On success the record is
                // removed; on failure it keeps stage 5 and the run ends with code 15.
                if (upRecord.nextOperation == 5) {
                    this.attachBean.upTime.appendLog("completeUploadPart start");
                    boolean isCompSuc = completeUploadPart(upRecord.uploadId, AttachmentUtil.getUtf8Byte(upRecord.completeMultipartBody));
                    if (isCompSuc) {
                        this.attachBean.upTime.appendLog("completeUploadPart success");
                        upRecord.remove(this.attachBean);
                        this.onUploadEnd(null, true, 2, "", this.attachBean.vendor);
                    } else {
                        this.attachBean.upTime.retCode = 15;
                        this.attachBean.upTime.appendLog("completeUploadPart failed");
                        this.onUploadEnd(null, false, 1, this.attachBean.upTime.retMsg, this.attachBean.vendor);
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable ends the run with code 11 and uses the exception text as the message.
            // attachBean cannot be null here, because that case returned before the try body did
            // anything else.
            ELog.error(e);
            this.attachBean.upTime.retCode = 11;
            this.attachBean.upTime.retMsg = e.toString();
            this.onUploadEnd(null, false, 1, this.attachBean.upTime.retMsg, this.attachBean.vendor);
        }

    }

    /**
     * Takes one request's details and adds it to the request count and the total sent bytes. This
     * task is passed to each requester call.
     */
    public void onSend(String url, long sendSize, String reqType) {
        ++this.requestCount;
        this.sendedSize += sendSize;
    }

    /**
     * Adds a reported received size to the total handed to the listener at the end.
     */
    public void onReceived(long receivedSize) {
        this.receivedSize += receivedSize;
    }

    /**
     * The loop condition tests retry before it is incremented. With maxTryTimes 2 this makes
     * attempt 1 with no pause, then sleeps once and makes attempt 2. readLen here is the start
     * offset and finalLen is the byte count.
     */
    private boolean uploadOnce(File zipFile, long readLen, long finalLen) {
        int retry = 0;

        while (retry++ < this.maxTryTimes) {
            if (retry > 1) {

                ELog.warn("[attach][uploadOnce] Failed to upload last time, wait and try(%d) again.", retry);
                Utils.sleep(this.maxTryPeriod);
            }

            ELog.debug("[UploadOnce] Upload to %s with cmd %d (pid=%d | tid=%d).", this.attachBean.uploadUrl, this.reqCmd, android.os.Process.myPid(), android.os.Process.myTid());

            boolean ret = this.requester.requestAttachUpload(zipFile, readLen, finalLen, this, this.attachBean);

            if (ret) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first non-empty upload id, or null after every attempt comes back empty. It uses
     * the same retry and pause pattern as uploadOnce.
     */
    private String getUploadId() {
        int retry = 0;

        while (retry++ < this.maxTryTimes) {
            if (retry > 1) {

                ELog.warn("[Upload] Failed to upload last time, wait and try(%d) again.", retry);
                Utils.sleep(this.maxTryPeriod);
            }

            ELog.debug("[UploadId] Upload to %s with cmd %d (pid=%d | tid=%d).", this.attachBean.uploadUrl, this.reqCmd, android.os.Process.myPid(), android.os.Process.myTid());
            String ret = this.requester.requestAttachUploadId(this, this.attachBean);
            if (!Utils.isEmpty(ret)) {
                return ret;
            }
        }

        return null;
    }

    /**
     * Returns the first non-empty ETag for this part, or null when every attempt fails. readLen is
     * the part's offset in the file and finalLen is its length.
     */
    private String uploadPart(String uploadId, String partNumber, File zipFile, long readLen, long finalLen) {
        int retry = 0;

        while (retry++ < this.maxTryTimes) {
            if (retry > 1) {

                ELog.warn("[Upload] Failed to upload last time, wait and try(%d) again.", retry);
                Utils.sleep(this.maxTryPeriod);
            }

            ELog.debug("[UploadPart] Upload to %s with cmd %d (pid=%d | tid=%d).", this.attachBean.uploadUrl, this.reqCmd, android.os.Process.myPid(), android.os.Process.myTid());

            String eTag = this.requester.requestAttachMultipartUpload(this, this.attachBean, uploadId, partNumber, zipFile, readLen, finalLen);

            if (!Utils.isEmpty(eTag)) {
                return eTag;
            }
        }

        return null;

    }

    /**
     * Returns true as soon as one completion request succeeds, and false after maxTryTimes failed
     * attempts with a pause between them.
     */
    private boolean completeUploadPart(String uploadId, byte[] body) {
        int retry = 0;

        while (retry++ < this.maxTryTimes) {
            if (retry > 1) {

                ELog.warn("[Upload][completeUploadPart] Failed to upload last time, wait and try(%d) again.", retry);
                Utils.sleep(this.maxTryPeriod);
            }

            ELog.debug("[CompleteUpload] Upload to %s with cmd %d (pid=%d | tid=%d).", this.attachBean.uploadUrl, this.reqCmd, android.os.Process.myPid(), android.os.Process.myTid());
            boolean suc = this.requester.requestCompleteMultipartUpload(this, this.attachBean, uploadId, body);

            if (suc) {
                return true;
            }
        }

        return false;


    }

}
