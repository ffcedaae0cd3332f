/*
 * Parcelable union of DESFire type-specific file settings. It holds an int for data files plus
 * nested value-file and record-file settings, converted from
 * MifareDesfire.FileTypeSpecificSettings. It is written as the int followed by the two nested
 * parcelables.
 */
package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareDesfire;

public class SvcDesfireFileTypeSpecificSettings implements Parcelable {
    public int dataFileSettings;
    public SvcDesfireValueFileSettings valueFileSettings;
    public SvcDesfireRecordFileSettings recordfilesettings;

    public static final Creator<SvcDesfireFileTypeSpecificSettings> CREATOR = new Creator<SvcDesfireFileTypeSpecificSettings>() {
        public SvcDesfireFileTypeSpecificSettings createFromParcel(Parcel source) {
            return new SvcDesfireFileTypeSpecificSettings(source);
        }

        public SvcDesfireFileTypeSpecificSettings[] newArray(int size) {
            return new SvcDesfireFileTypeSpecificSettings[size];
        }
    };

    /**
     * Reads the int and then the two nested objects, mirroring writeToParcel; either nested field
     * may come back null if null was written.
     */
    public SvcDesfireFileTypeSpecificSettings(Parcel in) {
        this.dataFileSettings = in.readInt();
        this.valueFileSettings = in.readParcelable(getClass().getClassLoader());
        this.recordfilesettings = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * A null argument leaves dataFileSettings at 0 and both nested fields null; writeParcelable
     * can still write those nulls.
     */
    public SvcDesfireFileTypeSpecificSettings(MifareDesfire.FileTypeSpecificSettings typeSpecificSettings) {
        if (typeSpecificSettings != null) {
            this.dataFileSettings = typeSpecificSettings.dataFileSettings;
            // Both nested objects are always created when the argument is non-null; their
            // constructors leave zeros for a null source.
            this.valueFileSettings = new SvcDesfireValueFileSettings(typeSpecificSettings.valueFileSettings);
            this.recordfilesettings = new SvcDesfireRecordFileSettings(typeSpecificSettings.recordFileSettings);
        }

    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here (int, value settings, record settings) must match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataFileSettings);
        dest.writeParcelable(this.valueFileSettings, 0);
        dest.writeParcelable(this.recordfilesettings, 0);
    }
}
