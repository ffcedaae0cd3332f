package com.symbol.emdk.emdkservice.mifaresam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SAM's version information; samMode keeps the order of MifareSam.SamMode.
 */
public class SvcCardVersionInfo implements Parcelable {
    public enum SamMode { AV1, AV2, UNDEFINED }

    public SvcHardwareInfo hardwareInfo;
    public SvcSoftwareInfo softwareInfo;
    public SvcManufactureInfo manufacturerInfo;
    public byte globalCryptoSettings;
    public SamMode samMode;

    public SvcCardVersionInfo() {
    }

    public SvcCardVersionInfo(Parcel in) {
        hardwareInfo = in.readParcelable(getClass().getClassLoader());
        softwareInfo = in.readParcelable(getClass().getClassLoader());
        manufacturerInfo = in.readParcelable(getClass().getClassLoader());
        globalCryptoSettings = in.readByte();
        samMode = SamMode.values()[in.readInt()];
    }

    public static final Parcelable.Creator<SvcCardVersionInfo> CREATOR = new Parcelable.Creator<SvcCardVersionInfo>() {
        public SvcCardVersionInfo createFromParcel(Parcel in) {
            return new SvcCardVersionInfo(in);
        }

        public SvcCardVersionInfo[] newArray(int size) {
            return new SvcCardVersionInfo[size];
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
        dest.writeByte(globalCryptoSettings);
        dest.writeInt(samMode.ordinal());
    }
}
