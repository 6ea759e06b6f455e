/*
 * Callback through which a game version string is reported.
 */
package com.selvabex.sdk.listener;

public interface IGameCustomVersionReportListener {
    void onReport(String gameVersion);
}
