/*
 * Holds three string identifiers for the process in one lazily created, synchronized singleton.
 */
package com.dravovik.crashsight.crashreport.common.info;

public class CsRuntimeInterfaceForGpm {
    private static CsRuntimeInterfaceForGpm instance = null;

    private String sessionUuid = "";
    private String traceUuid = "";
    private String matchUuid = "";

    /**
     * getInstance is synchronized, so threads calling it first at the same time share one
     * instance.
     */
    public static synchronized CsRuntimeInterfaceForGpm getInstance() {
        if (instance == null) {
            instance = new CsRuntimeInterfaceForGpm();
            return instance;
        }
        return instance;
    }

    /**
     * A null or empty argument is ignored. Once a value is set it can be replaced but never
     * cleared back to the initial "". The other two setters follow the same rule.
     */
    public synchronized void setSessionUuid(String sessionUuid) {
        if (sessionUuid == null || sessionUuid.length() <= 0) {
            return;
        }
        this.sessionUuid = sessionUuid;
    }

    public synchronized String getSessionUuid() {
        return this.sessionUuid;
    }

    public synchronized void setTraceUuid(String traceUuid) {
        if (traceUuid == null || traceUuid.length() <= 0) {
            return;
        }
        this.traceUuid = traceUuid;
    }


    public synchronized String getTraceUuid() {
        return this.traceUuid;
    }

    public synchronized void setMatchUuid(String matchUuid) {
        if (matchUuid == null || matchUuid.length() <= 0) {
            return;
        }
        this.matchUuid = matchUuid;
    }


    public synchronized String getMatchUuid() {
        return this.matchUuid;
    }
}
