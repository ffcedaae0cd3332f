/*
 * Holds the four DESFire file access-right bytes (read, write, read-write and
 * change-access-rights), copied from MifareDesfire.FileAccessRights and moved through a Parcel in
 * that fixed order.
 */
package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareDesfire;

public class SvcDesfireFileAccessRights implements Parcelable {
    public byte read;
    public byte write;
    public byte readWrite;
    public byte changeAccessRights;
    public static final Parcelable.Creator<SvcDesfireFileAccessRights> CREATOR = new Creator<SvcDesfireFileAccessRights>() {

        public SvcDesfireFileAccessRights createFromParcel(Parcel source) {
            return new SvcDesfireFileAccessRights(source);
        }
        public SvcDesfireFileAccessRights[] newArray(int size) {
            return new SvcDesfireFileAccessRights[size];
        }
    };

    /**
     * Reads the four bytes in the same order writeToParcel writes them; reordering either side
     * swaps the rights.
     */
    public SvcDesfireFileAccessRights(Parcel in) {
        this.read = in.readByte();
        this.write = in.readByte();
        this.readWrite = in.readByte();
        this.changeAccessRights = in.readByte();
    }

    /**
     * A null argument leaves all four bytes at 0, so this object can still be parcelled when the
     * caller supplied no rights.
     */
    public SvcDesfireFileAccessRights(MifareDesfire.FileAccessRights accessRights) {
        if (accessRights != null) {
            this.read = accessRights.read;
            this.write = accessRights.write;
            this.readWrite = accessRights.readWrite;
            this.changeAccessRights = accessRights.changeAccessRights;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes one byte per right; createFromParcel reverses this through the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.read);
        dest.writeByte(this.write);
        dest.writeByte(this.readWrite);
        dest.writeByte(this.changeAccessRights);
    }
}
