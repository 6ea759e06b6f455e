/*
 * Plain holder of four string settings; each starts null, and each setter stores any value, null
 * included, without checks. The pId accessors are getpId and setpId, with a lower-case p.
 */
package com.welbevo.stsdk.base.bean;

/**
 * Settings handed to STSDK.init.
 */
public class STSDKSetting {
    private String gameCode;
    private String channelId;
    private String pId;
    private String tmpId;

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getTmpId() {
        return tmpId;
    }

    public void setTmpId(String tmpId) {
        this.tmpId = tmpId;
    }
}
