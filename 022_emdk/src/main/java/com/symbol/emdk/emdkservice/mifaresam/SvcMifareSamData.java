/*
 * Carries the outcome of one MIFARE SAM operation across a Parcel: a result code, an error
 * message, a DataType tag and a payload chosen by that tag. The Parcel constructor reads fields in
 * the exact order writeToParcel emits them: result ordinal, message, code and description only for
 * UNDEFINED, DataType ordinal, then a payload only on SUCCESS. CARD_VERSION sends a nested
 * SvcCardVersionInfo, and CONNECT sends intData.
 */
package com.symbol.emdk.emdkservice.mifaresam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Internal class representing operation data
 */
public class SvcMifareSamData implements Parcelable {
    public int intData;
    /**
     * Payload for CARD_VERSION. It is written as a nested Parcelable, so a null value is carried
     * as null.
     */
    public SvcCardVersionInfo svcCardVersionInfo;
    public SvcMifareSamResult result = SvcMifareSamResult.FAILURE;
    public String errorMessage = SvcMifareSamResult.FAILURE.getDescription();
    public DataType dataType;

    /**
     * Constants cross the Parcel as ordinals, so their order must match on both sides.
     */
    public enum DataType {
        CARD_VERSION,
        CONNECT,
        ERROR_DATA,
        UNDEFINED,
    }

    /**
     * Default constructor for the class - create empty class with FAILURE result
     */
    public SvcMifareSamData() {
        result = SvcMifareSamResult.FAILURE;
        errorMessage = SvcMifareSamResult.FAILURE.getDescription();
        dataType = DataType.UNDEFINED;
    }

    /**
     * Internal constructor for the class
     */
    public SvcMifareSamData(Parcel in) {
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        result = SvcMifareSamResult.values()[in.readInt()];
        errorMessage = in.readString();
        if (result == SvcMifareSamResult.UNDEFINED) {
            result.setValue(in.readInt(), in.readString());
        }
        dataType = DataType.values()[in.readInt()];
        // The payload is read only for SUCCESS. Other results leave intData at 0 and
        // svcCardVersionInfo null.
        if (result == SvcMifareSamResult.SUCCESS) {
            switch (dataType) {
                case CARD_VERSION:
                    svcCardVersionInfo = in.readParcelable(getClass().getClassLoader());
                    break;
                case CONNECT:
                    intData = in.readInt();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Constructor getting result and error message
     *
     * @param result       Specific result
     * @param errorMessage Error message if applicable
     */
    public SvcMifareSamData(SvcMifareSamResult result, String errorMessage) {
        // dataType is UNDEFINED, so even a SUCCESS result built here writes no payload.
        this.result = result;
        this.errorMessage = errorMessage;
        this.dataType = DataType.UNDEFINED;
    }

    public static final Parcelable.Creator<SvcMifareSamData> CREATOR = new Parcelable.Creator<SvcMifareSamData>() {
        public SvcMifareSamData createFromParcel(Parcel in) {
            return new SvcMifareSamData(in);
        }

        public SvcMifareSamData[] newArray(int size) {
            return new SvcMifareSamData[size];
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
        dest.writeInt(result.ordinal()); // Returned result
        dest.writeString(errorMessage); // Any error on local side
        if (result == SvcMifareSamResult.UNDEFINED) {
            dest.writeInt(result.getValue()); // Return value
            dest.writeString(result.getDescription()); // Return description
        }
        // dataType must be non-null for ordinal(). The no-argument and result/message constructors
        // set it to UNDEFINED, and the Parcel constructor sets it from the stream.
        dest.writeInt(dataType.ordinal()); // Type corresponding to parameters
        if (result == SvcMifareSamResult.SUCCESS) {
            switch (dataType) {
                case CARD_VERSION:
                    dest.writeParcelable(svcCardVersionInfo, 0);
                    break;
                case CONNECT:
                    dest.writeInt(intData);
                    break;
                default:
                    break;
            }
        }
    }
}
