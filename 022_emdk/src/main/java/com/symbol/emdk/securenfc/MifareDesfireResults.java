package com.symbol.emdk.securenfc;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * This enum contains possible results to be returned by Mifare Desfire EV1 API
 * @exclude
 */

public enum MifareDesfireResults
{
	/** Mifare Desfire EV1 Success APDU*/
	SUCCESS( 0),      
	/** Mifare Desfire EV1 Failure APDU*/
	FAILURE(1),      
	/** Mifare Desfire EV1 EMDK not opened APDU*/
	EMDK_NOT_OPENED(2),
	/** Mifare Desfire EV1 Connection not enabled APDU*/
	NOT_ENABLED(4),
	/** Mifare Desfire EV1 Invalid Sam key APDU*/
	INVALID_SAM_KEY(5),
	/** Mifare Desfire EV1 tag lost APDU*/
	TAG_LOST(6),
	/** Mifare Desfire EV1 Sam authentication failed APDU*/
	SAM_AUTHENTICATION_ERROR(7),
	/** Mifare Desfire EV1 Invalid input value APDU*/
	INVALID_VALUE(8),
	/** Mifare Desfire EV1 Tag connection already enabled APDU*/
	ALREADY_ENABLED(13),	
	/** Mifare Desfire EV1 App not selected APDU*/
	APP_NOT_SELECTED(157),
	/** Mifare Desfire EV1 No Transaction changes APDU*/
	NO_TRANSACTION_CHANGES(12),
	/** Mifare Desfire EV1 tag out of memory APDU*/
	TAG_OUT_OF_MEMORY(14),
	/** Mifare Desfire EV1 Invalid commad APDU*/
	INVALID_COMMAND_CODE(28),
	/** Mifare Desfire EV1 Integrity error APDU*/
	INTEGRITY_ERROR(30),
	/** Mifare Desfire EV1 tag key not found APDU*/
	TAG_KEY_NOT_FOUND(64),
	/** Mifare Desfire EV1 Invalid command length APDU*/
	INVALID_COMMAND_LENGTH(126),
	/** Mifare Desfire EV1 APP not found APDU*/
	APP_NOT_FOUND(160),
	/** Mifare Desfire EV1 App integrity error APDU*/
	APP_INTEGRITY_ERROR(161),
	/** Mifare Desfire EV1 Authentication error APDU*/
	AUTHENTICATION_ERROR(174),
	/** Mifare Desfire EV1 Additinal frame required APDU*/
	ADDITIONAL_FRAME_REQUIRED(175),
	/** Mifare Desfire EV1 File size limit exceeded APDU*/
	FILE_SIZE_LIMIT_EXCEEDED(190), 
	/** Mifare Desfire EV1 PICC Integrity error APDU*/
	PICC_INTEGRITY_ERROR(193),
	/** Mifare Desfire EV1 Command abort APDU*/
	COMMAND_ABORTED(202),
	/** Mifare Desfire EV1 PICC disabled error APDU*/
	PICC_DISABLED_ERROR(205),
	/** Mifare Desfire EV1 APP limit exceeded APDU*/
	APP_LIMIT_EXCEEDED(206),				
	/** Mifare Desfire EV1 Duplicate entry APDU*/
	ALREADY_EXISTS(222),   
	/**  Mifare Desfire EV1 tag memory error APDU*/
	TAG_MEMORY_ERROR(238),
	/** Mifare Desfire EV1 File not found APDU*/
	FILE_NOT_FOUND(240),
	/** Mifare Desfire EV1 File integrity error APDU*/
	FILE_INTEGRITY_ERROR(241),
	/** Mifare Desfire EV1 Parameter not supported APDU*/
	PARAM_NOT_SUPPORTED(253),
	
	
	/** Unmapped error */
	UNDEFINED(0x0000FFFF); 
	    
    private String discription = "";
    /** the integer value corresponding to the enum result */
    private int id;
    /** Constructor for the enum */
    MifareDesfireResults(int id)
    {
        this.id = id;
    }
	/**
	 * Keyed by the numeric code so getResult can translate values returned by the service.
	 */
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, MifareDesfireResults> mifareResultsLookUp;
    static {
		try {
			MifareDesfireResults[] values = MifareDesfireResults.values();
			mifareResultsLookUp = new HashMap<Integer, MifareDesfireResults>(
					values.length);
			for (MifareDesfireResults result : values) {
				// If two constants ever shared a code, the later one in declaration order would
				// win the lookup.
				mifareResultsLookUp.put(result.getValue(), result);
			}
		}catch(Exception e) {
			// A failure here is only printed; mifareResultsLookUp could then stay null and
			// getResult would throw on first use.
			e.printStackTrace();
		}
	    
    }
	    
    /**
     * Unknown codes map to the single shared UNDEFINED constant, left unchanged; the exception
     * keeps the code itself.
     */
    static MifareDesfireResults getResult(int id) {
    	MifareDesfireResults results = mifareResultsLookUp.get(id);
		if(results == null) {
			results = MifareDesfireResults.UNDEFINED;
		}
		return results;
	}
	    
    /** get the integer equivalent of the enum 
     * @return int a positive value representing the MifareDesfireResults
     */
    public int getValue() 
    {
        return this.id;
    }
    
    /** get description of an error 
     * @return textual description of an error 
     */
    public String getDescription() 
    {
    	// A description set through setValue overrides the built-in text; null or empty falls back
    	// to the switch.
    	if (discription != null && discription.length() != 0) return discription;
    	return getErrorDescription(this);
    }
    
    /**
     * set id and description to enum object
     *
     */
    void setValue(int errorCode, String error)
    {
	    // This mutates an enum constant, so the change is visible to every user of that constant
	    // for the rest of the process.
	    this.id = errorCode;
		this.discription = error;
    }

    /**
     * Get textual description of an error
     *
     */
    static String getErrorDescription(MifareDesfireResults errorCode) 
    {

    	String errDescription = "";
    	
    	// Every constant has a case; a constant added without one gets an empty description.
    	switch (errorCode)
    	{
    		
    		case SUCCESS:
    			errDescription = "Success";   
    			break;
    		case INVALID_VALUE:
    			errDescription = "Invalid input parameter";   
    			break;
    		case FAILURE:
    			errDescription = "Failure";   
    			break;
    		case NOT_ENABLED:
    			errDescription = "The connection to the Tag is not enabled. Try after enabling the TAG.";
    			break;
    		case SAM_AUTHENTICATION_ERROR:
	    		errDescription = "The application is trying to use the key which is not valid or not present on the SAM.";
	    		break;
    		case TAG_LOST:
	    		errDescription = "Tag lost";   
	    		break;
    		case EMDK_NOT_OPENED:
	    		errDescription = "The EMDK is not opened.";
	    		break;

    		case ADDITIONAL_FRAME_REQUIRED:
	    		errDescription = "The protocol error occurs when the library passes command such as  invalid APDU command mode, invalid padding byes, APDU command string length, etc.";
	    		break;
    		case APP_NOT_FOUND :
	    		errDescription = "The application is not found on the tag.";   
	    		break;
    		case APP_INTEGRITY_ERROR :
	    		errDescription = "The application integrity error on the tag. This error doesnot occur under normal and refer Desfire specification for more information.";
	    		break;
    		case AUTHENTICATION_ERROR  :
	    		errDescription = "The tag is not authenticated or not allowed to peform operations requested.";  
	    		break;
    		case FILE_SIZE_LIMIT_EXCEEDED   :
	    		errDescription = "The file size limit exceeded.";   
	    		break;
    		case COMMAND_ABORTED :
	    		errDescription = "The previous command not completed because of additional frame exception and if it is not given to that command but we trying to execute the other command";   
	    		break;  
    		case APP_LIMIT_EXCEEDED :
    			errDescription = "No.of applications exceeded on the tag  i.e.,Maximum of 28 application is allowed .";   
	    		break;  
    		case ALREADY_EXISTS  :
	    		errDescription ="The file or application identifier specified already exists on the tag. ";  
	    		break;
    		case TAG_MEMORY_ERROR  :
	    		errDescription ="The error occurred on the tag memory. This error doesnot occur under normal and refer Desfire specification for more information.";  
	    		break;
    		case FILE_INTEGRITY_ERROR  :
	    		errDescription ="The file integrity error occurred on the tag. This error doesnot occur under normal and refer Desfire specification for more information.";  
	    		break;
    		case FILE_NOT_FOUND  :
	    		errDescription ="The requested file does not exists on the tag.";  
	    		break;
    		case INVALID_COMMAND_CODE  :
	    		errDescription ="This is protocol error when MifareDesfire library passes invalid command code to the SAM.";  
	    		break;
    		case INTEGRITY_ERROR  :
	    		errDescription ="This is protocol error when MifareDesfire library passes incorrect padding bytes.";  
	    		break;
    		case INVALID_COMMAND_LENGTH   :
	    		errDescription ="This is protocol error when MifareDesfire library passes invalid command string length to the SAM.";  
	    		break;
    		case NO_TRANSACTION_CHANGES    :
	    		errDescription ="There are no chnages to file or record to complete the requested operation such abort or commit transaction.";  
	    		break;
    		case TAG_KEY_NOT_FOUND     :
	    		errDescription ="The key requested for the operation is not present in the Tag.";   
	    		break;
    		case INVALID_SAM_KEY :
	    		errDescription ="The  SAM key is invalid or SAM key does not satisfy all the conditions.";  
	    		break;
    		case TAG_OUT_OF_MEMORY  :
    			errDescription ="The volatile memory (EEPROM) on the tag is full to perfrom the requested operation.";  
	    		break;
    		case PICC_DISABLED_ERROR  :
	    		errDescription ="The PICC disabled error on the tag. This error doesnot occur under normal and refer Desfire specification for more information.";  
	    		break;
    		case PICC_INTEGRITY_ERROR  :
	    		errDescription ="The PICC integrity error on the tag. This error doesnot occur under normal and refer Desfire specification for more information.";  
	    		break;
    		case APP_NOT_SELECTED  :
	    		errDescription ="The application identifier(AID) not selected error will be returned if the POS application calls method such as getFileSettings, getFileds without selecting the Application (AID).";  
	    		break;
    		case ALREADY_ENABLED  :
	    		errDescription = "Desfire tag connection already exist"; 
	    		break;
    		case PARAM_NOT_SUPPORTED  :
	    		errDescription = "The parameter not supported."; 
	    		break;
    		case UNDEFINED:
    			errDescription = "Error code not defined";
    			break;
    	}
    	return errDescription;
    }
}
