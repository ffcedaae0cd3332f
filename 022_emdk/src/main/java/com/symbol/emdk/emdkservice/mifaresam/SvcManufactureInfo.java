package com.symbol.emdk.emdkservice.mifaresam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SAM's manufacturer information.
 */
public class SvcManufactureInfo implements Parcelable {
    public String uid;
    public String batchNo;
    public String productionDate;

    public SvcManufactureInfo() {
    }

    public SvcManufactureInfo(Parcel in) {
        uid = in.readString();
        batchNo = in.readString();
        productionDate = in.readString();
    }

    public static final Parcelable.Creator<SvcManufactureInfo> CREATOR = new Parcelable.Creator<SvcManufactureInfo>() {
        public SvcManufactureInfo createFromParcel(Parcel in) {
            return new SvcManufactureInfo(in);
        }

        public SvcManufactureInfo[] newArray(int size) {
            return new SvcManufactureInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(batchNo);
        dest.writeString(productionDate);
    }
}
