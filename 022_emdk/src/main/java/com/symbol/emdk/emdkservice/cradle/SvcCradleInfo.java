package com.symbol.emdk.emdkservice.cradle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cradle information: serial number, battery backup, power status and charging state.
 */
public class SvcCradleInfo implements Parcelable {
    public String serialNumber;
    public boolean batteryBackup;
    public boolean powerStatus;
    public boolean chargingState;

    public SvcCradleInfo() {
    }

    public SvcCradleInfo(Parcel in) {
        serialNumber = in.readString();
        batteryBackup = in.readInt() != 0;
        powerStatus = in.readInt() != 0;
        chargingState = in.readInt() != 0;
    }

    public static final Parcelable.Creator<SvcCradleInfo> CREATOR = new Parcelable.Creator<SvcCradleInfo>() {
        public SvcCradleInfo createFromParcel(Parcel in) {
            return new SvcCradleInfo(in);
        }

        public SvcCradleInfo[] newArray(int size) {
            return new SvcCradleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialNumber);
        dest.writeInt(batteryBackup ? 1 : 0);
        dest.writeInt(powerStatus ? 1 : 0);
        dest.writeInt(chargingState ? 1 : 0);
    }
}
