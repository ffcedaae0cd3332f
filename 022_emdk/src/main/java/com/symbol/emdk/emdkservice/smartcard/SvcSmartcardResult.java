package com.symbol.emdk.emdkservice.smartcard;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Smartcard result codes; the numeric ids are not consecutive, so lookups go through the id map,
 * not through ordinals.
 */
public enum SvcSmartcardResult {
	/* No Error & configured Successfully */
	SUCCESS(0),
	/* Some Error occurred in the configuration operation */
	FAILURE(1),
	/* Device handle is invalid or released */
	INVALID_OBJECT(3),
	/* Invalid option id */
	INVALID_VALUE(6),
	/* Nfc Adapter is disabled */
	NFC_DISABLED(7),
	/* The protocol defined in the connect function should be PROTOCOL_ISODEP for a proper connection of SAM slots 
	 * If protocol defined in the conect is other than PROTOCOL_ISODEP for SAM connection then this error will be returned */
	UNSUPPORTED_PROTOCOL(15),
	/* SAM is not supported by the device */
	SAM_NOT_PRESENT(192),
	/* Connection is already established 
	 * - May have to close the connection if it is opened previously */
	SMARTCARD_ALREADY_CONNECTED(14),
	/* Smartcard connection is not established */
	SMARTCARD_CONNECTION_NOT_ESTABLISHED(170),
	/* TDA8029 device Not Found */
	TDA8029_DEVICE_NOT_FOUND(2),
	/* TDA8029 device Serial LRC error */
	TDA8029_SERIAL_LRC_ERR(240),
	/* TDA8029 device Serial Timeout */
	TDA8029_SERIAL_TIMOUT(255),
	/* TDA8029 Command Frame Lost */
	TDA8029_CMD_FRAME_LOST(241),
	/* Undefined Error  */
	UNDEFINED(-1);
	
	private int id;
	private String discription = "";
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, SvcSmartcardResult> map = new HashMap<Integer, SvcSmartcardResult>();

	static {
		for (SvcSmartcardResult smartcardResult : SvcSmartcardResult.values()) {
			map.put(smartcardResult.id, smartcardResult);
		}
	}

	private SvcSmartcardResult(int id) {
		this.id = id;
	}

	public static SvcSmartcardResult getSmartcardResult(int id) {
		return map.get(id);
	}

	public int getValue() {
		return this.id;
	}

	public String getDescription() {

		// A description set through setValue wins; a null or empty one falls back to the fixed
		// text for the constant.
		if (discription != null && discription.length() != 0)
			return discription;

		return getErrorDescription(SvcSmartcardResult.this);
	}

    /**
     * Changes a shared enum constant for the whole process; the map built at class load keeps the
     * old id as its key.
     */
    public void setValue(int id, String discription) {
    	this.id = id;
    	this.discription = discription;
    }
	static String getErrorDescription(SvcSmartcardResult errorCode) {
		// Constants with no case here, such as SUCCESS and FAILURE, get an empty string.
		String errDescription = "";
		switch (errorCode) {
			case INVALID_VALUE:         
			    errDescription = "Invalid Input Parameter";
				break;

			case UNSUPPORTED_PROTOCOL:
				errDescription = "Unsupported protocol type";
				break;

			case SAM_NOT_PRESENT:
				errDescription = "SAM not present: ";
				break;

			case SMARTCARD_ALREADY_CONNECTED:
				errDescription = "Connection not closed";
				break;

			case NFC_DISABLED:
				errDescription = "Nfc is disabled: ";
				break;
				
			case SMARTCARD_CONNECTION_NOT_ESTABLISHED:
				errDescription = "Connection not established";
				break;
				
			case INVALID_OBJECT:
				errDescription = "Invalid Object";
				break;
				
			case TDA8029_CMD_FRAME_LOST:
				errDescription = "Command frame has been lost";
				break;
				
			case TDA8029_DEVICE_NOT_FOUND:
				errDescription = "Device not found";
				break;
				
			case TDA8029_SERIAL_LRC_ERR:
				errDescription = "Serial LRC error";
				break;
				
			case TDA8029_SERIAL_TIMOUT:
				errDescription = "Serial Timeout";
				break;
				
			case UNDEFINED:
				errDescription = "Error code not defined";
				break;
				
			default: 
				break; 
		}
		return errDescription;

	}

}
