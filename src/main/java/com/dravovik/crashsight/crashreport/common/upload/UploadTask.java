/*
 * Sends one request body to the server and reports how the upload went. run() first checks the
 * network, the data and its collaborators. It then builds a header map and compresses the body,
 * encrypting it as well when the command is 830. Next it loops through up to maxTryTimes attempts;
 * when TCP is enabled the first attempt goes over TCP and later ones over HTTP, and the last retry
 * after a wait switches to the backup URL. While requests run, the requester calls onSend and
 * onReceived to add to the traffic counters, and onUploadEnd adds those counters to a stored total
 * before it notifies both listeners. A decoded strategy response is passed on to StrategyManager
 * and CrashAttachmentManager.
 */
package com.dravovik.crashsight.crashreport.common.upload;

import android.content.Context;
import android.os.Process;

import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachmentManager;
import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;
import com.dravovik.crashsight.crashreport.common.info.SightPkg;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

public class UploadTask implements Runnable {
    /**
     * Stage codes. run() passes the same plain numbers as the type argument of onUploadEnd: 0 when
     * it gives up before any request, 1 after a request that failed, and 2 once a response package
     * was decoded.
     */
    public static final int STEP_BEFORE_REQUEST = 0;
    public static final int STEP_AFTER_REQUEST = 1;
    public static final int STEP_PROCESS_RESPONSE = 2;
    /**
     * Default pause in milliseconds before each retry. The HTTP fallback that follows a TCP
     * attempt does not wait.
     */
    protected static final int WAIT_NEXT_UPLOAD_MAX_TIME = 30000;
    protected static final int UPLOAD_MAX_TRY_TIMES = 2;
    private final int uploadDataType;
    /**
     * These two fields start at the defaults and are replaced only by positive constructor
     * arguments.
     */
    public int maxTryTimes = UPLOAD_MAX_TRY_TIMES;
    public int maxTryPeriod = WAIT_NEXT_UPLOAD_MAX_TIME;
    private final Context mContext;
    private final byte[] reqBytes;
    private final ComInfoManager comInfoManager;
    private final StrategyManager strategyManager;
    private final RequestImp requester;
    private final UploadManager upManager;
    private final UploadListener listener;
    private final UploadListener extraListener;
    private final int reqCmd;
    private final String backupUrl;
    private String url = null;
    /**
     * These counters are reset at the start of run() and grow through the onSend and onReceived
     * callbacks. onUploadEnd reads them.
     */
    protected int requestCount = 0;
    protected long sendedSize = 0;
    protected long receivedSize = 0;
    /**
     * Chooses which stored traffic total onUploadEnd loads and saves.
     */
    private boolean isBlockCrash = false;
    private final Map<String, String> extraHeaderMap;

    /**
     * A zero or negative maxTryTimes or maxTryPeriod keeps the default. extraListener is read from
     * the manager here, so changing it later has no effect on a task that is already built.
     */
    public UploadTask(Context context, int dataType, int reqCmd, byte[] data, String url, String backupUrl, UploadListener uploadListener, boolean base64, int maxTryTimes, int maxTryPeriod, boolean isCrashBlock, Map<String, String> headerExt){
        mContext = context;
        comInfoManager = ComInfoManager.getCommonInfo(mContext);
        this.reqBytes = data;
        this.strategyManager = StrategyManager.getInstance();
        this.requester = RequestImp.getInstance(mContext);
        this.upManager = UploadManager.getInstance();
        this.uploadDataType = dataType;
        this.url = url;
        this.backupUrl = backupUrl;
        this.listener = uploadListener;
        this.extraListener = upManager.extraUserListener;
        this.reqCmd = reqCmd;
        if (maxTryTimes > 0) {
            this.maxTryTimes = maxTryTimes;
        }
        if (maxTryPeriod > 0) {
            this.maxTryPeriod = maxTryPeriod;
        }
        this.isBlockCrash = isCrashBlock;

        this.extraHeaderMap = headerExt;
    }

    /**
     * Uses the default attempt count and wait, with no extra headers.
     */
    public UploadTask(Context context, int dataType, int reqCmd, byte[] data, String url, String backupUrl, UploadListener uploadListener, boolean base64, boolean isCrashBlock) {
        this(context, dataType, reqCmd, data, url, backupUrl, uploadListener, base64, UPLOAD_MAX_TRY_TIMES, WAIT_NEXT_UPLOAD_MAX_TIME, isCrashBlock, null);
    }

    /**
     * Only the TCP-capable constructor sets these two fields. reqPkg is what gets sent on the TCP
     * attempt in place of the compressed bytes.
     */
    private boolean useTcp = false;
    private SightPkg.RequestPkg reqPkg = null;

    /**
     * Enabling TCP adds one attempt so that the TCP try does not use up an HTTP try. With the
     * defaults, 2 becomes 3: attempt 0 uses TCP, attempt 1 uses HTTP at once on the main URL, and
     * attempt 2 waits and then uses HTTP on the backup URL.
     */
    public UploadTask(Context context, int dataType, int reqCmd, byte[] data, String url, String backupUrl,
                      UploadListener uploadListener, boolean base64, int maxTryTimes, int maxTryPeriod,
                      boolean isCrashBlock, Map<String, String> headerExt, boolean tcpEnable, SightPkg.RequestPkg requestPkg) {
        this(context, dataType, reqCmd, data, url, backupUrl, uploadListener, base64, maxTryTimes, maxTryPeriod,
                isCrashBlock, headerExt);
        this.useTcp = tcpEnable;
        this.reqPkg = requestPkg;
        if (tcpEnable) {
            this.maxTryTimes++;
        }
    }

    /**
     * Records the upload time for this data type, then notifies the task listener and the global
     * listener. run() calls this once per task, not once per attempt.
     */
    protected void onUploadStart() {
        this.upManager.setLastUpTime(this.uploadDataType, System.currentTimeMillis());
        if (listener != null) {
            this.listener.onUploadStart(this.reqCmd);
        }
        if (extraListener != null) {
            this.extraListener.onUploadStart(this.reqCmd);
        }
    }

    protected void onTryUploadFail(int type, String errorMsg) {
        ELog.error("[Upload] Failed to upload(%d): %s", type, errorMsg);
    }

    /**
     * Commands 630/830 and 640/840 get readable labels in the log; any other command is logged as
     * its number. The stored traffic total is rewritten only when some bytes were counted. For
     * example, 1200 bytes sent and 300 received on top of a stored 10000 saves 11500.
     */
    protected void onUploadEnd(SightPkg.ResponsePkg rspPkg, boolean success, int type, String errorMsg, int failPkgRspCode) {
        String cmd = null;
        switch (reqCmd) {
            case 630:
            case 830:
                cmd = "crash";
                break;
            case 640:
            case 840:
                cmd = "userinfo";
                break;
            default:
                cmd = String.valueOf(reqCmd);
        }

        if (success) {
            ELog.info("[Upload] Success: %s", cmd);
        } else {
            ELog.error("[Upload] Failed to upload(%d) %s: %s", type, cmd, errorMsg);
        }
        if (this.sendedSize + this.receivedSize > 0) {
            long totalConsumed = this.upManager.loadTotalNetConsume(isBlockCrash) + this.sendedSize + this.receivedSize;
            this.upManager.saveTotalNetConsume(totalConsumed, isBlockCrash);
        }
        if (listener != null) {
            this.listener.onUploadEnd(this.reqCmd, rspPkg, this.sendedSize, this.receivedSize, success, errorMsg);
        }
        if (extraListener != null) {
            this.extraListener.onUploadEnd(this.reqCmd, rspPkg, this.sendedSize, this.receivedSize, success, errorMsg);
        }
    }

    /**
     * A null package or a nonzero result returns false and leaves everything untouched. Otherwise
     * the server time and the local time are stored together as a pair. Only command 510 carries a
     * strategy: the tokens are updated first, then the self-defined strategy, then the general
     * one. A parse failure throws, and run() treats that as not processed.
     */
    protected boolean processResponsePkg(SightPkg.ResponsePkg rspPkg, ComInfoManager commonInfo, StrategyManager strategyManager) throws InvalidProtocolBufferException {
        if (rspPkg == null) {
            ELog.warn("resp == null!");
            return false;
        }

        if (rspPkg.getResult() != 0) {
            ELog.error("resp result error %d", rspPkg.getResult());
            return false;
        }

        commonInfo.serverTime = rspPkg.getServerTime();
        commonInfo.localTime = System.currentTimeMillis();
        if (rspPkg.getCmd() == 510) {
            if (rspPkg.getSBuffer() == null) {
                ELog.error("[Upload] Strategy data is null. Response cmd: %d", rspPkg.getCmd());
                return false;
            }

            SightPkg.RqdStrategy strategy = SightPkg.RqdStrategy.parseFrom(rspPkg.getSBuffer());
            if (strategy == null) {
                ELog.error("[Upload] Failed to decode strategy from server. Response cmd: %d", rspPkg.getCmd());
                return false;
            }

            CrashAttachmentManager.getInstance().updateToken(rspPkg.getValueMapMap());
            strategyManager.updateSelfDefinedStrategy(strategy, reqCmd);
            strategyManager.updateStrategy(strategy);
        }
        return true;
    }

    /**
     * Each early exit ends through onUploadEnd so the listeners always hear of it, except for the
     * outer catch. Counters are reset so that a task run again does not add to old totals.
     */
    public void run() {
        try {
            requestCount = 0;
            sendedSize = 0;
            receivedSize = 0;
            byte[] data = reqBytes;
            String backupUrl = this.backupUrl;
            // A null network type is taken to mean there is no connection.
            if (DeviceInfo.getNetWorkType(mContext) == null) {
                onUploadEnd(null, false, 0, "network is not available", 0);
                return;
            }

            if (data == null || data.length == 0) {
                onUploadEnd(null, false, 0, "request package is empty!", 0);
                return;
            }
            ELog.debug("[Upload] Run upload task with cmd: %d", reqCmd);
            if (mContext == null || comInfoManager == null || strategyManager == null || requester == null) {
                onUploadEnd(null, false, 0, "illegal access error", 0);
                return;
            }

            StrategyBean strategy = strategyManager.getStrategy();
            if (strategy == null) {
                onUploadEnd(null, false, 0, "illegal local strategy", 0);
                return;
            }
            // Extra headers are merged after the fixed entries, so they can override tls, prodId,
            // bundleId, appVer, sdkName and Content-Type. They cannot override cmd, platformId,
            // sdkVer or strategylastUpdateTime, because those are written afterwards.
            Map<String, String> beaconHead = new HashMap<>();
            beaconHead.put("tls", "1");
            beaconHead.put("prodId", comInfoManager.getAppId());
            beaconHead.put("bundleId", comInfoManager.mPackageName);
            // The app version is Base64-encoded twice before it is put in the header.
            beaconHead.put("appVer", Utils.toBase64String(Utils.toBase64String(comInfoManager.appVersion)));
            beaconHead.put("sdkName", "CrashSight");
            beaconHead.put("Content-Type", "application/octet-stream");
            if (extraHeaderMap != null) {
                beaconHead.putAll(extraHeaderMap);
            }
            beaconHead.put("cmd", Integer.toString(reqCmd));
            beaconHead.put("platformId", Byte.toString((byte) 1));
            beaconHead.put("sdkVer", comInfoManager.sdkVersion);
            beaconHead.put("strategylastUpdateTime", Long.toString(strategy.strategyLastUpdateTime));
            // Device fields sit in their own try block. If one throws, that header and the ones
            // after it are skipped, but the upload continues.
            try {
                // Model and OS are sent only on the first upload.
                if (comInfoManager.isFirstUpload()) {
                    beaconHead.put("model", comInfoManager.getBase64DeviceModel());
                    beaconHead.put("os", comInfoManager.osVersion);
                }
                beaconHead.put("A22",comInfoManager.getDeviceId());
                beaconHead.put("redisKeyUuid", comInfoManager.getRedisKeyUuid());
                beaconHead.put("brand", comInfoManager.brand);
            } catch (Throwable e) {
                ELog.error(e);
            }
            // Mode 2 is also the mode later used to unzip the response.
            byte[] sendData = Utils.zipDatas(data, 2);
            if (sendData == null) {
                onUploadEnd(null, false, 0, "failed to zip request body", 0);
                return;
            }
            // Only command 830 is encrypted, keyed by the app ID. The des header tells the server
            // which case applies.
            if (reqCmd == 830) {
                sendData = Utils.encryptDatas(sendData, comInfoManager.getAppId());
                beaconHead.put("des", "1");
            } else {
                beaconHead.put("des", "0");
            }
            if (sendData == null) {
                onUploadEnd(null, false, 0, "failed to encrypt request body", 0);
                return;
            }
            onUploadStart();
            // The URL changes to the backup only on the final attempt, and only when that attempt
            // is reached through the waiting branch.
            String currUploadUrl = this.url;
            int step = 0;
            int responseCode = -1;

            for (int currTryTimes = 0; currTryTimes < maxTryTimes; currTryTimes++) {
                // With TCP enabled, attempt 1 is the immediate HTTP fallback. It does not sleep
                // and keeps the main URL, even when it is the last attempt.
                if (currTryTimes == 1 && useTcp) {
                    ELog.warn("[Upload] Failed to TCP upload, try HTTPS immediately.");
                } else
                if (currTryTimes > 0) {
                    ELog.warn("[Upload] Failed to upload last time, wait and try(%d) again.", currTryTimes + 1);
                    Utils.sleep(maxTryPeriod);
                    if (currTryTimes == maxTryTimes - 1) {
                        currUploadUrl = backupUrl;
                        ELog.warn("[Upload] Use the back-up url at the last time: %s", backupUrl);
                    }
                }
                ELog.debug("[Upload] Send %d bytes", sendData.length);
                // Each attempt gets its own query string, so retries never reuse the same request
                // URL.
                String requestUrl = makeUrlUnique(currUploadUrl);
                ELog.debug("[Upload] Upload to %s with cmd %d (pid=%d | tid=%d).", requestUrl, reqCmd, Process.myPid(), Process.myTid());
                // TCP is used only on attempt 0 and sends reqPkg together with the headers instead
                // of sendData.
                boolean useTcpRequest = currTryTimes == 0 && useTcp;
                byte[] response;
                if (useTcpRequest) {
                    response = requester.tcpRequest(requestUrl, reqPkg, this, beaconHead);
                } else {
                    // Tell the server that the TCP attempt has already failed
                    if (useTcp) {
                        // beaconHead is shared across attempts, so once this flag is set it stays
                        // for every later HTTP try.
                        beaconHead.put("tcpFailed", "1");
                    }
                    response = requester.request(requestUrl, sendData, this, beaconHead);
                }
                // No response is the only failure here that moves on to the next attempt without
                // looking at headers.
                if (response == null) {
                    onTryUploadFail(1, "Failed to upload for no response!");
                    step = 1;
                } else {
                    // The headers come from the requester's shared field and reflect whichever
                    // call it made most recently.
                    Map<String, String> httpHeaders = requester.responseHeaders;
                    if (!useTcpRequest) {
                        // HTTP responses must carry a status header. Without one, the attempt
                        // counts as failed and the loop retries.
                        if (!validateHttpResponseHeaders(httpHeaders)) {
                            ELog.debug("[Upload] Headers from server is not valid, just try again (pid=%d | tid=%d).", Process.myPid(), Process.myTid());
                            onTryUploadFail(1, "[Upload] Failed to upload for no status header.");
                            showResponseHeaders(httpHeaders);
                            ELog.debug("[Upload] Failed to upload for no status header.");
                            step = 1;
                            continue;
                        } else {
                            try {
                                // Status 0 means the request was accepted. Any other value ends
                                // the task at once with no retries, and the code is passed on as
                                // failPkgRspCode.
                                responseCode = Integer.parseInt(httpHeaders.get("status"));
                                ELog.debug("[Upload] Status from server is %d (pid=%d | tid=%d).", responseCode, Process.myPid(), Process.myTid());
                                if (responseCode != 0) {
                                    onUploadEnd(null, false, 1, "status of server is " + responseCode, responseCode);
                                    return;
                                }
                            } catch (Throwable e) {
                                // A status that is not a number is also retried.
                                onTryUploadFail(1, "[Upload] Failed to upload for format of status header is invalid: " + Integer.toString(responseCode));
                                step = 1;
                                continue;
                            }
                        }
                    }
                    ELog.debug("[Upload] Received %d bytes", response.length);
                    // An empty body ends the task without a retry. For HTTP, the headers are
                    // logged to help with diagnosis.
                    if (response.length == 0) {
                        if (!useTcpRequest) {
                            for (Entry entry : httpHeaders.entrySet()) {
                                ELog.debug("[Upload] HTTP headers from server: key = %s, value = %s", entry.getKey(), entry.getValue());
                            }
                        }
                        onUploadEnd(null, false, 1, "response data from server is empty", 0);
                        return;
                    }
                    byte[] dataBuffer = response;
                    if (dataBuffer == null) {
                        onUploadEnd(null, false, 1, "failed to decrypt response from server", 0);
                        return;
                    }
                    // If unzipping returns null, the raw bytes are decoded as they are.
                    byte[] unZippedDatas = Utils.unzipDatas(dataBuffer, 2);
                    if (unZippedDatas != null) {
                        dataBuffer = unZippedDatas;
                    }
                    SightPkg.ResponsePkg rspPkg = ProtocolHelper.decode2ResponsePkg(dataBuffer, strategy, true);
                    if (rspPkg == null) {
                        onUploadEnd(null, false, 1, "failed to decode response package", 0);
                        return;
                    }
                    // TCP responses have no header status, so success depends on the package's
                    // status string being exactly SUCCESS.
                    if (useTcpRequest) {
                        String tcpStatus = rspPkg.getStatus();
                        if (!tcpStatus.equals("SUCCESS")) {
                            onUploadEnd(null, false, 1, "status of server is " + tcpStatus, 0);
                            return;
                        }
                    }

                    ELog.debug("[Upload] Response cmd is: %d, length of sBuffer is: %d", rspPkg.getCmd(), rspPkg.getSBuffer() != null ? rspPkg.getSBuffer().size() : 0);
                    boolean processed;
                    try {
                        // Once a package has decoded, the task ends either way. A processing
                        // failure is reported with stage 2 and is not retried.
                        processed = processResponsePkg(rspPkg, comInfoManager, strategyManager);
                    } catch (InvalidProtocolBufferException e) {
                        ELog.error(e);
                        processed = false;
                    }
                    if (processed) {
                        onUploadEnd(rspPkg, true, 2, "successfully uploaded", 0);
                        return;
                    }
                    onUploadEnd( rspPkg, false, 2, "failed to process response package", 0);
                    return;
                }
            }
            // The loop reaches this point only when every attempt failed with no response or bad
            // headers, so step is 1 unless no attempt ran at all.
            onUploadEnd(null, false, step, "failed after many attempts", 0);

        } catch (Throwable e) {
            // An unexpected exception is only logged. Listeners are not told, and the traffic
            // counted so far is not saved.
            ELog.error(e);
        }
    }

    /**
     * The requester calls this for each request it sends. It counts requests and adds the reported
     * bytes to the traffic total.
     */
    public void onSend(String codeFlag, long sendSize, String userData) {
        this.requestCount++;
        this.sendedSize += sendSize;
    }

    /**
     * The requester calls this with the number of bytes received, and it adds them to the traffic
     * total.
     */
    public void onReceived(long receivedSize) {
        this.receivedSize += receivedSize;
    }

    /**
     * Appends an aid parameter holding a random UUID, for example url?aid=<uuid>. An empty or null
     * URL is returned unchanged, and so is the input if formatting throws.
     */
    private static String makeUrlUnique(String url) {
        if (Utils.isEmpty(url)) {
            return url;
        }

        try {
            return String.format("%s?aid=%s", url, UUID.randomUUID().toString());
        } catch (Throwable e) {
            ELog.warn(e);
            return url;
        }
    }

    /**
     * Headers are valid when the map is non-null, not empty and has a status key. The value itself
     * is checked later by parsing.
     */
    private static boolean validateHttpResponseHeaders(Map<String, String> httpHeaders) {
        if (httpHeaders == null || httpHeaders.size() == 0) {
            ELog.warn("[Upload] Headers is empty.");
            return false;
        }

        if (!httpHeaders.containsKey("status")) {
            ELog.warn("[Upload] Headers does not contain %s", "status");
            return false;
        }

        return true;
    }

    /**
     * Logs every header pair at debug level. A null map logs nothing.
     */
    private static void showResponseHeaders(Map<String, String> httpHeaders) {
        if (httpHeaders == null) {
            return;
        }
        for (Entry<String, String> entry : httpHeaders.entrySet()) {
            ELog.debug(String.format("[key]: %s, [value]: %s", entry.getKey(), entry.getValue()));
        }
    }
}
