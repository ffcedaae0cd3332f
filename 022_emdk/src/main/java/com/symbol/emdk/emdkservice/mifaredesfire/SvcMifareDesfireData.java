/*
 * Carries the outcome of one MIFARE DESFire operation across a Parcel: a DESFire result, a smart
 * card result, an error message, and one payload field chosen by dataType. writeToParcel and the
 * Parcel constructor must read and write in exactly the same order. The payload travels only when
 * result is SUCCESS, so any other result carries just the status fields and dataType.
 */
package com.symbol.emdk.emdkservice.mifaredesfire;

import android.os.Parcel;
import android.os.Parcelable;

import com.symbol.emdk.emdkservice.smartcard.SvcSmartcardResult;

public class SvcMifareDesfireData implements Parcelable {

	/**
	 * A new instance reports FAILURE with its default description until a caller sets a real
	 * outcome.
	 */
	public SvcMifareDesfireResult result = SvcMifareDesfireResult.FAILURE;
	public SvcSmartcardResult smartCardResult = SvcSmartcardResult.FAILURE;
	public String errorMessage=SvcMifareDesfireResult.FAILURE.getDescription();

    public enum DataType{			
			CARD_VERSION ,
			READ_DATA,
			READ_RECORD,
			APP_IDS ,
			FILE_IDS ,
			GET_VALUE,
			FILE_SETTINGS ,
			KEY_SETTINGS ,
			DFNAMES ,
			FREE_MEM,
			KEY_VER ,
			IS_ENABLED,
			ERROR_DATA,
			UNDEFINED
    };
	
	public DataType dataType = DataType.UNDEFINED;
	public SvcDesfireCardVersionInfo svcDesfireCardVersionInfo;
	public byte[] byteData;
	public int[] intArrData;
	public SvcDesfireDFNames[] dfnames;
	public int intData;
	public boolean isEnabled;
	public SvcDesfireFileSettings fileSettings;
	public SvcDesfireKeySettings keySettings;


	public SvcMifareDesfireData(){
		result = SvcMifareDesfireResult.FAILURE;
		errorMessage = SvcMifareDesfireResult.FAILURE.getDescription();
		dataType = DataType.UNDEFINED;
	}
	
	/**
	 * dataType stays UNDEFINED and smartCardResult stays FAILURE from the field initializers, so
	 * no payload is sent for this error object.
	 */
	public SvcMifareDesfireData(SvcMifareDesfireResult errorcode,String errorMessage) {
		result = errorcode;
		this.errorMessage = errorMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Enums are sent by ordinal, so sender and receiver need identical constant order in all
		// three enums; reordering constants would decode to the wrong values.
		dest.writeInt(result.ordinal());
		dest.writeInt(smartCardResult.ordinal());
		dest.writeString(errorMessage);
		// UNDEFINED is one shared constant whose id and description can be changed by setValue, so
		// both are sent explicitly and restored by the receiver.
		if (result == SvcMifareDesfireResult.UNDEFINED) {
			dest.writeInt(result.getValue());
			dest.writeString(result.getDescription());
		}
		dest.writeInt(dataType.ordinal());
		// When result is SUCCESS, the field chosen by dataType must be non-null for the array
		// cases, since .length is read; ERROR_DATA and UNDEFINED have no case and write nothing
		// further.
		if (result == SvcMifareDesfireResult.SUCCESS) {
			switch (dataType) {
			case CARD_VERSION:
				dest.writeParcelable(svcDesfireCardVersionInfo, 0);
				break;
			case APP_IDS:
				// The explicit length lets the reader allocate an array of the right size before
				// readIntArray fills it.
				dest.writeInt(intArrData.length);
				dest.writeIntArray(intArrData);
				break;
			case DFNAMES:
				dest.writeInt(dfnames.length);
				dest.writeTypedArray(dfnames, 0);
				break;
			case FILE_IDS:
				dest.writeInt(intArrData.length);
				dest.writeIntArray(intArrData);
				break;
			case FILE_SETTINGS:
				dest.writeParcelable(fileSettings, 0);
				break;
			case FREE_MEM:
				dest.writeInt(intData);
				break;
			case GET_VALUE:
				dest.writeInt(intData);
				break;
			case KEY_SETTINGS:
				dest.writeParcelable(keySettings, 0);
				break;
			case KEY_VER:
				dest.writeInt(intData);
				break;
			case READ_DATA:
				dest.writeInt(byteData.length);
				dest.writeByteArray(byteData);
				break;
			case READ_RECORD:
				dest.writeInt(byteData.length);
				dest.writeByteArray(byteData);
				break;
			case IS_ENABLED:
				dest.writeInt((isEnabled ? 1 : 0));
				break;
			}
		}
	}

	public SvcMifareDesfireData(Parcel in) {
		result = SvcMifareDesfireResult.values()[in.readInt()];
		smartCardResult = SvcSmartcardResult.values()[in.readInt()];
		errorMessage = in.readString();
		if (result == SvcMifareDesfireResult.UNDEFINED) {
			// This changes the single process-wide UNDEFINED constant, so every holder of
			// UNDEFINED sees the received code and text.
			result.setValue(in.readInt(), in.readString());
		}
		dataType = DataType.values()[in.readInt()];
		// Mirrors the writer: a non-SUCCESS result leaves all payload fields at their defaults.
		if (result == SvcMifareDesfireResult.SUCCESS) {
			switch (dataType) {
			case CARD_VERSION:
				svcDesfireCardVersionInfo = in
						.readParcelable(getClass().getClassLoader());
				break;
			case APP_IDS:
				intArrData = new int[in.readInt()];
				in.readIntArray(intArrData);
				break;
			case DFNAMES:
				dfnames = new SvcDesfireDFNames[in.readInt()];
				in.readTypedArray(dfnames, SvcDesfireDFNames.CREATOR);
				break;
			case FILE_IDS:
				intArrData = new int[in.readInt()];
				in.readIntArray(intArrData);
				break;
			case FILE_SETTINGS:
				fileSettings = in.readParcelable(getClass().getClassLoader());
				break;
			case FREE_MEM:
				intData = in.readInt();
				break;
			case GET_VALUE:
				intData = in.readInt();
				break;
			case KEY_SETTINGS:
				keySettings = in.readParcelable(getClass().getClassLoader());
				break;
			case KEY_VER:
				intData = in.readInt();
				break;
			case READ_DATA:
				byteData = new byte[in.readInt()];
				in.readByteArray(byteData);
				break;
			case READ_RECORD:
				byteData = new byte[in.readInt()];
				in.readByteArray(byteData);
				break;
			case IS_ENABLED:
				isEnabled = (1 == in.readInt() ? true : false);
				break;
			}
		}

	}

	public static final Creator<SvcMifareDesfireData> CREATOR = new Parcelable.Creator<SvcMifareDesfireData>() {
		public SvcMifareDesfireData createFromParcel(Parcel in) {
			return new SvcMifareDesfireData(in);
		}

		public SvcMifareDesfireData[] newArray(int size) {
			return new SvcMifareDesfireData[size];
		}
	};
	
	

}
