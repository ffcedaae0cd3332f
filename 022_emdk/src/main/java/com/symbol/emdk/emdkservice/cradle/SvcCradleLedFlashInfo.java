package com.symbol.emdk.emdkservice.cradle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cradle LED flash pattern sent to the service.
 */
public class SvcCradleLedFlashInfo implements Parcelable {
    public boolean isSmoothEffectEnabled;
    public int onDuration;
    public int offDuration;

    public SvcCradleLedFlashInfo() {
    }

    public SvcCradleLedFlashInfo(Parcel in) {
        isSmoothEffectEnabled = in.readInt() != 0;
        onDuration = in.readInt();
        offDuration = in.readInt();
    }

    public static final Parcelable.Creator<SvcCradleLedFlashInfo> CREATOR = new Parcelable.Creator<SvcCradleLedFlashInfo>() {
        public SvcCradleLedFlashInfo createFromParcel(Parcel in) {
            return new SvcCradleLedFlashInfo(in);
        }

        public SvcCradleLedFlashInfo[] newArray(int size) {
            return new SvcCradleLedFlashInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isSmoothEffectEnabled ? 1 : 0);
        dest.writeInt(onDuration);
        dest.writeInt(offDuration);
    }
}
