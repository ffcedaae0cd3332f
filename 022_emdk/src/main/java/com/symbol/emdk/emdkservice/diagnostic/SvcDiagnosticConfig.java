package com.symbol.emdk.emdkservice.diagnostic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The configuration of a diagnostic request.
 */
public class SvcDiagnosticConfig implements Parcelable {
    public int averageCurrent;
    public int tripInMinutes;

    public SvcDiagnosticConfig() {
    }

    public SvcDiagnosticConfig(int averageCurrent, int tripInMinutes) {
        this.averageCurrent = averageCurrent;
        this.tripInMinutes = tripInMinutes;
    }

    public SvcDiagnosticConfig(Parcel in) {
        averageCurrent = in.readInt();
        tripInMinutes = in.readInt();
    }

    public static final Parcelable.Creator<SvcDiagnosticConfig> CREATOR = new Parcelable.Creator<SvcDiagnosticConfig>() {
        public SvcDiagnosticConfig createFromParcel(Parcel in) {
            return new SvcDiagnosticConfig(in);
        }

        public SvcDiagnosticConfig[] newArray(int size) {
            return new SvcDiagnosticConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(averageCurrent);
        dest.writeInt(tripInMinutes);
    }
}
