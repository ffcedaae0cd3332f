package com.symbol.emdk.emdkservice.mifaresam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SAM's hardware information.
 */
public class SvcHardwareInfo implements Parcelable {
    public String vendorId;
    public String type;
    public String version;
    public int storageSize;
    public String protocol;

    public SvcHardwareInfo() {
    }

    public SvcHardwareInfo(Parcel in) {
        vendorId = in.readString();
        type = in.readString();
        version = in.readString();
        storageSize = in.readInt();
        protocol = in.readString();
    }

    public static final Parcelable.Creator<SvcHardwareInfo> CREATOR = new Parcelable.Creator<SvcHardwareInfo>() {
        public SvcHardwareInfo createFromParcel(Parcel in) {
            return new SvcHardwareInfo(in);
        }

        public SvcHardwareInfo[] newArray(int size) {
            return new SvcHardwareInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vendorId);
        dest.writeString(type);
        dest.writeString(version);
        dest.writeInt(storageSize);
        dest.writeString(protocol);
    }
}
