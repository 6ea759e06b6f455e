/*
 * Plain holder for channel data: a code, a numeric id, a version and an area code, each with its
 * own getter and setter. The code is read with getCode but written with setChannelCode.
 */
package com.selvabex.sdk.channel;

/**
 * 渠道信息
 */
public class ChannelInfo {


    private String channelCode;
    private int id;
    private String version;
    private String fxAreaCode;



    public String getCode() {
        return channelCode;
    }

    public String getFxAreaCode() {
        return fxAreaCode;
    }

    public int getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setFxAreaCode(String fxAreaCode) {
        this.fxAreaCode = fxAreaCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
