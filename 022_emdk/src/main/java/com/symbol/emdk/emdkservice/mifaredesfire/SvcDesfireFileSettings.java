/*
 * Parcelable form of DESFire file settings. It holds the file type and communication mode as
 * enums, plus the nested access-rights and type-specific objects, and moves them through a Parcel
 * by enum ordinal followed by the two nested parcelables. It is built from
 * MifareDesfire.FileSettings or from a parcel.
 */
package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareDesfire;

public class SvcDesfireFileSettings implements Parcelable {
    private static String TAG = SvcDesfireFileSettings.class.getSimpleName();

// DESFire file type
    public SvcDesfireFileType fileType;

    public static final Parcelable.Creator<SvcDesfireFileSettings> CREATOR = new Parcelable.Creator<SvcDesfireFileSettings>() {

        public SvcDesfireFileSettings createFromParcel(Parcel source) {
            return new SvcDesfireFileSettings(source);
        }

        public SvcDesfireFileSettings[] newArray(int size) {
            return new SvcDesfireFileSettings[size];
        }
    };
    // DESFire file communication mode
    public SvcDesfireFileCommMode commMode;
    // DESFire file access rights
    public SvcDesfireFileAccessRights accessRights;
    // DESFire file type specific settings
    public SvcDesfireFileTypeSpecificSettings typeSpecificSettings;

    public SvcDesfireFileSettings(Parcel in) {
        // The type is restored by ordinal, so an int outside SvcDesfireFileType's range throws
        // ArrayIndexOutOfBoundsException.
        this.fileType = SvcDesfireFileType.values()[in.readInt()];
        int tempCommMode = in.readInt();
        if (tempCommMode == 3) // comm mode 3 maps to ENCIPHERED
        {
            this.commMode = SvcDesfireFileCommMode.ENCIPHERED;
        } else {
            // Any value other than 3 is used directly as an ordinal of SvcDesfireFileCommMode, so
            // that value must fall within the enum's range.
            this.commMode = SvcDesfireFileCommMode.values()[tempCommMode];
        }

        // The nested objects are loaded with this class's loader; each is null if null was written
        // in its place.
        this.accessRights = in.readParcelable(getClass().getClassLoader());
        this.typeSpecificSettings = in.readParcelable(getClass().getClassLoader());
    }

    public SvcDesfireFileSettings() {

    }

    public SvcDesfireFileSettings(MifareDesfire.FileSettings fileSettings) {
        // Both enums are converted by ordinal, so the MifareDesfire enums and their Svc
        // counterparts must declare their constants in the same order. fileSettings and both of
        // its enum fields must be non-null.
        this.fileType = SvcDesfireFileType.values()[fileSettings.fileType.ordinal()];
        this.commMode = SvcDesfireFileCommMode.values()[fileSettings.commMode.ordinal()];
        // Nested wrappers are always created here; their constructors accept a null source and
        // leave default values.
        this.accessRights = new SvcDesfireFileAccessRights(fileSettings.accessRights);
        this.typeSpecificSettings = new SvcDesfireFileTypeSpecificSettings(fileSettings.typeSpecificSettings);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Writes ordinals and then the nested parcelables, in exactly the order the Parcel
        // constructor reads them.
        dest.writeInt(this.fileType.ordinal());
        dest.writeInt(this.commMode.ordinal());
        dest.writeParcelable(this.accessRights, 0);
        dest.writeParcelable(this.typeSpecificSettings, 0);
    }
}
