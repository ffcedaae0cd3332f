package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The DESFire card's manufacturer information.
 */
public class SvcDesfireManufacturerInfo implements Parcelable {
    public String uid;
    public String batchNo;
    public String productionWeek;
    public String productionYear;

    public SvcDesfireManufacturerInfo() {
    }

    public SvcDesfireManufacturerInfo(Parcel in) {
        uid = in.readString();
        batchNo = in.readString();
        productionWeek = in.readString();
        productionYear = in.readString();
    }

    public static final Parcelable.Creator<SvcDesfireManufacturerInfo> CREATOR = new Parcelable.Creator<SvcDesfireManufacturerInfo>() {
        public SvcDesfireManufacturerInfo createFromParcel(Parcel in) {
            return new SvcDesfireManufacturerInfo(in);
        }

        public SvcDesfireManufacturerInfo[] newArray(int size) {
            return new SvcDesfireManufacturerInfo[size];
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
        dest.writeString(productionWeek);
        dest.writeString(productionYear);
    }
}
