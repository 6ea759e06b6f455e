/*
 * Holds the five identity fields that ValvaviaLog.log copies into every line as app_id, dev_id,
 * sdk_vc, pid and channel_code; each starts as an empty string, so a field never set is sent empty
 * rather than missing.
 */
package com.valvavia.xq.log.android;

/**
 * Who the log lines come from; each setter returns the config, so calls chain.
 */
public class LogConfig {
    String appId = "";
    String devId = "";
    String sdkVc = "";
    String pid = "";
    String channelCode = "";

    public LogConfig appId(String appId) {
        this.appId = appId;
        return this;
    }

    public LogConfig devId(String devId) {
        this.devId = devId;
        return this;
    }

    public LogConfig sdkVc(String sdkVc) {
        this.sdkVc = sdkVc;
        return this;
    }

    public LogConfig pid(String pid) {
        this.pid = pid;
        return this;
    }

    public LogConfig channelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }
}
