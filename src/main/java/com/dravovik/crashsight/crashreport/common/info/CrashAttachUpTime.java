/*
 * Stores the timing and result of one attachment upload as a Parcelable, together with a free-text
 * log that grows as steps are recorded. Only type, start time, expUid and return code go into the
 * protobuf message; sizes, next operation, message and log stay local.
 */
package com.dravovik.crashsight.crashreport.common.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravovik.crashsight.crashreport.common.utils.ELog;

/**
 * Timing and outcome of one attachment upload, kept in the database and sent with the user info
 * (SightPkg.AttachUpTime).
 */
public class CrashAttachUpTime implements Parcelable {
    public int type;
    public int nextOperation;
    public int retCode;
    public long startTime;
    public long attachSize;
    public long zipAttachSize;
    public String expUid;
    public String retMsg;
    /**
     * The log is kept as a builder so lines can be appended, and is written to the parcel as one
     * string.
     */
    private final StringBuilder log = new StringBuilder();

    public CrashAttachUpTime() {
    }

    /**
     * The read order must match writeToParcel field for field, the log string last.
     */
    protected CrashAttachUpTime(Parcel in) {
        type = in.readInt();
        nextOperation = in.readInt();
        retCode = in.readInt();
        startTime = in.readLong();
        attachSize = in.readLong();
        zipAttachSize = in.readLong();
        expUid = in.readString();
        retMsg = in.readString();
        log.append(in.readString());
    }

    public void appendLog(String line) {
        log.append(line).append('\n');
    }

    /**
     * Besides setting the result, the message is also appended to the log, so the log keeps every
     * message while retMsg holds only the latest.
     */
    public void saveCodeMsg(int code, String msg) {
        retCode = code;
        retMsg = msg;
        appendLog(msg);
    }

    /**
     * A copy error is recorded with return code 1.
     */
    public void saveCopyError(String msg) {
        saveCodeMsg(1, msg);
    }

    public void print() {
        ELog.debug("[attach] upTime type=%d expUid=%s start=%d size=%d zip=%d ret=%d %s\n%s",
                type, expUid, startTime, attachSize, zipAttachSize, retCode, retMsg, log);
    }

    public SightPkg.AttachUpTime toPb() {
        // A null expUid is sent as "", since the builder's string setters take no null.
        return SightPkg.AttachUpTime.newBuilder().setType(type).setStartTime(startTime)
                .setExpUid(expUid == null ? "" : expUid).setRetCode(retCode).build();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(nextOperation);
        dest.writeInt(retCode);
        dest.writeLong(startTime);
        dest.writeLong(attachSize);
        dest.writeLong(zipAttachSize);
        dest.writeString(expUid);
        dest.writeString(retMsg);
        dest.writeString(log.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CrashAttachUpTime> CREATOR = new Creator<CrashAttachUpTime>() {
        @Override
        public CrashAttachUpTime createFromParcel(Parcel in) {
            return new CrashAttachUpTime(in);
        }

        @Override
        public CrashAttachUpTime[] newArray(int size) {
            return new CrashAttachUpTime[size];
        }
    };
}
