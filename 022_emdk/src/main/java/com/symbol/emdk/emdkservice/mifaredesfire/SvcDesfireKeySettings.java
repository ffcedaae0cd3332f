/*
 * Groups DESFire master key settings and application key settings into one Parcelable. It converts
 * them from MifareDesfire.KeySettings and writes them as two nested parcelables.
 */
package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareDesfire;

public class SvcDesfireKeySettings implements Parcelable {
   public SvcDesfireMasterKeySettingsType masterkeySettings;
    public SvcDesfireAppKeySettings appkeySettings;
    private static final String TAG = SvcDesfireKeySettings.class.getSimpleName();

    public static final Creator<SvcDesfireKeySettings> CREATOR = new Creator<SvcDesfireKeySettings>() {
        public SvcDesfireKeySettings createFromParcel(Parcel source) {
            return new SvcDesfireKeySettings(source);
        }

        public SvcDesfireKeySettings[] newArray(int size) {
            return new SvcDesfireKeySettings[size];
        }
    };


    /**
     * Reads the master settings before the application settings, matching writeToParcel; each
     * comes back null if null was written.
     */
    public SvcDesfireKeySettings(Parcel in) {
        this.masterkeySettings = in.readParcelable(getClass().getClassLoader());
        this.appkeySettings = in.readParcelable(getClass().getClassLoader());
    }

    public SvcDesfireKeySettings() {
    }

    /**
     * A null argument leaves both fields null. Otherwise the nested constructors read their
     * sources without a null check, so keySettings' two fields must be non-null.
     */
    public SvcDesfireKeySettings(MifareDesfire.KeySettings keySettings) {
        if (keySettings != null) {
            this.masterkeySettings = new SvcDesfireMasterKeySettingsType(keySettings.masterkeySettings);
            this.appkeySettings = new SvcDesfireAppKeySettings(keySettings.appkeySettings);

        }
    }
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the master settings first, then the application settings.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.masterkeySettings, 0);
        dest.writeParcelable(this.appkeySettings, 0);


    }


}
