/*
 * Moves a DESFire application ID, ISO file ID and ISO DF name between the public
 * MifareDesfire.DFNames type and a Parcel. The name is written as a length followed by its bytes.
 */
package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareDesfire;

import java.util.Arrays;

public class SvcDesfireDFNames implements Parcelable{
    public int appID;
    public short isoFileID;
    public byte[] isoDFName;
    public static final Creator<SvcDesfireDFNames> CREATOR = new Creator<SvcDesfireDFNames>() {

        public SvcDesfireDFNames createFromParcel(Parcel source) {
            return new SvcDesfireDFNames(source);
        }

        public SvcDesfireDFNames[] newArray(int size) {
            return new SvcDesfireDFNames[size];
        }
    };

    public SvcDesfireDFNames(Parcel in) {
        this.appID = in.readInt();
        // The short is written as an int and cast back here, so every short value survives the
        // round trip.
        this.isoFileID = (short) in.readInt();
        // The array is sized from the length int written first; readByteArray then fills it and
        // expects the written array to have that same length.
        this.isoDFName = new byte[in.readInt()];
        in.readByteArray(isoDFName);
    }

    public SvcDesfireDFNames() {
    }

    /**
     * A null argument leaves appID and isoFileID at 0 and isoDFName null. Otherwise the name array
     * is copied, so later changes to the source array do not reach this object.
     */
    public SvcDesfireDFNames(MifareDesfire.DFNames dfNames) {
        if (dfNames != null) {
            this.appID = dfNames.appID;
            this.isoFileID = dfNames.isoFileID;
            this.isoDFName = Arrays.copyOf(dfNames.isoDFName, dfNames.isoDFName.length);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appID);
        dest.writeInt(this.isoFileID);
        // A null name is written as an empty array, so after a round trip isoDFName is an empty
        // array rather than null.
        byte[] name = this.isoDFName != null ? this.isoDFName : new byte[0];
        dest.writeInt(name.length);
        dest.writeByteArray(name);
    }

}
