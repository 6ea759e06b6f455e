/*
 * Stores a pending attachment upload as a Parcelable. save and remove write and delete the record
 * as marshalled bytes through DbManager's preference table. The record's expUid forms the key, so
 * saving twice with the same expUid replaces the earlier bytes. Both calls give false when
 * DbManager has not been initialised.
 */
package com.dravovik.crashsight.crashreport.common.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

/**
 * An attachment upload still to do, kept in the database (module 1004, key attach_up_record_<expUid>)
 * until it is done or dropped.
 */
public class CrashAttachUpRecord implements Parcelable {
    public static final String KEY_PREFIX = "attach_up_record_";
    public String appId;
    public String shortVersion;
    public String expUid;
    public String csZipFilePath;
    public String[] csFilePaths;
    public String[] fileNames;
    public int nextOperation;
    public int retryTimes;
    public long timestamp;
    public long attachSize;
    public long zipAttachSize;

    public CrashAttachUpRecord() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; any change to one side
     * needs the same change to the other, or stored records decode into the wrong fields.
     */
    protected CrashAttachUpRecord(Parcel in) {
        appId = in.readString();
        shortVersion = in.readString();
        expUid = in.readString();
        csZipFilePath = in.readString();
        csFilePaths = in.createStringArray();
        fileNames = in.createStringArray();
        nextOperation = in.readInt();
        retryTimes = in.readInt();
        timestamp = in.readLong();
        attachSize = in.readLong();
        zipAttachSize = in.readLong();
    }

    public boolean save() {
        DbManager db = DbManager.getInstance();
        // DbManager.savePref uses replace, so the latest state for an expUid overwrites the
        // previous one rather than adding a row.
        return db != null && db.savePref(CrashAttachmentManager.MODULE_ID, KEY_PREFIX + expUid, Utils.marshall(this), null, true);
    }

    public boolean remove() {
        DbManager db = DbManager.getInstance();
        // Gives true even when no record with this key was stored.
        return db != null && db.removePrefs(CrashAttachmentManager.MODULE_ID, KEY_PREFIX + expUid, null, true);
    }

    public void print() {
        ELog.debug("[attach] upRecord expUid=%s next=%d retry=%d zip=%s", expUid, nextOperation, retryTimes, csZipFilePath);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(shortVersion);
        dest.writeString(expUid);
        dest.writeString(csZipFilePath);
        dest.writeStringArray(csFilePaths);
        dest.writeStringArray(fileNames);
        dest.writeInt(nextOperation);
        dest.writeInt(retryTimes);
        dest.writeLong(timestamp);
        dest.writeLong(attachSize);
        dest.writeLong(zipAttachSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel unmarshalling looks for this public static field named CREATOR to rebuild records.
     */
    public static final Creator<CrashAttachUpRecord> CREATOR = new Creator<CrashAttachUpRecord>() {
        @Override
        public CrashAttachUpRecord createFromParcel(Parcel in) {
            return new CrashAttachUpRecord(in);
        }

        @Override
        public CrashAttachUpRecord[] newArray(int size) {
            return new CrashAttachUpRecord[size];
        }
    };
}
