/*
 * Carries the outcome of one MIFARE Plus SL3 operation across a Parcel: a result code, an error
 * message, a DataType tag and at most one payload field chosen by that tag. writeToParcel and the
 * Parcel constructor must stay in step, because the reader takes values back in exactly the order
 * the writer put them. That order is: result ordinal, message, the code and description only for
 * UNDEFINED, the DataType ordinal, and a payload only when the result is SUCCESS. The payload slot
 * depends on dataType, so a sender must set the tag and its field together.
 */
package com.symbol.emdk.emdkservice.mifareplusl3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Internal class representing operation data
 */
public class SvcMifarePlusSL3Data implements Parcelable {
    /**
     * Payload for FIRST_AUTH and READ_BLOCK. It is written as its length followed by the bytes, so
     * it must be non-null when either type is sent with SUCCESS.
     */
    public byte[] byteData;
    /**
     * Payload for READ_VALUE only.
     */
    public int intData;
    public boolean isValueBlock;
    public boolean isEnabled;
    public SvcMifarePlusSL3Result result;
    public String errorMessage;    
    /**
     * Chooses which payload field travels. It defaults to UNDEFINED, which sends no payload.
     */
    public DataType dataType;

    /**
     * Each constant crosses the Parcel as its ordinal, so reordering or inserting constants
     * changes what the other side decodes.
     */
    public enum DataType {
        FIRST_AUTH,
        READ_BLOCK,
        ERROR_DATA,
        READ_VALUE,
        IS_VALUE_BLOCK,
        IS_ENABLED,
        UNDEFINED,
    }

    /**
     * dataType stays UNDEFINED here, so no payload is written even if the given result is SUCCESS.
     */
    public SvcMifarePlusSL3Data(SvcMifarePlusSL3Result result, String errorMessage) {
        this.result = SvcMifarePlusSL3Result.FAILURE;
        this.errorMessage = SvcMifarePlusSL3Result.FAILURE.getDescription();
        this.isValueBlock = false;
        this.isEnabled = false;
        this.dataType = DataType.UNDEFINED;
        // The arguments replace the FAILURE defaults set just above and are stored as given.
        this.result = result;
        this.errorMessage = errorMessage;
    }

    /**
     * Empty reply that defaults to FAILURE with its description and carries no payload.
     */
    public SvcMifarePlusSL3Data() {
        result = SvcMifarePlusSL3Result.FAILURE;
        errorMessage = SvcMifarePlusSL3Result.FAILURE.getDescription();
        isValueBlock = false;
        isEnabled = false;
        result = SvcMifarePlusSL3Result.FAILURE;
        errorMessage = SvcMifarePlusSL3Result.FAILURE.getDescription();
        dataType = DataType.UNDEFINED;
    }

    public SvcMifarePlusSL3Data(Parcel in) {
        result = SvcMifarePlusSL3Result.FAILURE;
        errorMessage = SvcMifarePlusSL3Result.FAILURE.getDescription();
        isValueBlock = false;
        isEnabled = false;
        // The ordinal indexes values(), so an int outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        result = SvcMifarePlusSL3Result.values()[in.readInt()];
        errorMessage = in.readString();
        if (result == SvcMifarePlusSL3Result.UNDEFINED) {
            // For UNDEFINED, the numeric code and description follow the message and are stored
            // into the UNDEFINED constant through setValue.
            result.setValue(in.readInt(), in.readString());
        }
        dataType = DataType.values()[in.readInt()];
        // The payload is read only for SUCCESS, matching writeToParcel. On any other result the
        // fields keep their defaults.
        if (result == SvcMifarePlusSL3Result.SUCCESS) {
            switch (dataType) {
                case FIRST_AUTH:
                    // The length prefix sizes the array before readByteArray fills it; a written
                    // length of 16 yields a 16-byte array.
                    byteData = new byte[in.readInt()];
                    in.readByteArray(byteData);
                    break;
                case READ_BLOCK:
                    byteData = new byte[in.readInt()];
                    in.readByteArray(byteData);
                    break;
                case READ_VALUE:
                    intData = in.readInt();
                    break;
                case IS_VALUE_BLOCK:
                    // Booleans travel as ints, and only 1 maps to true.
                    isValueBlock = (1 == in.readInt()) ? true : false;
                    break;
                case IS_ENABLED:
                    isEnabled = (1 == in.readInt()) ? true : false;
                    break;
                default:
                    break;
            }
        }
    }

    public static final Parcelable.Creator<SvcMifarePlusSL3Data> CREATOR = new Parcelable.Creator<SvcMifarePlusSL3Data>() {
        public SvcMifarePlusSL3Data createFromParcel(Parcel in) {
            return new SvcMifarePlusSL3Data(in);
        }

        public SvcMifarePlusSL3Data[] newArray(int size) {
            return new SvcMifarePlusSL3Data[size];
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
        if (result == SvcMifarePlusSL3Result.UNDEFINED) {
            dest.writeInt(result.getValue()); // Return value
            dest.writeString(result.getDescription()); // Return description
        }
        // dataType must be non-null here; every constructor sets it.
        dest.writeInt(dataType.ordinal()); // Type corresponding to parameters
        if (result == SvcMifarePlusSL3Result.SUCCESS) {
            switch (dataType) {
                case FIRST_AUTH:
                    // The length goes ahead of the bytes so the reader can allocate the array
                    // first.
                    dest.writeInt(byteData.length);
                    dest.writeByteArray(byteData);
                    break;
                case READ_BLOCK:
                    dest.writeInt(byteData.length);
                    dest.writeByteArray(byteData);
                    break;
                case READ_VALUE:
                    dest.writeInt(intData);
                    break;
                case IS_VALUE_BLOCK:
                    // Writes 1 for true and 0 for false, matching the reader's 1 == check.
                    dest.writeInt((isValueBlock) ? 1 : 0);
                    break;
                case IS_ENABLED:
                    dest.writeInt((isEnabled) ? 1 : 0);
                    break;
                default:
                    break;
            }
        }
    }
}
