/*
 * Parcelable copy of DESFire record-file settings (record size, maximum records and current record
 * count), taken from MifareDesfire.RecordFileSettings and written as three ints.
 */
package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareDesfire;

public class SvcDesfireRecordFileSettings implements Parcelable {
    public int recordSize;
    public int maxNumOfRecords;
    public int curNumOfRecords;
    public static final Creator<SvcDesfireRecordFileSettings> CREATOR = new Creator<SvcDesfireRecordFileSettings>() {
    public SvcDesfireRecordFileSettings createFromParcel(Parcel source) {
        return new SvcDesfireRecordFileSettings(source);
    }

    public SvcDesfireRecordFileSettings[] newArray(int size) {
        return new SvcDesfireRecordFileSettings[size];
    }
};
    /**
     * Reads the three ints in the order writeToParcel writes them.
     */
    public SvcDesfireRecordFileSettings(Parcel in) {
        this.recordSize = in.readInt();
        this.maxNumOfRecords = in.readInt();
        this.curNumOfRecords = in.readInt();
    }

    /**
     * A null argument leaves all three counts at 0, which SvcDesfireFileTypeSpecificSettings
     * relies on when its source has no record settings.
     */
    public SvcDesfireRecordFileSettings(MifareDesfire.RecordFileSettings recordfilesettings)
    {
        if (recordfilesettings != null) {
            this.recordSize = recordfilesettings.recordSize;
            this.maxNumOfRecords = recordfilesettings.maxNumOfRecords;
            // The source field currentNumOfRecords is stored under the shorter name
            // curNumOfRecords.
            this.curNumOfRecords = recordfilesettings.currentNumOfRecords;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the record size, maximum and current count in that order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.recordSize);
        dest.writeInt(this.maxNumOfRecords);
        dest.writeInt(this.curNumOfRecords);
    }
}
