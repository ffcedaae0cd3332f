/*
 * Carries a DESFire application key setting (key count, ISO-compliant file ID flag and crypto
 * method) across a Parcel. It is built either from the public MifareDesfire.AppKeySettings or from
 * a parcel written by writeToParcel.
 */
package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareDesfire;

public class SvcDesfireAppKeySettings implements Parcelable {
        public byte numOfKey;
        public boolean isoCompliantFileIDs;         // ISO compliant FileIDs Mask
        public byte cryptoMethod;
        public static final Creator<SvcDesfireAppKeySettings> CREATOR = new Creator<SvcDesfireAppKeySettings>() {
        public SvcDesfireAppKeySettings createFromParcel(Parcel source) {
        return new SvcDesfireAppKeySettings(source);
    }

    public SvcDesfireAppKeySettings[] newArray(int size) {
        return new SvcDesfireAppKeySettings[size];
    }
};

    /**
     * Reads a byte, an int and a byte, the same order writeToParcel writes them; changing one side
     * without the other shifts every field.
     */
    public SvcDesfireAppKeySettings(Parcel source ){
        this.numOfKey = source.readByte();
        // The flag travels as an int: 1 reads as true and any other value as false.
        this.isoCompliantFileIDs = ( 1 == source.readInt());
        this.cryptoMethod = source.readByte();
    }

    /**
     * The argument must not be null, because its fields are read without a check.
     */
    public SvcDesfireAppKeySettings(MifareDesfire.AppKeySettings appkeySettings) {
        this.numOfKey = appkeySettings.numOfKey;
        this.isoCompliantFileIDs = appkeySettings.isoCompliantFileIDs;
        this.cryptoMethod = appkeySettings.cryptoMethod;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
        dest.writeByte(this.numOfKey);
        dest.writeInt(this.isoCompliantFileIDs ? 1 : 0);
        dest.writeByte(this.cryptoMethod);
    }
}
