package com.symbol.emdk.emdkservice.passthruapduprocessor;

import android.os.Parcel;
import android.os.Parcelable;

public class SvcPassThruApduData implements Parcelable {

	/* Indicates the Result of the PassApduProcessor API call. */
	public SvcPassThruApduResults result = SvcPassThruApduResults.FAILURE;
	/* Indicates the error description of the PassApduProcessor API call. */
	public String errorMessage = SvcPassThruApduResults.FAILURE.getDescription();	
	/* Indicates the DataType of the Data received from the card.
	 * -> PROCESS_DATA : Indicates that data is the byte array received from the card.
	 * -> ERROR_DATA : Indicates that data is the byte array containing the card error status received from the card.
	 * -> VERSION_INFO : Indicates that data is the string containing name and version of the plugin.
	 * -> UNDEFINED : Indicates that the data type is undefined
	 */
	public DataType dataType;
	/* Indicates the byte array of the data received from the card. */
	public byte[] byteData;
	/* Indicates the name and version of plugin, if yes extracts name and version into versionInfo.*/
	public String versionInfo = null;

	/******************************************************************************
	 * CONSTRUCTOR
	 * Description : Initialize members to failure and no data
	 * Input : None
	 * Output : None
	 ******************************************************************************/
	public SvcPassThruApduData()
	{
		// Starts as FAILURE with UNDEFINED data type, so an object that is never filled in is
		// written without a payload.
		this.result = SvcPassThruApduResults.FAILURE;
		this.errorMessage = SvcPassThruApduResults.FAILURE.getDescription();
		this.dataType = DataType.UNDEFINED;
	}

	/**
	 * Constructor for this class. 
	 * @param result {@link SvcPassThruApduResults} 
	 * @param errorMessage String. 
	 */
	public SvcPassThruApduData(SvcPassThruApduResults result, String errorMessage) {
		// Starts with UNDEFINED data type, as the default constructor does; callers may set
		// dataType before marshalling.
		this.dataType = DataType.UNDEFINED;
		this.result = result;
		this.errorMessage = errorMessage;
	}

	/******************************************************************************
	 * CONSTRUCTOR of Passthru APDU Data(Un-Marshalling)
	 * Description : Parcel Constructor for Parcelable
	 * Input: The Parcel in which the SvcPassThruApduData is previously written
	 * Output : None
	 * Exception : None
	 ******************************************************************************/      

	public SvcPassThruApduData(Parcel in)
	{
		// Fields are read in exactly the order writeToParcel writes them; the enum ordinal is used
		// as an index, so reordering SvcPassThruApduResults constants breaks decoding across
		// versions.
		this.result = SvcPassThruApduResults.values()[in.readInt()];
		this.errorMessage = in.readString();
		// An UNDEFINED result carries an extra code and description, written only in that case, so
		// this read must mirror the writer's condition exactly.
		if(this.result == SvcPassThruApduResults.UNDEFINED){
			// setValue changes the shared UNDEFINED enum constant itself, so the code and text
			// seen here affect every other holder of UNDEFINED in this process.
			this.result.setValue(in.readInt(), in.readString());
		}		
		this.dataType = DataType.values()[in.readInt()];
		// The payload is present only on SUCCESS; for any other result the parcel ends after the
		// data type ordinal.
		if(this.result == SvcPassThruApduResults.SUCCESS){
			switch (dataType){
				case PROCESS_DATA:
					// The length is read first and used to size the array before readByteArray
					// fills it, matching the length-then-bytes order in writeToParcel.
					this.byteData = new byte[in.readInt()];
					in.readByteArray(this.byteData);
					break;
		
				case ERROR_DATA:
					break;
					
				case VERSION_INFO:
					this.versionInfo = in.readString();
					break;
					
				default:
					break;
			}
		}	
	}

	/******************************************************************************
	 * CREATOR
	 * Description : Creates SvcPassThruApduData object by using 
	 * 					parcel contents written to the parcel
	 ******************************************************************************/
	public static final Parcelable.Creator<SvcPassThruApduData> CREATOR = new Parcelable.Creator<SvcPassThruApduData>()
			{
		public SvcPassThruApduData createFromParcel(Parcel parcel)
		{
			return new SvcPassThruApduData(parcel);
		}
		public SvcPassThruApduData[] newArray(int i)
		{
			return new SvcPassThruApduData[i];
		}
			};

			/**
			 * 
			 * enum DataType.
			 * Contains the datatypes of the response received from the card.
			 *
			 */
	public enum DataType {
		/* Indicates the response data is an array of bytes received from the card. */
		PROCESS_DATA,
		/* Indicates the response data is an array of bytes indicating the error received from the card. */
		ERROR_DATA,
		/* Indicates the response data is a string containing the version of plugin. */
		VERSION_INFO,
		/* Indicates that the contents of response are undefined.  */
		UNDEFINED
	}

	/******************************************************************************
	 * describeContents()
	 * Description : Describe the type of object
	 * Input : None
	 * Output : None
	 ******************************************************************************/
	public int describeContents() {
		return 0;
	}   

	/******************************************************************************
	 * Indirectly called by the system when marshalling is performed.
	 * Description : An instance of SvcPassThruApduData into a parcel.
	 * Input :  Parcel object for flattening   
	 * Output : Turn the data to parcel object
	 ******************************************************************************/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor field for field; a changed order or an
		// extra field misaligns every read after it.
		dest.writeInt(this.result.ordinal());
		dest.writeString(this.errorMessage);
		// An undefined result carries its own code and description
		if(this.result == SvcPassThruApduResults.UNDEFINED){
			dest.writeInt(this.result.getValue());
			dest.writeString(this.result.getDescription());
		}
		dest.writeInt(this.dataType.ordinal());
		if(this.result == SvcPassThruApduResults.SUCCESS){
			switch (dataType){
				case PROCESS_DATA:
					// On SUCCESS with PROCESS_DATA, byteData must not be null because its length
					// is written first.
					dest.writeInt(this.byteData.length);
					dest.writeByteArray(this.byteData);
					break;
		
				case ERROR_DATA:
					break;
					
				case VERSION_INFO:
					dest.writeString(this.versionInfo);
					break;
					
				default:
					break;
			}
		}
	}

}
