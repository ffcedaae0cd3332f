package com.symbol.emdk.emdkservice.mifaresam;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.SamDiverseParams;

import java.util.Arrays;

/**
 * Internal class containing specific authentication data for Authentication mode 1
 * extended - Diverse params for SAM when diversification mode is active.
 * @see AdditionalAuthData
 */
public class SvcSamDiverseParams implements Parcelable {
    public boolean tdeaEncRounds = false;
    public boolean diverseMode = false;
    public byte[] diverseInput;

    /**
     * Default constructor for the class
     */
    public SvcSamDiverseParams() {
    }

    /**
     * Constructor for the class with parameters
     * @param in Parcel to read the parameters from
     */
    public SvcSamDiverseParams(Parcel in) {
        // Any value other than 1 decodes as false.
        this.tdeaEncRounds = (in.readInt() == 1) ? true:false;
        this.diverseMode = (in.readInt() == 1) ? true:false;
        // createByteArray reads the length written by writeByteArray and returns null when a null
        // array was written.
        this.diverseInput = in.createByteArray();
    }

    /**
    * Constructor for the class with parameters
    * @param samDiverseParams Handlers to the parameters to set
    */
    public  SvcSamDiverseParams(SamDiverseParams samDiverseParams){
        // A null argument leaves both flags false and diverseInput null.
        if (samDiverseParams != null) {
            this.tdeaEncRounds = samDiverseParams.tdeaEncRounds;
            this.diverseMode = samDiverseParams.diverseMode;
            // Copies the caller's array so later changes to it do not alter this object; a null
            // diverseInput throws here.
            this.diverseInput = Arrays.copyOf(samDiverseParams.diverseInput, samDiverseParams.diverseInput.length);
        }
    }

    public static final Parcelable.Creator<SvcSamDiverseParams> CREATOR = new Parcelable.Creator<SvcSamDiverseParams>() {
        public SvcSamDiverseParams createFromParcel(Parcel in) {
            return new SvcSamDiverseParams(in);
        }

        public SvcSamDiverseParams[] newArray(int size) {
            return new SvcSamDiverseParams[size];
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
        dest.writeInt((tdeaEncRounds) ? 1 : 0);
        dest.writeInt((diverseMode) ? 1 : 0);
        dest.writeByteArray(this.diverseInput);
    }
}
