package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The DESFire card's version information.
 */
public class SvcDesfireCardVersionInfo implements Parcelable {
    public SvcDesfireHardwareInfo hardwareInfo;
    public SvcDesfireSoftwareInfo softwareInfo;
    public SvcDesfireManufacturerInfo manufacturerInfo;

    public SvcDesfireCardVersionInfo() {
    }

    public SvcDesfireCardVersionInfo(Parcel in) {
        hardwareInfo = in.readParcelable(getClass().getClassLoader());
        softwareInfo = in.readParcelable(getClass().getClassLoader());
        manufacturerInfo = in.readParcelable(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<SvcDesfireCardVersionInfo> CREATOR = new Parcelable.Creator<SvcDesfireCardVersionInfo>() {
        public SvcDesfireCardVersionInfo createFromParcel(Parcel in) {
            return new SvcDesfireCardVersionInfo(in);
        }

        public SvcDesfireCardVersionInfo[] newArray(int size) {
            return new SvcDesfireCardVersionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(hardwareInfo, flags);
        dest.writeParcelable(softwareInfo, flags);
        dest.writeParcelable(manufacturerInfo, flags);
    }
}
