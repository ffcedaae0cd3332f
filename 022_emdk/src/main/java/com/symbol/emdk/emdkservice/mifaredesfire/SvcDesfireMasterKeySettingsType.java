/*
 * Parcelable copy of DESFire master key settings: four permission flags and a change-key
 * access-rights byte. It is copied from MifareDesfire.MasterKeySettingsType and written as four
 * ints followed by a byte.
 */
package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareDesfire;

public class SvcDesfireMasterKeySettingsType implements Parcelable{
    public boolean masterKeyChangeable;
    public boolean freeDirList;
    public boolean freeCreateDelete;
    public boolean configChangeable;
    public byte changeKeyAccessRights;
    public static final Creator<SvcDesfireMasterKeySettingsType> CREATOR = new Creator<SvcDesfireMasterKeySettingsType>() {
    public SvcDesfireMasterKeySettingsType createFromParcel(Parcel source) {
        return new SvcDesfireMasterKeySettingsType(source);
    }

    public SvcDesfireMasterKeySettingsType[] newArray(int size) {
        return new SvcDesfireMasterKeySettingsType[size];
    }
};
    /**
     * Reads four ints and then a byte, the same order writeToParcel uses; a mismatch would shift
     * the flags and the byte.
     */
    public SvcDesfireMasterKeySettingsType(Parcel source ){
        // Each flag is true only when its int is exactly 1, so any other written value reads as
        // false.
        this.masterKeyChangeable = ( 1 == source.readInt());
        this.freeDirList = ( 1 == source.readInt());
        this.freeCreateDelete = ( 1 == source.readInt());
        this.configChangeable = ( 1 == source.readInt());
        this.changeKeyAccessRights = source.readByte();
    }

    /**
     * masterkeySettings must not be null, because its fields are read directly.
     */
    public SvcDesfireMasterKeySettingsType(MifareDesfire.MasterKeySettingsType masterkeySettings) {
        this.masterKeyChangeable = masterkeySettings.masterKeyChangeable;
        this.freeDirList = masterkeySettings.freeDirList;
        this.freeCreateDelete = masterkeySettings.freeCreateDelete;
        this.configChangeable = masterkeySettings.configChangeable;
        this.changeKeyAccessRights = masterkeySettings.changeKeyAccessRights;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as 1 or 0, the encoding the Parcel constructor expects.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(this.masterKeyChangeable ? 1 : 0);
        dest.writeInt(this.freeDirList ? 1 : 0);
        dest.writeInt(this.freeCreateDelete ? 1 : 0);
        dest.writeInt(this.configChangeable ? 1 : 0);
        dest.writeByte(this.changeKeyAccessRights);
    }
}
