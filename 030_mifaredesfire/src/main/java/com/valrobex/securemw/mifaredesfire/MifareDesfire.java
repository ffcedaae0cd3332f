package com.valrobex.securemw.mifaredesfire;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import com.android.scstackapi.Smartcard;
import com.android.scstackapi.SmartcardException;

import java.io.IOException;

public class MifareDesfire {

	/**
	 * Wraps the key settings that createApplication reads; the nested appkeySettings and
	 * masterkeySettings must be non-null.
	 */
	public class AppSettings {
		public KeySettings keySettings;
	}

	/**
	 * Application context
	 */
	private Context mAppContext;

	/**
	 * SAM contact interface
	 */
	private Smartcard mSam;

	/**
	 * Smart Card logical channel #
	 */
	byte mLogicalChannel;

	private static final byte STATUS_BYTE_OK_FROM_SAM = (byte) 0x90;

	/*
	 * Start of new const
	 */
	private static final byte FILE_TYPE_STANDARD_DATA_FILE = 0;
	private static final byte FILE_TYPE_BACKUP_DATA_FILE = 1;
	private static final byte FILE_TYPE_VALUE_FILE = 2;
	private static final byte FILE_TYPE_LINEAR_RECORD_FILE = 3;
	private static final byte FILE_TYPE_CYCLIC_RECORD_FILE = 4;
	
	public static final byte LIBRARY_VERSION_MAJOR_NUM = (byte) 1;
	public static final byte LIBRARY_VERSION_MINOR_NUM = (byte) 0;
	public static final byte LIBRARY_VERSION_PATCH_NUM = (byte) 0;
	
	/**
	 * Lc value of first part of the Authentication is different in AES and Native mode
	 */
	private static final byte LENGHT_CODE_Auth_PART1_LC_FOR_AES = (byte) 0x12;
	private static final byte LENGHT_CODE_Auth_PART2_LC_FOR_AES = (byte) 0x10;
	private static final byte LENGHT_CODE_Auth_PART1_LC_FOR_NATIVE = (byte) 0x0A;
	private static final byte LENGHT_CODE_Auth_PART2_LC_FOR_NATIVE = (byte) 0x08;
	private static final byte INSTRUCTION_CODE_Auth_PART_0A = (byte) 0x0A;
	private static final byte CLA_BYTE = (byte) 0x80;
	private static final byte STATUS_BYTE_ADDITIONAL_FRAME_FROM_SAM = (byte) 0xAF;
	private static final byte TAG_WRITE_MAX_DATA_LENGTH = (byte) 0x3B;
	private static final byte TAG_WRITE_FIRST_FRAME_MAX_DATA_LENGTH = (byte) 0x34;
	private static final byte TAG_READ_MAX_DATA_LENGTH = (byte) 0x3B;
	private String functionName;
	private static final byte INSTRUCTION_CODE_FOR_CHANGE_M_KEY = (byte) 0xC4;
	private static final byte INSTRUCTION_CODE_FOR_GENERATE_MAC = (byte) 0x7C;
	private static final byte INSTRUCTION_CODE_FOR_VERIFY_MAC = (byte) 0x5C;
	private static final byte INSTRUCTION_CODE_FOR_ENCIPHER = (byte) 0xED;
	private static final byte INSTRUCTION_CODE_FOR_DECIPHER = (byte) 0xDD;
	private static final byte ENCIPHER_MAX_LENGTH = (byte) 0xE0;
	private static final byte EX_DECIPHER_MAX_LENGTH = (byte) 0xF0;

	private static final byte FIX_SIZE_FOR_CHANGE_M_KEY_P1 = 1;
	private static final byte FIX_SIZE_FOR_CHANGE_M_KEY_P2 = 16;
	private static final byte FIX_SIZE_RANGE_FOR_SAM_KEY_NUM = (byte) 0x7F;
	public static String LOG = "MifareDesfire";
	private static byte HW_VENDOR_ID_LENGTH = 1;
	private static byte MULTIPLE_OF_EIGHT = 8;
	private static byte MULTIPLE_OF_SIXTEEN = 16;
	private static byte MINIMUM_LENGTH = 6;
	private static byte MINIMUM_LENGTH_FOR_AES = 13;
	private static byte MAXIMIM_BYTES_OF_VALUE = 4;
	private static byte HW_TYPE = 2;
	private static byte HW_SUB_TYPE = 3;
	private static byte HW_MAJOR_VERSION = 4;
	private static byte HW_MINOR_VERSON = 5;
	private static byte HW_STORAGE_SIZE = 6;
	private static byte HW_PROTOCOL = 7;
	private static byte SW_VENDOR_ID = 1;
	private static byte SW_TYPE = 2;
	private static byte SW_SUB_TYPE = 3;
	private static byte SW_MAJOR_VERION = 4;
	private static byte SW_MINOR_VERSION = 5;
	private static byte SW_STORAGE_SIZE = 6;
	private static byte SW_PROTOCOL = 7;

	private static byte PRODUCTION_WEEK = 3;
	private static byte PRODUCTION_YEAR = 4;

	private static int OPERATION_OK = 0;
	private static int FIX_EXCEPTION_NUM_ONE = 1;
	private static int FIX_EXCEPTION_NUM_TWO = 2;
	private static int FIX_EXCEPTION_NUM_THREE = 3;
	private static int FIX_EXCEPTION_NUM_FOUR = 4;
	private static int FIX_EXCEPTION_NUM_FIVE = 5;
	private static int FIX_EXCEPTION_NUM_SIX = 6;
	private static int FIX_EXCEPTION_NUM_SEVEN = 7;
	private static int FIX_EXCEPTION_NUM_EIGHT = 8;
	private static int FIX_SIZE_COMD_TO_BE_SENT_ZERO = 0;
	private static int FIX_SIZE_COMD_TO_BE_SENT_ONE = 1;
	private static int FIX_SIZE_COMD_TO_BE_SENT_TWO = 2;
	private static int FIX_SIZE_COMD_TO_BE_SENT_THREE = 3;
	private static int FIX_SIZE_COMD_TO_BE_SENT_FOUR = 4;
	private static int FIX_SIZE_COMD_TO_BE_SENT_FIVE = 5;
	private static int FIX_SIZE_COMD_TO_BE_SENT_SIX = 6;
	private static int FIX_SIZE_COMD_TO_BE_SENT_SEVEN = 7;
	private static int FIX_SIZE_COMD_TO_BE_SENT_EIGHT = 8;
	private static int FIX_SIZE_COMD_TO_BE_SENT_NINE = 9;
	private static int FIX_SIZE_COMD_TO_BE_SENT_TEN = 10;
	private static int FIX_SIZE_COMD_TO_BE_SENT_ELEVEN = 11;

	private boolean mAlreadyConnected;
	private IsoDep mIsoDep;

	MifareSam mSamMifareDesfire = new MifareSam();
	byte[] finalData = null;
	MifareDesfireUtil mUtils = new MifareDesfireUtil();
	private int auth_type = 0;
	private int credit = 0;

	public MifareDesfire(Context context) {
		mAppContext = context;
		// Channel 0 is the default until connect reads the SAM's logical channel.
		mLogicalChannel = 0;
	}

	/**
	 * Builds the frame sent to the tag: the command byte followed by the data
	 * bytes, or the command alone when there is no data.
	 */
	private byte[] formCommand(byte[] command, byte[] data) {
		byte[] bs;
		if (data != null) {
			// Output is the single command byte followed by every data byte; only command[0] is
			// copied, so any later command bytes are dropped. Example: command {0xCA} with five
			// data bytes gives a six byte frame.
			bs = new byte[command.length + data.length];
			for (int i = 0; i < bs.length; i++) {
				if (i == 0) {
					bs[i] = command[0];
				} else {
					bs[i] = data[i - 1];
				}
			}
		} else {
			// With no data the command array itself is returned, not a copy.
			bs = command;
		}
		return bs;
	}

	/**
	 * Throws a MifareDesfireException matching the given status code.
	 */
	private void throwException(int status, byte[] tagResponse, String funName)
			throws MifareDesfireException {
		if (status == ErroCode.AplicationNotFound.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Application not found");
		}
		if (status == ErroCode.ApplicationIntegrityError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Application integrity error");
		}
		if (status == ErroCode.AuthenticationError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Authentication error");
		}
		if (status == ErroCode.BoundaryError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Boundary error");
		}
		if (status == ErroCode.CommandAborted.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Command aborted");
		}
		if (status == ErroCode.CountError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Count error");
		}
		if (status == ErroCode.DuplicateError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Duplicate error");
		}
		if (status == ErroCode.EEPROMError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "EEPROM error");
		}
		if (status == ErroCode.FileIntegrityError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "File integrity error");
		}
		if (status == ErroCode.FileNotFound.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "File not found");
		}
		if (status == ErroCode.IllegalCommandCode.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Illegal command code");
		}
		if (status == ErroCode.IntegrityError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Integrity error");
		}
		if (status == ErroCode.LengthError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Length error");
		}
		if (status == ErroCode.NO_CHANGES.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "No changes");
		}
		if (status == ErroCode.NoSuchKey.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "No such key");
		}
		// OPERATION_Ok is also mapped to an exception, so callers must check for success before
		// calling this method.
		if (status == ErroCode.OPERATION_Ok.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Operation Ok");
		}
		if (status == ErroCode.OutOfEEPROMError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Out of EEPROM error");
		}
		if (status == ErroCode.ParameterError.code) {
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Parameter error");
		}
		if (status == ErroCode.PermissionDenied.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Permission denied");
		}
		if (status == ErroCode.PICCDisabledError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "PICC disabled error");
		}
		if (status == ErroCode.PICCIntegrityError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "PICC integrity error");
		}
		if (status == ErroCode.AdditionalFrame.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Additional frame");
		}
		if (status == ErroCode.CLOSE_FAILED.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Close failed");
		}
		if (status == ErroCode.CONNECT_FAILED.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Connect failed");
		}
		if (status == ErroCode.CONNECT_FAILED_WITH_TAG.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Tag connect failed");
		}
		if (status == ErroCode.CONDITION_NOT_SETISFIED_FOR_SAM_KEY.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Smart card response indicates failure");
		}
		if (status == ErroCode.DESFIRE_NULL_EXCEPTION.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			// A status matching none of the codes above returns without throwing, and the caller
			// carries on.
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Tag lost");
		}
	}

	public static String getLibraryVersion() {
		Log.d(LOG, "getLibraryVersion() --->");
		// The version string is built from literals and always reads "1.0.0".
		String libraryVersion = Byte.toString((byte) 1) + "."
				+ Byte.toString((byte) 0) + "." + Byte.toString((byte) 0);
		Log.i(LOG, "getLibraryVersion(): version = " + libraryVersion);
		Log.d(LOG, "getLibraryVersion() <---");
		return libraryVersion;
	}

	/**
	 * Connect to Mifare DESFire tag. This API should be called before any other
	 * APIs are used and should be called on a thread other than UI thread
	 * 
	 * @param desfireTag
	 * @throws MifareDesfireException
	 */

	public void connect(Tag desfireTag) throws MifareDesfireException {
		Log.i(LOG, "MifareDesfire-connect()<------");
		functionName = "connect()";
		// A null tag is rejected before any interface is opened.
		if (desfireTag == null) {

			byte[] errorCode = { (byte) ErroCode.ParameterError.code };
			int exceptionCode = ErroCode.ParameterError.code;
			Log.e(LOG, "inside connect.... exception occured :PARAMETER ERROR");
			throwException(exceptionCode, errorCode, functionName);
		}
		mIsoDep = IsoDep.get(desfireTag);

		// Connect to the SAM contact interface
		mSam = new Smartcard(mAppContext);

		try {

			mSam.connect(Smartcard.SmartCardProtocolType.SC_PROTOCOL_T1);
			Log.i(LOG, "SAM Connected successfull ");

		} catch (SmartcardException e1) {
			e1.printStackTrace();
			Log.i(LOG, "SAM Connect Error in DEFireMifareConnect....");

			int status = 2;
			byte[] tagRsponse = { 2 };
			throwException(status, tagRsponse, functionName);
		}
		// Get the logical channel #
		try {
			// If this fails, the channel keeps the 0 set in the constructor, and connecting still
			// goes on.
			mLogicalChannel = mSam.getSmartCardLogicalChannel();
			Log.i(LOG, "mLogicalChannel = " + mLogicalChannel);
		} catch (SmartcardException e) {
			Log.w(LOG, "Retrieval of smart card logical channel failed");
			// Not fatal
		}

		try {
			// A tag that is already connected is treated as a connect failure rather than being
			// reused.
			if (mIsoDep.isConnected()) {
				int status = 2;
				byte[] tagRsponse = { 2 };
				throwException(status, tagRsponse, functionName);
			}
			mIsoDep.connect();
			Log.i(LOG, "MifareDesfire-connect successfull");
		} catch (IOException e) {

			int status = 2;
			byte[] tagRsponse = new byte[1];
			tagRsponse[0] = 2;
			throwException(status, tagRsponse, functionName);
		}
		{
			// The connected flag is set only after both the SAM and the tag are open, and every
			// other API checks it first.
			mAlreadyConnected = true;

			Log.i(LOG, "MifareDesfire-connect()------>");
		}
	}

	/**
	 * 
	 * This API should be called after all the APIs to the tag are used.
	 * 
	 * @throws MifareDesfireException
	 * 
	 */

	public void close() throws MifareDesfireException {
		Log.i(LOG, "MifareDesfire-close()<------");
		functionName = "close()";
		// Calling close without a successful connect throws status 3, the same not-connected code
		// the other APIs use.
		if (!mAlreadyConnected) {
			int status = 3;
			byte[] tagRsponse = { 3 };
			throwException(status, tagRsponse, functionName);
		}
		// The tag is closed only if it is still connected, so a tag that has already dropped does
		// not stop the SAM from closing.
		if (mIsoDep.isConnected()) {
			try {
				mIsoDep.close();
				Log.d(LOG, " close()..DESFire close Successful....");
			} catch (IOException e) {

				int status = 1;
				byte[] tagRsponse = { 1 };
				throwException(status, tagRsponse, functionName);
			}
		}
		// try to close SAM
		try {
			// If closing the tag throws, this point is never reached and the SAM stays open.
			mSam.close();
		} catch (SmartcardException e) {

			int status = 1;
			byte[] tagRsponse = { 1 };
			Log.e(LOG, "SAM close failed");
			throwException(status, tagRsponse, functionName);
		}
		// The flag is cleared only after both interfaces close without an exception, so a failed
		// close leaves the object marked as connected.
		mAlreadyConnected = false;
		Log.i(LOG, "MifareDesfire-close()------>");

	}

	/**
	 * Creates an application on the tag.
	 * 
	 * @param appId
	 *            - identifier of the application to be created. Identifier is
	 *            stored in Most Significant Byte first order
	 * @param appSettings
	 *            - Key settings for the application
	 * @throws MifareDesfireException
	 *             - MifareDesfireException operation result of the command
	 * 
	 */

	private void createApplication(int appId, AppSettings appSettings)
			throws MifareDesfireException {
		Log.d(LOG, " createApplication()<-------");

		functionName = "createApplication()";

		if (!mAlreadyConnected) {
			int status = 3;
			byte[] tagRsponse = new byte[1];
			tagRsponse[0] = 3;
			throwException(status, tagRsponse, functionName);
		}

		// The application identifier must fit in three bytes and be non-zero, giving the valid
		// range 1 to 0xFFFFFF.
		if (appId < 0x0 || appId == 0x0 || appId > 0xFFFFFF
				|| appSettings == null) {

			throw new MifareDesfireException("0x08",
					"Invalid input parameter");

		}

		byte numOfKey = appSettings.keySettings.appkeySettings.numOfKey;
		byte ncrypto = appSettings.keySettings.appkeySettings.cryptoMethod;
		Boolean bol = appSettings.keySettings.appkeySettings.isoCompliantFileIDs;
		int int1 = 1;
		int int0 = 0;
		byte byteTrue;
		if (bol == true) {
			byteTrue = (byte) int1;
		} else {
			byteTrue = (byte) int0;
		}
		/*
		 * get the key setting value as per the specification.
		 */
		byte mkeySettings2 = 0x0;
		// The second key settings byte holds the key count in the low nibble, the ISO file ID flag
		// in bit 5 and the crypto method in bits 6 and 7. Example: 3 keys, ISO IDs on and crypto
		// method 2 give 0x03 | 0x20 | 0x80 = 0xA3.
		mkeySettings2 = (byte) (mkeySettings2 | ((byte) (numOfKey & 0xF)));
		mkeySettings2 = (byte) (mkeySettings2 | ((byte) (byteTrue << 5)));
		mkeySettings2 = (byte) (mkeySettings2 | ((byte) (ncrypto << 6)));

		// The change key access rights go into the high nibble of the first key settings byte.
		byte accessKey = (byte) (appSettings.keySettings.masterkeySettings.changeKeyAccessRights << 4);

		byte confchng, freeCreatDel, freeDirl, masterKeychg;
		if (appSettings.keySettings.masterkeySettings.configChangeable) {
			confchng = (byte) int1;

		} else {
			confchng = (byte) int0;
		}
		if (appSettings.keySettings.masterkeySettings.freeCreateDelete) {
			freeCreatDel = (byte) int1;

		} else {
			freeCreatDel = (byte) int0;
		}
		if (appSettings.keySettings.masterkeySettings.freeDirList) {
			freeDirl = (byte) int1;

		} else {
			freeDirl = (byte) int0;
		}
		if (appSettings.keySettings.masterkeySettings.masterKeyChangeable) {
			masterKeychg = (byte) int1;
		} else {
			masterKeychg = (byte) int0;
		}
		// The low nibble of the first key settings byte holds, from bit 3 down to bit 0:
		// configuration changeable, free create/delete, free directory list and master key
		// changeable. Example: access rights 0xE with all four flags set give 0xEF.
		byte configbyte = (byte) (confchng << 3), freecreaDelbyte = (byte) (freeCreatDel << 2), freeDirlbyte = (byte) (freeDirl << 1);
		byte keySet = (byte) (masterKeychg | freecreaDelbyte | freeDirlbyte | configbyte);
		byte keySettings1 = (byte) (accessKey | keySet);

		byte[] tagCommand = new byte[1];
		tagCommand[0] = (byte) CommandCode.CREATE_APPLICAION.code;
		// The identifier is sent most significant byte first, so 0x123456 goes out as 12 34 56.
		byte[] appIdinByte = new byte[] { (byte) (appId >>> 16),
				(byte) (appId >>> 8), (byte) appId };

		byte[] data = new byte[] { appIdinByte[0], appIdinByte[1],
				appIdinByte[2], keySettings1, mkeySettings2 };

		byte[] commandToBeSent = formCommand(tagCommand, data);

		Log.d(LOG,
				"APDU sent for createApplication:"
						+ mUtils.getHex(commandToBeSent));
		// sending command to the desfire tag.
		byte[] tagResponse = null;
		try {
			// An IOException leaves tagResponse null, and that is then reported as a lost tag.
			tagResponse = mIsoDep.transceive(commandToBeSent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (tagResponse == null) {

			Log.e(LOG, "inside createApplication().... Tag lost");
			throw new MifareDesfireException("06", "Tag lost");

		} else {
			Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

			// The first response byte is the tag status, and only 0x00 counts as success.
			if ((tagResponse[0] & 0xFF) != 0x00) {
				Log.d(LOG,
						"inside createApplication Error occured with tagResponse: "
								+ mUtils.getHex(tagResponse));
				throwException(tagResponse[0] & 0xFF, tagResponse, functionName);
			} else {
				Log.d(LOG, "Application created  successfully  ------->");
			}

		}

	}

	/**
	 * Get application IDs. This API returns 3 * N bytes array- it returns all
	 * the application IDs that exists on the tag where N is number of
	 * applications existing on the tag.
	 * 
	 * @return byte array holding the application IDs that are implemented on
	 *         the tag
	 * 
	 * @throws MifareDesfireException
	 *             - MifareDesfireException operation result of the command
	 */

	public byte[] getApplicationIDs() throws MifareDesfireException {
		Log.d(LOG, " GetApplicationID <-------");

		functionName = "GetApplicationID";

		// Status 3 means the connect step has not completed.
		if (!mAlreadyConnected) {
			int status = 3;
			byte[] tagRsponse = { 3 };
			throwException(status, tagRsponse, functionName);
		}
		byte[] tagCommand = new byte[1];
		tagCommand[0] = (byte) CommandCode.GET_APPLICATION_ID.code;
		byte[] commandToBeSent = formCommand(tagCommand, null);
		Log.d(LOG, "APDU sent for getApplicationIDs:"
				+ mUtils.getHex(commandToBeSent));

		// sending command to the Mifare tag
		byte[] tagResponse = null;
		try {
			tagResponse = mIsoDep.transceive(commandToBeSent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (tagResponse == null) {

			Log.e(LOG, "inside getApplicationIDs().... Tag lost");
			throw new MifareDesfireException("06", "Tag lost");

		} else {
			Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

			if ((tagResponse[0] & 0xFF) != 0x00) {
				throwException(tagResponse[0] & 0xFF, tagResponse, functionName);
			}
			// This comparison only logs; any non-zero status has already thrown above.
			if (tagResponse[0] == ErroCode.OPERATION_Ok.code) {
				Log.d(LOG,
						"getApplicationIDs operation is  successfull ------->");

			}
		}

		int i;
		// The leading status byte is stripped, leaving three bytes per application. Example: a 7
		// byte response holds two identifiers. A tag with no applications gives an empty array.
		byte[] getApplicationID = new byte[tagResponse.length - 1];
		for (i = 0; i < tagResponse.length - 1; i++) {
			getApplicationID[i] = tagResponse[i + 1];
		}

		return getApplicationID;
	}

}
