package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.securenfc.MifareDesfire;

/**
 * Parcelable settings of a DESFire value file.
 *
 */
public class SvcDesfireValueFileSettings implements Parcelable{

	
	/**
	 * Lowest negative value to which the value file can be decremented.
	 *
	 */
	public int lowerLimit;
	
	/**
	 * Highest positive value up to which the value file can be incremented.
	 */
	public int upperLimit;
	/**
	 * Current value of the value file
	 */
	public int value;
	
	/**
	 * Limited credit enabled or not
	 */
	public boolean limitedCreditEnabled;
	
	 /**
	  * Indicates if GetValue is free.
	  */
	public boolean freeGetValue;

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
		// Fields are written in a fixed order that the Parcel constructor reads back in the same
		// order, so any field added or moved must change both places.
		dest.writeInt(lowerLimit);
		dest.writeInt(upperLimit);
		dest.writeInt(value);
		// Booleans travel as ints, 1 for true and 0 for false, because the constructor below
		// compares against 1.
		dest.writeInt(limitedCreditEnabled ? 1 : 0);
		dest.writeInt(freeGetValue ? 1 : 0);	
	}
	
	public SvcDesfireValueFileSettings(Parcel in) {
		lowerLimit = in.readInt();
		upperLimit = in.readInt();
		value = in.readInt();
		// Any int other than 1 reads as false.
		limitedCreditEnabled = (1 == in.readInt() ? true : false);
		freeGetValue = (1 == in.readInt() ? true : false);
	}
	
	/**
	 * A null source leaves every field at its Java default: limits and value 0, both flags false.
	 */
	public SvcDesfireValueFileSettings(MifareDesfire.ValueFileSettings in) {
		if(in != null) {
			this.lowerLimit = in.lowerLimit;
			this.upperLimit = in.upperLimit;
			this.value = in.value;
			this.limitedCreditEnabled = in.limitedCreditEnabled;
			this.freeGetValue = in.freeGetValue;
		}
	}
	
	public static final Parcelable.Creator<SvcDesfireValueFileSettings> CREATOR = new Parcelable.Creator<SvcDesfireValueFileSettings>() {
		public SvcDesfireValueFileSettings createFromParcel(
				Parcel in) {
			return new SvcDesfireValueFileSettings(in);
		}

		public SvcDesfireValueFileSettings[] newArray(int size) {
			return new SvcDesfireValueFileSettings[size];
		}
	};

}
