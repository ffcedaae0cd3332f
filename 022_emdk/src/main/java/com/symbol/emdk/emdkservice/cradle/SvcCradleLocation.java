package com.symbol.emdk.emdkservice.cradle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cradle's location: wall, row and column.
 */
public class SvcCradleLocation implements Parcelable {
    public int wall;
    public int row;
    public int column;

    public SvcCradleLocation() {
    }

    public SvcCradleLocation(Parcel in) {
        wall = in.readInt();
        row = in.readInt();
        column = in.readInt();
    }

    public static final Parcelable.Creator<SvcCradleLocation> CREATOR = new Parcelable.Creator<SvcCradleLocation>() {
        public SvcCradleLocation createFromParcel(Parcel in) {
            return new SvcCradleLocation(in);
        }

        public SvcCradleLocation[] newArray(int size) {
            return new SvcCradleLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wall);
        dest.writeInt(row);
        dest.writeInt(column);
    }
}
