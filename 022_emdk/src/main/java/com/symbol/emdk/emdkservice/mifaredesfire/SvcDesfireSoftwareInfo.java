package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.emdkservice.mifaresam.SvcHardwareInfo;

/**
 * The DESFire card's software information; the same fields as {@link SvcHardwareInfo}.
 */
public class SvcDesfireSoftwareInfo extends SvcHardwareInfo {

    public SvcDesfireSoftwareInfo() {
    }

    public SvcDesfireSoftwareInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SvcDesfireSoftwareInfo> CREATOR = new Parcelable.Creator<SvcDesfireSoftwareInfo>() {
        public SvcDesfireSoftwareInfo createFromParcel(Parcel in) {
            return new SvcDesfireSoftwareInfo(in);
        }

        public SvcDesfireSoftwareInfo[] newArray(int size) {
            return new SvcDesfireSoftwareInfo[size];
        }
    };
}
