/*
 * Callback receiving a JSON array string of local log file paths, one filePath object per entry.
 */
package com.selvabex.sdk.listener;

public interface IGameLogFilePathsListener {

    /**
     * @param filePaths：返回包含本地日志文件地址的Json字符串，用于拼接到游戏的日志文件中
     *                     例如：[ {"filePath":"/data/data/package/xxx.log"},{"filePath":"/data/data/package/yyy.log"}]
     *
     */
    void onReport(String filePaths);
}
