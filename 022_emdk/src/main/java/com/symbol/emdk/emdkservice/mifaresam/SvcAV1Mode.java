/*
 * Parcelable copy of the AV1 authentication options: two flags and optional diverse parameters. It
 * is built from the public AV1Mode or read back from a Parcel in the order writeToParcel writes
 * the fields.
 */
package com.symbol.emdk.emdkservice.mifaresam;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareSam;

/**
 * Internal class containing specific authentication data for Authentication mode 1
 * @see AdditionalAuthData
 */
public class SvcAV1Mode implements Parcelable {
    public boolean useLogicalChannelForCMacCalculation;
    public boolean useSecretKeyForCrypto;
    public SvcSamDiverseParams samDiverseParams = null;

    /**
     * A null av1Mode leaves both flags false and samDiverseParams null. Non-null diverse params
     * are copied into a new SvcSamDiverseParams.
     */
    public SvcAV1Mode(MifareSam.AdditionalAuthData.AV1Mode av1Mode) {
        if (av1Mode != null) {
            this.useLogicalChannelForCMacCalculation = av1Mode.useLogicalChannelForCMacCalculation;
            this.useSecretKeyForCrypto = av1Mode.useSecretKeyForCrypto;
            if (av1Mode.samDiverseParams != null) {
                this.samDiverseParams = new SvcSamDiverseParams(av1Mode.samDiverseParams);
            }
        }
    }

    public SvcAV1Mode(Parcel in) {
        this.useLogicalChannelForCMacCalculation = (1 == in.readInt()) ? true : false;
        this.useSecretKeyForCrypto = (1 == in.readInt()) ? true : false;
        // This class's class loader resolves the nested Parcelable; a null written by
        // writeParcelable reads back as null.
        this.samDiverseParams = in.readParcelable(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<SvcAV1Mode> CREATOR = new Parcelable.Creator<SvcAV1Mode>() {
        public SvcAV1Mode createFromParcel(Parcel in) {
            return new SvcAV1Mode(in);
        }

        public SvcAV1Mode[] newArray(int size) {
            return new SvcAV1Mode[size];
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
        // Flags are written as 1/0 ints, and the reader treats only 1 as true.
        dest.writeInt((useLogicalChannelForCMacCalculation) ? 1 : 0);
        dest.writeInt((useSecretKeyForCrypto) ? 1 : 0);
        dest.writeParcelable(samDiverseParams, 0);
    }
}
