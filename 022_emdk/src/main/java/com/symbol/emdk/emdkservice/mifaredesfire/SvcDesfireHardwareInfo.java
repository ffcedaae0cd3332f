package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.emdkservice.mifaresam.SvcHardwareInfo;

/**
 * The DESFire card's hardware information; the same fields as {@link SvcHardwareInfo}.
 */
public class SvcDesfireHardwareInfo extends SvcHardwareInfo {

    public SvcDesfireHardwareInfo() {
    }

    public SvcDesfireHardwareInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SvcDesfireHardwareInfo> CREATOR = new Parcelable.Creator<SvcDesfireHardwareInfo>() {
        public SvcDesfireHardwareInfo createFromParcel(Parcel in) {
            return new SvcDesfireHardwareInfo(in);
        }

        public SvcDesfireHardwareInfo[] newArray(int size) {
            return new SvcDesfireHardwareInfo[size];
        }
    };
}
