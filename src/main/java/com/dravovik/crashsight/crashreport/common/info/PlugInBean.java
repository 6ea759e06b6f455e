package com.dravovik.crashsight.crashreport.common.info;

/**
 * A plug-in (or native library) of the app, with its version and build id.
 */
public class PlugInBean {
    public final String plugInId;
    public final String plugInVersion;
    public final String plugInUuid;

    public PlugInBean(String plugInId, String plugInVersion, String plugInUuid) {
        this.plugInId = plugInId;
        this.plugInVersion = plugInVersion;
        this.plugInUuid = plugInUuid;
    }
}
