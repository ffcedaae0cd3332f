package com.symbol.emdk.emdkservice.mifaresam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SAM's software information; the same fields as {@link SvcHardwareInfo}.
 */
public class SvcSoftwareInfo extends SvcHardwareInfo {

    public SvcSoftwareInfo() {
    }

    public SvcSoftwareInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SvcSoftwareInfo> CREATOR = new Parcelable.Creator<SvcSoftwareInfo>() {
        public SvcSoftwareInfo createFromParcel(Parcel in) {
            return new SvcSoftwareInfo(in);
        }

        public SvcSoftwareInfo[] newArray(int size) {
            return new SvcSoftwareInfo[size];
        }
    };
}
