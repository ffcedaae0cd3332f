package com.valrobex.securemw.mifaredesfire;

import android.nfc.tech.IsoDep;
import android.util.Log;

import com.android.scstackapi.Smartcard;
import com.android.scstackapi.SmartcardException;

import java.io.IOException;

public class MifareDesfire {
	
	private IsoDep mIsoDep;
	private boolean mAlreadyConnected;
	public static String LOG = "MifareDesfire";
	private static int FIX_EXCEPTION_NUM_ONE = 1;
	
	private static int FIX_EXCEPTION_NUM_THREE = 3;
	
	private static int FIX_SIZE_COMD_TO_BE_SENT_ZERO = 0;
	private static int FIX_SIZE_COMD_TO_BE_SENT_ONE = 1;
	private static int FIX_SIZE_COMD_TO_BE_SENT_TWO = 2;
	private static int FIX_SIZE_COMD_TO_BE_SENT_THREE = 3;
	private static int FIX_SIZE_COMD_TO_BE_SENT_FOUR = 4;
	private static int FIX_SIZE_COMD_TO_BE_SENT_FIVE = 5;
	private static int FIX_SIZE_COMD_TO_BE_SENT_SIX = 6;
	private static int FIX_SIZE_COMD_TO_BE_SENT_SEVEN = 7;
	private static int FIX_SIZE_COMD_TO_BE_SENT_EIGHT = 8;
	private Smartcard mSam;
	
	byte mLogicalChannel;
	
	MifareSam mSamMifareDesfire = new MifareSam();
	MifareDesfireUtil mUtils = new MifareDesfireUtil();
	private String functionName;
	
	private class MifareSam {

		private byte[] authenticatePICCPart1(KeySelectionType keySelection, SamKey samKey, byte[] encryptedRndB, SamDiverseParams keyDiverseParams,AuthenticateType auType)
				throws SmartcardException, MifareDesfireException {
			Log.d(LOG, "authenticatePICCPart1() <-----");
			functionName = "authenticatePICCPart1()";
			// Command is 7 header bytes plus the tag reply minus its status byte plus one trailing
			// byte. Example: a 9-byte tag reply (status + 8 bytes) gives 8 + 9 - 1 = 16 bytes.
			byte[] commandTobeSentToSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_EIGHT + encryptedRndB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			byte[] rndBwithoutStstusbyte = new byte[encryptedRndB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			byte[] enCripedRandAandB;
			
			// Byte 0 of the tag reply is its status byte; only the bytes after it are forwarded to
			// the SAM. A reply shorter than one byte makes the array sizes negative.
			for (int loopCounter = FIX_SIZE_COMD_TO_BE_SENT_ZERO; loopCounter < encryptedRndB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE; loopCounter++) {
				rndBwithoutStstusbyte[loopCounter] = encryptedRndB[loopCounter + 1];
			}
			Log.d(LOG, "authenticatePICCPart1 response from tag without status byte: " + mUtils.getHex(rndBwithoutStstusbyte));
			// The logical channel number is ORed into the class byte so the command goes to the
			// channel held in mLogicalChannel.
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (0x80 | mLogicalChannel);
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0x0A;
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x00;
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;
			// AES and ISO send a data length of 0x12 where native sends 0x0A; the length byte
			// depends only on auType, not on the tag reply length.
			if(auType.code == AuthenticateType.AUTH_AES.code || auType.code == AuthenticateType.AUTH_ISO.code){
				commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) 0x12;
			}else{
				commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) 0x0A;
			}
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = (byte) samKey.mKeyNum;
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_SIX] = (byte) samKey.mKeyVer;
			
			// Tag data starts at offset 7, right after the key number and key version bytes.
			System.arraycopy(rndBwithoutStstusbyte, FIX_SIZE_COMD_TO_BE_SENT_ZERO, commandTobeSentToSam, FIX_SIZE_COMD_TO_BE_SENT_SEVEN, rndBwithoutStstusbyte.length);
			// The last byte of the command is set to zero; with the sizes above this is index 7 +
			// (reply length - 1).
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_EIGHT + encryptedRndB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE - FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0x00;
			Log.d(LOG, "authenticatePICCPart1 APDU (RandB')sent to SAM RandB': " + mUtils.getHex(commandTobeSentToSam));
			try {
				enCripedRandAandB = mSam.transceive(commandTobeSentToSam, (short) 0, false);
			} catch (SmartcardException e) {
				Log.d(LOG, "authenticatePICCPart1 , an exception has occured");
				throw new MifareDesfireException("07", "Error from SAM");
			}
			Log.d(LOG, "authenticatePICCPart1 response from SAM enCripedRandAandB : " + mUtils.getHex(enCripedRandAandB));
			// The SAM reply ends in two status bytes; a reply shorter than two bytes throws an
			// index exception here, not MifareDesfireException.
			byte sW1 = enCripedRandAandB[enCripedRandAandB.length - FIX_SIZE_COMD_TO_BE_SENT_TWO];
			byte sW2 = enCripedRandAandB[enCripedRandAandB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			// Part 1 only succeeds on 90 AF, meaning the SAM expects a further step; a plain 90 00
			// is treated as a failure.
			if (sW1 != (byte) 0x90 || sW2 != (byte) 0xAF) {
				Log.d(LOG, "authentication is not successfull");
				Log.i(LOG, "authenticatePICCPart1 response: SW1 and SW2 " + mUtils.getHex(enCripedRandAandB));
				throw new MifareDesfireException("07", "Error from SAM");
				
			}				
			Log.i(LOG, "authenticatePICCPart1 response: SW1 and SW2 " + mUtils.getHex(enCripedRandAandB));
			Log.d(LOG, "authenticatePICCPart1() executed successfully");
			Log.d(LOG, "authenticatePICCPart1() ----->");
			return enCripedRandAandB;
		}

		/**
		 * Second SAM step: forwards the tag's final reply, without its status byte, and requires
		 * 90 00. The SAM reply is returned with its status bytes.
		 */
		private byte[] authenticatePICCPart2(byte[] encryptedRndADash, AuthenticateType auType) throws MifareDesfireException  {
			Log.d(LOG, " authenticatePICCPart2() <-----");
			functionName = "authenticatePICCPart2()";
			// Five header bytes plus the tag reply minus its status byte. Example: a 9-byte tag
			// reply gives 5 + 9 - 1 = 13 bytes.
			byte[] commandTobeSentToSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_FIVE + encryptedRndADash.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (0x80 | mLogicalChannel);
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0x0A;
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x00;
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;
			
			// The length byte here is 0x10 for AES and ISO and 0x08 for native, matching the
			// part-1 choice for the same auType.
			if(auType.code == AuthenticateType.AUTH_AES.code || auType.code == AuthenticateType.AUTH_ISO.code){
				commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) 0x10;
			}else{
				commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) 0x08;
			}
			
			byte[] encryptedRndADashWithoutStatus = new byte[encryptedRndADash.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			System.arraycopy(encryptedRndADash, FIX_SIZE_COMD_TO_BE_SENT_ONE, encryptedRndADashWithoutStatus, 0, encryptedRndADash.length - FIX_SIZE_COMD_TO_BE_SENT_ONE);
			Log.d(LOG, "authenticatePICCPart2() response from tag without status byte: " + mUtils.getHex(encryptedRndADashWithoutStatus));
			System.arraycopy(encryptedRndADashWithoutStatus, FIX_SIZE_COMD_TO_BE_SENT_ZERO, commandTobeSentToSam, FIX_SIZE_COMD_TO_BE_SENT_FIVE, encryptedRndADashWithoutStatus.length);
			Log.d(LOG, "authenticatePICCPart2() APDU (Rand')sent to SAM: " + mUtils.getHex(commandTobeSentToSam));
			byte sW1, sW2;
			// This two-byte array is always replaced by the transceive result or left behind when
			// an exception is thrown.
			byte[] ResponsefromSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_TWO];
			try {
				ResponsefromSam = mSam.transceive(commandTobeSentToSam, (short) 0, false);
			} catch (SmartcardException e) {
				Log.d(LOG, "authenticatePICCPart2.... an exception has occured");
				throw new MifareDesfireException("07", "Error from SAM");
			}
			
			sW1 = ResponsefromSam[ResponsefromSam.length - FIX_SIZE_COMD_TO_BE_SENT_TWO];
			sW2 = ResponsefromSam[ResponsefromSam.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			// Any status other than 90 00 ends authentication with the same "07" error used for
			// SAM transport failures.
			if (sW1 != (byte) 0x90 || sW2 != (byte) 0x00) {
				Log.d(LOG, "authenticatePICCPart2.... an exception has occured, response From SAM: " + mUtils.getHex(ResponsefromSam));
				throw new MifareDesfireException("07", "Error from SAM");
			}
			Log.d(LOG, "authenticatePICCPart2() executed successfully");
			Log.d(LOG, "authentication is successfull");
			Log.d(LOG, "authenticatePICCPart2() response from  SAM: " + mUtils.getHex(ResponsefromSam));
			Log.d(LOG, "authenticatePICCPart2() ----->");
			return ResponsefromSam;
		}

	}

	/**
	 * Authentication enums 
	 *
	 */
	public enum AuthenticateType {			
		AUTH_NATIVE(0x00), AUTH_ISO(0x01), AUTH_AES(0x02);
		int code;

		AuthenticateType(int code) {
			this.code = code;
		}
	}
	
	enum authCode{
		AUTH_NATIVE(0x0A), AUTH_ISO(0x1A), AUTH_AES(0xAA);
		int code;
		authCode(int code) {
			this.code = code;
		}
	}

	
	private int auth_type = 0;
	/**
	 * Runs the three-pass exchange in a fixed order: tag challenge, SAM part 1, tag answer, SAM
	 * part 2. Each step consumes the previous reply, so the order cannot change. cardKeyNum and
	 * keyDiverseParams are not read here.
	 */
	private void commonAuth(byte[] commandToBeSent, int cardKeyNum, SamKey samkey, SamDiverseParams keyDiverseParams,AuthenticateType authType)
			throws MifareDesfireException {
		functionName = "authenticate";
		byte[] responsefromPicc = null, secondResponseFromPicc = null;
		int status;
		byte enCripedRandAandB[] = null;
		Log.d(LOG, "authenticate APDU sent to Tag : " + mUtils.getHex(commandToBeSent));
		// An IOException is only printed; the null reply that results is reported as "Tag lost"
		// below.
		try {
			responsefromPicc = mIsoDep.transceive(commandToBeSent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (responsefromPicc == null) {
			Log.e(LOG, "authenticate,  Tag lost");
			throw new MifareDesfireException("06", "Tag lost");
		}
		Log.d(LOG, "authenticate, Response from Tag ek(RandB): " + mUtils.getHex(responsefromPicc));
		status = responsefromPicc[0] & 0xFF;
		// Status 0 or additional-frame is accepted; any other first byte is passed to
		// throwException.
		if (status != 0 && status != CommandCode.ADDITIONAL_FRAME.code) {
			throwException(status, responsefromPicc, functionName);
		}
		
		// A SmartcardException is only printed and leaves the result null, which is then reported
		// as "Tag lost". MifareDesfireException from the SAM propagates unchanged.
		try{
			enCripedRandAandB = mSamMifareDesfire.authenticatePICCPart1(KeySelectionType.KS_BY_KEY_ENTRY_NUM, samkey, responsefromPicc, keyDiverseParams,authType);
		}catch (SmartcardException e) {
			e.printStackTrace();
		}
		
		if (enCripedRandAandB == null) {
			Log.e(LOG, "authenticate().... Tag lost");
			throw new MifareDesfireException("06", "Tag lost");
		}
		
		// replace the SAM status bytes with the additional-frame command code for the tag
		byte enCriptedRandAandBwithoutStatusByte[] = new byte[enCripedRandAandB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
		// Result length is SAM reply length minus one: the first byte is the command code and the
		// SAM data follows. Example: 18-byte SAM reply gives 16 data bytes plus 1 code byte = 17.
		enCriptedRandAandBwithoutStatusByte[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
		System.arraycopy(enCripedRandAandB, 0, enCriptedRandAandBwithoutStatusByte, FIX_SIZE_COMD_TO_BE_SENT_ONE, enCripedRandAandB.length
				- FIX_SIZE_COMD_TO_BE_SENT_TWO);
		Log.d(LOG, "authenticate APDU ek(RandB + RanbA) sent to Tag': " + mUtils.getHex(enCriptedRandAandBwithoutStatusByte));
		
		try {
			secondResponseFromPicc = mIsoDep.transceive(enCriptedRandAandBwithoutStatusByte);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (secondResponseFromPicc == null) {
			Log.e(LOG, "inside authenticate().... Tag lost");
			throw new MifareDesfireException("06", "Tag lost");
		}
		Log.d(LOG, "authenticate response from Tag': " + mUtils.getHex(secondResponseFromPicc));
		status = secondResponseFromPicc[0] & 0xFF;
		// The second tag reply gets the same status check as the first before it is passed to the
		// SAM.
		if (status != 0 && status != CommandCode.ADDITIONAL_FRAME.code) {
			throwException(status, secondResponseFromPicc, functionName);
		}
		
		byte[] responseFromSam=mSamMifareDesfire.authenticatePICCPart2(secondResponseFromPicc,authType);
			
		// authenticatePICCPart2 either throws or returns the SAM reply, so this null check never
		// fires with the shown code.
		if (responseFromSam == null) {
			Log.e(LOG, "inside authenticate().... Tag lost");
			throw new MifareDesfireException("06", "Tag lost");
		}
		
		Log.d(LOG, "authenticate() ----->");
	}
	
	/**
	 * This command is used for PICC authentication with the PICC master/application/file key. This command provides mutual authentication between the PICC and an
	 * application. A card key (PICC master/application/file key) of PICC or application is used as the authentication key.
	 * 
	 * @param authType
	 *            It indicates AUTH_NATIVE or AUTH_ISO or AUTH_AES; only AUTH_NATIVE is accepted
	 * @param cardKeyNum
	 *            It indicates Card Key Number of MIFARE card
	 * @param samkey
	 *            SamKey details
	 * @param keyDiverseParams
	 *            complete detail of diverse key; must be null
	 * @throws MifareDesfireException
	 *             if an exception occurs
	 * @throws SmartcardException
	 *             {@link SmartcardException}
	 */
	public void authenticate(AuthenticateType authType, int cardKeyNum, SamKey samkey, SamDiverseParams keyDiverseParams)
			throws MifareDesfireException, SmartcardException {
		Log.d(LOG, "authenticate() <-----");
		functionName = "authenticate()";
		byte[] commandToBeSent;
		byte[] command;
		byte data[];
		// Any non-null diversification parameters are rejected with error "fd", even though they
		// are passed further on.
		if (keyDiverseParams != null) {
			Log.d(functionName, "Unsupported parameter: keyDiverseParams should be null, other values are not supported");
			throw new MifareDesfireException("fd", "Unsupported parameter: keyDiverseParams should be null");
		}
		// Only AUTH_NATIVE passes this check, so the ISO and AES branches below are never reached.
		// A null authType throws NullPointerException here, before the null check further down.
		if (!authType.equals(AuthenticateType.AUTH_NATIVE)) {
			Log.d(functionName, "Unsupported parameter: authType should be AuthenticateType.AUTH_NATIVE, other values are not supported");
			throw new MifareDesfireException("fd",
					"Unsupported parameter: authType should be AuthenticateType.AUTH_NATIVE, other values are not supported");

		}
		// When not connected, throwException is called with code 3.
		if (!mAlreadyConnected) {
			throwException(FIX_EXCEPTION_NUM_THREE, new byte[] { (byte) FIX_EXCEPTION_NUM_THREE }, functionName);
		}
		
		// SAM key number and version must each be in 0..126; cardKeyNum only needs to be
		// non-negative and is truncated to one byte when sent.
		if (cardKeyNum < 0 || samkey == null || authType == null || samkey.mKeyNum < 0 || samkey.mKeyVer < 0 ||  samkey.mKeyNum >= 127 ||  samkey.mKeyVer >= 127) {
			Log.e(LOG, "authenticate().... Invalid input parameter");
			throw new MifareDesfireException("08", "Invalid input parameter");
		}
				
		if (authType == AuthenticateType.AUTH_NATIVE) {
			Log.i(LOG, "authenticate(),authetication TYPE:  AUTH_NATIVE");	
			// The two-byte array is replaced at once; the command code is a single byte.
			command = new byte[FIX_SIZE_COMD_TO_BE_SENT_TWO];
			command = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
			command[0] = (byte) authCode.AUTH_NATIVE.code;
			data = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
			data[0] = (byte) cardKeyNum;
			// The tag command is the one-byte authentication code from authCode followed by the
			// card key number.
			commandToBeSent = formCommand(command, data);
			commonAuth(commandToBeSent, cardKeyNum, samkey, keyDiverseParams,authType);
		}
		if (authType == AuthenticateType.AUTH_ISO) {
			Log.i(LOG, "authenticate(),authetication TYPE:  AUTH_ISO");	
			// auth_type is set to 1 for ISO and AES but is not read in the methods shown.
			auth_type=1;
			
			command = new byte[FIX_SIZE_COMD_TO_BE_SENT_TWO];
			command = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
			command[0] = (byte) authCode.AUTH_ISO.code;
			data = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
			data[0] = (byte) cardKeyNum;
			commandToBeSent = formCommand(command, data);
			commonAuth(commandToBeSent, cardKeyNum, samkey, keyDiverseParams,authType);
		}
		if (authType == AuthenticateType.AUTH_AES) {
			Log.i(LOG, "authenticate(),authetication TYPE:  AUTH_AES");	
			auth_type=1;
			command = new byte[FIX_SIZE_COMD_TO_BE_SENT_TWO];
			command = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
			command[0] = (byte) authCode.AUTH_AES.code;
			data = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
			data[0] = (byte) cardKeyNum;
			commandToBeSent = formCommand(command, data);
			commonAuth(commandToBeSent, cardKeyNum, samkey, keyDiverseParams,authType);
		}
	}
	
	
	/**
	 * This class represents Value File Settings Information of the Mifare DESfire card
	 *
	 */
	public class ValueFileSettings {

		/**
		 * Indicates the maximum value that can be stored or represented in this Value File
		 */
		public int upperLimit;
		/**
		 * Indicates the minimum value that can be stored or represented in this Value File
		 */
		public int lowerLimit;
		/**
		 * Indicates a signed 4-byte value that is used as a baseline for corresponding debit/credit in this Value File
		 */
		public int value;
		/**
		 * Indicates limited credit enabled
		 */
		public boolean limitedCreditEnabled;
		/**
		 * Indicates free GetValue 
		 */
		public boolean freeGetValue;
	}
	
	/**
	 * This class represents File Type Specific Settings of the Mifare DESfire card
	 *
	 */
	public class FileTypeSpecificSettings {
		/**
		 * Contains file Value Settings 
		 */
		public ValueFileSettings valueFileSettings;
		/**
		 * Contains Record File Settings
		 */
		public RecordFileSettings recordfilesettings;

		/**
		 * Contains Data File settings
		 */
		public int dataFileSettings;

	}
	
	/**
	 * This class represents File Access Rights of the Mifare DESfire card
	 *
	 */
	public class FileAccessRights {

		/**
		 * Indicates the access right(0h to 4h) or key which is required to change file setting ( 00h =Key 0h.. 01h =Key 1h..02h =Key 2h.. 03h =Key 3h..04h =Key 4h <-- only for ev1
		 * cards... 0Eh =Free Access..0Fh =Not Accessible)
		 */
		public byte changeAccessRights;
		/**
		 * Indicates the least significant nibble contains the access right(00h to 04h) or key which is required to read the file( 00h =Key 0h..01h =Key 1h..02h =Key 2h..03h =Key
		 * 3h..04h =Key 4h <-- only for ev1 cards... 0Eh =Free Access..0Fh =Not Accessible) and Most significant nibble contains the access right(00h to 04h) or key which is required to
		 * write( 00h =Key 0h..01h =Key 1h..02h =Key 2h..03h =Key 3h..04h =Key 4h <-- only for ev1 cards... 0Eh =Free Access..0Fh =Not Accessible) the file.
		 */
		public byte readWrite;
		/**
		 * Indicates the access right(0h to 4h) or key which is required to write to the file( 00h =Key 0h..01h =Key 1h..02h =Key 2h..03h =Key 3h..04h =Key 4h <-- only for ev1 cards...
		 * 0Eh =Free Access..0Fh =Not Accessible)
		 */
		public byte write;
		/**
		 * Indicates the access right(0h to 4h) or key which is required to read from the file( 00h =Key 0h..01h =Key 1h..02h =Key 2h..03h =Key 3h..04h =Key 4h <-- only for ev1
		 * cards... 0Eh =Free Access..0Fh =Not Accessible)
		 */
		public byte read;

		
	}

	
	/**
	 * This class represents File Settings Information of the Mifare DESfire card
	 *
	 */
	public class FileSettings {
		/**
		 * Indicates the type of the file
		 */
		public byte fileType;
		/**
		 * Contains the communication settings made for that file.
		 */
		public byte commSettings;
		/**
		 * Contains an access rights group
		 */
		public FileAccessRights accessRights;
		/**
		 * Contains file type specific settings
		 */
		public FileTypeSpecificSettings typeSpecificSettings;
		
	}
	
	
	/**
	 * This class represents Record File Settings Information
	 *
	 */
	public class RecordFileSettings {
		/**
		 * Contains the current number of records stored in the file
		 */
		public int curNumOfRecords;
		/**
		 *  Contains the maximum size of one record
		 */
		public int recordSize;
		/**
		 * Contains the maximum number of records
		 */
		public int maxNumOfRecords;

	}
	
	/**
	 * This class represents Information that identifies a key stored in the SAM
	 */
	public class SamKey {
		/**
		 *  key number
		 */	
		public byte mKeyNum;
		/**
		 * key version
		 */
		public byte mKeyVer;
	}
	
	/**
	 *  This class represents Information on how to diversify the BKS. 
	 */
	public class SamDiverseParams {
		/**
		 *  key diverse mode.
		 */
		public byte mDiverseMode;
		/**
		 * key diverse input
		 */
		public byte[] mDiverseInput;
		/**
		 *  Number of times the diverse input is input to the 2K3DES encryption.
		 */
		public byte m2K3DESEncRounds;
	}
	
	/**
	 * Selects how the SAM key is chosen; authentication always passes KS_BY_KEY_ENTRY_NUM.
	 */
	enum KeySelectionType {
		KS_BY_KEY_ENTRY_NUM(0x00), KS_BY_DESFIRE_KEY_NUM(0x01);
		int code;

		KeySelectionType(int code) {
			this.code = code;
		}
	}
	
	/**
	 * This class represents values in MifareDESFireTag.DFNames
	 */
	public class DFNames {
		/**
		 * 3-byte ApplicationID
		 */
		public int appID;
		/**
		 * 2-byte FID identifying a file with a EF.DIR data structure
		 */
		public short isoFileID;
		
		/**
		 * <= 16-byte DF Name
		 */
		public byte[] isoDFName;
		
	}

	
	/**
	 * This class represents MifareDESFireTag.Records
	 */
	public class Records {
		/**
		 * Number of records
		 */
		public byte mNumRecords;
		/**
		 * Record data
		 */
		public byte[] mRecords;

	}
	
	/**
	 * This class represents the version information of the Mifare DESfire card
	 */
	public class CardVersionInfo {
		/**
		 * Hardware vendor ID
		 */
		public byte hwVendorID;
		/**
		 * Hardware type
		 */
		public byte hwType;
		/**
		 * Hardware subtype
		 */
		public byte hwSubType;
		/**
		 * Hardware major version
		 */
		public byte hwMajorVersion;
		/**
		 * Hardware minor version
		 */
		public byte hwMinorVersion;
		/**
		 * Hardware storage size
		 */
		public byte hwStorageSize;
		/**
		 * Hardware protocol type
		 */
		public byte hwProtocol;
		/**
		 * Software vendor ID
		 */
		public byte swVendorID;
		/**
		 * Software type
		 */
		public byte swType;
		/**
		 * Software subtype
		 */
		public byte swSubType;
		/**
		 * Software major version
		 */
		public byte swMajorVersion;
		/**
		 * Software minor version
		 */
		public byte swMinorVersion;
		/**
		 * Software storage size
		 */
		public byte swStorageSize;
		/**
		 * Software protocol type
		 */
		public byte swProtocol;
		/**
		 * 7-byte UID
		 */
		public byte[] uid = new byte[7];
		/**
		 * 5-byte production batch number
		 */
		public byte[] batchNo = new byte[5];
		/**
		 * Calendar week of production
		 */
		public byte weekProd;
		/**
		 * Year of production
		 */
		public byte yearProd;
	}
	
	
}
