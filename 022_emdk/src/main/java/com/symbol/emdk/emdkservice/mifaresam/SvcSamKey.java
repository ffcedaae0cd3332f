/*
 * Parcelable copy of a SAM key number and key version, taken from the public SamKey or read back
 * from a Parcel as two bytes.
 */
package com.symbol.emdk.emdkservice.mifaresam;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.SamKey;

/**
 * Internal class holding a SAM key number and key version
 */
public class SvcSamKey implements Parcelable {
    public byte keyNum = 0;
    public byte keyVer = 0;

    /**
     * There is no null check here, so a null samKey throws NullPointerException.
     */
    public SvcSamKey(SamKey samKey) {
        this.keyNum = samKey.keyNum;
        this.keyVer = samKey.keyVer;
    }

    public SvcSamKey(Parcel in) {
        // Bytes are read in the order writeToParcel wrote them: keyNum first, then keyVer.
        this.keyNum = in.readByte();
        this.keyVer = in.readByte();
    }

    public static final Parcelable.Creator<SvcSamKey> CREATOR = new Parcelable.Creator<SvcSamKey>() {
        public SvcSamKey createFromParcel(Parcel in) {
            return new SvcSamKey(in);
        }

        public SvcSamKey[] newArray(int size) {
            return new SvcSamKey[size];
        }
    };

    /* (non-Javadoc)
    * @see android.os.Parcelable#describeContents()
    */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.keyNum);
        dest.writeByte(this.keyVer);
    }
 }
