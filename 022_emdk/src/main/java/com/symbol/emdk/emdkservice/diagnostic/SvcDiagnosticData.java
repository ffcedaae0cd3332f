package com.symbol.emdk.emdkservice.diagnostic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The value of one diagnostic parameter.
 */
public class SvcDiagnosticData implements Parcelable {
    public int paramId;
    public String value;

    public SvcDiagnosticData() {
    }

    public SvcDiagnosticData(Parcel in) {
        paramId = in.readInt();
        value = in.readString();
    }

    public static final Parcelable.Creator<SvcDiagnosticData> CREATOR = new Parcelable.Creator<SvcDiagnosticData>() {
        public SvcDiagnosticData createFromParcel(Parcel in) {
            return new SvcDiagnosticData(in);
        }

        public SvcDiagnosticData[] newArray(int size) {
            return new SvcDiagnosticData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paramId);
        dest.writeString(value);
    }
}
