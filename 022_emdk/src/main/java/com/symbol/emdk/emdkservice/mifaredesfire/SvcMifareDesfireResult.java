package com.symbol.emdk.emdkservice.mifaredesfire;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of the various results which the MIFARE(DESFire) NFC engine can return.
 *
 */
public enum SvcMifareDesfireResult {
    	/**
		 * value="0" Operation completed successfully.
		 */
        SUCCESS(0x00),

        /**
		 * value="1" Generic failure.
		 */
        FAILURE(0x01),

        /**
		 * value="4" NFC engine not enabled for given protocol.
		 */
        NOT_ENABLED(0x04),     

		/**
		 * value="7" This error will be returned only is the application requests/use the key which is not present on the SAM
		 */
        SAM_AUTHENTICATION_ERROR(0x07),

		/**
		 * value="6" Tag lost during the operation
		 */
        TAG_LOST(0x06),

		/**
		 * value="5" The SAM key is invalid or SAM key does not satisfy all the conditions
		 */       
		INVALID_SAM_KEY(0x05),

		/**
		 * value="8" Parameter Value is invalid or Function called with incorrect value or parameter set to null
		 */
        INVALID_VALUE(0x08),  
        

		/**
		 * value="13" Already Enabled
		 */
        ALREADY_ENABLED(0x0D),  
        
		/**
		 * value="157" The application identifier(AID) not selected 
		 */
        APP_NOT_SELECTED(0x9D),  
        
		/**
		 * value="12" No transaction to be committed or aborted  	
		 */
        NO_TRANSACTION_CHANGES(0x0C),

		/**
		 * value="14" There is no enough memory for the operation
		 */
        TAG_OUT_OF_MEMORY(0x0E),

		/**
		 * value="28" Invalid Command's code supplied to the card. 
		 */
        INVALID_COMMAND_CODE(0x1C),

		/**
		 * value="30" Possible integrity error.
		 */
        INTEGRITY_ERROR(0x1E),

		/**
		 * value="64" The key does not exist 
		 */
        TAG_KEY_NOT_FOUND(0x40),

		/**
		 * value="126" Invalid command length error
		 */
        INVALID_COMMAND_LENGTH(0x7E),
        
		/**
		 * value="160" Application not found on the tag
		 */
        APP_NOT_FOUND(0xA0),
        
		/**
		 * value="161" Application Integrity error.
		 */
        APP_INTEGRITY_ERROR(0xA1),
        
		/**
		 * value="174" Authentication Error.
		 */
        AUTHENTICATION_ERROR(0xAE),

		/**
		 * value="253" The parameter not supported.
		 */
		PARAM_NOT_SUPPORTED(0xFD),
        
		/**
		 * value="175" Additional data frame is expected to be sent.
		 */
        ADDITIONAL_FRAME_REQUIRED(0xAF),
        
		/**
		 * value="190" File size exceeded error.
		 */
        FILE_SIZE_LIMIT_EXCEEDED(0xBE),
        
		/**
		 * value="193" PICC integrity error. 
		 */
        PICC_INTEGRITY_ERROR(0xC1),
        
		/**
		 * value="202" Command aborted.
		 */
        COMMAND_ABORTED(0xCA),
        
		/**
		 * value="205" PICC disabled error occurred.
		 */
        PICC_DISABLED_ERROR(0xCD),
        
		/**
		 * value="206" Number of Applications limit exceeded.
		 */
        APP_LIMIT_EXCEEDED(0xCE),
        
		/**
		 * value="222" Duplicate Aids, file numbers.
		 */
        ALREADY_EXISTS(0xDE),
        
		/**
		 * value="238" EEPROM error has occurred ie tag memory is full
		 */
        TAG_MEMORY_ERROR(0xEE),
        
		/**
		 * value="240" File not found.
		 */
        FILE_NOT_FOUND(0xF0),
        
		/**
		 * value="241" File integrity error.
		 */
        FILE_INTEGRITY_ERROR(0xF1),
		
		/**
		 * value="65535" Undefined Error.
		 */
        UNDEFINED(0xFFFF);

        /**
         * Maps each id to its constant so getResult can look up a code without a linear search.
         */
        @SuppressLint("UseSparseArrays")
		private static Map<Integer, SvcMifareDesfireResult> map = new HashMap<Integer, SvcMifareDesfireResult>();

        private int id;
        private String discription="";

        /**
         * Built once when the class loads, from the ids the constructors set, so a later setValue
         * on UNDEFINED does not re-key the map; the value 0xFFFF always stays its key.
         */
        static
        {
        	// Ids must be unique; a duplicate would let the later constant replace the earlier one
        	// in the map.
        	for (SvcMifareDesfireResult l : SvcMifareDesfireResult.values()) 
                map.put(l.id, l);
        }
        
        private SvcMifareDesfireResult(int value)
        {
        	this.id = value;
        }
        
        /**
         * Gets the result for a value; unknown values map to UNDEFINED.
         * @param value the value
         * @return the result
         */
        public static SvcMifareDesfireResult getResult(int value)
        {
        	// Lookup autoboxes the int; only ids present when the class loaded are found.
        	SvcMifareDesfireResult result = map.get(value);
        	if(result == null)
        	{
        		// An unknown code is kept by changing the single UNDEFINED constant itself. For
        		// example, getResult(0x99) returns UNDEFINED with getValue() equal to 0x99 until
        		// the next change. The change reaches every use of UNDEFINED in the process and is
        		// not synchronised.
        		result = UNDEFINED;
        		// An empty description lets getDescription fall back to the default text.
        		result.setValue(value, "");
        	}
        	return result;
        }

        /**
         * Get the result value.
         * 
         * @return the value
         */
        public int getValue() 
        {
                return id; 
        }
        
		/**
		 * Get the discription.
		 * 
		 * @return the discription
		 */
        public String getDescription() 
        {
        	
                // A null or empty description falls back to the fixed text for this constant; any
                // set description, even blank, takes priority.
                return ((discription == null || discription.length() == 0)? getErrorDescription(this) : discription);
        }
        
        /**
    	 * Set the value of the MifareDesfireResult
    	 * @param value the value of the MifareDesfireResult
    	 */
        void setValue(int value, String discription) 
        { 
                // This changes the enum constant shared by the whole process, not a copy.
                this.id = value;
                this.discription = discription;
        }
        
/**
 * Returns the default description of a result; used by getDescription() when no description is set.
 * @param errorCode the MifareDesfireResult values
 * @return the description 
 */

       static String getErrorDescription (SvcMifareDesfireResult errorCode)
       {
               // Stays empty for any constant that has no case below; each constant defined here
               // currently has one.
               String errDescription="";
               switch(errorCode)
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
                       case UNDEFINED:
                               errDescription = "Error code not defined";
                               break;
					   case ADDITIONAL_FRAME_REQUIRED:
						    errDescription = "The protocol error occurs when the library passes command such as  invalid APDU command mode, invalid padding byes, APDU command string length, etc.";
						    break;
					   case APP_NOT_FOUND:
							errDescription = "The application is not found on the tag.";
							break;
					   case APP_INTEGRITY_ERROR:
							errDescription = "The application integrity error on the tag. This error doesnot occur under normal and refer Desfire specification for more information.";
            				break;    
					   case AUTHENTICATION_ERROR:
						    errDescription = "The tag is not authenticated or not allowed to peform operations requested.";
						    break;
					   case FILE_SIZE_LIMIT_EXCEEDED:
						    errDescription = "The file size limit exceeded.";
						    break;
					   case COMMAND_ABORTED:
						    errDescription = "The previous command not completed because of additional frame exception and if it is not given to that command but we trying to execute the other command";
						    break;
					   case APP_LIMIT_EXCEEDED:
							errDescription = "No.of applications exceeded on the tag  i.e.,Maximum of 28 application is allowed .";
							break;
					   case ALREADY_EXISTS:
							errDescription = "The file or application identifier specified already exists on the tag. ";
							break;
					   case TAG_MEMORY_ERROR:
						    errDescription = "The error occurred on the tag memory. This error doesnot occur under normal and refer Desfire specification for more information.";
						    break;
					   case FILE_INTEGRITY_ERROR:
							errDescription = "The file integrity error occurred on the tag. This error doesnot occur under normal and refer Desfire specification for more information.";
							break;
					   case FILE_NOT_FOUND:
						    errDescription = "The requested file does not exists on the tag.";
						    break;	
					   case INVALID_COMMAND_CODE:
							errDescription = "This is protocol error when MifareDesfire library passes invalid command code to the SAM.";
							break;
					   case INTEGRITY_ERROR:
							errDescription = "This is protocol error when MifareDesfire library passes incorrect padding bytes.";
							break;
					   case INVALID_COMMAND_LENGTH:
							errDescription = "This is protocol error when MifareDesfire library passes invalid command string length to the SAM.";
							break;
					   case NO_TRANSACTION_CHANGES:
							errDescription = "There are no chnages to file or record to complete the requested operation such abort or commit transaction.";
							break;
					   case TAG_KEY_NOT_FOUND:
							errDescription = "The key requested for the operation is not present in the Tag.";
							break;
					   case INVALID_SAM_KEY:
							errDescription = "The  SAM key is invalid or SAM key does not satisfy all the conditions.";
							break;
					   case TAG_OUT_OF_MEMORY:
							errDescription = "The volatile memory (EEPROM) on the tag is full to perfrom the requested operation.";
							break;
					   case PICC_DISABLED_ERROR:
							errDescription = "The PICC disabled error on the tag. This error doesnot occur under normal and refer Desfire specification for more information.";
            				break;
					   case PICC_INTEGRITY_ERROR:
            			    errDescription = "The PICC integrity error on the tag. This error doesnot occur under normal and refer Desfire specification for more information.";
        				    break;
					   case APP_NOT_SELECTED:
							errDescription = "The application identifier(AID) not selected error will be returned if the POS application calls method such as getFileSettings, getFields without selecting the Application (AID).";
							break;
					   case ALREADY_ENABLED:
            				errDescription = "Desfire tag connection already exist";
        				    break;
					   case PARAM_NOT_SUPPORTED:
            				errDescription = "The parameter not supported.";
        				    break;
            	
                 }
                return errDescription;
       } 
     
        
}
