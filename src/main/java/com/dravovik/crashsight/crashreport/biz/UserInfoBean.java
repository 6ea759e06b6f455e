/*
 * Plain data for one launch record, filled by the strategy request and encoded into the user-info
 * package.
 */
package com.dravovik.crashsight.crashreport.biz;

import java.util.Map;

/**
 * One launch (session) of the app as sent in the user-info package.
 */
public class UserInfoBean {
    public int type;
    public int coldStart;
    public long recordTime;
    public long resumeTime;
    public long pauseTime;
    public long lastSessionTime;
    public long intervalOfColdLaunch;
    public long launchTime;
    public String lastSessionId;
    public String processName;
    public String userName;
    /**
     * Scene tag and server environment start as empty strings rather than null, and the server
     * scene tag starts at -1.
     */
    public String userSceneTagStr = "";
    public int serverSceneTag = -1;
    public String currentActivityName;
    public String verName;
    public String serverEnv = "";
    public boolean isFrontProcess;
    public Map<String, String> userKeyValue;
    public Map<String, String> serverKeyValue;
}
