/*
 * Wraps the AV1 and AV2 option objects for sending across a Parcel, converting the public
 * AdditionalAuthData into SvcAV1Mode and SvcAV2Mode. Both are written as nested Parcelables, AV1
 * first, and read back in that order.
 */
package com.symbol.emdk.emdkservice.mifaresam;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareSam;

/**
 * Internal class representing authentication data, both from and to the SAM
 */
public class SvcAdditionalAuthData implements Parcelable {
    public SvcAV1Mode av1Mode = null;
    public SvcAV2Mode av2Mode = null;

    /**
     * With non-null input both wrappers are created even when the source av1Mode or av2Mode is
     * null, in which case they hold default values. Null input leaves both fields null.
     */
    public SvcAdditionalAuthData(MifareSam.AdditionalAuthData additionalAuthData) {
        if (additionalAuthData != null) {
            this.av1Mode = new SvcAV1Mode(additionalAuthData.av1Mode);
            this.av2Mode = new SvcAV2Mode(additionalAuthData.av2Mode);
        }
    }

    public SvcAdditionalAuthData(Parcel in) {
        // The read order must match writeToParcel: av1Mode before av2Mode.
        this.av1Mode = in.readParcelable(getClass().getClassLoader());
        this.av2Mode = in.readParcelable(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<SvcAdditionalAuthData> CREATOR = new Parcelable.Creator<SvcAdditionalAuthData>() {
        public SvcAdditionalAuthData createFromParcel(Parcel in) {
            return new SvcAdditionalAuthData(in);
        }

        public SvcAdditionalAuthData[] newArray(int i) {
            return new SvcAdditionalAuthData[i];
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
        dest.writeParcelable(av1Mode, 0);
        dest.writeParcelable(av2Mode, 0);
    }
}
