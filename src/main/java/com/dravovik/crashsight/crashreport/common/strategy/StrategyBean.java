package com.dravovik.crashsight.crashreport.common.strategy;

/**
 * The SDK's upload strategy: where to send, and the server time of the last strategy received.
 */
public class StrategyBean {
    public String uploadUrl;
    public long strategyLastUpdateTime = 0L;
}
