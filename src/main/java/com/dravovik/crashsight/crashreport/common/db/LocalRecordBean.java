/*
 * Plain data holder for one locally stored record: a type code from the constants below, a label,
 * its recording time, process and thread, and a raw byte payload.
 */
package com.dravovik.crashsight.crashreport.common.db;

public class LocalRecordBean {

    public static final int TYPE_CRASHED = 1;
    public static final int TYPE_STRATEGY = 2;
    public static final int TYPE_NETCONSUME = 3;
    public static final int TYPE_ANR_CRASH = 4;
    public static final int TYPE_BLOCK_CRASH = 5;

    public long _id;
    public int type;
    public String label;

    public long recordTime;

    public String recordProcess;
    public String recordThread;

    public byte[] datas;
}
