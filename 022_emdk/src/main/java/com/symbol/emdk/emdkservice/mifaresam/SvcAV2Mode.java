/*
 * Parcelable form of the AV2 protection mode, sent as the ordinal of the public enum value rather
 * than as the enum itself.
 */
package com.symbol.emdk.emdkservice.mifaresam;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareSam;

/**
 * Internal class containing specific authentication data for Authentication mode 2
 * @see AdditionalAuthData
 */
public class SvcAV2Mode implements Parcelable {
    /**
     * Holds the ordinal of av2Mode.protectionMode. It stays 0 when built from a null AV2Mode,
     * which is the same value as the first constant's ordinal.
     */
    int protectionMode;

    public SvcAV2Mode(MifareSam.AdditionalAuthData.AV2Mode av2Mode) {
        if (av2Mode != null) {
            // protectionMode must be non-null here, or ordinal() throws NullPointerException.
            this.protectionMode = av2Mode.protectionMode.ordinal();
        }
    }

    public SvcAV2Mode(Parcel in) {
        this.protectionMode = in.readInt();
    }

    public static final Parcelable.Creator<SvcAV2Mode> CREATOR = new Parcelable.Creator<SvcAV2Mode>() {
        public SvcAV2Mode createFromParcel(Parcel in) {
            return new SvcAV2Mode(in);
        }

        public SvcAV2Mode[] newArray(int size) {
            return new SvcAV2Mode[size];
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
        dest.writeInt(this.protectionMode);
    }
}
