/*
 * Runs card commands on a contactless tag over Android IsoDep. A SAM reached through a Smartcard
 * contact interface handles authentication, enciphering, deciphering and MACs. connect opens the
 * SAM and then the tag, and sets mAlreadyConnected. Each command method checks that flag, builds a
 * command byte plus parameters with formCommand, sends it with mIsoDep.transceive, answers
 * ADDITIONAL_FRAME replies with further frames and hands card error statuses to throwException.
 * The inner MifareSam builds SAM APDUs with mLogicalChannel in the class byte. functionName,
 * auth_type and credit are fields written during calls, so operations must run one at a time
 * between connect and close.
 */
package com.valrobex.securemw.mifaredesfire;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import com.android.scstackapi.Smartcard;
import com.android.scstackapi.SmartcardException;

import java.io.IOException;

/**
 * Wraps an IsoDep link to a DESFire card. Each command sends one frame and reads byte 0 of the
 * reply as the card status, with 0 meaning success. Every public operation first requires
 * mAlreadyConnected, and throws code 3 if it is not set.
 * This class implement methods to communicate with a Mifare DESFire card.
 * MIFARE DESFire commands: commit, file settings, master key settings and key changes.
 * APDUs are built with the help of the SAM and sent to the tag through IsoDep.
 * Client for writing records to a DESFire PICC over IsoDep, enciphering data through a SAM when
 * the file uses enciphered communication. writeRecord needs an open connection (mAlreadyConnected)
 * and uses auth_type for the SAM calls.
 */
public class MifareDesfire {

	/**
	 * Carries the key settings that createApplication packs into its two settings bytes.
	 * createApplication reads keySettings, and both masterkeySettings and appkeySettings inside
	 * it, without null checks, so all three must be set before the call. As an inner class it is
	 * created through an enclosing MifareDesfire instance.
	 */
	public class AppSettings {
		public KeySettings keySettings;
	}

	/**
	 * Application context
	 */
	private Context mAppContext;
	/**
	 * SAM instance
	 * SAM contact interface
	 */
	private Smartcard mSam;
	/**
	 * Logical channel used for SAM commands
	 * Smart Card logical channel #
	 */
	byte mLogicalChannel;

	/**
	 * Expected first byte of the two-byte status word at the end of a SAM reply.
	 * changeFileSettings, changeMasterKeySettings, setCardConfig and the MifareSam methods that
	 * check status accept a reply only when its second-to-last byte equals this value. The last
	 * byte must be 0x00, except in the first authentication step, where it must be 0xAF.
	 */
	private static final byte STATUS_BYTE_OK_FROM_SAM = (byte) 0x90;

	/*
	 * Start of new const
	 */
	private static final byte FILE_TYPE_STANDARD_DATA_FILE = 0;
	/**
	 * getFileSettings and createFile compare FileSettings.fileType with these values.
	 * getFileSettings reads any type other than 0, 1 and 2 as a record file. createFile sends
	 * nothing at all for a type outside 0 to 4.
	 */
	private static final byte FILE_TYPE_BACKUP_DATA_FILE = 1;
	private static final byte FILE_TYPE_VALUE_FILE = 2;
	private static final byte FILE_TYPE_LINEAR_RECORD_FILE = 3;
	private static final byte FILE_TYPE_CYCLIC_RECORD_FILE = 4;
	
	/**
	 * getLibraryVersion turns each of these three bytes into decimal text and joins them with
	 * dots, so changing one changes the reported version string.
	 */
	public static final byte LIBRARY_VERSION_MAJOR_NUM = (byte) 1;
	public static final byte LIBRARY_VERSION_MINOR_NUM = (byte) 0;
	public static final byte LIBRARY_VERSION_PATCH_NUM = (byte) 0;
	
	/**
	 * Lc value of first part of the Authentication is different in AES and Native mode
	 */
	private static final byte LENGHT_CODE_Auth_PART1_LC_FOR_AES = (byte) 0x12;
	/**
	 * The PART2 values are the Lc byte of the second SAM authentication APDU.
	 * authenticatePICCPart1 and authenticatePICCPart2 use the AES pair when the type is AUTH_AES
	 * or AUTH_ISO and the NATIVE pair otherwise. The Lc byte tells the SAM how many data bytes
	 * follow, so it has to match the challenge length each type produces.
	 */
	private static final byte LENGHT_CODE_Auth_PART2_LC_FOR_AES = (byte) 0x10;
	private static final byte LENGHT_CODE_Auth_PART1_LC_FOR_NATIVE = (byte) 0x0A;
	private static final byte LENGHT_CODE_Auth_PART2_LC_FOR_NATIVE = (byte) 0x08;
	/**
	 * Instruction byte of both SAM authentication APDUs. The two steps differ only in their Lc
	 * byte and their data.
	 */
	private static final byte INSTRUCTION_CODE_Auth_PART_0A = (byte) 0x0A;
	private static final byte CLA_BYTE = (byte) 0x80;
	/**
	 * authenticatePICCPart1 requires the SAM reply to end with 0x90 followed by this byte, which
	 * signals that the SAM expects the second step. A plain 90 00 at that point is treated as an
	 * error and throws '07'.
	 */
	private static final byte STATUS_BYTE_ADDITIONAL_FRAME_FROM_SAM = (byte) 0xAF;
	private static final byte TAG_WRITE_MAX_DATA_LENGTH = (byte) 0x3B;
	private static final byte TAG_WRITE_FIRST_FRAME_MAX_DATA_LENGTH = (byte) 0x34;
	private static final byte TAG_READ_MAX_DATA_LENGTH = (byte) 0x3B;
    /**
     * This field is shared by all commands and is overwritten at the start of each, so it only
     * names the command that ran last and is not safe for concurrent calls.
     * This holds the name of the operation currently running. checkResponseLength and
     * checkDFNameFrame read it for their log lines, so each operation sets it before calling them.
     */
    private String functionName;
	/**
	 * Instruction bytes of the SAM APDUs built in MifareSam: key change in chnageMsterKeySam, MAC
	 * generation in generateMac, MAC check in verifyMac, and the two data methods encipherData and
	 * decipherData. The key-change value equals CommandCode.CHANGE_APP_KEY, but one goes to the
	 * SAM and the other to the tag.
	 */
	private static final byte INSTRUCTION_CODE_FOR_CHANGE_M_KEY = (byte) 0xC4;
	private static final byte INSTRUCTION_CODE_FOR_GENERATE_MAC = (byte) 0x7C;
	private static final byte INSTRUCTION_CODE_FOR_VERIFY_MAC = (byte) 0x5C;
	private static final byte INSTRUCTION_CODE_FOR_ENCIPHER = (byte) 0xED;
	private static final byte INSTRUCTION_CODE_FOR_DECIPHER = (byte) 0xDD;
	private static final byte ENCIPHER_MAX_LENGTH = (byte) 0xE0;
	private static final byte EX_DECIPHER_MAX_LENGTH = (byte) 0xF0;

	/**
	 * P1 and P2 of the SAM key-change APDU. chnageMsterKeySam sends them unchanged for both master
	 * key and application key changes.
	 */
	private static final byte FIX_SIZE_FOR_CHANGE_M_KEY_P1 = 1;
	private static final byte FIX_SIZE_FOR_CHANGE_M_KEY_P2 = 16;
	private static final byte FIX_SIZE_RANGE_FOR_SAM_KEY_NUM = (byte) 0x7F;
	/**
	 * Tag for the android.util.Log calls in this class. A few log calls in the mode checks use
	 * functionName as their log tag instead.
	 */
	public static String LOG = "MifareDesfire";

    /**
     * These are byte offsets into the first GetVersion reply, where byte 0 is the status.
     */
    private static byte HW_VENDOR_ID = 1;
	/**
	 * Block sizes for enciphered buffers. readRecord, writeRecord, writeDataFile and readDataFile
	 * round to multiples of eight. The auth_type != 0 path of readDataFile rounds a whole-file
	 * read to multiples of sixteen.
	 */
	private static byte MULTIPLE_OF_EIGHT = 8;
	private static byte MULTIPLE_OF_SIXTEEN = 16;
	private static byte MINIMUM_LENGTH = 6;
	/**
	 * In the auth_type != 0 path of readDataFile, a whole-file read of a file smaller than this
	 * gets a fixed sixteen-byte buffer instead of a buffer rounded up from the file size.
	 */
	private static byte MINIMUM_LENGTH_FOR_AES = 13;
	/**
	 * Length of a value file's value in bytes. getValue passes it to decipherData as the plaintext
	 * length to expect and copies that many bytes of the result.
	 */
	private static byte MAXIMIM_BYTES_OF_VALUE = 4;
	/**
	 * HW_VENDOR_ID to HW_PROTOCOL run from 1 to 7, so getCardVersion needs a first frame of at
	 * least eight bytes: the status plus seven info bytes.
	 */
	private static byte HW_TYPE = 2;
	private static byte HW_SUB_TYPE = 3;
	private static byte HW_MAJOR_VERSION = 4;
	private static byte HW_MINOR_VERSON = 5;
	private static byte HW_STORAGE_SIZE = 6;
	private static byte HW_PROTOCOL = 7;

    /**
     * Offsets into the second GetVersion frame. It has the same layout as the hardware frame:
     * status at index 0 and seven software info bytes at 1 to 7.
     */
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
	/**
	 * Status values passed to throwException. FIX_EXCEPTION_NUM_THREE is the not-connected code,
	 * matched there by CONNECT_FAILED_WITH_TAG. FIX_EXCEPTION_NUM_ONE is the length of the
	 * one-byte response array that goes with it.
	 */
	private static int FIX_EXCEPTION_NUM_ONE = 1;
	private static int FIX_EXCEPTION_NUM_TWO = 2;
	private static int FIX_EXCEPTION_NUM_THREE = 3;
	private static int FIX_EXCEPTION_NUM_FOUR = 4;
	private static int FIX_EXCEPTION_NUM_FIVE = 5;
	private static int FIX_EXCEPTION_NUM_SIX = 6;
	private static int FIX_EXCEPTION_NUM_SEVEN = 7;
	private static int FIX_EXCEPTION_NUM_EIGHT = 8;
    /**
     * Constants for fixed size commands to be sent to SAM
     * These constants are used both as array indices and as fixed lengths. Changing one value
     * moves every field built from it.
     */
    private static int FIX_SIZE_COMD_TO_BE_SENT_ZERO = 0;
	/**
	 * Names for 1 to 11. They serve as lengths and as indexes while frames are built. For example,
	 * FIX_SIZE_COMD_TO_BE_SENT_SEVEN is the position of the first data byte after the seven-byte
	 * file header in the write and read frames.
	 */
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

	/**
	 * Set at the end of a connect that opened both the SAM and the tag, and cleared at the end of
	 * a close that closed both. The card command methods check it first and throw code 3 when it
	 * is false. A close that fails partway leaves it true, so close can be called again.
	 */
	private boolean mAlreadyConnected;
	/**
	 * IsoDep handle for the tag passed to connect. All card frames, first and continuation alike,
	 * go through its transceive.
	 */
	private IsoDep mIsoDep;
    /**
     * Inner helper for SAM commands. As an inner class it reads mSam, mLogicalChannel, credit and,
     * in decipherData, auth_type from this object, and several of its methods overwrite
     * functionName.
     */
    MifareSam mSamMifareDesfire = new MifareSam();
	/**
	 * readRecord and readDataFile declare local variables named finalData, so their buffers are
	 * separate from this field.
	 */
	byte[] finalData = null;

    /**
     * Utilities class for Mifare Desfire.
     *
     */
    MifareDesfireUtil mUtils = new MifareDesfireUtil();
    /**
     * auth_type decides which enciphered path debit and credit take: 0 enciphers only the value, any
     * other value enciphers the command code, file ID and value together.
     * Selects the enciphered write path: 0 enciphers the data alone in chunks, and any other value
     * sends header and data to the SAM together.
     * The value 0 selects the first branch in decipherData. Any other value selects the second.
     * This value is passed to the SAM on every encipherData call; nothing in this class changes it
     * from 0.
     */
    private int auth_type = 0;
    /**
     * Read by encipherData when its auth_type argument is not 0: a value of 1 gives P2 0x02 in the
     * SAM APDU, and 0 gives 0x08. The auth_type != 0 branches of debit and credit set it to 1, and
     * no method shown sets it back to 0.
     */
    private int credit = 0;

	/**
	 * The context is kept for the Smartcard that connect creates. The logical channel starts at 0,
	 * and connect replaces it with the channel the SAM reports.
	 */
	public MifareDesfire(Context context) {
		mAppContext = context;
		mLogicalChannel = 0;
	}

	/**
	 * Builds the frame sent to the tag: the command byte followed by the data
	 * bytes, or the command alone when there is no data.
	 */
	private byte[] formCommand(byte[] command, byte[] data) {
		byte[] bs;
		if (data != null) {
			// Only command[0] is used, so callers pass one-byte command arrays. The frame is that
			// byte followed by every data byte: command {0x5A} with data {01 02 03} becomes 5A 01
			// 02 03.
			bs = new byte[command.length + data.length];
			for (int i = 0; i < bs.length; i++) {
				if (i == 0) {
					bs[i] = command[0];
				} else {
					bs[i] = data[i - 1];
				}
			}
		} else {
			// With no data, the caller's own array is returned rather than a copy. Writing to that
			// array afterwards changes the frame that was returned.
			bs = command;
		}
		return bs;
	}

	/**
	 * Throws a MifareDesfireException matching the given status code.
	 */
	private void throwException(int status, byte[] tagResponse, String funName)
			throws MifareDesfireException {
		// Compares status with the ErroCode entries in order and throws at the first match, with
		// the response bytes as hex. A status with no entry returns normally, and the caller
		// carries on after the call. The not-connected code 3 matches CONNECT_FAILED_WITH_TAG, so
		// it is reported as 'Tag connect failed'.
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
		// Status 0 has an entry too, so calling this with a success status throws 'Operation Ok'.
		// Callers only call it after finding a status they do not accept.
		if (status == ErroCode.OPERATION_Ok.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Operation Ok");
		}
		if (status == ErroCode.OutOfEEPROMError.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Out of EEPROM error");
		}
		// This branch throws without the log line that the other branches write first.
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
		// ADDITIONAL_FRAME has an entry here. Methods that expect a continuation test for it
		// before calling. Methods that do not expect one have it reported as 'Additional frame'.
		if (status == ErroCode.AdditionalFrame.code) {
			Log.d(LOG, " Exception occured in function : " + funName);
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Additional frame");
		}
		// Codes 1 to 5 below are this class's own failure codes, not card statuses. close uses 1
		// for a failed close, connect uses 2 for a failed connect, and the not-connected check
		// uses 3. changeFileSettings builds 4, and changeMasterKeySettings and setCardConfig build
		// 5, when the SAM status word is not 90 00.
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
			throw new MifareDesfireException(mUtils.getHex(tagResponse), "Tag lost");
		}
	}

	/**
	 * Static and without any I/O, so it needs neither an instance nor a connection.
	 */
	public static String getLibraryVersion() {
		Log.d(LOG, "getLibraryVersion() --->");
		// The version string is built from the LIBRARY_VERSION constants and always reads "1.0.0".
		String libraryVersion = Byte.toString(LIBRARY_VERSION_MAJOR_NUM) + "."
				+ Byte.toString(LIBRARY_VERSION_MINOR_NUM) + "." + Byte.toString(LIBRARY_VERSION_PATCH_NUM);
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
		// A null tag throws ParameterError (0x9E) through throwException, reported as 'Parameter
		// error', before anything is opened.
		if (desfireTag == null) {

			byte[] errorCode = { (byte) ErroCode.ParameterError.code };
			int exceptionCode = ErroCode.ParameterError.code;
			Log.e(LOG, "inside connect.... exception occured :PARAMETER ERROR");
			throwException(exceptionCode, errorCode, functionName);
		}
		// The IsoDep handle is taken before the SAM is opened. If opening the SAM fails below,
		// mIsoDep is left pointing at a tag that was never connected.
		mIsoDep = IsoDep.get(desfireTag);

		// Connect to the SAM contact interface
		mSam = new Smartcard(mAppContext);

		try {

			// The SAM is opened with the T=1 protocol before the tag is touched. A
			// SmartcardException here throws code 2, 'Connect failed', and nothing has to be
			// undone.
			mSam.connect(Smartcard.SmartCardProtocolType.SC_PROTOCOL_T1);
			Log.i(LOG, "SAM Connected successfull ");

		} catch (SmartcardException e1) {
			e1.printStackTrace();
			Log.i(LOG, "SAM Connect Error in DEFireMifareConnect....");

			int status = ErroCode.CONNECT_FAILED.code;
			byte[] tagRsponse = { (byte) ErroCode.CONNECT_FAILED.code };
			throwException(status, tagRsponse, functionName);
		}
		// Get the logical channel #
		try {
			// MifareSam ORs this number into the 0x80 class byte of every SAM APDU it builds. If
			// the query fails, the field keeps its previous value, which is 0 after construction,
			// and connecting goes on.
			mLogicalChannel = mSam.getSmartCardLogicalChannel();
			Log.i(LOG, "mLogicalChannel = " + mLogicalChannel);
		} catch (SmartcardException e) {
			Log.w(LOG, "Retrieval of smart card logical channel failed");
			// Not fatal
		}

		boolean tagConnected = false;
		try {
			// An IsoDep that is already connected is refused with code 2. That throw happens
			// inside the try, so the finally block below still closes the SAM before the exception
			// leaves the method.
			if (mIsoDep.isConnected()) {
				int status = ErroCode.CONNECT_FAILED.code;
				byte[] tagRsponse = { (byte) ErroCode.CONNECT_FAILED.code };
				throwException(status, tagRsponse, functionName);
			}
			mIsoDep.connect();
			tagConnected = true;
			Log.i(LOG, "MifareDesfire-connect successfull");
		} catch (IOException e) {

			// A failed tag connect is also reported as code 2. The catch throws, and the finally
			// block then closes the SAM because tagConnected is still false.
			int status = ErroCode.CONNECT_FAILED.code;
			byte[] tagRsponse = new byte[1];
			tagRsponse[0] = (byte) ErroCode.CONNECT_FAILED.code;
			throwException(status, tagRsponse, functionName);
		} finally {
			// A tag that does not connect leaves no SAM session open: the SAM is closed again.
			if (!tagConnected) {
				try {
					mSam.close();
				} catch (SmartcardException e) {
					Log.e(LOG, "SAM close failed");
				}
			}
		}
		{
			// Reached only when the SAM and the tag both connected, because every failure above
			// throws. Setting the flag last keeps the card commands locked out after a partial
			// connect.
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
		// When not connected, code 3 is thrown and nothing is closed.
		if (!mAlreadyConnected) {
			int status = 3;
			byte[] tagRsponse = { 3 };
			throwException(status, tagRsponse, functionName);
		}
		// The tag is closed only if IsoDep still reports it connected. A tag that has already
		// dropped goes straight to closing the SAM.
		if (mIsoDep.isConnected()) {
			try {
				mIsoDep.close();
				Log.d(LOG, " close()..DESFire close Successful....");
			} catch (IOException e) {

				// A failed tag close throws code 1 before the SAM is closed. mAlreadyConnected
				// stays true, so close can be called again.
				int status = ErroCode.CLOSE_FAILED.code;
				byte[] tagRsponse = { (byte) ErroCode.CLOSE_FAILED.code };
				throwException(status, tagRsponse, functionName);
			}
		}
		// try to close SAM
		try {
			mSam.close();
		} catch (SmartcardException e) {

			// A failed SAM close also throws code 1 and leaves the flag set. By then the tag, if
			// it was connected, has already been closed.
			int status = ErroCode.CLOSE_FAILED.code;
			byte[] tagRsponse = { (byte) ErroCode.CLOSE_FAILED.code };
			Log.e(LOG, "SAM close failed");
			throwException(status, tagRsponse, functionName);
		}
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

		// The ID must fit in three bytes and be non-zero, so 0x000001 to 0xFFFFFF pass; a null
		// appSettings also fails. These failures throw code '0x08' directly instead of going
		// through throwException.
		if (appId < 0x0 || appId == 0x0 || appId > 0xFFFFFF
				|| appSettings == null) {

			throw new MifareDesfireException("0x08",
					"Invalid input parameter");

		}

		// The nested settings objects are dereferenced without checks, so keySettings,
		// appkeySettings and masterkeySettings must all be set.
		byte numOfKey = appSettings.keySettings.appkeySettings.numOfKey;
		byte ncrypto = appSettings.keySettings.appkeySettings.cryptoMethod;
		Boolean isoFileIds = appSettings.keySettings.appkeySettings.isoCompliantFileIDs;
		byte isoFileIdsBit;
		if (isoFileIds == true) {
			isoFileIdsBit = 1;
		} else {
			isoFileIdsBit = 0;
		}
		/*
		 * get the key setting value as per the specification.
		 */
		byte mkeySettings2 = 0x0;
		// Second settings byte: the low nibble is the key count, bit 5 the ISO file ID flag, and
		// bits 6 and 7 the low two bits of cryptoMethod. Example: numOfKey 3, ISO IDs on and
		// cryptoMethod 2 give 0x03 | 0x20 | 0x80 = 0xA3. A numOfKey above 15 keeps only its low
		// nibble.
		mkeySettings2 = (byte) (mkeySettings2 | ((byte) (numOfKey & 0xF)));
		mkeySettings2 = (byte) (mkeySettings2 | ((byte) (isoFileIdsBit << 5)));
		mkeySettings2 = (byte) (mkeySettings2 | ((byte) (ncrypto << 6)));

		// The change-key right goes into the high nibble. getKeySettings shifts the same nibble
		// back down when it reads the settings.
		byte accessKey = (byte) (appSettings.keySettings.masterkeySettings.changeKeyAccessRights << 4);

		byte confchng, freeCreatDel, freeDirl, masterKeychg;
		if (appSettings.keySettings.masterkeySettings.configChangeable) {
			confchng = 1;

		} else {
			confchng = 0;
		}
		if (appSettings.keySettings.masterkeySettings.freeCreateDelete) {
			freeCreatDel = 1;

		} else {
			freeCreatDel = 0;
		}
		if (appSettings.keySettings.masterkeySettings.freeDirList) {
			freeDirl = 1;

		} else {
			freeDirl = 0;
		}
		if (appSettings.keySettings.masterkeySettings.masterKeyChangeable) {
			masterKeychg = 1;
		} else {
			masterKeychg = 0;
		}
		// First settings byte: bit 3 config changeable, bit 2 free create and delete, bit 1 free
		// directory list, bit 0 master key changeable, ORed with the change-key right in the high
		// nibble. Example: right 1 with all four flags set gives 0x10 | 0x0F = 0x1F.
		byte configbyte = (byte) (confchng << 3), freecreaDelbyte = (byte) (freeCreatDel << 2), freeDirlbyte = (byte) (freeDirl << 1);
		byte keySet = (byte) (masterKeychg | freecreaDelbyte | freeDirlbyte | configbyte);
		byte keySettings1 = (byte) (accessKey | keySet);

		byte[] tagCommand = new byte[1];
		tagCommand[0] = (byte) CommandCode.CREATE_APPLICAION.code;
		// The ID is split with shifts, most significant byte first, so 0x123456 becomes 12 34 56.
		// selectApplication and deleteApplication get their ID bytes from intIntoByteArray
		// instead.
		byte[] appIdinByte = new byte[] { (byte) (appId >>> 16),
				(byte) (appId >>> 8), (byte) appId };

		// Five data bytes follow the command byte: the three ID bytes, then the first and second
		// settings bytes.
		byte[] data = new byte[] { appIdinByte[0], appIdinByte[1],
				appIdinByte[2], keySettings1, mkeySettings2 };

		byte[] commandToBeSent = formCommand(tagCommand, data);

		Log.d(LOG,
				"APDU sent for createApplication:"
						+ mUtils.getHex(commandToBeSent));
		// sending command to the desfire tag.
		byte[] tagResponse = null;
		try {
			// An IOException is only printed. tagResponse then stays null, and the check below
			// reports 'Tag lost' with code '06'.
			tagResponse = mIsoDep.transceive(commandToBeSent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (tagResponse == null) {

			Log.e(LOG, "inside createApplication().... Tag lost");
			throw new MifareDesfireException("06", "Tag lost");

		} else {
			Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

			// Byte 0 is masked to 0-255 before the comparison, so statuses above 0x7F reach
			// throwException as positive codes that can match the table.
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

		if (!mAlreadyConnected) {
			int status = 3;
			byte[] tagRsponse = { 3 };
			throwException(status, tagRsponse, functionName);
		}
		byte[] tagCommand = new byte[1];
		tagCommand[0] = (byte) CommandCode.GET_APPLICATION_ID.code;
		// There is no data, so the frame is the command byte alone.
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

			// A reply that starts with ADDITIONAL_FRAME is not followed up here. throwException
			// reports it as 'Additional frame'.
			if ((tagResponse[0] & 0xFF) != 0x00) {
				throwException(tagResponse[0] & 0xFF, tagResponse, functionName);
			}
			if (tagResponse[0] == ErroCode.OPERATION_Ok.code) {
				Log.d(LOG,
						"getApplicationIDs operation is  successfull ------->");

			}
		}

		int i;
		// The result is the reply without its status byte: three bytes per application, in the
		// order the card sent them. Example: 00 01 02 03 04 05 06 gives two IDs, 01 02 03 and 04
		// 05 06. A status-only reply gives an empty array.
		byte[] getApplicationID = new byte[tagResponse.length - 1];
		for (i = 0; i < tagResponse.length - 1; i++) {
			getApplicationID[i] = tagResponse[i + 1];
		}

		return getApplicationID;
	}
    /**
     * This class represents values in MifareDESFireTag.DFNames
     * <h1> DFNames</h1>
     * <p>
     * This class is used for storing DFNames
     */
    public class DFNames {
        /**
         * To represent ApplicationID
         */
        public int appID;

        /**
         * To represent ISOID
         */
        public short isoFileID;

        /**
         * To represent DFName
         */
        public byte[] isoDFName;
    }
	/**
	 * <h1> CardVersionInfo</h1>
	 * <p>
	 * This class is used for storing card version information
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


    /**
     * This operation provides selection of the active application.
     *
     * @param appID . of the application to be selected
     */

    public void selectApplication(int appID) throws MifareDesfireException {
        Log.d(LOG, "selectApplication <-------");
        functionName = "Select Application";

        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        // Accepts 0 to 0xFFFFFF (16777215). Unlike createApplication and deleteApplication, ID 0
        // is allowed here.
        if ((appID < 0) || (appID > 16777215)) {
            byte[] errorCode = new byte[1];
            errorCode[0] = (byte) ErroCode.ParameterError.code;
            Log.d(LOG, "inside selectApplication.... exception occured :PARAMETER ERROR");
            throwException(ErroCode.ParameterError.code, errorCode, functionName);
        }


        byte[] tagResponse = null;

        // The three bytes from intIntoByteArray follow the command byte unchanged.
        // createApplication builds its ID bytes with shifts instead.
        byte[] appIdinByte = mUtils.intIntoByteArray(appID, 3);

        byte[] tagCommand = new byte[1];
        tagCommand[0] = (byte) CommandCode.SELECT_APPLICATION.code;
        byte[] data = appIdinByte;

        byte[] commandToBeSent = formCommand(tagCommand, data);

        Log.d(LOG, "APDU sent for selectApplication:" + mUtils.getHex(commandToBeSent));

        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside selectApplication().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

        // Masking with 0xFF turns the signed byte into 0-255, so card error statuses above 0x7F
        // compare as positive numbers.
        int status = tagResponse[0] & 0x000000ff;
        if (status != 0) {
            throwException(status, tagResponse, functionName);

            // Runs only when throwException found no entry for the status and returned normally.
            Log.d(LOG, "inside selectApplication  Error occured with tagResponse: " + mUtils.getHex(tagResponse));
        } else {
            Log.d(LOG, "Application selected  successfully ------->");
        }


    }

    /**
     * This operation Deletes specific application identified by Application ID
     *
     * @param appID . of the application to be deleted
     */

    private void deleteApplication(int appID) throws MifareDesfireException {
        Log.d(LOG, "deleteApplication  <------- ");
        functionName = "deleteApplication";
        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        // Refuses 0 as well as values outside 24 bits, so the accepted range is 1 to 0xFFFFFF.
        if ((appID < 0) || (appID > 16777215) || (appID == 0)) {
            byte[] errorCode = new byte[1];
            errorCode[0] = (byte) ErroCode.ParameterError.code;
            Log.d(LOG, "inside deleteApplication.... exception occured ");
            throwException(ErroCode.ParameterError.code, errorCode, functionName);
        }

        // The three ID bytes come from intIntoByteArray, as in selectApplication, and follow the
        // command byte unchanged.
        byte[] appIdinByte = mUtils.intIntoByteArray(appID, 3);
        byte[] tagCommand = new byte[1];
        byte[] tagResponse = null;
        //generate Apdu command
        tagCommand[0] = (byte) CommandCode.DELETE_APPLICATION.code;
        byte[] data = appIdinByte;
        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "inside deleteApplication  APDU sent : " + mUtils.getHex(commandToBeSent));
        //Transceive Apdu over TAG
        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside deleteApplication().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));
        int status = tagResponse[0] & 0x000000ff;
        if (status != 0) {
            throwException(status, tagResponse, functionName);

            Log.d(LOG, "inside deleteApplication  Error occured with tagResponse: " + mUtils.getHex(tagResponse));
        } else {
            Log.d(LOG, "Application deleted  successfully ------->");
        }


    }

    /**
     * This operation provides returns all the names of the DF on the Card
     */
    public DFNames[] getDFNames() throws MifareDesfireException {
        Log.d(LOG, "getDFnames() <-------");
        functionName = "GetDFnames()";

        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        byte[] tagCommand = new byte[1];
        int status = -1;
        byte[] tagResponse = null;
        //generate Apdu command
        tagCommand[0] = (byte) CommandCode.GET_DFnames.code;
        byte[] commandToBeSent = formCommand(tagCommand, null);
        //Transceive Apdu over TAG
        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside GetDFNames().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        // A minimum of 1 requires only the status byte. An empty reply throws 'Invalid response
        // length' before byte 0 is read.
        checkResponseLength(tagResponse, 1);
        status = tagResponse[0] & 0x000000ff;

        int totalEntries = 0;

        // Scratch table of 28 rows of 22 bytes, one row per entry. Columns 0-2 hold the
        // application ID as sent, 3-4 the ISO file ID, 5 the name length, and 6 onward the name.
        // checkDFNameFrame refuses a 29th entry, or a frame longer than a row, before anything is
        // copied.
        byte[][] completeDFNamesData = new byte[28][22];

        Log.d(LOG, "inside GetDFNames().... TAG response for DFNames command:" + mUtils.getHex(tagResponse));

        // Each frame carries one entry: status, three ID bytes, two ISO ID bytes and the name. The
        // loop keeps asking with ADDITIONAL_FRAME for as long as the card answers with that code.
        while (status == CommandCode.ADDITIONAL_FRAME.code) //looping for taking multiple additional frame
        {
            checkDFNameFrame(tagResponse, completeDFNamesData, totalEntries);
            //copy the recent queried data
            System.arraycopy(tagResponse, 1, completeDFNamesData[totalEntries], 0, 5);
            // The name length is the frame length minus the status byte and the five header bytes,
            // so a 13-byte frame holds a 7-byte name. Frames of 6 to 22 bytes pass
            // checkDFNameFrame, so this value is 0 to 16.
            completeDFNamesData[totalEntries][5] = (byte) (tagResponse.length - 6);//computing number of bytes of DF name
            System.arraycopy(tagResponse, 6, completeDFNamesData[totalEntries], 6, (tagResponse.length - 6));

            Log.d(LOG, ":" + mUtils.getHex(tagResponse));

            totalEntries++;
            //Sending additionl Frame command
            tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
            try {
                // The continuation is the command array itself, its single byte now set to
                // ADDITIONAL_FRAME. formCommand is not needed because there is no data.
                tagResponse = mIsoDep.transceive(tagCommand);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Every later frame is checked for at least a status byte before its status is read.
            checkResponseLength(tagResponse, 1);
            status = tagResponse[0] & 0x000000ff;
        }
        // After the loop, a status 0 frame that carries data is stored as one more entry. A status
        // 0 frame made of the status byte alone makes the method return null at once.
        if ((status == ErroCode.OPERATION_Ok.code) && (tagResponse.length > 1)) {

            checkDFNameFrame(tagResponse, completeDFNamesData, totalEntries);
            System.arraycopy(tagResponse, 1, completeDFNamesData[totalEntries], 0, 5);
            completeDFNamesData[totalEntries][5] = (byte) (tagResponse.length - 6);
            System.arraycopy(tagResponse, 6, completeDFNamesData[totalEntries], 6, (tagResponse.length - 6));
            totalEntries++;
            Log.d(LOG, ":" + mUtils.getHex(tagResponse));
        } else if ((status == ErroCode.OPERATION_Ok.code) && (tagResponse.length == 1)) {
            return null;
        }


        if (tagResponse == null) {
            Log.e(LOG, "inside GetDFNames().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, "Complete DF names data :" + mUtils.getHex(completeDFNamesData[0]));


        // The loop cannot end on ADDITIONAL_FRAME, so any positive status left here is a card
        // error and is thrown.
        if (status > ErroCode.OPERATION_Ok.code) {
            throwException(status, tagResponse, functionName);
        }


        byte[] Dfid = new byte[3];
        byte[] isoId = new byte[2];
        //ecode cumulated data
        DFNames[] dfDetails = new DFNames[totalEntries];

        for (int i = 0; i < totalEntries; i++) {
            dfDetails[i] = new DFNames();

        }
        for (int j = 0; j < totalEntries; j++) {//entry of ceah df names

            //map Application ID to 24 bit array from third byte to 1st byte
            Dfid[0] = completeDFNamesData[j][2];
            Dfid[1] = completeDFNamesData[j][1];
            Dfid[2] = completeDFNamesData[j][0];

            // Both fields are reversed before conversion: frame bytes 56 34 12 reach
            // byteArrayToInt as 12 34 56.
            isoId[0] = completeDFNamesData[j][4];
            isoId[1] = completeDFNamesData[j][3];
            int isoid = mUtils.byteArrayToInt(isoId);

            // The name length read back from column 5 is a signed byte. checkDFNameFrame keeps it
            // at 16 or less, so it is never negative here.
            byte[] dfNames = new byte[completeDFNamesData[j][5]];
            System.arraycopy(completeDFNamesData[j], 6, dfNames, 0, (completeDFNamesData[j][5]));
            //map complete data for a particular DF
            dfDetails[j].appID = mUtils.byteArrayToInt(Dfid);
            // The ISO ID is cut to a short after conversion. Two bytes fit its width, but IDs of
            // 0x8000 and above come out negative.
            dfDetails[j].isoFileID = (short) isoid;
            dfDetails[j].isoDFName = dfNames;
        }
        return dfDetails;

    }

    /**
     * Sends the format command with no parameters and expects a status-only reply. Any non-zero
     * status is thrown.
     */
    private void formatCard() throws MifareDesfireException {
        Log.d(LOG, " formatCard() <------- ");
        functionName = "formatCard()";
        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        byte[] tagCommand = {(byte) CommandCode.FORMAT_CARD.code};
        // This one-byte array is replaced by the result of transceive.
        byte[] tagResponse = new byte[1];

        byte[] commandTobesent = formCommand(tagCommand, null);
        Log.d(LOG, "formatCard APDU sent : " + mUtils.getHex(commandTobesent));
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside formatCard().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

        int status = tagResponse[0] & 0x000000ff;

        if (status != 0) {
            Log.d(LOG, "inside formatCard.... an exception has occured");
            throwException(status, tagResponse, functionName);
        } else {
            Log.d(LOG, " Card is formatted successfully ");
            Log.d(LOG, " formatCard() -------> ");
        }
    }

    public CardVersionInfo getCardVersion() throws MifareDesfireException {
        Log.d(LOG, " getCardVersion() Start<-------");
        functionName = "getCardVersion()";

        // The result object is created before the connection check. It is returned only after all
        // three frames have arrived and passed their checks.
        CardVersionInfo info = new CardVersionInfo();

        if (mAlreadyConnected == false) {

            throwException(3, new byte[]{3}, functionName);
        }


        // The version arrives in three frames: hardware info, software info, and then UID, batch
        // number and production week and year. The second and third are requested with the bare
        // ADDITIONAL_FRAME code, held in two separate one-byte arrays.
        byte[] commandTogetHwdinfo = {(byte) CommandCode.GETCARD_VERSION.code};
        byte[] commandTogetSoftinfo = {(byte) CommandCode.ADDITIONAL_FRAME.code};
        byte[] commandTogeManuFacinfo = {(byte) CommandCode.ADDITIONAL_FRAME.code};
        Log.d(LOG, "getCardVersion() APDU sent:  " + mUtils.getHex(commandTogetHwdinfo));

        try {
            //Sending recent APDU over TAG
            byte[] hdwInfo = mIsoDep.transceive(commandTogetHwdinfo);
            if (hdwInfo == null) {
                Log.e(LOG, "inside getCardVersion().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");
            }
            // HW_PROTOCOL + 1 = 8: the status byte plus seven info bytes. A shorter frame with an
            // error status throws that status. A shorter frame with status 0 or ADDITIONAL_FRAME
            // throws 'Invalid response length'.
            checkResponseLength(hdwInfo, HW_PROTOCOL + 1);

            //mapping collected info
            info.hwVendorID = hdwInfo[HW_VENDOR_ID];
            info.hwType = hdwInfo[HW_TYPE];
            info.hwSubType = hdwInfo[HW_SUB_TYPE];
            info.hwMajorVersion = hdwInfo[HW_MAJOR_VERSION];
            info.hwMinorVersion = hdwInfo[HW_MINOR_VERSON];
            info.hwStorageSize = hdwInfo[HW_STORAGE_SIZE];
            info.hwProtocol = hdwInfo[HW_PROTOCOL];

            Log.d(LOG, "getCardVersion() hwVendorID:  " + info.hwVendorID);
            Log.d(LOG, "getCardVersion() hwType:  " + info.hwType);
            Log.d(LOG, "getCardVersion() hwSubType:  " + info.hwSubType);
            Log.d(LOG, "getCardVersion() hwMajorVersion:  " + info.hwMajorVersion);
            Log.d(LOG, "getCardVersion() hwMinorVersion:  " + info.hwMinorVersion);
            Log.d(LOG, "getCardVersion() hwStorageSize:  " + info.hwStorageSize);
            Log.d(LOG, "getCardVersion() hwProtocol:  " + info.hwProtocol);
            //response byte validation
            int status = hdwInfo[0] & 0x000000ff;
            if (status == CommandCode.ADDITIONAL_FRAME.code) {
                status = hdwInfo[0] & 0x000000ff;
            } else {
                Log.d(LOG, "inside getCardVersion.... an exception has occured");
                throwException(status, hdwInfo, functionName);
            }

            //Sending additional frame for getting soft version Details
            byte[] sofwInfo = mIsoDep.transceive(commandTogetSoftinfo);
            // The software frame has the same eight-byte minimum as the hardware frame.
            checkResponseLength(sofwInfo, SW_PROTOCOL + 1);

            //mapping collected info
            info.swVendorID = sofwInfo[SW_VENDOR_ID];
            info.swType = sofwInfo[SW_TYPE];
            info.swSubType = sofwInfo[SW_SUB_TYPE];
            info.swMajorVersion = sofwInfo[SW_MAJOR_VERION];
            info.swMinorVersion = sofwInfo[SW_MINOR_VERSION];
            info.swStorageSize = sofwInfo[SW_STORAGE_SIZE];
            info.swProtocol = sofwInfo[SW_PROTOCOL];
            Log.d(LOG, "getCardVersion() swVendorID:  " + info.swVendorID);
            Log.d(LOG, "getCardVersion() swType:  " + info.swType);
            Log.d(LOG, "getCardVersion() swSubType:  " + info.swSubType);
            Log.d(LOG, "getCardVersion() swMajorVersion:  " + info.swMajorVersion);
            Log.d(LOG, "getCardVersion() swMinorVersion:  " + info.swMinorVersion);
            Log.d(LOG, "getCardVersion() swStorageSize:  " + info.swStorageSize);
            Log.d(LOG, "getCardVersion() swProtocol:  " + info.swProtocol);


            status = sofwInfo[0] & 0x000000ff;
            if (status == CommandCode.ADDITIONAL_FRAME.code) {
                status = sofwInfo[0] & 0x000000ff;
            } else {
                Log.d(LOG, "inside getCardVersion.... an exception has occured");
                throwException(status, sofwInfo, functionName);
            }

            byte[] manuFactinf = mIsoDep.transceive(commandTogeManuFacinfo);
            // 15 bytes: status, UID at 1-7, batch number at 8-12, production week at 13 and year
            // at 14.
            checkResponseLength(manuFactinf, 15);
            Log.d(LOG, "getCardVersion() manuFactinf.length:  " + manuFactinf.length);
            Log.d(LOG, "getCardVersion() manuFactinf:  " + mUtils.getHex(manuFactinf));
            //mapping collected info

            for (int i = 1; i < 8; i++) {
                info.uid[i - 1] = manuFactinf[i];    //7 Byte of UID

            }
            for (int i = 8; i < 13; i++) {
                info.batchNo[i - 8] = manuFactinf[i];    //5 Byte of Batch number

            }
            info.weekProd = manuFactinf[13];
            info.yearProd = manuFactinf[14];

            status = manuFactinf[0] & 0x000000ff;
            Log.d(LOG, "getCardVersion() production UID:  " + mUtils.getHex(info.uid));
            Log.d(LOG, "getCardVersion() production BatchNo:  " + mUtils.getHex(info.batchNo));
            Log.d(LOG, "getCardVersion() production week:  " + info.weekProd);
            Log.d(LOG, "getCardVersion() production year:  " + info.yearProd);
            // The last frame must close the exchange with status 0.
            if (status != ErroCode.OPERATION_Ok.code) {
                throwException(status, manuFactinf, functionName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, " getCardVersion() End ------->");
        return info;
    }

    public int getFreeMemory() throws MifareDesfireException {
        Log.d(LOG, "getFreeMemory() <-------");
        functionName = "getFreeMemory()";

        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        byte[] tagCommand = {(byte) CommandCode.GETFREE_MEMORY.code};
        byte[] tagResponse = null;

        byte[] commandTobesent = formCommand(tagCommand, null);

        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside getFreeMemory().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        // At first only the status byte is required, so a one-byte error reply is thrown with its
        // own status. After a success status, the reply must have four bytes.
        checkResponseLength(tagResponse, 1);
        int status = tagResponse[0] & 0x000000ff;
        if (status != 0)
            throwException(status, tagResponse, functionName);
        checkResponseLength(tagResponse, 4);

        // The reply array is reused as a big-endian int: index 3 takes byte 1, indexes 0 and 1 are
        // cleared, and index 2 stays. The result is byte 1 plus 256 times byte 2, and the original
        // byte 3 is overwritten. Example: reply 00 40 01 00 gives 0x0140 = 320.
        tagResponse[3] = tagResponse[1];
        tagResponse[1] = (byte) 0x00;
        tagResponse[0] = (byte) 0x00;

        int finalvalue = 0x00;

        for (int i = 0; i < 4; i++) {
            // Shifts of 24, 16, 8 and 0 make index 0 the highest byte. Each byte is masked first,
            // so it adds as 0-255.
            int shift = (3 - i) * 8;
            finalvalue += (tagResponse[i] & 0x000000FF) << shift;
        }
        Log.d(LOG, "getFreeMemory() ------->");
        return finalvalue;
    }

    private byte[] GetCardUiD() throws MifareDesfireException {
        Log.d(LOG, "GetCardUiD() <------- ");
        functionName = "GetCardUiD()";
        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        byte[] tagCommand = {(byte) CommandCode.GET_CARD_UID.code};
        byte[] tagResponse = null;

        byte[] commandTobesent = formCommand(tagCommand, null);
        Log.d(LOG, "GetCardUiD APDU sent: " + mUtils.getHex(commandTobesent));
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside GetCardUiD().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        int status = tagResponse[0] & 0x000000ff;
        if (status != 0)
            throwException(status, tagResponse, functionName);
        if (tagResponse[0] == (byte) 0x00) {
            Log.d(LOG, "GetCardUiD operation excecuted  successfully ");
            Log.d(LOG, "GetCardUiD() -------> ");
        }
        // The UID is everything after the status byte, so its length follows the reply. A
        // status-only reply gives an empty array.
        byte[] cardUid = new byte[tagResponse.length - 1];
        for (int i = 0; i < cardUid.length; i++) {
            cardUid[i] = tagResponse[i + 1];
        }

        return cardUid;
    }

    /**
     * Guards a reply before fixed indexes are read from it. A null reply throws 'Tag lost'. For a
     * reply shorter than minLength, the status, if present and neither 0 nor ADDITIONAL_FRAME, is
     * thrown through throwException; otherwise 'Invalid response length' is thrown. Both direct
     * throws carry code '06', and functionName labels the log line.
     */
    private void checkResponseLength(byte[] response, int minLength) throws MifareDesfireException {
        if (response == null) {
            Log.e(LOG, "inside " + functionName + ".... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        if (response.length < minLength) {
            Log.e(LOG, "inside " + functionName + ".... invalid response length: " + response.length);
            if (response.length > 0) {
                int status = response[0] & 0x000000ff;
                if (status != ErroCode.OPERATION_Ok.code && status != CommandCode.ADDITIONAL_FRAME.code) {
                    throwException(status, response, functionName);
                }
            }
            throw new MifareDesfireException("06", "Invalid response length");
        }
    }

    /**
     * Bounds getDFNames' copy into buffer[entry]. The row must exist, and the frame must hold the
     * status and five header bytes but no more bytes than a row. With 22-byte rows, frames of 6 to
     * 22 bytes pass. frame must not be null.
     */
    private void checkDFNameFrame(byte[] frame, byte[][] buffer, int entry) throws MifareDesfireException {
        if (entry >= buffer.length || frame.length < 6 || frame.length > buffer[entry].length) {
            Log.e(LOG, "inside " + functionName + ".... invalid DF name frame");
            throw new MifareDesfireException("06", "Invalid response length");
        }
    }
	/**
	 * Each right is a nibble copied from the file settings response, so its value lies between 0
	 * and 15.
	 * This class represents File Access Rights of the Mifare DESfire card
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
	 * Only one of the three parts is filled by getFileSettings, chosen by FileSettings.fileType.
	 * This class represents File Type Specific Settings of the Mifare DESfire card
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
	 * file settings common and specific
	 * This class represents File Settings Information of the Mifare DESfire card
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
     * Decoded first key settings byte. getKeySettings fills it from the card. createApplication
     * and changeMasterKeySettings pack it back: changeKeyAccessRights in the high nibble, then
     * configChangeable in bit 3, freeCreateDelete in bit 2, freeDirList in bit 1 and
     * masterKeyChangeable in bit 0.
     */
    public class MasterKeySettingsType {
        public byte changeKeyAccessRights;
        public boolean configChangeable;
        public boolean freeCreateDelete;
        public boolean freeDirList;
        public boolean masterKeyChangeable;
    }

    /**
     * Fields of the second key settings byte. createApplication packs numOfKey into the low
     * nibble, isoCompliantFileIDs into bit 5 and cryptoMethod into bits 6 and 7. getKeySettings
     * fills only numOfKey.
     */
    public class AppKeySettings {
        public byte reserved;
        public boolean isoCompliantFileIDs;
        public byte cryptoMethod;
        public byte numOfKey;
    }

    /**
     * Holds both settings parts as getKeySettings returns them. createApplication reads both parts
     * through AppSettings.keySettings.
     */
    public class KeySettings {
        public MasterKeySettingsType masterkeySettings;
        public AppKeySettings appkeySettings;
    }


    public KeySettings getKeySettings() throws MifareDesfireException {
        Log.d(LOG, "GetKeySettings() <------- ");
        int status = 0x00;
        functionName = "GetKeySettings()";
        byte[] tagRsponse = null;
        if (!mAlreadyConnected) {
            status = 0x03;
            tagRsponse = new byte[]{0x03};
            throwException(status, tagRsponse, functionName);
        }
        byte[] tagCommand = {(byte) CommandCode.GET_KEY_SETTINGS.code};
        byte[] tagResponse = null;
        byte[] commandTobesent = this.formCommand(tagCommand, null);
        Log.d(LOG, "GetKeySettings APDU sent" + mUtils.getHex(commandTobesent));
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside GetKeySettings().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        status = tagResponse[0] & 0xFF;
        if (status != 0x00)
            throwException(status, tagResponse, functionName);
        Log.d(LOG, "GetKeySettings() -------> ");
        // A success reply carries the two settings bytes at indexes 1 and 2, after the status
        // byte.
        byte masterKey = tagResponse[1];
        byte appKey = tagResponse[2];
        KeySettings keySettings = new KeySettings();
        keySettings.appkeySettings = new AppKeySettings();
        // Only the key count is taken from the second byte. isoCompliantFileIDs and cryptoMethod
        // keep their defaults, false and 0.
        keySettings.appkeySettings.numOfKey = (byte) (appKey & 0x0F);

        keySettings.masterkeySettings = new MasterKeySettingsType();
        // The high nibble is shifted down, as createApplication shifts it up, so a settings byte
        // of 0x2F gives changeKeyAccessRights 0x02.
        keySettings.masterkeySettings.changeKeyAccessRights = (byte) ((masterKey & 0xF0) >> 4);

        // Each flag is one bit of the first byte. Example: 0x0F sets all four flags, and 0x29 sets
        // only configChangeable (8) and masterKeyChangeable (1).
        if ((masterKey & 8) == 8) {
            keySettings.masterkeySettings.configChangeable = true;
        } else {
            keySettings.masterkeySettings.configChangeable = false;
        }


        if ((masterKey & 4) == 4) {
            keySettings.masterkeySettings.freeCreateDelete = true;
        } else {
            keySettings.masterkeySettings.freeCreateDelete = false;
        }

        if ((masterKey & 2) == 2) {
            keySettings.masterkeySettings.freeDirList = true;
        } else {
            keySettings.masterkeySettings.freeDirList = false;
        }

        if ((masterKey & 1) == 1) {
            keySettings.masterkeySettings.masterKeyChangeable = true;
        } else {
            keySettings.masterkeySettings.masterKeyChangeable = false;
        }

        return keySettings;

    }

    public byte getKeyVersion(byte keyNum) throws MifareDesfireException {
        int status = 0x00;
        Log.d(LOG, "getKeyVersion() <-------");
        functionName = "getKeyVersion()";
        byte[] tagRsponse = null;
        if (!mAlreadyConnected) {
            status = 0x03;
            tagRsponse = new byte[]{0x03};
            throwException(status, tagRsponse, functionName);
        }
        // keyNum is a signed byte that holds -128 to 127, so this test refuses key numbers 0x80
        // and above.
        if (keyNum < 0 || keyNum > 255) {
            byte[] errorCode = new byte[]{(byte) ErroCode.ParameterError.code};
            status = ErroCode.ParameterError.code;
            Log.d(LOG, "inside getKeyVersion.... exception occured ");
            throwException(status, errorCode, functionName);
        }
        byte[] tagCommand = {(byte) CommandCode.GET_KEY_VERSION.code};
        byte[] tagResponse = null;
        // One data byte: the number of the key whose version is requested.
        byte[] data = new byte[]{keyNum};
        byte[] commandTobesent = this.formCommand(tagCommand, data);
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside getKeyVersion().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, " getKeyVersion.... tagResponse.length = " + tagResponse.length);
        status = tagResponse[0] & 0xFF;
        byte version = 0;
        if (status != 0x00) {
            Log.e(LOG, "getKeyVersion().... status =" + status);
            throwException(status, tagResponse, functionName);
        } else {
            status = tagResponse[0];
            Log.e(LOG, "getKeyVersion().... status =" + status);
            // The version is the byte after the success status.
            version = tagResponse[1];
            Log.d(LOG, "getKeyVersion()  is  excecuted successfully");
        }
        Log.d(LOG, "getKeyVersion()-- version = " + version);
        Log.d(LOG, "getKeyVersion() ------->");
        return version;
    }


    private void deleteFile(byte fileID) throws MifareDesfireException {
        Log.d(LOG, "deleteFile() <-------");
        int status = 0x00;
        functionName = "deleteFile()";
        byte[] tagRsponse = null;
        if (!mAlreadyConnected) {
            status = 0x03;
            tagRsponse = new byte[]{0x03};
            throwException(status, tagRsponse, functionName);
        }
        // As a signed byte, fileID goes up to 127 at most, so this test refuses file numbers 0x80
        // and above.
        if (fileID < 0 || fileID > 255) {

            byte[] errorCode = new byte[]{(byte) ErroCode.ParameterError.code};
            status = ErroCode.ParameterError.code;
            Log.d(LOG, "inside deleteFile.... exception occured ");
            throwException(status, errorCode, functionName);
        }
        byte[] tagCommand = {(byte) CommandCode.DELETE_FILE.code};
        byte[] data = new byte[1];
        data[0] = fileID;
        byte[] tagResponse = null;
        byte[] commandTobesent = this.formCommand(tagCommand, data);
        Log.d(LOG, "deleteFile APDU sent " + mUtils.getHex(commandTobesent));
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside deleteFile().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        status = tagResponse[0] & 0xFF;
        if (status != 0x00) {
            Log.d(LOG, "inside deleteFile.... an exception has occured");
            Log.d(LOG, "deleteFile() ------->");
            throwException(status, tagResponse, functionName);
        } else {
            Log.d(LOG, "deleteFile() File deleted duccessfully ------->");
        }
    }


    public FileSettings getFileSettings(byte fileID) throws MifareDesfireException {
        Log.d(LOG, "getFileSettings() <------- ");
        int status = 0x00;
        functionName = "getFileSettings()";
        byte[] tagRsponse = null;
        if (!mAlreadyConnected) {
            status = 0x03;
            tagRsponse = new byte[1];
            tagRsponse[0] = (byte) 0x03;
            throwException(status, tagRsponse, functionName);
        }
        // Same signed-byte range as deleteFile: file numbers 0 to 127 pass.
        if (fileID < 0 || fileID > 255) {
            byte[] errorCode = new byte[]{(byte) ErroCode.ParameterError.code};
            status = ErroCode.ParameterError.code;
            Log.d(LOG, "inside getFileSettings.... exception occured ");
            throwException(status, errorCode, functionName);
        }

        byte[] tagCommand = new byte[1];
        tagCommand[0] = (byte) CommandCode.GET_FILE_SETTINGS.code;

        byte[] data = new byte[1];
        data[0] = fileID;
        byte[] tagResponse = null;
        // All type-specific objects are created up front, so callers can read any of them without
        // null checks. Only the part that matches fileType gets values from the card.
        FileSettings fileSet = new FileSettings();
        fileSet.accessRights = new FileAccessRights();
        fileSet.typeSpecificSettings = new FileTypeSpecificSettings();
        fileSet.typeSpecificSettings.recordfilesettings = new RecordFileSettings();
        fileSet.typeSpecificSettings.valueFileSettings = new ValueFileSettings();

        byte[] commandTobesent = this.formCommand(tagCommand, data);
        Log.d(LOG, "getFileSettings: command   " + mUtils.getHex(commandTobesent));
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside getFileSettings().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
        status = tagResponse[0] & 0xFF;
        if (status != 0x00)
            throwException(status, tagResponse, functionName);

        // Reply layout for every type: byte 1 file type, byte 2 comm settings, bytes 3 and 4
        // access rights. The bytes after that depend on the type.
        fileSet.fileType = tagResponse[1];
        Log.d(LOG, "getFileSettings()....fileType = " + fileSet.fileType);

        if (fileSet.fileType == FILE_TYPE_STANDARD_DATA_FILE || fileSet.fileType == FILE_TYPE_BACKUP_DATA_FILE) {
            fileSet.commSettings = tagResponse[2];
            byte bAccessRights = tagResponse[3];
            // Byte 3 splits into changeAccessRights (low nibble) and readWrite (high nibble); byte
            // 4 splits into write (low) and read (high). Masking before the shift keeps each
            // result in 0-15. Example: 0x3E gives readWrite 3 and changeAccessRights 0xE.
            fileSet.accessRights.changeAccessRights = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.readWrite = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....commSettings = " + fileSet.commSettings);
            Log.d(LOG, "getFileSettings()....accessRights.changeAccessRights = " + fileSet.accessRights.changeAccessRights);
            Log.d(LOG, "getFileSettings()....accessRights.readWrite = " + fileSet.accessRights.readWrite);

            bAccessRights = tagResponse[4];
            fileSet.accessRights.write = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.read = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....accessRights.write = " + fileSet.accessRights.write);
            Log.d(LOG, "getFileSettings()....accessRights.read = " + fileSet.accessRights.read);

            // the tag sends the file size least significant byte first
            byte[] tempSize = new byte[3];
            tempSize[2] = tagResponse[5];
            tempSize[1] = tagResponse[6];
            tempSize[0] = tagResponse[7];
            Log.d(LOG, "getFileSettings()....tagResponse[5] = " + tagResponse[5]);
            Log.d(LOG, "getFileSettings()....tagResponse[6] = " + tagResponse[6]);
            Log.d(LOG, "getFileSettings()....tagResponse[7] = " + tagResponse[7]);

            // byteArrayToInt receives the three size bytes with reply index 5 last.
            int size = mUtils.byteArrayToInt(tempSize);
            fileSet.typeSpecificSettings.dataFileSettings = size;
            Log.d(LOG, "getFileSettings()....File SIZE = " + fileSet.typeSpecificSettings.dataFileSettings);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.dataFileSettings = " + fileSet.typeSpecificSettings.dataFileSettings);
        } else if (fileSet.fileType == FILE_TYPE_VALUE_FILE) {
            fileSet.commSettings = tagResponse[2];
            byte bAccessRights = tagResponse[3];
            fileSet.accessRights.changeAccessRights = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.readWrite = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....accessRights.changeAccessRights = " + fileSet.accessRights.changeAccessRights);
            Log.d(LOG, "getFileSettings()....accessRights.readWrite = " + fileSet.accessRights.readWrite);

            bAccessRights = tagResponse[4];
            fileSet.accessRights.write = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.read = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....accessRights.write = " + fileSet.accessRights.write);
            Log.d(LOG, "getFileSettings()....accessRights.read = " + fileSet.accessRights.read);

            // The lower limit, upper limit and current value are four bytes each, at 5-8, 9-12 and
            // 13-16. They are passed to byteArrayToInt in reply order.
            byte[] lowerlimit = new byte[4];
            for (int count = 0; count < 4; count++) {
                lowerlimit[count] = tagResponse[5 + count];
            }
            fileSet.typeSpecificSettings.valueFileSettings.lowerLimit =
                    mUtils.byteArrayToInt(lowerlimit);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.valueFileSettings.lowerLimit = " + fileSet.typeSpecificSettings.valueFileSettings.lowerLimit);

            byte[] uppperlimit = new byte[4];
            for (int count = 0; count < 4; count++) {
                uppperlimit[count] = tagResponse[9 + count];
            }
            fileSet.typeSpecificSettings.valueFileSettings.upperLimit =
                    mUtils.byteArrayToInt(uppperlimit);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.valueFileSettings.upperLimit = " + fileSet.typeSpecificSettings.valueFileSettings.upperLimit);


            byte[] currval = new byte[4];
            for (int count = 0; count < 4; count++) {
                currval[count] = tagResponse[13 + count];
            }
            fileSet.typeSpecificSettings.valueFileSettings.value =
                    mUtils.byteArrayToInt(currval);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.valueFileSettings.value = " + fileSet.typeSpecificSettings.valueFileSettings.value);


            // Byte 17 holds two flags: bit 1 is free GetValue and bit 0 is limited credit, the
            // same bits createFile writes.
            byte bol = tagResponse[17];
            byte temp = (byte) (bol & 0b00000010);
            if (temp == 2) {
                fileSet.typeSpecificSettings.valueFileSettings.freeGetValue = true;
            } else {
                fileSet.typeSpecificSettings.valueFileSettings.freeGetValue = false;
            }
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.valueFileSettings.freeGetValue = " + fileSet.typeSpecificSettings.valueFileSettings.freeGetValue);

            temp = (byte) (bol & 0b00000001);
            if (temp == 1) {
                fileSet.typeSpecificSettings.valueFileSettings.limitedCreditEnabled = true;
            } else {
                fileSet.typeSpecificSettings.valueFileSettings.limitedCreditEnabled = false;
            }
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.valueFileSettings.limitedCreditEnabled = " + fileSet.typeSpecificSettings.valueFileSettings.limitedCreditEnabled);

        } else {
            // Any other type is read as a record file: record size, maximum record count and
            // current record count, three bytes each at 5-7, 8-10 and 11-13.
            fileSet.commSettings = tagResponse[2];
            byte bAccessRights = tagResponse[3];
            fileSet.accessRights.changeAccessRights = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.readWrite = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....accessRights.changeAccessRights = " + fileSet.accessRights.changeAccessRights);
            Log.d(LOG, "getFileSettings()....accessRights.readWrite = " + fileSet.accessRights.readWrite);

            bAccessRights = tagResponse[4];
            fileSet.accessRights.write = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.read = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....accessRights.write = " + fileSet.accessRights.write);
            Log.d(LOG, "getFileSettings()....accessRights.read = " + fileSet.accessRights.read);

            // record values arrive least significant byte first
            byte[] recordSize = new byte[3];
            recordSize[2] = tagResponse[5];
            recordSize[1] = tagResponse[6];
            recordSize[0] = tagResponse[7];

            byte[] maxRecordSize = new byte[3];
            maxRecordSize[2] = tagResponse[8];
            maxRecordSize[1] = tagResponse[9];
            maxRecordSize[0] = tagResponse[10];

            byte[] curNoOfRecords = new byte[3];
            curNoOfRecords[2] = tagResponse[11];
            curNoOfRecords[1] = tagResponse[12];
            curNoOfRecords[0] = tagResponse[13];

            fileSet.typeSpecificSettings.recordfilesettings.recordSize =
                    mUtils.byteArrayToInt(recordSize);
            fileSet.typeSpecificSettings.recordfilesettings.maxNumOfRecords =
                    mUtils.byteArrayToInt(maxRecordSize);
            fileSet.typeSpecificSettings.recordfilesettings.curNumOfRecords =
                    mUtils.byteArrayToInt(curNoOfRecords);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.recordfilesettings.recordSize = " + fileSet.typeSpecificSettings.recordfilesettings.recordSize);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.recordfilesettings.maxNumOfRecords = " + fileSet.typeSpecificSettings.recordfilesettings.maxNumOfRecords);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.recordfilesettings.curNoOfRecords = " + fileSet.typeSpecificSettings.recordfilesettings.curNumOfRecords);
        }
        Log.d(LOG, "getFileSettings() operation excetuted successfully");
        Log.d(LOG, "getFileSettings() -------> ");
        return fileSet;
    }

    /**
     *  Enum for FileIDType
     */
    public enum FileIDType {
        FILE_ID_TYPE_NATIVE(0),
        FILE_ID_TYPE_ISO7816(1);

        /**
         * getFileIDs picks its command by comparing the constants themselves: FILE_ID_TYPE_NATIVE
         * sends GET_FILE_ID, and any other value sends GET_ISO_FILE_ID.
         */
        private int mStatusValue = 0;

        FileIDType(int statusValue) {
            this.mStatusValue = statusValue;
        }
    }


    /**
     * This method is used to create a file in a selected application: a standard data, backup data,
     * value, linear record or cyclic record file, depending on the file type in the settings.
     *
     * @param fileID       - Identifier of the file to be created (Required Argument)
     * @param fileSettings - Instance of the class FileSettings of the file to be created.
     * @param isoFileID    - ISO identifier of the file to be created.
     * @throws MifareDesfireException
     */

    private void createFile(byte fileID, FileSettings fileSettings, short isoFileID) throws MifareDesfireException {

        byte[] tagResponse = null;
        byte[] commandTobesent;
        byte command;

        Log.d(LOG, "createFile() <-------");
        functionName = "createFile()";

        if (!mAlreadyConnected) {
            int responseCode = 3;
            byte[] tagRsponse = new byte[1];
            tagRsponse[0] = (byte) responseCode;
            throwException(responseCode, tagRsponse, functionName);
        }

        // fileID and the access rights are signed bytes, so the < 0 tests refuse values of 0x80
        // and above. fileSettings and its accessRights must be non-null.
        if ((fileID < 0) || (fileID > 255) || (fileSettings.accessRights.changeAccessRights < 0) || (fileSettings.accessRights.read < 0)
                || (fileSettings.accessRights.readWrite < 0) || (fileSettings.accessRights.write < 0)
                || (fileSettings.commSettings < 0)) {
            byte[] errorCode = new byte[1];
            int exceptionCode;
            exceptionCode = ErroCode.ParameterError.code;
            errorCode[0] = (byte) exceptionCode;
            Log.d(LOG, "inside createFile.... exception occured ");
            throwException(exceptionCode, errorCode, functionName);
        }

        // File types: 0 standard data, 1 backup data, 2 value, 3 linear record, 4 cyclic record
        if ((isoFileID != 0) && (isoFileID > 0)) {

            // A value file cannot be created with an ISO file ID
            if (fileSettings.fileType == FILE_TYPE_VALUE_FILE) {
                // A value file is refused when an ISO file ID is given.
                byte[] errorCode = new byte[1];
                int exceptionCode;
                exceptionCode = ErroCode.ParameterError.code;
                errorCode[0] = (byte) exceptionCode;
                Log.d(LOG, "inside createFile.... exception occured ");
                throwException(exceptionCode, errorCode, functionName);
            }

            // With a positive ISO file ID, data and record files carry the two ID bytes, high byte
            // first, after the file number. A zero or negative ID goes to the native branches
            // below. A type outside 0 to 4 matches no branch, and the method returns without
            // sending anything.
            if ((fileSettings.fileType == FILE_TYPE_STANDARD_DATA_FILE) || (fileSettings.fileType == FILE_TYPE_BACKUP_DATA_FILE)) {
                if (fileSettings.fileType == FILE_TYPE_STANDARD_DATA_FILE) {
                    command = (byte) CommandCode.CREATE_STD_FILE.code;
                } else {
                    command = (byte) CommandCode.CREATE_BACKUP_FILE.code;
                }

                // 10 bytes, sent without formCommand: command, file number, ISO ID (2 bytes), comm
                // settings, two access-rights bytes, and the size least significant byte first.
                // Example: size 0x000120 gives 20 01 00.
                commandTobesent = new byte[10];
                commandTobesent[0] = command;
                commandTobesent[1] = fileID;

                byte[] isoFileIDint = {(byte) (isoFileID >>> 8), (byte) isoFileID};

                commandTobesent[2] = isoFileIDint[0];
                commandTobesent[3] = isoFileIDint[1];
                commandTobesent[4] = fileSettings.commSettings;

                int changeaccessval;
                int reaWriteval;
                int writeval;
                int readval;

                writeval = fileSettings.accessRights.write;
                readval = fileSettings.accessRights.read;
                changeaccessval = fileSettings.accessRights.changeAccessRights;
                reaWriteval = fileSettings.accessRights.readWrite;

                // Access rights are packed as readWrite<<4 | changeAccessRights and read<<4 |
                // write, the reverse of getFileSettings' split. Example: read 1, write 2,
                // readWrite 3 and change 0 give 0x30 and 0x12.
                byte bytereadWrite = (byte) (reaWriteval << 4 | changeaccessval);
                commandTobesent[5] = bytereadWrite;
                byte byteReaWrite = (byte) (readval << 4 | writeval);
                commandTobesent[6] = byteReaWrite;

                byte[] size = new byte[3];
                size[0] = (byte) (fileSettings.typeSpecificSettings.dataFileSettings >>> 16);
                size[1] = (byte) (fileSettings.typeSpecificSettings.dataFileSettings >>> 8);
                size[2] = (byte) fileSettings.typeSpecificSettings.dataFileSettings;
                commandTobesent[7] = size[2];
                commandTobesent[8] = size[1];
                commandTobesent[9] = size[0];

                try {
                    Log.e(LOG, "inside createFile() APDU sent :" + mUtils.getHex(commandTobesent));
                    tagResponse = mIsoDep.transceive(commandTobesent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null) {
                    Log.e(LOG, "inside createFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                } else {
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    int responseStatus = (tagResponse[0]) & 0xff;
                    if (responseStatus != 0) {
                        throwException(responseStatus, tagResponse, functionName);
                    }
                    Log.d(LOG, "createFile() ------->");
                }
            } else if ((fileSettings.fileType == FILE_TYPE_LINEAR_RECORD_FILE) || (fileSettings.fileType == FILE_TYPE_CYCLIC_RECORD_FILE)) {

                if (fileSettings.fileType == FILE_TYPE_LINEAR_RECORD_FILE) {
                    command = (byte) CommandCode.CREATE_LINEAR_RECORD_FILE.code;

                } else {
                    command = (byte) CommandCode.CREATE_CYCLIC_RECORD_FILE.code;
                }

                // 13 bytes: like the data frame, but with record size and maximum record count,
                // three bytes each, taken in index order 2, 1, 0 of intIntoByteArray's output.
                commandTobesent = new byte[13];
                commandTobesent[0] = command;
                commandTobesent[1] = fileID;

                byte[] isoFileIDint = {(byte) (isoFileID >>> 8), (byte) isoFileID};
                commandTobesent[2] = isoFileIDint[0];
                commandTobesent[3] = isoFileIDint[1];

                commandTobesent[4] = fileSettings.commSettings;
                int changeaccessval;
                int reaWriteval;
                int writeval;
                int readval;

                writeval = fileSettings.accessRights.write;
                readval = fileSettings.accessRights.read;
                changeaccessval = fileSettings.accessRights.changeAccessRights;
                reaWriteval = fileSettings.accessRights.readWrite;

                byte bytereadWrite = (byte) (reaWriteval << 4 | changeaccessval);
                commandTobesent[5] = bytereadWrite;
                byte byteReaWrite = (byte) (readval << 4 | writeval);
                commandTobesent[6] = byteReaWrite;
                int recordSizeint = fileSettings.typeSpecificSettings.recordfilesettings.recordSize;

                byte[] dataSize = mUtils.intIntoByteArray(recordSizeint, 3);
                commandTobesent[7] = dataSize[2];
                commandTobesent[8] = dataSize[1];
                commandTobesent[9] = dataSize[0];
                int maxNumOfRecords = fileSettings.typeSpecificSettings.recordfilesettings.maxNumOfRecords;

                byte[] numofRecord = mUtils.intIntoByteArray(maxNumOfRecords, 3);
                commandTobesent[10] = numofRecord[2];
                commandTobesent[11] = numofRecord[1];
                commandTobesent[12] = numofRecord[0];

                try {
                    tagResponse = mIsoDep.transceive(commandTobesent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null) {
                    Log.e(LOG, "inside createFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                } else {
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    int responseStatus = (tagResponse[0]) & 0xff;
                    if (responseStatus != 0) {
                        throwException(responseStatus, tagResponse, functionName);
                    }
                    Log.d(LOG, "createFile() ------->");
                }
            }

        } else if ((fileSettings.fileType != FILE_TYPE_STANDARD_DATA_FILE) && (fileSettings.fileType != FILE_TYPE_BACKUP_DATA_FILE)) {
            // Without an ISO ID, value and record files use the native frames, which omit the ID
            // bytes. Data files go to the last branch.
            if (fileSettings.fileType == FILE_TYPE_VALUE_FILE) {

                command = (byte) CommandCode.CREATE_VALUE_FILE.code;

                // 18 bytes: command, file number, comm settings, two access-rights bytes, then
                // lower limit, upper limit and initial value (four bytes each, in index order 3 to
                // 0 of intIntoByteArray's output), then the flags byte.
                commandTobesent = new byte[18];
                commandTobesent[0] = command;
                commandTobesent[1] = fileID;
                commandTobesent[2] = fileSettings.commSettings;

                int changeaccessval;
                int reaWriteval;
                int writeval;
                int readval;

                writeval = fileSettings.accessRights.write;
                readval = fileSettings.accessRights.read;
                changeaccessval = fileSettings.accessRights.changeAccessRights;
                reaWriteval = fileSettings.accessRights.readWrite;

                byte bytereadWrite = (byte) (reaWriteval << 4 | changeaccessval);
                commandTobesent[3] = bytereadWrite;
                byte byteReaWrite = (byte) (readval << 4 | writeval);
                commandTobesent[4] = byteReaWrite;

                int lowerLimit = fileSettings.typeSpecificSettings.valueFileSettings.lowerLimit;
                int upperLimit = fileSettings.typeSpecificSettings.valueFileSettings.upperLimit;
                int initval = fileSettings.typeSpecificSettings.valueFileSettings.value;

                // The limits are checked while the frame is filled. The lower limit must not
                // exceed the upper, and the initial value must lie between them inclusive.
                // Example: lower 0, upper 100 and value 150 fail the second check before anything
                // is sent.
                if (lowerLimit > upperLimit) {
                    byte[] errorCode = new byte[1];
                    int exceptionCode;
                    exceptionCode = ErroCode.ParameterError.code;
                    errorCode[0] = (byte) exceptionCode;
                    Log.d(LOG, "inside createFile.... exception occured ");
                    throwException(exceptionCode, errorCode, functionName);
                }

                // intIntoByteArray returns the most significant byte first; the four limit bytes
                // go to the card reversed, least significant first, as getFileSettings reads them.
                byte[] lowerLimitBytes = mUtils.intIntoByteArray(lowerLimit, 4);
                commandTobesent[5] = lowerLimitBytes[3];
                commandTobesent[6] = lowerLimitBytes[2];
                commandTobesent[7] = lowerLimitBytes[1];
                commandTobesent[8] = lowerLimitBytes[0];

                if ((upperLimit < lowerLimit) || (upperLimit < initval)) {
                    byte[] errorCode = new byte[1];
                    int exceptionCode;
                    exceptionCode = ErroCode.ParameterError.code;
                    errorCode[0] = (byte) exceptionCode;
                    Log.d(LOG, "inside createFile.... exception occured ");
                    throwException(exceptionCode, errorCode, functionName);
                }

                byte upperLimitBytes[] = mUtils.intIntoByteArray(upperLimit, 4);
                commandTobesent[9] = upperLimitBytes[3];
                commandTobesent[10] = upperLimitBytes[2];
                commandTobesent[11] = upperLimitBytes[1];
                commandTobesent[12] = upperLimitBytes[0];

                if ((initval < lowerLimit) || (initval > upperLimit)) {
                    byte[] errorCode = new byte[1];
                    int exceptionCode;
                    exceptionCode = ErroCode.ParameterError.code;
                    errorCode[0] = (byte) exceptionCode;
                    Log.d(LOG, "inside createFile.... exception occured ");
                    throwException(exceptionCode, errorCode, functionName);
                }

                byte initvalue[] = mUtils.intIntoByteArray(initval, 4);
                commandTobesent[13] = initvalue[3];
                commandTobesent[14] = initvalue[2];
                commandTobesent[15] = initvalue[1];
                commandTobesent[16] = initvalue[0];

                byte freegetval;
                // Flags byte: 0x02 free GetValue, 0x01 limited credit, 0x03 both, 0x00 neither.
                // getFileSettings reads the same two bits back.
                if (fileSettings.typeSpecificSettings.valueFileSettings.freeGetValue == true && fileSettings.typeSpecificSettings.valueFileSettings.limitedCreditEnabled == true) {

                    freegetval = 0x03;
                } else if (fileSettings.typeSpecificSettings.valueFileSettings.freeGetValue == true && fileSettings.typeSpecificSettings.valueFileSettings.limitedCreditEnabled == false) {
                    freegetval = 0x02;
                } else if (fileSettings.typeSpecificSettings.valueFileSettings.freeGetValue == false && fileSettings.typeSpecificSettings.valueFileSettings.limitedCreditEnabled == false) {
                    freegetval = 0x00;
                } else {
                    freegetval = 0x01;
                }

                commandTobesent[17] = freegetval;

                try {
                    Log.d(LOG, "createFile() APDU sent: " + mUtils.getHex(commandTobesent));
                    tagResponse = mIsoDep.transceive(commandTobesent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {

                    Log.e(LOG, "inside createFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");

                } else {
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    int responseStatus = (tagResponse[0]) & 0xff;
                    if (responseStatus != 0) {
                        throwException(responseStatus, tagResponse, functionName);
                    }
                    Log.d(LOG, "createFile()Values file created successfully");
                    Log.d(LOG, "createFile() ------->");
                }
            } else if ((fileSettings.fileType == FILE_TYPE_LINEAR_RECORD_FILE) || (fileSettings.fileType == FILE_TYPE_CYCLIC_RECORD_FILE)) {

                if (fileSettings.fileType == FILE_TYPE_LINEAR_RECORD_FILE) {
                    command = (byte) CommandCode.CREATE_LINEAR_RECORD_FILE.code;
                } else {
                    command = (byte) CommandCode.CREATE_CYCLIC_RECORD_FILE.code;
                }

                // The frame is 11 bytes: command, file ID, comm settings, access rights (2),
                // record size (3), record count (3), each 3-byte field least significant byte
                // first. For example, recordSize 288 becomes 20 01 00.
                commandTobesent = new byte[11];
                commandTobesent[0] = command;
                commandTobesent[1] = fileID;
                commandTobesent[2] = fileSettings.commSettings;

                int changeaccessval;
                int reaWriteval;
                int writeval;
                int readval;

                writeval = fileSettings.accessRights.write;
                readval = fileSettings.accessRights.read;
                changeaccessval = fileSettings.accessRights.changeAccessRights;
                reaWriteval = fileSettings.accessRights.readWrite;

                byte bytereadWrite = (byte) (reaWriteval << 4 | changeaccessval);
                commandTobesent[3] = bytereadWrite;
                byte byteReaWrite = (byte) (readval << 4 | writeval);
                commandTobesent[4] = byteReaWrite;

                commandTobesent[5] = (byte) fileSettings.typeSpecificSettings.recordfilesettings.recordSize;
                commandTobesent[6] = (byte) (fileSettings.typeSpecificSettings.recordfilesettings.recordSize >>> 8);
                commandTobesent[7] = (byte) (fileSettings.typeSpecificSettings.recordfilesettings.recordSize >>> 16);
                commandTobesent[8] = (byte) fileSettings.typeSpecificSettings.recordfilesettings.maxNumOfRecords;
                commandTobesent[9] = (byte) (fileSettings.typeSpecificSettings.recordfilesettings.maxNumOfRecords >>> 8);
                commandTobesent[10] = (byte) (fileSettings.typeSpecificSettings.recordfilesettings.maxNumOfRecords >>> 16);

                Log.d(LOG, "createFile() APDU sent: " + mUtils.getHex(commandTobesent));
                try {
                    tagResponse = mIsoDep.transceive(commandTobesent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {

                    Log.e(LOG, "inside createFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");

                } else {
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    int responseStatus = (tagResponse[0]) & 0xff;
                    if (responseStatus != 0) {
                        throwException(responseStatus, tagResponse, functionName);
                    }
                    Log.d(LOG, "createFile() Linear record file created successfully");
                    Log.d(LOG, "createFile() ------->");
                }
            }

        } else {

            // Data files without an ISO ID use the 8-byte native frame: command, file number, comm
            // settings, two access-rights bytes and three size bytes.
            if (fileSettings.fileType == FILE_TYPE_STANDARD_DATA_FILE) {
                command = (byte) CommandCode.CREATE_STD_FILE.code;
            } else {
                command = (byte) CommandCode.CREATE_BACKUP_FILE.code;
            }

            commandTobesent = new byte[8];
            commandTobesent[0] = command;
            commandTobesent[1] = fileID;

            byte isoFileIDarr[] = new byte[2];
            isoFileIDarr[0] = (byte) (isoFileID >>> 8);
            isoFileIDarr[1] = (byte) (isoFileID);

            commandTobesent[2] = fileSettings.commSettings;

            int changeaccessval;
            int reaWriteval;
            int writeval;
            int readval;

            writeval = fileSettings.accessRights.write;
            readval = fileSettings.accessRights.read;
            changeaccessval = fileSettings.accessRights.changeAccessRights;
            reaWriteval = fileSettings.accessRights.readWrite;

            byte bytereadWrite = (byte) (reaWriteval << 4 | changeaccessval);
            commandTobesent[3] = bytereadWrite;
            byte byteReaWrite = (byte) (readval << 4 | writeval);
            commandTobesent[4] = byteReaWrite;
            int dataSizeint = fileSettings.typeSpecificSettings.dataFileSettings;

            // The size bytes go in index order 2, 1, 0 of intIntoByteArray's output, as in the
            // record frames.
            byte dataSize[] = mUtils.intIntoByteArray(dataSizeint, 3);
            commandTobesent[5] = dataSize[2];
            commandTobesent[6] = dataSize[1];
            commandTobesent[7] = dataSize[0];

            Log.d(LOG, "createFile() APDU sent: " + mUtils.getHex(commandTobesent));
            try {
                tagResponse = mIsoDep.transceive(commandTobesent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tagResponse == null) {
                Log.e(LOG, "inside createFile().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");

            } else {
                Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                int responseStatus = (tagResponse[0]) & 0xff;
                if (responseStatus != 0) {
                    throwException(responseStatus, tagResponse, functionName);
                }
                Log.d(LOG, "createFile() File Created successfully");
                Log.d(LOG, "createFile() ------->");
            }
        }
    }

    /**
     * This method provides a list of all valid file IDs in a selected application.
     *
     * @param enumType - IF parameter is FILE_ID_TYPE_NATIVE then method reads the file IDs with Desfire Native command else it reads ISO file IDs.
     * @return The tag response holding the status byte followed by the file IDs.
     * @throws MifareDesfireException
     */

    public byte[] getFileIDs(FileIDType enumType) throws MifareDesfireException {
        byte[] commandToBeSent;
        byte[] tagResponse = null;
        byte tagCommand[];


        Log.d(LOG, "getFileIDs()<-------");
        functionName = "getFileIDs()";
        if (!mAlreadyConnected) {
            int responseCode = 3;
            byte[] tagRsponse = new byte[1];
            tagRsponse[0] = (byte) responseCode;
            throwException(responseCode, tagRsponse, functionName);
        }

        // A null enumType throws ParameterError through throwException.
        if (enumType == null) {
            byte[] errorCode = new byte[1];
            int exceptionCode;
            exceptionCode = ErroCode.ParameterError.code;
            errorCode[0] = (byte) exceptionCode;
            Log.d(LOG, "inside getFileIDs.... exception occured ");
            throwException(exceptionCode, errorCode, functionName);
        }

        // Native IDs are read from a single frame. ISO IDs may arrive in two.
        if (enumType == FileIDType.FILE_ID_TYPE_NATIVE) {
            tagCommand = new byte[1];
            tagCommand[0] = (byte) CommandCode.GET_FILE_ID.code;

            commandToBeSent = formCommand(tagCommand, null);

            try {
                tagResponse = mIsoDep.transceive(commandToBeSent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tagResponse == null) {
                Log.e(LOG, "inside getFileIDs().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");

            } else {
                // The raw reply is returned, so the IDs start at index 1, after the status byte.
                int responseCode = (tagResponse[0]) & 0xff;
                if (responseCode != 0) {
                    throwException(responseCode, tagResponse, functionName);
                }
            }
        } else {
            tagCommand = new byte[1];
            tagCommand[0] = (byte) CommandCode.GET_ISO_FILE_ID.code;

            commandToBeSent = formCommand(tagCommand, null);

            try {
                tagResponse = mIsoDep.transceive(commandToBeSent);

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tagResponse == null) {
                Log.e(LOG, "inside getFileIDs().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");

            } else {
                // The card signals more data to follow; request the next frame
                if ((tagResponse[0] & 0xff) == CommandCode.ADDITIONAL_FRAME.code) {
                    byte[] firstFrame = tagResponse;
                    // The same one-byte array is reused for the continuation request.
                    tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    commandToBeSent = formCommand(tagCommand, null);
                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                        Log.d(LOG, "inside getFileIDs.... ");
                    } catch (IOException e) {
                        e.printStackTrace();

                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    // Only one continuation is requested. A second ADDITIONAL_FRAME reply is not
                    // 0, so it goes to throwException as 'Additional frame'.
                    int responseCode = (tagResponse[0]) & 0xff;
                    if (responseCode != 0) {
                        throwException(responseCode, tagResponse, functionName);
                    }
                    // The IDs of both frames follow the final status byte.
                    byte[] allFrames = new byte[firstFrame.length + tagResponse.length - 1];
                    // Index 0 of allFrames stays 0 as the status slot. Example: frames AF 01 02
                    // and 00 03 04 give 00 01 02 03 04.
                    System.arraycopy(firstFrame, 1, allFrames, 1, firstFrame.length - 1);
                    System.arraycopy(tagResponse, 1, allFrames, firstFrame.length, tagResponse.length - 1);
                    tagResponse = allFrames;
                } else {
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    int responseCode = (tagResponse[0]) & 0xff;
                    if (responseCode != 0) {
                        throwException(responseCode, tagResponse, functionName);
                    }
                }
            }
        }

        return tagResponse;
    }

    /**
     * This method is used to abort the running transaction.
     */

    public void abortTransaction() throws MifareDesfireException {
        byte[] commandToBeSent;
        byte[] tagResponse = null;
        byte tagCommand[];

        Log.d(LOG, "abortTransaction() <------");

        functionName = "abortTransaction()";

        if (!mAlreadyConnected) {
            int responseCode = 3;
            byte[] tagRsponse = new byte[1];
            tagRsponse[0] = (byte) responseCode;
            throwException(responseCode, tagRsponse, functionName);
        }

        tagCommand = new byte[1];
        tagCommand[0] = (byte) CommandCode.ABORT_TRANSACTION.code;

        // One command byte and no data; the reply is a status byte.
        commandToBeSent = formCommand(tagCommand, null);

        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside abortTransaction().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        } else {
            Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
            int responseCode = (tagResponse[0]) & 0xff;
            if (responseCode != 0) {
                throwException(responseCode, tagResponse, functionName);
            }
            Log.d(LOG, "abortTransaction() ------>");
            Log.d(LOG, "Transaction has aborted successfully");
        }
    }


    /**
     * This method is used to clear all records in a cyclic or linear record file type.
     *
     * @param fileID - File ID of file whose records needs to be cleared.
     * @throws MifareDesfireException
     */
    public void clearRecord(byte fileID) throws MifareDesfireException {
        byte[] commandToBeSent;
        byte[] tagResponse = null;
        byte tagCommand[];
        byte data[];

        Log.d(LOG, "clearRecord() <------");

        functionName = "clearRecord()";

        if (!mAlreadyConnected) {
            int responseCode = 3;
            byte[] tagRsponse = new byte[1];
            tagRsponse[0] = (byte) responseCode;
            throwException(responseCode, tagRsponse, functionName);
        }

        // Only file numbers 0 to 0x1F pass. Anything else throws ParameterError through
        // throwException.
        if ((fileID < 0) || (fileID > 0x1f)) {
            byte errorCode[] = new byte[1];
            int exceptionCode;

            exceptionCode = ErroCode.ParameterError.code;
            errorCode[0] = (byte) exceptionCode;
            Log.d(LOG, "inside clearRecord.... an exception has occured");
            throwException(exceptionCode, errorCode, functionName);
        }

        tagCommand = new byte[1];
        tagCommand[0] = (byte) CommandCode.CLEAR_RECORD.code;

        // One data byte: the number of the file to clear.
        data = new byte[1];
        data[0] = fileID;

        commandToBeSent = formCommand(tagCommand, data);

        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (tagResponse == null) {
            Log.e(LOG, "inside clearRecord().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        } else {
            Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
            int responseCode = (tagResponse[0]) & 0xff;
            if (responseCode != 0) {
                throwException(responseCode, tagResponse, functionName);
            } else {
                Log.d(LOG, "File record deleted successfully");
                Log.d(LOG, "clearRecord() ------>");
            }
        }
    }

    /**
     *  Enum for cryptography method type
     */
    public enum CryptographyMethodType {
        /**
         * The code is the key-type byte that changeMasterKey places before the SAM data: 0x00,
         * 0x40 or 0x80.
         */
        CRYPTO_DES_2K3DES(0),
        CRYPTO_3K3DES(0x40),
        CRYPTO_AES(0x80);

        int code;

        CryptographyMethodType(int scode) {
            this.code = scode;
        }

    }
    /**
     * LFIT_MORE_DATA has the code 0xAF; the methods shown always pass LFIT_MACED_PLAIN_DATA to
     * encipherData.
     * LastFrameIndicator
     *  Enum for last frame indicator type
     * The codes are sent as P1 of the encipher command, so each one has to fit in a byte once
     * cast.
     */
    public enum LastFrameIndicatorType {
        LFIT_MACED_PLAIN_DATA(0), /*!< Data is MACed, but not encrypted */
        LFIT_MORE_DATA(175);
        int code;

        private LastFrameIndicatorType(int c) {
            code = c;
        }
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

    public void commitTransaction() throws MifareDesfireException {
        Log.d(LOG, "commitTransaction() <------");
        functionName = "commitTransaction()";
        if (!mAlreadyConnected) {
            throwException(3, new byte[]{3}, functionName);
        }
        byte[] tagCommand = new byte[]{(byte) CommandCode.COMMIT_TRANSACTION.code};
        byte[] tagResponse = null;
        byte[] commandToBeSent;
        // No parameters, so the frame is the command byte alone.
        commandToBeSent = formCommand(tagCommand, null);
        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
            Log.d(LOG,"inside commitTransaction.... ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(tagResponse == null) {
            Log.e(LOG,"inside commitTransaction().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        } else {
            Log.d(LOG,"Tag response  "+ mUtils.getHex(tagResponse));
            if ((tagResponse[0] & 0xFF) != 0) {
                throwException((tagResponse[0] & 0xFF), tagResponse, functionName);
            } else {
                Log.d(LOG, "commitTransaction is executed successfully");
                Log.d(LOG, "commitTransaction------>");
            }
        }
    }

    private void changeFileSettings(byte fileID, FileSettings newFileSettings) throws MifareDesfireException {
        Log.d(LOG, "changeFileSettings() <-----");
        functionName = "changeFileSettings()";
        if (!mAlreadyConnected) {
            throwException(3, new byte[]{3}, functionName);
        }

        // The file number must be 0 to 0x1F and the settings must not be null. Both checks throw
        // '08' directly.
        if ((fileID < 0) || (fileID > 0x1F)) {
            Log.e(LOG, "inside changeFileSettings().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        if (newFileSettings == null) {
            Log.e(LOG, "inside changeFileSettings().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        byte[] tagCommand = new byte[]{(byte) CommandCode.CHANGE_FILE_SETTINGS.code};

        byte[] data = new byte[3];
        data[0] = newFileSettings.commSettings;
        data[1] = (byte)(((newFileSettings.accessRights.readWrite & 0x0F) << 4) | (newFileSettings.accessRights.changeAccessRights & 0x0F));
        data[2] = (byte)(((newFileSettings.accessRights.read & 0x0F) << 4) | (newFileSettings.accessRights.write & 0x0F));
        byte [] encriptedSettings;
        // The three bytes are comm settings, then the access-rights pairs packed as createFile
        // packs them: readWrite in the high nibble and changeAccessRights in the low one, then
        // read in the high nibble and write in the low one.
        encriptedSettings = mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, data, auth_type);
        // A null SAM reply is reported as 'Tag lost'.
        if (encriptedSettings == null) {
            Log.e(LOG, "inside changeFileSettings().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        // One extra byte at the front holds the file number; the SAM answer follows without its
        // status word, as in changeMasterKeySettings.
        byte [] encriptedData = new byte[encriptedSettings.length - 1];
        // A SAM answer shorter than two bytes makes the size above or these indexes negative and
        // throws.
        byte status_byte1 = encriptedSettings[encriptedSettings.length-2];
        byte status_byte2 = encriptedSettings[encriptedSettings.length-1];
        // the SAM answer ends with status word 90 00 on success
        if(status_byte1 == STATUS_BYTE_OK_FROM_SAM && status_byte2 == (byte) 0x00 )
        {
            // The tag data is the file number followed by the SAM reply minus its status word.
            // Example: a 10-byte SAM reply ending in 90 00 gives 1 + 8 = 9 data bytes.
            encriptedData[0] = fileID;
            for (int i=0; i< encriptedSettings.length-2; i++) {
                encriptedData[i+1] = encriptedSettings[i];
            }

            byte[] commandTobesent;
            byte[] tagResponse = null;
            commandTobesent = formCommand(tagCommand, encriptedData);
            Log.d(LOG,"changeFileSettings APDU sent: " + mUtils.getHex(commandTobesent));
            try {
                tagResponse = mIsoDep.transceive(commandTobesent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(tagResponse == null) {
                Log.e(LOG,"inside changeFileSettings().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");
            } else {
                Log.d(LOG,"Tag response  "+ mUtils.getHex(tagResponse));
                if ((tagResponse[0] & 0xFF) != 0) {
                    throwException((tagResponse[0] & 0xFF), tagResponse, functionName);
                } else {
                    Log.d(LOG, "file settings has changed");
                    Log.d(LOG, "changeFileSettings() ----->");

                }
            }
        }
        else{
            // The one-byte array holding 4 goes through byteArrayToInt to produce the status
            // passed to throwException. In the table, 4 is DESFIRE_NULL_EXCEPTION, reported as
            // 'Tag lost'.
            byte[] tagResponse = new byte[1];
            tagResponse[0] = 4;
            int statusByte = MifareDesfireUtil.byteArrayToInt(tagResponse);
            throwException(statusByte, tagResponse, functionName);
        }
    }
    private void changeMasterKeySettings(MasterKeySettingsType newMasterKeySettings) throws MifareDesfireException {
        Log.d(LOG, "changeMasterKeySettings() <------");
        functionName = "changeMasterKeySettings()";
        if (!mAlreadyConnected) {
            throwException(3, new byte[]{3}, functionName);
        }
        if (newMasterKeySettings == null) {
            Log.e(LOG, "inside changeMasterKeySettings().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        // Packed the same way as createApplication's first settings byte: the change-key right in
        // the high nibble and the four flags in bits 3 to 0.
        byte accessKey = (byte)(newMasterKeySettings.changeKeyAccessRights << 4);
        byte confchng = 0;
        byte freecreaDel = 0;
        byte freeDirl = 0;
        byte masterKeychg = 0;
        if(newMasterKeySettings.configChangeable)
        {
            confchng = 1;
        }
        else
        {
            confchng = 0;
        }

        if(newMasterKeySettings.freeCreateDelete)
        {
            freecreaDel = 1;
        }
        else
        {
            freecreaDel = 0;
        }

        if(newMasterKeySettings.freeDirList)
        {
            freeDirl = 1;
        }
        else
        {
            freeDirl = 0;
        }

        if(newMasterKeySettings.masterKeyChangeable)
        {
            masterKeychg = 1;
        }
        else
        {
            masterKeychg = 0;
        }
        byte keySettings1 = 0;
        byte configBit = (byte)(confchng << 3);
        byte createDeleteBit = (byte)(freecreaDel << 2);
        byte dirListBit = (byte)(freeDirl << 1);
        byte keySet = (byte)(masterKeychg | createDeleteBit | dirListBit | configBit );
        keySettings1 = (byte)(accessKey | keySet );

        byte[] tagCommand = new byte[]{(byte) CommandCode.CHANGE_MASTER_KEY.code};

        byte [] data = new byte[1];
        data[0] = keySettings1;

        byte [] encriptedSettings;
        // Only the packed settings byte goes to the SAM. The command byte sent to the tag is
        // CHANGE_MASTER_KEY.
        encriptedSettings = mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, data, auth_type);
        if (encriptedSettings == null) {
            Log.e(LOG, "inside changeMasterKeySettings().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        byte status_byte1 = encriptedSettings[encriptedSettings.length-2];
        byte status_byte2 = encriptedSettings[encriptedSettings.length-1];
        byte [] encriptedData;

        byte[] tagResponse = null;
        if(status_byte1 == STATUS_BYTE_OK_FROM_SAM && status_byte2 == (byte) 0x00 )
        {
            encriptedData = new byte[encriptedSettings.length + 1];
            // drop the trailing status word before sending to the tag
            byte[] encriptedSettingsWithoutStatusbyte = new byte[encriptedSettings.length-2];
            for (int i=0; i< encriptedSettings.length-2; i++) {
                encriptedSettingsWithoutStatusbyte[i] = encriptedSettings[i];
            }

            // The tag frame is the command byte plus the SAM data without its status word. Unlike
            // changeFileSettings, no file or key number is added.
            byte[] commandToBeSent = formCommand(tagCommand, encriptedSettingsWithoutStatusbyte);
            Log.d(LOG, "changeMasterKeySettings() APDU sent" + mUtils.getHex(commandToBeSent));
            try {
                tagResponse = mIsoDep.transceive(commandToBeSent);
            } catch (IOException e) {
                e.printStackTrace();
                // The IOException throws 'Tag lost' here, so tagResponse is set by the time its
                // status is read below.
                throw new MifareDesfireException("06", "Tag lost");
            }

            Log.d(LOG, "Tag response  "+ mUtils.getHex(tagResponse));

            if ((tagResponse[0] & 0xFF) != 0) {
                throwException((tagResponse[0] & 0xFF), tagResponse, functionName);
            }
            Log.d(LOG, "MasterKeySettings has changed successfully");
            Log.d(LOG, "changeMasterKeySettings() ------>");
        }
        else{
            // The array holding 5 goes through byteArrayToInt. In throwException's table, 5 is
            // CONDITION_NOT_SETISFIED_FOR_SAM_KEY, reported as 'Smart card response indicates
            // failure'.
            byte[]  tagesponse = new byte[1];
            tagesponse[0] = 5;
            int statusByte = MifareDesfireUtil.byteArrayToInt(tagesponse);
            throwException(statusByte, tagesponse, functionName);
        }

    }

    private void changeMasterKey(CryptographyMethodType newKeyType, SamKey oldSamKey, SamKey newSamKey, SamDiverseParams keyDiverseParams) throws MifareDesfireException {
        Log.d(LOG, "changeMasterKey() <------");
        functionName = "changeMasterKey()";
        if (!mAlreadyConnected) {
            // FIX_EXCEPTION_NUM_ONE sizes the array and FIX_EXCEPTION_NUM_THREE is the
            // not-connected code, the same values as the literals used elsewhere.
            byte[] tagRsponse = new byte[FIX_EXCEPTION_NUM_ONE];
            tagRsponse[0] = (byte) FIX_EXCEPTION_NUM_THREE;
            throwException(FIX_EXCEPTION_NUM_THREE, tagRsponse, functionName);
        }

        if (newSamKey == null || newKeyType == null || oldSamKey == null) {
            Log.e(LOG, "inside changeMasterKey().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }

        byte[] tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
        byte[] tagResponse = null;

        tagCommand[0] = (byte) CommandCode.CHANGE_MASTERKEY.code;
        // The SAM receives the old and new SAM key references. chnageMsterKeySam has already
        // required 90 00 at the end of its reply, and the two status bytes are stripped next.
        byte[] responsefromSam = mSamMifareDesfire.chnageMsterKeySam(newSamKey, oldSamKey);

        // SAM answer without its two status bytes
        byte[] datafromSam = new byte[responsefromSam.length - FIX_SIZE_COMD_TO_BE_SENT_TWO];
        System.arraycopy(responsefromSam, 0, datafromSam, 0, datafromSam.length);
        // The data field is one key-type byte followed by the SAM data. CRYPTO_DES_2K3DES's code 0
        // is also the choice for any type other than 3K3DES and AES.
        byte[] data = new byte[datafromSam.length + FIX_SIZE_COMD_TO_BE_SENT_ONE];
        if (newKeyType == CryptographyMethodType.CRYPTO_3K3DES) {
            data[0] = (byte) (CryptographyMethodType.CRYPTO_3K3DES.code);
        }
        else if (newKeyType == CryptographyMethodType.CRYPTO_AES) {
            data[0] = (byte) (CryptographyMethodType.CRYPTO_AES.code);
        }
        else {
            data[0] = (byte) (CryptographyMethodType.CRYPTO_DES_2K3DES.code);
        }
        System.arraycopy(datafromSam, 0, data, FIX_SIZE_COMD_TO_BE_SENT_ONE, datafromSam.length);

        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "changeMasterKey() APDU sent: " + mUtils.getHex(commandToBeSent));
        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if ( tagResponse == null ) {
            Log.e(LOG,"changeMasterKey().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        } else {
            Log.d(LOG, "changeMasterKey() Response from Tag: " + mUtils.getHex(tagResponse));
            if ((tagResponse[0] & 0xFF) != 0) {
                throwException((tagResponse[0] & 0xFF), tagResponse, functionName);
            }
            Log.d(LOG, "changeMasterKey has changed successfully");
            Log.d(LOG, "changeMasterKey() ------>");
        }
    }
    /**
     * keyDiverseParams is not read; the key number byte sent to the tag is cardKeyNum.
     */
    private void changeAppKey(byte cardKeyNum, SamKey oldSamKey, SamKey newSamKey, SamDiverseParams keyDiverseParams) throws MifareDesfireException {
        Log.d(LOG, "changeAppKey() <------");
        functionName = "changeAppKey()";
        if (!mAlreadyConnected) {
            throwException(3, new byte[]{3}, functionName);
        }

        if ( oldSamKey == null || newSamKey == null) {
            Log.e(LOG, "inside encipherData().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        byte[] tagCommand = new byte[1];
        tagCommand[0] = (byte) CommandCode.CHANGE_APP_KEY.code;

        // The same SAM helper that changeMasterKey uses builds the key data from the old and new
        // SAM keys.
        byte[] responsefromSam = mSamMifareDesfire.chnageMsterKeySam( newSamKey, oldSamKey);

        byte[] datafromSam = new byte[responsefromSam.length-2];
        System.arraycopy(responsefromSam, 0, datafromSam, 0, datafromSam.length);

        // Example: cardKeyNum 2 and a 26-byte SAM reply give a 25-byte data field, 02 followed by
        // 24 SAM bytes.
        byte[] data = new byte[datafromSam.length+1];
        data[0] = cardKeyNum;
        System.arraycopy(datafromSam, 0, data, 1, datafromSam.length);

        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "changeAppKey() APDU sent: " + mUtils.getHex(commandToBeSent));
        byte[] tagResponse;
        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, "Tag response  "+ mUtils.getHex(tagResponse));
        if ((tagResponse[0] & 0xFF) != 0) {
            throwException((tagResponse[0] & 0xFF), tagResponse, functionName);
        }
        Log.d(LOG, " Application key  has changed successfully");
        Log.d(LOG, " changeAppKey()------>");
    }
    /**
     * The codes are 0x00 for plain, 0x01 for MACed and 0x03 for enciphered; debit and credit reject
     * COMM_MACED with an exception of code "fd".
     * mode of communication of the file
     *  Enum for file communication settings
     * describes the type of communication to be used
     */
    public enum FileCommSettingsType {
        COMM_PLAIN(0x00),
        /**
         * file communication settings is set to MACED (not supported)
         */
        COMM_MACED(0x01),
        COMM_ENCIPHERED(0x03);

        /**
         * Compared with FileSettings.commSettings by getValue, readRecord, writeRecord,
         * writeDataFile and readDataFile. In the last four, a mismatch with the requested mode
         * throws '08'.
         */
        private int mStatusValue;

        FileCommSettingsType(int statusValue) {
            this.mStatusValue = statusValue;
        }
    }

    /**
     *  Enum for transaction type
     *
     */
    public enum TransactionType {
        /**
         * getValue and readDataFile pass TRANSACTION_STANDARD_CMAC to generateMac.
         */
        TRANSACTION_STANDARD_CMAC(0),
        TRANSACTION_MIFARE_PLUS(1),
        TRANSACTION_INVALID(0xFF);

        int code;

        TransactionType(int code) {
            this.code = code;
        }
    }
    /**
     * This method returns value from a value type of file
     *
     * @throws MifareDesfireException
     */
    public int getValue(byte fileID) throws MifareDesfireException {

        Log.d(LOG,"getValue() <------- ");
        functionName = "getValue()";

        int fileValue;
        byte[] tagResponse = null;
        byte[] tagCommand = null;
        byte[] commandToBeSent = null;

        if (!mAlreadyConnected) {
            int status = FIX_EXCEPTION_NUM_THREE;
            byte[] tagRsponse = new byte[FIX_EXCEPTION_NUM_ONE];
            tagRsponse[0] = (byte) FIX_EXCEPTION_NUM_THREE;
            throwException(status, tagRsponse, functionName);
        }

        // File numbers 0 to 0x1F. A bad one throws ParameterError through throwException.
        if((fileID < 0x00) || (fileID > 0x1f)){
            int op_code = ErroCode.ParameterError.code ;
            Log.d(LOG ," getValue.... exception occured ");
            throwException(op_code, new byte[]{(byte) ErroCode.ParameterError.code}, functionName);
        }

        FileSettings filesettings = new FileSettings();
        // The file settings are read first, in a full card exchange, to pick the path.
        // getFileSettings overwrites functionName, so errors after this point are logged under
        // 'getFileSettings()'.
        filesettings = getFileSettings(fileID);
        int sizeOfvaluefile = MAXIMIM_BYTES_OF_VALUE;

        // Only an enciphered file without free GetValue is read through the SAM. Every other case
        // sends a plain GetValue and reads four bytes.
        if(filesettings.commSettings == (byte)FileCommSettingsType.COMM_ENCIPHERED.mStatusValue &&
                (filesettings.typeSpecificSettings.valueFileSettings.freeGetValue == false)) {
            tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
            tagCommand[0] = (byte) CommandCode.GET_VALUE.code;

            // With auth_type 0 the command is sent in plain and the reply is deciphered. The other
            // branch first passes the command through generateMac.
            if(auth_type == 0)     // Before Authenticating to PICC
            {
                byte[] data = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;

                commandToBeSent = formCommand(tagCommand, data);
                Log.d(LOG, "getValue() APDU sent: " + mUtils.getHex(commandToBeSent));
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null) {
                    Log.e(LOG, " getValue().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Data from TAG in getValue(): " + mUtils.getHex(tagResponse));

                // removing first byte from response
                byte[] withoutstatusByte = new byte[FIX_SIZE_COMD_TO_BE_SENT_EIGHT];
                copyTagData(tagResponse, withoutstatusByte, 0);

                Log.d(LOG, "Data to decipher in getValue(): " + mUtils.getHex(withoutstatusByte));

                // decipherData is told to expect MAXIMIM_BYTES_OF_VALUE (4) plaintext bytes, and
                // the first four bytes of its result become the value. The tag status is checked
                // only after deciphering.
                byte[] decipherData = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, withoutstatusByte, sizeOfvaluefile);
                Log.d(LOG, "Data after decipher:" + mUtils.getHex(decipherData));

                int status = (tagResponse[0] & 0xFF);
                if (status != 0x00) {
                    throwException(status, tagResponse, functionName);
                }
                byte[] value = new byte[4];
                value[0] = decipherData[0];
                value[1] = decipherData[1];
                value[2] = decipherData[2];
                value[3] = decipherData[3];

                fileValue = mUtils.byteArrayToInt(value);
                Log.d(LOG," getValue()------>   value is:" + fileValue );
            }   // if ends
            else          // After Authenticating to PICC successfully
            {
                byte[] datatoSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                datatoSam[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;

                //Step 1: Generate command APDU
                byte[] commandToBeSenttoSam = formCommand(tagCommand, datatoSam);
                // The command and file number go through the SAM MAC step before the same two
                // bytes are sent to the tag.
                mSamMifareDesfire.generateMac(TransactionType.TRANSACTION_STANDARD_CMAC, commandToBeSenttoSam);
                byte[] data;
                data = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;

                commandToBeSent = formCommand(tagCommand, data);
                Log.d(LOG, "getValue() second  APDU sent : " + mUtils.getHex(commandToBeSent));
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null) {
                    Log.e(LOG, " getValue().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Data from TAG in getValue(): " + mUtils.getHex(tagResponse));

                // removing first byte from response
                byte[] withoutstatusByte = new byte[Math.max(tagResponse.length - 1, 0)];

                copyTagData(tagResponse, withoutstatusByte, 0);

                Log.d(LOG, "Data to decipher in getValue(): " + mUtils.getHex(withoutstatusByte));

                byte[] decipherData = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, withoutstatusByte, sizeOfvaluefile);
                Log.d(LOG, "Data after decipher:" + mUtils.getHex(decipherData));

                int status = (tagResponse[0] & 0xFF);
                if (status != 0x00) {
                    throwException(status, tagResponse, functionName);
                }
                byte[] value = new byte[4];
                value[0] = decipherData[0];
                value[1] = decipherData[1];
                value[2] = decipherData[2];
                value[3] = decipherData[3];

                fileValue = mUtils.byteArrayToInt(value);
                Log.d(LOG," getValue()------>   value is:" + fileValue );

            }   // else ends

        }  // 1st 'if' ends
        else  // when free get value is enabled or the file is not in enciphered mode
        {
            commandToBeSent = null;
            byte[] command = new byte[]{(byte) CommandCode.GET_VALUE.code};
            byte[] data = new byte[]{fileID};
            commandToBeSent = formCommand(command, data);

            try {
                Log.d(LOG, "APDU sent to tag.... " + mUtils.getHex(commandToBeSent));
                tagResponse = mIsoDep.transceive(commandToBeSent);
                Log.d(LOG, "tag response .... " + mUtils.getHex(tagResponse));

            } catch (IOException e) {
                e.printStackTrace();
            }

            if (tagResponse == null) {
                Log.e(LOG, " getValue().... Tag Lost");
                throw new MifareDesfireException("06", "Tag lost");
            }
            // responseStatus throws 'Tag lost' for an empty reply before byte 0 is read.
            int status = responseStatus(tagResponse);

            if (status != 0x00)
                throwException(status, tagResponse, functionName);

            // A success reply must carry four value bytes after the status. They go to
            // byteArrayToInt in reply order.
            if (tagResponse.length < 5) {
                Log.e(LOG, "Unexpected tag response length: " + tagResponse.length);
                throw new MifareDesfireException("06", "Invalid tag response");
            }
            byte[] value = new byte[4];
            value[0] = tagResponse[1];
            value[1] = tagResponse[2];
            value[2] = tagResponse[3];
            value[3] = tagResponse[4];

            fileValue = mUtils.byteArrayToInt(value);
            Log.d(LOG," getValue()------>   value is:" + fileValue );
        } // ELSE ENDS  when free get value is enabled or the file is not in enciphered mode
        return fileValue;
    }


    public byte[] readRecord(byte fileID, FileCommSettingsType commSettings, int recordOffset, int recordsToBeRead) throws MifareDesfireException {
        Log.d(LOG, "readRecord() <------- ");
        functionName = "readRecord()";

        // COMM_MACED is refused before the connection check, so it throws 'fd' even when not
        // connected. A null commSettings is not equal to COMM_MACED and is caught later by the
        // parameter check.
        if(FileCommSettingsType.COMM_MACED.equals(commSettings))
        {
            Log.d(functionName, "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported" );
            throw new MifareDesfireException("fd", "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
        }

        if (!mAlreadyConnected) {
            int status = 3;
            byte[] tagRsponse = new byte[1];
            tagRsponse[0] = 3;
            throwException(status, tagRsponse, functionName);
        }
        // fileID must be below 0x1F, so 0 to 0x1E pass, and the offset and count must not be
        // negative.
        if ( fileID < 0x00 || fileID >= 0x1f || commSettings == null || recordOffset < 0x00 || recordsToBeRead < 0x00) {
            Log.e(LOG,"inside readRecord().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        FileSettings filesettings = new FileSettings();
        // getFileSettings supplies the record size and current count and overwrites functionName.
        // The requested mode must equal the file's comm settings byte.
        filesettings = getFileSettings(fileID);
        if(filesettings.commSettings == (byte) commSettings.mStatusValue) {
        } else {
            Log.e(LOG, " encipherData().... communication parameter incorrect");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }

        // A count of 0 reads every record from recordOffset up to the current count. Example: 10
        // records stored and offset 3 give 7.
        if(recordsToBeRead == 0)
            recordsToBeRead = filesettings.typeSpecificSettings.recordfilesettings.curNumOfRecords - recordOffset;

        // The record size and the total length are both kept to 16 bits. Example: size 20 and 7
        // records give 140 bytes.
        int recSize = (filesettings.typeSpecificSettings.recordfilesettings.recordSize & 0xFFFF);

        Log.d (LOG, "Record Siz is: " + recSize);
        int noOfBytesToRead = ((recSize * recordsToBeRead) & 0xFFFF);
        Log.d(LOG,"readRecord(): noOfBytesToRead: " + noOfBytesToRead);

        byte[] finalData = null;
        byte[] tagResponse = null, tagCommand = null, commandToBeSent = null;
        tagCommand = new byte[1];
        tagCommand[0] =(byte) CommandCode.READ_RECORD.code;

        byte[] recordOff = mUtils.intIntoByteArray(recordOffset,3);
        byte[] recordsToRead = mUtils.intIntoByteArray(recordsToBeRead,3);
        // Data: file number, then offset and count, three bytes each in index order 2, 1, 0 of
        // intIntoByteArray's output.
        byte[] data = new byte[]{fileID, recordOff[2], recordOff[1], recordOff[0], recordsToRead[2], recordsToRead[1], recordsToRead[0]};
        commandToBeSent = formCommand(tagCommand,data);
        Log.d(LOG,"readRecord() APDU sent: " + mUtils.getHex(commandToBeSent));
        try{
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(tagResponse == null) {
            Log.e(LOG,"inside readRecord().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }

        int status = responseStatus(tagResponse);

        if (commSettings == FileCommSettingsType.COMM_PLAIN) { //no encr, no mac
            // The plain buffer is exactly the expected length. copyTagData throws if the frames
            // bring more bytes than that.
            finalData = new byte[noOfBytesToRead];
            if(status != CommandCode.ADDITIONAL_FRAME.code && status != ErroCode.OPERATION_Ok.code) {
                Log.d(LOG, "inside readRecord.... exception occured ");
                throwException(status, tagResponse, functionName);
            }

            copyTagData(tagResponse, finalData, 0);
            Log.d(LOG,"Tag response  " + mUtils.getHex(tagResponse));
            // A single-frame reply returns here. If it is shorter than expected, the rest of the
            // buffer stays zero.
            if(status == ErroCode.OPERATION_Ok.code) {
                return finalData;
            }
            int tagResponseIndex;       // to maintain index of tagresponse array in recordsRead array
            // A first frame of 59 bytes or more starts later frames at index 59. A shorter first
            // frame starts them right after its own payload. Both loops then advance by each
            // frame's payload length.
            if(tagResponse.length >= 59) {     // 60 (Tgcl Buffer) - 1(status byte)
                tagResponseIndex = 59;
                // Sends the bare continuation command 0xAF until the status is no longer the
                // additional-frame code. A later frame with an error status throws, as in the
                // branch below.
                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    status = responseStatus(tagResponse);
                    if (status != ErroCode.OPERATION_Ok.code && status != CommandCode.ADDITIONAL_FRAME.code) {
                        throwException(status, tagResponse, functionName);
                    }
                    copyTagData(tagResponse, finalData, tagResponseIndex);
                    tagResponseIndex += tagResponse.length - 1;
                }
            }
            else {  // If the first frame is shorter than 59 bytes
                int recordsReadIndex = tagResponse.length - 1;
                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    status = responseStatus(tagResponse);
                    if (status != ErroCode.OPERATION_Ok.code && status != CommandCode.ADDITIONAL_FRAME.code) {
                        throwException(status, tagResponse, functionName);
                    }
                    copyTagData(tagResponse, finalData, recordsReadIndex);
                    recordsReadIndex += tagResponse.length - 1;
                }
            }
        }

        else if (commSettings == FileCommSettingsType.COMM_ENCIPHERED) { // ecnrypted mode
            // buffer length is padded up to a multiple of eight for deciphering
            int reminbyte = noOfBytesToRead%MULTIPLE_OF_EIGHT;
            // A remainder of 0 to 6 pads to the next multiple of eight, and a remainder of 7 adds
            // one more block. Examples: 140 gives 144, 15 gives 24, and 16 also gives 24 because a
            // remainder of 0 adds a full block.
            if(reminbyte < MULTIPLE_OF_EIGHT -1){
                finalData = new byte[noOfBytesToRead + (MULTIPLE_OF_EIGHT - reminbyte)];
                Log.d(LOG, "readRecord: finalData.length = " + finalData.length);
            } else {
                finalData = new byte[noOfBytesToRead + (MULTIPLE_OF_EIGHT - reminbyte) + MULTIPLE_OF_EIGHT];
                Log.d(LOG, "readRecord: in mod 7 - finalData.length = " + finalData.length);
            }

            Log.d(LOG,"readRecord tagResponse() received: 1 " + mUtils.getHex(tagResponse));
            if(status != CommandCode.ADDITIONAL_FRAME.code && status != ErroCode.OPERATION_Ok.code) {
                Log.d(LOG, "inside readRecord.... exception occured ");
                throwException(status, tagResponse, functionName);
            }
            copyTagData(tagResponse, finalData, 0);
            Log.d(LOG,"Tag response  " + mUtils.getHex(tagResponse));
            Log.d(LOG,"readRecord tagResponse() received: 1 " + mUtils.getHex(finalData));
            Log.d(LOG,"finalData Size: 1 " + (tagResponse.length-1));
            int tagResponseIndex;

            if (status == CommandCode.ADDITIONAL_FRAME.code) {  // FD : If-2
                // Later frames go right after the first frame's payload. The loop ends on the
                // first status other than ADDITIONAL_FRAME, and that status is checked after the
                // loop.
                tagResponseIndex = tagResponse.length - 1;
                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG,"readRecord tagResponse() received: 3 " + mUtils.getHex(tagResponse));
                    status = responseStatus(tagResponse);
                    copyTagData(tagResponse, finalData, tagResponseIndex);
                    tagResponseIndex+= tagResponse.length - 1;
                    Log.d(LOG,"tagResponseIndex Size: 3 " + tagResponseIndex);
                }
                Log.d(LOG, "ReadRecord response length from Tag:  " + tagResponseIndex);
                Log.d(LOG,"Complete tag response:  " + mUtils.getHex(finalData));      //end of readrecords from tag and storing in finalData array

                status = (tagResponse[0] & 0xFF);
                if(status != ErroCode.OPERATION_Ok.code) {
                    throwException(status, tagResponse, functionName);
                }

                // The SAM takes at most 240 bytes per decipher call. The first call passes
                // noOfBytesToRead as the expected length, and later calls pass 0.
                final int MAX_DECRYPT_BUF_SIZE = 240;
                byte[] decipherData = new byte[noOfBytesToRead];
                int decryptDataLen = 0;
                boolean isFirstFrame = true;
                // A SAM reply ending in 90 00 ends the loop. A reply ending in 90 AF means more
                // input is expected, and the position moves on by a full 240 bytes. Anything else
                // throws '07'. Example: 304 padded bytes go as 240, then 64.
                while ((finalData.length) > decryptDataLen) {
                    byte[] samResp;
                    byte[] tempDecriptBuf = new byte[MAX_DECRYPT_BUF_SIZE];
                    if((finalData.length - decryptDataLen > MAX_DECRYPT_BUF_SIZE) && (isFirstFrame)) {
                        Log.d(LOG, "Sending First data frame");
                        System.arraycopy(finalData, decryptDataLen,
                                tempDecriptBuf, 0, MAX_DECRYPT_BUF_SIZE);
                        samResp = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,
                                tempDecriptBuf, noOfBytesToRead);
                        isFirstFrame = false;
                    } else if((finalData.length - decryptDataLen > MAX_DECRYPT_BUF_SIZE) && (false == isFirstFrame)) {
                        Log.d(LOG, "Sending more data");
                        System.arraycopy(finalData, decryptDataLen,
                                tempDecriptBuf, 0, MAX_DECRYPT_BUF_SIZE);
                        samResp = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,
                                tempDecriptBuf, 0);
                    } else if(isFirstFrame) {
                        int remainingBytes = finalData.length - decryptDataLen;
                        Log.d(LOG, "Sending last remaining data" + remainingBytes);
                        tempDecriptBuf = new byte[remainingBytes];
                        System.arraycopy(finalData, decryptDataLen,
                                tempDecriptBuf, 0, remainingBytes);
                        samResp = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,
                                tempDecriptBuf, noOfBytesToRead);
                        isFirstFrame = false;
                    } else {
                        int remainingBytes = finalData.length - decryptDataLen;
                        Log.d(LOG, "Sending last remaining data" + remainingBytes);
                        tempDecriptBuf = new byte[remainingBytes];
                        System.arraycopy(finalData, decryptDataLen,
                                tempDecriptBuf, 0, remainingBytes);
                        samResp = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,
                                tempDecriptBuf, 0);
                    }
                    if ((samResp[samResp.length - 2] & 0xFF) == (ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) &&
                            (samResp[samResp.length - 1] & 0xFF) == (ErroCode.OPERATION_Ok.code)) {
                        if (samResp.length > 2) {   // if more data received from SAM other than the two status bytes
                            System.arraycopy(samResp, 0,
                                    decipherData, decryptDataLen, (samResp.length - 2));
                        }
                        decryptDataLen += (samResp.length - 2);
                        break;  // break here, as the data is complete
                    } else if ((samResp[samResp.length - 2] & 0xFF) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code &&
                            (samResp[samResp.length - 1] & 0xFF) == CommandCode.ADDITIONAL_FRAME.code) {
                        System.arraycopy(samResp, 0,
                                decipherData, decryptDataLen, (samResp.length - 2));
                        decryptDataLen += MAX_DECRYPT_BUF_SIZE;
                    } else {
                        throw new MifareDesfireException("07", "Error from SAM");
                    }
                }
                finalData = decipherData;
            } // FD : If-2 Ends
            else if(status == ErroCode.OPERATION_Ok.code) {

                // Single enciphered frame: the whole padded buffer goes to the SAM in one call,
                // and the first noOfBytesToRead bytes of the reply are kept, dropping padding and
                // status bytes.
                byte[] decipherData = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,finalData, noOfBytesToRead);
                byte[]  actualData = new byte[noOfBytesToRead];
                System.arraycopy(decipherData, 0, actualData, 0, noOfBytesToRead);
                finalData = actualData;

                Log.d(LOG, "Read Successfull");
            }
        }

        Log.d(LOG," readRecord() executed  successfully");
        Log.d(LOG," readRecord()------>");
        return finalData;
    }

    /**
     * Returns byte 0 as 0 to 255. A null or empty reply throws 'Tag lost'.
     */
    private static int responseStatus(byte[] tagResponse) throws MifareDesfireException {
        if (tagResponse == null || tagResponse.length == 0) {
            Log.e(LOG, "Empty tag response");
            throw new MifareDesfireException("06", "Tag lost");
        }
        return (tagResponse[0] & 0xFF);
    }

    /**
     * Copies a frame's payload, everything after the status byte, into dest at destPos. It throws
     * 'Invalid tag response' when destPos is negative or the payload would pass the end of dest.
     * Example: a 10-byte frame into a 16-byte buffer at 8 needs 9 bytes where 8 remain, so it
     * throws.
     */
    private static void copyTagData(byte[] tagResponse, byte[] dest, int destPos) throws MifareDesfireException {
        if (tagResponse.length < 1 || destPos < 0 || tagResponse.length - 1 > dest.length - destPos) {
            Log.e(LOG, "Unexpected tag response length: " + tagResponse.length);
            throw new MifareDesfireException("06", "Invalid tag response");
        }
        System.arraycopy(tagResponse, 1, dest, destPos, tagResponse.length - 1);
    }

  /**
   * Input to setCardConfig, which reads ConfigType and cardconfigByte.
   */
  public class CardConfigSettings
  {
    public CardConfigType ConfigType;
    public byte[] userATS;
    public byte[] defaultKey;
    public CardConfigByte cardconfigByte;
  }

    /**
     *  Enum for credit transaction type
     */
    public enum CreditType {
        /**
         * credit sends CREDIT_VAL for CREDIT_TYPE_STANDARD and LIMITED_CREDIT for any other value
         * in its plain and auth_type 0 paths.
         */
        CREDIT_TYPE_STANDARD(0),
        CREDIT_TYPE_LIMITED(1);

        int code;

        CreditType(int code) {
            this.code = code;
        }
    }

  /**
   *
   * @param fileID
   *            specifies ID of target file
   *
   * @param commSettings
   *            specifies file comm settings
   *
   * @param value must not be negative
   *
   */
  public void debit ( byte fileID, FileCommSettingsType commSettings, int value)  throws MifareDesfireException
  {
    Log.d(LOG, " debit()<------");
    functionName="debit()";
    /**
     * COMM_MACED is not supported: stop with an exception of code 'fd'.
     */
    if(commSettings == FileCommSettingsType.COMM_MACED){
      Log.d(functionName, "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
      throw new MifareDesfireException("fd","Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
    }
    if (!mAlreadyConnected) {
      int status = FIX_EXCEPTION_NUM_THREE;
      byte[] tagRsponse=new byte[FIX_EXCEPTION_NUM_ONE];
      tagRsponse[0]= (byte) FIX_EXCEPTION_NUM_THREE;
      throwException(status,tagRsponse,functionName);
    }

    /**
     * fileID must lie between 0 and 0x1F and value must not be negative
     */
    if( fileID<0 || fileID>31 || value<0 || commSettings == null ){
      Log.e(LOG, "inside debit().... Invalid input parameter");
      throw new MifareDesfireException("08", "Invalid input parameter");
    }
    byte[] tagResponse = null;
    byte[] tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
    tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) CommandCode.DEBIT_VALUE.code;

    if( commSettings==FileCommSettingsType.COMM_PLAIN)
    {
      // file ID followed by the value, least significant byte first
      byte [] data = new byte[FIX_SIZE_COMD_TO_BE_SENT_FIVE];
      data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
      byte[] vlaueDebit = mUtils.intIntoByteArray(value ,FIX_SIZE_COMD_TO_BE_SENT_FOUR);
      data[FIX_SIZE_COMD_TO_BE_SENT_ONE] = vlaueDebit[FIX_SIZE_COMD_TO_BE_SENT_THREE];
      data[FIX_SIZE_COMD_TO_BE_SENT_TWO] = vlaueDebit[FIX_SIZE_COMD_TO_BE_SENT_TWO];
      data[FIX_SIZE_COMD_TO_BE_SENT_THREE] = vlaueDebit[FIX_SIZE_COMD_TO_BE_SENT_ONE];
      data[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = vlaueDebit[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
      byte[] commandToBeSent = formCommand(tagCommand, data);
      Log.d(LOG, "inside debit() Error occured with tagResponse: "+mUtils.getHex(commandToBeSent));
      try {

        //  Send the command and get the response.
        tagResponse = mIsoDep.transceive(commandToBeSent);

      } catch (IOException e) {

        e.printStackTrace();
      }
      if(tagResponse == null) {
        Log.e(LOG, "inside debit()...." + " Tag lost");
        throw new MifareDesfireException("06", "Tag lost");
      }
      Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
      int status = tagResponse[0]& 0xff;
      if(status != 0) {
        throwException(status,tagResponse,functionName);
      }
      Log.d(LOG, " debit() executed  successfully");
      Log.d(LOG, " debit()------>");
    }
    else  if(commSettings==FileCommSettingsType.COMM_ENCIPHERED)
    {
      // auth_type 0 enciphers only the four value bytes, reversed as in the plain frame. The
      // command byte and file number go to the tag in plain.
      if(auth_type==0){
        byte[] valueDebit = mUtils.intIntoByteArray(value ,4);
        // reverse the byte order of the value
        byte tempSwapByte = valueDebit[3];
        valueDebit[3] = valueDebit[0];
        valueDebit[0] = tempSwapByte;
        tempSwapByte = valueDebit[2];
        valueDebit[2] = valueDebit[1];
        valueDebit[1] = tempSwapByte;
        byte[] encriptedData = mSamMifareDesfire.encipherData( MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, valueDebit, auth_type);
        if(encriptedData == null) {
          Log.e(LOG, "inside debit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        // file ID followed by the enciphered data without its two status bytes
        byte [] data = new byte[encriptedData.length - 2 +1];
        data[0] = fileID;
        System.arraycopy(encriptedData, 0, data, 1, encriptedData.length - 2);
        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "APDU Sent to inside debit() "+mUtils.getHex(commandToBeSent));
        try {

          //  Send the command and get the response.
          tagResponse = mIsoDep.transceive(commandToBeSent);

        } catch (IOException e) {

          e.printStackTrace();
        }
        if(tagResponse == null) {
          Log.e(LOG, "inside debit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
        Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
        int status = tagResponse[0]& 0xff;
        if(status != 0) {
          throwException(status,tagResponse,functionName);
        }
        Log.d(LOG, " debit() executed  successfully");
        Log.d(LOG, " debit()------>");
      }

      else{
        // For auth_type != 0, the SAM input is the command byte, the file number and the value
        // bytes as intIntoByteArray returns them, without the reversal used above.
        byte[] vlaueDebit = mUtils.intIntoByteArray(value ,FIX_SIZE_COMD_TO_BE_SENT_FOUR);

        // command code, file ID and value are enciphered together
        byte [] dataHeader = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX];
        dataHeader[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
        dataHeader[FIX_SIZE_COMD_TO_BE_SENT_ONE] = fileID;
        System.arraycopy(vlaueDebit, 0, dataHeader, FIX_SIZE_COMD_TO_BE_SENT_TWO, vlaueDebit.length);

        // Setting credit here makes encipherData send P2 0x02. The flag is not cleared afterwards.
        credit=1;
        byte[] encriptedData = mSamMifareDesfire.encipherData( MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, dataHeader, auth_type);

        if(encriptedData == null) {
          Log.e(LOG, "inside debit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        byte [] data = new byte[encriptedData.length - 2 +1];
        data[0] = fileID;
        System.arraycopy(encriptedData, 0, data, 1, encriptedData.length - 2);

        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "APDU Sent to inside debit() "+mUtils.getHex(commandToBeSent));
        try
        {
          //  Send the command and get the response.
          tagResponse = mIsoDep.transceive(commandToBeSent);
        }
        catch (IOException e) {

          e.printStackTrace();
        }
        if(tagResponse == null) {
          Log.e(LOG, "inside debit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
        int status = tagResponse[0]& 0xff;
        if(status != 0) {
          throwException(status,tagResponse,functionName);
        }
        else{
          Log.d(LOG, " debit() executed  successfully");
        }
        Log.d(LOG, " debit()------>");
      }
    }
  }

  /**
   *
   * @param creditType
   *            specifies credit type
   *
   * @param fileID
   *            specifies ID of target file
   *
   * @param commSettings
   *            specifies file comm settings
   *
   * @param value must not be negative
   *
   */
  public void credit ( CreditType creditType, byte fileID, FileCommSettingsType commSettings, int value)  throws MifareDesfireException
  {
    // commSettings must not be null, because equals is called on it before any other check.
    // COMM_MACED throws 'fd' even when not connected.
    Log.d(LOG, " credit()<------");
    functionName=" credit()";
    /**
     * If commSettings is FileCommSetting.COMM_MACED commSettings,
     * shall stop executing the function and shall throw
     * MifareDesfireException an exception with code 'fd' and 'Unsupported parameter: FileCommSettingsType.
     * */
    if(commSettings.equals(FileCommSettingsType.COMM_MACED)){
      Log.d(functionName, "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
      throw new MifareDesfireException("fd","Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
    }
    if (!mAlreadyConnected) {
      int status = FIX_EXCEPTION_NUM_THREE;
      byte[] tagRsponse=new byte[FIX_EXCEPTION_NUM_ONE];
      tagRsponse[0]= (byte) FIX_EXCEPTION_NUM_THREE;
      throwException(status,tagRsponse,functionName);
    }

    /**
     *     - if fileID is greater than 0x1F or less than 0,
     *       or value is less than 0, shall stop
     */
    if( fileID<0 || fileID>31
         || value<0 ){

      // Unlike debit, a bad parameter goes through throwException with ParameterError and is
      // reported as 'Parameter error'.
      byte[] errorCode = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
      errorCode[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte)ErroCode.ParameterError.code;
      int exceptionCode = ErroCode.ParameterError.code;
      Log.d(LOG, " credit()....exception occured ");
      throwException(exceptionCode,errorCode,functionName);
    }
    byte[] tagResponse = null;

    /**
     * commSettings is .COMM_PLAIN,
     * */
    if( commSettings==FileCommSettingsType.COMM_PLAIN)
    {

      /**
       * The package shall format credit
       * value and command itself according to relevant MIFARE
       * DESFire® commands.
       * if creditType is .CREDIT_TYPE_STANDARD, creates standard credit APDU,
       */
      byte[] tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];

      // Any creditType other than CREDIT_TYPE_STANDARD, null included, selects LIMITED_CREDIT.
      if(creditType==MifareDesfire.CreditType.CREDIT_TYPE_STANDARD)
      {
        Log.d(LOG, "Standard Credit plain");
        tagCommand[0] = (byte) CommandCode.CREDIT_VAL.code;
      }
      else{
        /**
         * if creditType is .CREDIT_TYPE_LIMITED, creates limited credit APDU,
         **/
        Log.d(LOG, "Limited Credit plain");
        tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) CommandCode.LIMITED_CREDIT.code;
      }
      byte[] creditValue = mUtils.intIntoByteArray(value ,FIX_SIZE_COMD_TO_BE_SENT_FOUR);

      // File number, then the value bytes in index order 3, 2, 1, 0 of intIntoByteArray's output,
      // as in debit.
      byte [] data = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE+creditValue.length];
      data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
      data[FIX_SIZE_COMD_TO_BE_SENT_ONE] = creditValue[FIX_SIZE_COMD_TO_BE_SENT_THREE];
      data[FIX_SIZE_COMD_TO_BE_SENT_TWO] = creditValue[FIX_SIZE_COMD_TO_BE_SENT_TWO];
      data[FIX_SIZE_COMD_TO_BE_SENT_THREE] = creditValue[FIX_SIZE_COMD_TO_BE_SENT_ONE];
      data[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = creditValue[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
      Log.d(LOG, "LIMITED_CREDIT.... formed credit value:  "+ mUtils.getHex(creditValue));
      byte[] commandToBeSent = formCommand(tagCommand, data);

      Log.d(LOG, "credit() APDU sent: "+mUtils.getHex(commandToBeSent));

      try {

        //  Send the command and get the response.
        tagResponse = mIsoDep.transceive(commandToBeSent);

      } catch (IOException e) {

        e.printStackTrace();
      }
      if(tagResponse == null) {
        Log.e(LOG, "inside credit()...." + " Tag lost");
        throw new MifareDesfireException("06", "Tag lost");
      }
      Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
      int status = tagResponse[0]& 0xff;
      if(status != 0) {
        /**
         * in case the MIFARE
         * DESFire® status is not 0x00 the package shall
         * throw exception
         */
        throwException(status,tagResponse,functionName);
        // Runs only when throwException had no entry for the status.
        Log.d(LOG, "credit() tag response: "+mUtils.getHex(tagResponse));
      }
      else{
        Log.d(LOG, " credit() executed successfully");
        Log.d(LOG, "credit() tag response: "+mUtils.getHex(tagResponse));
      }
    }


    /**
     * commSettings is .COMM_ENCIPHERED,
     * */
    else  if(commSettings==FileCommSettingsType.COMM_ENCIPHERED)
    {
      // As in debit, auth_type 0 enciphers only the reversed value bytes, and the chosen command
      // byte goes to the tag in plain.
      if(auth_type==0){
        byte[] tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
        if(creditType==MifareDesfire.CreditType.CREDIT_TYPE_STANDARD)
        {
          /**
           * if creditType is .CREDIT_TYPE_STANDARD, creates standard credit APDU,
           */
          Log.d(LOG, "Standard Credit enciphered");
          tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) CommandCode.CREDIT_VAL.code;
        }
        else{
          /**
           * if creditType is .CREDIT_TYPE_LIMITED, creates limited credit APDU,
           **/
          Log.d(LOG, "Limited Credit enciphered");
          tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) CommandCode.LIMITED_CREDIT.code;
        }
        byte[] creditValue = mUtils.intIntoByteArray(value ,4);
        byte tempSwapByte = creditValue[3];
        creditValue[3] = creditValue[0];
        creditValue[0] = tempSwapByte;
        tempSwapByte = creditValue[2];
        creditValue[2] = creditValue[1];
        creditValue[1] = tempSwapByte;
        byte[] endipherData = mSamMifareDesfire.encipherData( MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, creditValue, auth_type);
        if(endipherData == null) {
          Log.e(LOG, "inside credit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        byte [] data = new byte[endipherData.length - 2 +1];
        data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
        System.arraycopy(endipherData, 0, data, FIX_SIZE_COMD_TO_BE_SENT_ONE, endipherData.length - 2);
        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "credit() APDU sent: "+mUtils.getHex(commandToBeSent));
        try {

          //  Send the command and get the response.
          tagResponse = mIsoDep.transceive(commandToBeSent);

        } catch (IOException e) {

          e.printStackTrace();
        }
        if(tagResponse == null) {
          Log.e(LOG, "inside credit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
        int status = tagResponse[0]& 0xff;
        if(status != 0) {
          /**
           * in case the MIFARE
           * DESFire® status is not 0x00 the package shall
           * throw exception
           */
          throwException(status,tagResponse,functionName);
        }
        else{
          Log.d(LOG, " credit() executed successfully");
        }
      }

      else{
        // This branch always sends CREDIT_VAL and does not consult creditType.
        byte[] tagCommand = new byte[1];
        tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) CommandCode.CREDIT_VAL.code;
        byte[] creditValue = mUtils.intIntoByteArray(value ,4);

        byte [] dataHeader = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX];
        dataHeader[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
        dataHeader[FIX_SIZE_COMD_TO_BE_SENT_ONE] = fileID;
        System.arraycopy(creditValue, 0, dataHeader, 2, creditValue.length);

        // As in debit, setting credit to 1 makes encipherData send P2 0x02, and the flag stays
        // set.
        credit=1;
        byte[] endipherData = mSamMifareDesfire.encipherData( MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, dataHeader, auth_type);

        if(endipherData == null) {
          Log.e(LOG, "inside credit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        byte [] data = new byte[endipherData.length - 2 +1];
        data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
        System.arraycopy(endipherData, 0, data, 1, endipherData.length - 2);

        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "credit() APDU sent: "+mUtils.getHex(commandToBeSent));
        try
        {
          //  Send the command and get the response.
          tagResponse = mIsoDep.transceive(commandToBeSent);
        }
        catch (IOException e) {

          e.printStackTrace();
        }
        if(tagResponse == null) {
          Log.e(LOG, "inside credit()...." + " Tag lost");
          throw new MifareDesfireException("06", "Tag lost");
        }

        Log.d(LOG, "credit() Response from Tag: " + mUtils.getHex(tagResponse));
        int status = tagResponse[0]& 0xff;
        if(status != 0) {
          /**
           * in case the MIFARE
           * DESFire® status is not 0x00 the package shall
           * throw exception
           */
          throwException(status,tagResponse,functionName);
        }
        else{
          Log.d(LOG, " credit() executed successfully");
        }
      }


    }
    Log.d(LOG, " credit()------>");
  }


  /** Method changes config parameters of the card.
   *
   * @param configSettings
   *            card‟s default settings to be changed.
   *
   */

  private void setCardConfig(CardConfigSettings configSettings)  throws MifareDesfireException
  {
    Log.d(LOG, " setCardConfig() <------");
    functionName="setCardConfig()";

    if (!mAlreadyConnected) {
      int status = 3;
      byte[] tagRsponse=new byte[1];
      tagRsponse[0]= 3;
      throwException(status,tagRsponse,functionName);
    }

    // cardconfigByte and ConfigType inside configSettings must also be set, since they are read
    // without checks.
    if (configSettings == null )	{
      Log.e(LOG, "inside setCardConfig().... Invalid input parameter");
      throw new MifareDesfireException("08", "Invalid input parameter");
    }
    // format the command..
    byte commandTobeSent [] = new byte[10];

    byte[] command = {(byte)CommandCode.SET_CARDcongig.code};

    byte[] data = new byte[1];
    int formatebyte = (configSettings.cardconfigByte.formatCard)?1:0;
    int randomIdbyte = (configSettings.cardconfigByte.randomID)?1:0;

    // Bit 0 is the format flag and bit 1 the random ID flag. Example: formatCard false and
    // randomID true give 0x02.
    data[0] = (byte)(formatebyte| randomIdbyte << 1);

    byte[] encriptedData = null;

    // Any exception from the SAM call, MifareDesfireException included, is printed and leaves
    // encriptedData null, which is then reported as 'Tag lost'.
    try {
      encriptedData= mSamMifareDesfire.encipherData(MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,
              data, auth_type);
    }catch (Exception e1) {
      e1.printStackTrace();
    }

    if(encriptedData == null) {
      Log.e(LOG, "inside setCardConfig()...." + " Tag lost");
      throw new MifareDesfireException("06", "Tag lost");
    }

    byte sW1 = encriptedData[encriptedData.length-2];
    byte sW2 = encriptedData[encriptedData.length-1];

    if(sW1 == STATUS_BYTE_OK_FROM_SAM  && sW2==(byte)0x00) {
      // Data: the config type code, then the SAM reply without its status word.
      byte [] encriptedDataWithoutStatusbyte = new byte[encriptedData.length-2+1];
      encriptedDataWithoutStatusbyte[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte)configSettings.ConfigType.code;
      System.arraycopy(encriptedData, 0, encriptedDataWithoutStatusbyte, 1, encriptedData.length - 2);
      commandTobeSent = formCommand(command, encriptedDataWithoutStatusbyte);
      Log.d(LOG, "setCardConfig() APDU sent : "+mUtils.getHex(commandTobeSent));
    }
    else {
      byte[] tagResponse= new byte[1];
      tagResponse[0]=5;
      int statusByte = MifareDesfireUtil.byteArrayToInt(tagResponse);
      throwException(statusByte,tagResponse,functionName);
    }
    byte[]	tagResponse = null;
    try
    {
      //		Send the command and get the response.
      tagResponse = mIsoDep.transceive(commandTobeSent);
    }
    catch (IOException e)
    {
      // An IOException throws 'Tag lost' at once, so tagResponse is set by the time its status is
      // read.
      throw new MifareDesfireException("06", "Tag lost");
    }

    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));

    int status = tagResponse[0]& 0xff;
    if(status != 0) {
      throwException(status,tagResponse,functionName);
    }
    Log.d(LOG, "Card configuration has changed  successfully");
    Log.d(LOG, "setCardConfig()  ------>");
  }

    /**
     * Writes data to a record file (CyclicRecordFile/LinearRecordFile) on the PICC in plain or
     * enciphered communication mode. The first frame carries up to 52 data bytes, further data is
     * sent in additional frames when the PICC answers with 'AF'.
     * MACed communication mode is not supported.
     *
     * @param fileNo                            : Byte value in range 0-30
     * @param fileCommunicationSettingsTypeEnum : Enumeration : FileCommSettingsType, must match the file's communication settings
     * @param offset                            : 3 bytes unsigned integer represented in an Integer value.
     * @param length                            : 3 bytes unsigned integer represented in an Integer value.
     * @param data                              : Data that is to be written to the record
     * @throws MifareDesfireException on invalid parameters, tag loss or an error response from the PICC
     */
    public void writeRecord(final byte fileNo,
                            final FileCommSettingsType fileCommunicationSettingsTypeEnum,
                            final int offset,
                            final int length,
                            final byte[] data) throws MifareDesfireException {
        Log.d(LOG, "writeRecord() <------");
        functionName = "writeRecord()";
        byte[] writeRecEncripted = null;
        // fileCommunicationSettingsTypeEnum must not be null, because equals is called on it
        // first. COMM_MACED throws 'fd' even when not connected.
        if (fileCommunicationSettingsTypeEnum.equals(FileCommSettingsType.COMM_MACED)) {
            Log.d(functionName, "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
            throw new MifareDesfireException("fd", "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
        }
        if (mAlreadyConnected == false) {
            /* not connected */
            throwException(3, new byte[]{3}, functionName);
        }
        //checking the input parameters.
        if (fileNo < 0 || fileNo >= 31
                || offset < 0
                || length < 0
                || data == null
                || fileCommunicationSettingsTypeEnum == null) {
            Log.e(LOG, "inside writeRecord().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        // fileNo has passed the 0 to 30 check above. getFileSettings then fetches the file's comm
        // settings, which must equal the requested mode, and overwrites functionName.
        FileSettings fileSettings = new FileSettings();
        fileSettings = getFileSettings(fileNo);
        //checking for the validity or correctness of the Communication settings.
        if (fileSettings.commSettings != (byte) fileCommunicationSettingsTypeEnum.mStatusValue) {
            Log.e(LOG, " encipherData().... communication parameter incorrect");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        if (fileCommunicationSettingsTypeEnum == FileCommSettingsType.COMM_PLAIN) {
            //forming the command code
            final byte[] commandCode = new byte[]{(byte) CommandCode.WRITE_RECORD.code};
            // Plain data over 52 bytes: the first frame carries file number, offset, length and 52
            // data bytes, and each ADDITIONAL_FRAME reply gets the next chunk of up to 59 bytes.
            // Example: 150 bytes go as 52, 59 and 39.
            if (length > 52) {  //there is only 52 data bytes can be transferred at a time by DESFIRE
                byte[] dataFrame1 = null;

                dataFrame1 = new byte[52];
                final byte[] recordOffset = mUtils.intIntoByteArray(offset, 3);
                final byte[] recordSize = mUtils.intIntoByteArray(length, 3);
                // 7 header bytes plus 52 data bytes make 59, or 60 with the command byte.
                final byte[] aPDU1 = new byte[1 + recordOffset.length + recordSize.length + dataFrame1.length];
                // The branch is chosen by length, but the bytes come from data, so data needs at
                // least 52 bytes.
                System.arraycopy(data, 0, dataFrame1, 0, 52);
                int offset1 = 0;
                aPDU1[offset1++] = fileNo;
                aPDU1[offset1++] = recordOffset[2];
                aPDU1[offset1++] = recordOffset[1];
                aPDU1[offset1++] = recordOffset[0];
                aPDU1[offset1++] = recordSize[2];
                aPDU1[offset1++] = recordSize[1];
                aPDU1[offset1++] = recordSize[0];
                System.arraycopy(dataFrame1, 0, aPDU1, 7, dataFrame1.length);
                final byte[] commandToBeSent = formCommand(commandCode, aPDU1);
                Log.d(LOG, "writeRecord() APDU sent: " + mUtils.getHex(commandToBeSent));
                byte[] tagResponse = null;
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Tag response:  " + mUtils.getHex(tagResponse));
                int status = tagResponse[0] & 0xFF;
                if (status != 0x00 && status != CommandCode.ADDITIONAL_FRAME.code) {
                    throwException(status, tagResponse, functionName);
                }
                int offset2 = 52;
                int offset3 = 0;
                Log.d(LOG, "status = 0xAF ");

                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    // commandCode is final, but its element is not. From the first continuation
                    // on, it holds ADDITIONAL_FRAME.
                    commandCode[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    byte[] dataFrame2 = null;
                    // offset2 counts the data bytes already sent. Chunks are taken from data, so
                    // data.length decides how many bytes follow.
                    if ((data.length - offset2) > 59) { //an additional frame carries up to 59 data bytes
                        dataFrame2 = new byte[59];
                        System.arraycopy(data, offset2, dataFrame2, offset3, dataFrame2.length);
                        offset2 = offset2 + dataFrame2.length;
                    } else {
                        int remainByte = data.length - offset2;
                        dataFrame2 = new byte[remainByte];
                        System.arraycopy(data, offset2, dataFrame2, offset3, dataFrame2.length);
                    }
                    final byte[] commandToBeSent2 = formCommand(commandCode, dataFrame2);
                    Log.d(LOG, "writeRecord() APDU sent: " + mUtils.getHex(commandToBeSent2));


                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (tagResponse == null) {
                        Log.e(LOG, " writeRecord().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    status = tagResponse[0] & 0xFF;
                    if (status != 0x00 && status != CommandCode.ADDITIONAL_FRAME.code) {
                        throwException(status, tagResponse, functionName);
                    }
                }
                if ((byte) ErroCode.OPERATION_Ok.code == tagResponse[0]) {
                    Log.d(LOG, " writeRecord.... writeRecord Successfull ");
                }
            } else { //for up to 52 bytes
                // Up to 52 bytes go with the header in one frame. An ADDITIONAL_FRAME reply is
                // accepted without a continuation being sent.
                final byte[] dataFrame = new byte[data.length]; //create temp buffer dataFrame
                final byte[] recordOffset = mUtils.intIntoByteArray(offset, 3); //change offset from integer into byte array
                final byte[] recordSize = mUtils.intIntoByteArray(length, 3); //change lnegth from integer inot byte array
                //create buffer for command
                final byte[] aPDU = new byte[7 + dataFrame.length];
                System.arraycopy(data, 0, dataFrame, 0, data.length); //copy the data into temp buffer
                int offsSet = 0;
                aPDU[offsSet++] = fileNo;   // 1 byte
                aPDU[offsSet++] = recordOffset[2];
                aPDU[offsSet++] = recordOffset[1];
                aPDU[offsSet++] = recordOffset[0];  // copy the offset into aPDU (1,2,3) 3bytes
                aPDU[offsSet++] = recordSize[2];
                aPDU[offsSet++] = recordSize[1];
                aPDU[offsSet++] = recordSize[0]; // copy the length into aPDU (4,5,6) 3bytes
                System.arraycopy(dataFrame, 0, aPDU, 7, dataFrame.length); //copy the dataFrame into aPDU
                final byte[] commandToBeSent = formCommand(commandCode, aPDU);
                Log.d(LOG, "writeRecord() APDU sent: " + mUtils.getHex(commandToBeSent));

                byte[] tagResponse = null;
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {
                    Log.e(LOG, " writeRecord().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                int status = tagResponse[0] & 0xFF;
                if (status != 0x00 && status != CommandCode.ADDITIONAL_FRAME.code) {
                    throwException(status, tagResponse, functionName);
                }
            }
            Log.d(LOG, "record has  written  successfully");
            Log.d(LOG, "writeRecord() ----->");
        }

        if (fileCommunicationSettingsTypeEnum == FileCommSettingsType.COMM_ENCIPHERED) {
            byte[] encritedData = null;
            // The enciphered buffer starts at the data length rounded up to a multiple of eight,
            // with a whole extra block when the length already is one: 20 gives 24, and 16 also
            // gives 24.
            int reminbyte = data.length % MULTIPLE_OF_EIGHT;
            int actualPaddingbytes = MULTIPLE_OF_EIGHT - reminbyte;
            encritedData = new byte[data.length + actualPaddingbytes];
            int encriptedLength = 0;
            writeRecEncripted = new byte[224];

            // Data goes to the SAM in 224-byte calls marked LFIT_MORE_DATA while more than 224
            // bytes remain, then the rest is sent marked LFIT_MACED_PLAIN_DATA. Each reply must
            // end in 90 AF (more) or 90 00 (done); anything else throws '07'.
            while (data.length > encriptedLength) {
                Log.e(LOG, " writeRecord().... encriptedLength = " + encriptedLength);
                byte[] samResp = null;
                if ((data.length - encriptedLength) > 224) {
                    System.arraycopy(data, encriptedLength, writeRecEncripted, 0, 224);
                    samResp = mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MORE_DATA, writeRecEncripted, auth_type); //sending the data to SAM for enciphering the data

                } else {
                    int reminigBytes = data.length - encriptedLength;
                    writeRecEncripted = new byte[reminigBytes];
                    System.arraycopy(data, encriptedLength, writeRecEncripted, 0, reminigBytes);             //sending the data to SAM for enciphering the data
                    samResp = mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, writeRecEncripted, auth_type);
                }


                if (((samResp[samResp.length - 2] & 0xFF) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) && ((samResp[samResp.length - 1] & 0xFF) == ErroCode.OPERATION_Ok.code)) {
                    // If the last SAM reply is longer than the space left, the buffer is rebuilt
                    // to hold the output so far plus the reply without its status word.
                    if (samResp.length - actualPaddingbytes - 2 > encritedData.length - encriptedLength) {
                        byte[] tempEncriptedBuf = new byte[samResp.length + encriptedLength - 2];  //exclude 9000 in the response.
                        System.arraycopy(encritedData, 0, tempEncriptedBuf, 0, encriptedLength);
                        encritedData = tempEncriptedBuf;
                    }
                    System.arraycopy(samResp, 0, encritedData, encriptedLength, samResp.length - 2);
                    break;
                } else if (((samResp[samResp.length - 2] & 0xFF) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) && ((samResp[samResp.length - 1] & 0xFF) == CommandCode.ADDITIONAL_FRAME.code)) {
                    System.arraycopy(samResp, 0, encritedData, encriptedLength, samResp.length - 2);
                    // encriptedLength counts the input bytes consumed, and the output is written
                    // at the same offset.
                    encriptedLength = encriptedLength + 224;
                } else {
                    throw new MifareDesfireException("07", "Error from SAM");
                }
            }
            if (encritedData == null) {
                Log.e(LOG, " writeRecord().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");
            }
            Log.e(LOG, "writeRecord(): Complete encritedData length: " + encritedData.length);
            Log.e(LOG, "writeRecord(): Complete encritedData: " + mUtils.getHex(encritedData));
            // Same framing as the plain path, but over the enciphered bytes. The length field
            // still carries the caller's length.
            if (encritedData.length > 52) {  //there is only 52 data bytes can be transferred at a litme by DESFIRE
                byte[] commandCode = new byte[1];
                commandCode[0] = (byte) CommandCode.WRITE_RECORD.code;
                byte[] dataFrame1 = new byte[52];
                System.arraycopy(encritedData, 0, dataFrame1, 0, 52);
                final byte[] recordOffset = mUtils.intIntoByteArray(offset, 3);
                final byte[] recordSize = mUtils.intIntoByteArray(length, 3);
                // 1 + 3 + 3 + 52 = 59 bytes, since both three-byte fields are the same size.
                final byte[] aPDU1 = new byte[1 + recordOffset.length + recordOffset.length + dataFrame1.length];
                int offset1 = 0;
                aPDU1[offset1++] = fileNo;
                aPDU1[offset1++] = recordOffset[2];
                aPDU1[offset1++] = recordOffset[1];
                aPDU1[offset1++] = recordOffset[0];
                aPDU1[offset1++] = recordSize[2];
                aPDU1[offset1++] = recordSize[1];
                aPDU1[offset1++] = recordSize[0];
                System.arraycopy(dataFrame1, 0, aPDU1, 7, dataFrame1.length);
                final byte[] commandToBeSent = formCommand(commandCode, aPDU1);
                Log.d(LOG, "writeRecord() Tag C-APDU length: " + commandToBeSent.length);
                Log.d(LOG, "writeRecord() Tag C-APDU: " + mUtils.getHex(commandToBeSent));

                byte[] tagResponse = null;
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {
                    Log.e(LOG, " writeRecord().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Tag response:  " + mUtils.getHex(tagResponse));
                int status = tagResponse[0] & 0xFF;
                if (status != 0x00 && status != CommandCode.ADDITIONAL_FRAME.code) {
                    Log.d(LOG, " writeRecord.... an exception has occured");
                    throwException(status, tagResponse, functionName);
                }

                int offset2 = 52;
                int offset3 = 0;
                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    commandCode[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    byte[] dataFrame2 = null;
                    if (((encritedData.length) - offset2) > 59) { //an additional frame carries up to 59 data bytes
                        dataFrame2 = new byte[59];
                        System.arraycopy(encritedData, offset2, dataFrame2, offset3, dataFrame2.length);
                        offset2 = offset2 + dataFrame2.length;
                    } else {
                        int remainByte = encritedData.length - offset2;
                        dataFrame2 = new byte[remainByte];
                        System.arraycopy(encritedData, offset2, dataFrame2, offset3, dataFrame2.length);
                    }
                    final byte[] commandToBeSent2 = formCommand(commandCode, dataFrame2);
                    Log.e(LOG, "writeRecord() Tag C-APDU: " + mUtils.getHex(commandToBeSent2));

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (tagResponse == null) {
                        Log.e(LOG, " writeRecord().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    status = tagResponse[0] & 0xFF;
                    if (status != ErroCode.OPERATION_Ok.code && status != CommandCode.ADDITIONAL_FRAME.code) {
                        throwException(status, tagResponse, functionName);
                    }
                }
                if ((byte) ErroCode.OPERATION_Ok.code == tagResponse[0]) {
                    Log.d(LOG, " writeRecord.... writeRecord Successfull ");
                }
            } else {  //for up to 52 bytes
                byte[] commandCode = new byte[1];
                commandCode[0] = (byte) CommandCode.WRITE_RECORD.code;
                final byte[] recordOffset = mUtils.intIntoByteArray(offset, 3);
                final byte[] recordSize = mUtils.intIntoByteArray(length, 3);
                final byte[] aPDU = new byte[1 + recordOffset.length + recordSize.length + encritedData.length];
                int offsSet = 0;
                aPDU[offsSet++] = fileNo;
                aPDU[offsSet++] = recordOffset[2];
                aPDU[offsSet++] = recordOffset[1];
                aPDU[offsSet++] = recordOffset[0];
                aPDU[offsSet++] = recordSize[2];
                aPDU[offsSet++] = recordSize[1];
                aPDU[offsSet++] = recordSize[0];
                System.arraycopy(encritedData, 0, aPDU, 7, encritedData.length);
                final byte[] commandToBeSent = formCommand(commandCode, aPDU);

                Log.e(LOG, "writeRecord(): Tag C-APDU: " + mUtils.getHex(commandToBeSent));
                byte[] tagResponse = null;
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {
                    Log.e(LOG, " writeRecord().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Tag response:  " + mUtils.getHex(tagResponse));
                int status = tagResponse[0] & 0xFF;
                if (status != 0x00 && status != CommandCode.ADDITIONAL_FRAME.code) {
                    Log.d(LOG, " writeRecord.... an exception has occured");
                    throwException(status, tagResponse, functionName);
                }
                if ((byte) ErroCode.OPERATION_Ok.code == tagResponse[0]) {
                    Log.d(LOG, " writeRecord.... writeRecord Successfull ");
                }
            }
        }
    }
    /**
     *  Enum for truncation method type
     * Truncation
     */
    public enum TruncationType {

        /**
         * writeDataFile passes TRUNCATION_STANDARD to verifyMac.
         */
        TRUNCATION_STANDARD(0x00),
        TRUNCATION_MFP(0x01);


        int code;

        TruncationType(int aCode) {
            code = aCode;
        }
    }


    /**
     * writes data in a file
     *
     * @param fileID
     * 			the file's identifier
     * @param commSettings
     * 			the communication settings for this operation (see  FileCommSettingsType)
     * @param  writeOffset
     * 			Offset in the file where data is to be written
     * @param writeDataBuffer
     * 			Buffer holding the data to be written
     * @throws MifareDesfireException
     * 			exception describing this method return
     */
    public void writeDataFile(byte fileID, FileCommSettingsType commSettings ,int writeOffset,byte[] writeDataBuffer)throws MifareDesfireException
    {

        Log.d(LOG ,"writeDataFile() <-----");
        functionName = "writeDataFile()";
        FileSettings filesettings;

        // commSettings must not be null, because equals is called on it first. COMM_MACED throws
        // 'fd' even when not connected.
        if ( commSettings.equals(FileCommSettingsType.COMM_MACED))
        {
            Log.d(functionName,"Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
            throw new MifareDesfireException("fd","Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
        }

        if (!mAlreadyConnected)
        {
            int status = FIX_EXCEPTION_NUM_THREE;
            byte[] tagRsponse = new byte[FIX_EXCEPTION_NUM_ONE];
            tagRsponse[0] = (byte) FIX_EXCEPTION_NUM_THREE;
            throwException(status,tagRsponse,functionName);
        }

        // fileID must be 0 to 30, the offset must not be negative and the buffer must not be null.
        // Failures throw '08' directly.
        if(fileID < 0 || fileID >=31 || writeOffset < 0 || writeDataBuffer == null || commSettings == null)
        {
            Log.e(LOG, "writeDataFile().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        filesettings = new FileSettings();

        // getFileSettings supplies the file's comm settings, which must equal the requested mode,
        // and overwrites functionName.
        filesettings = getFileSettings(fileID);

        if(filesettings.commSettings != (byte) commSettings.mStatusValue)
        {
            Log.e(LOG, " encipherData().... communication parameter incorrect");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }

        byte[] tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];  //command code
        byte[] offsetBytes;
        byte[] tagResponse;
        byte[] commandToBeSent;
        byte[] firstDataFrame;


        int bytesToBeWritten = writeDataBuffer.length;



        if( commSettings== FileCommSettingsType.COMM_PLAIN)
        {
            tagCommand[0] = (byte)CommandCode.WRITE_DATA_FILE.code;



            // Plain writes over 52 bytes send 52 in the first frame and the rest in continuation
            // frames, for as long as the card answers ADDITIONAL_FRAME.
            if(bytesToBeWritten > 52)
            {
                firstDataFrame = new byte[52];

                offsetBytes = mUtils.intIntoByteArray(writeOffset,FIX_SIZE_COMD_TO_BE_SENT_THREE);
                System.arraycopy(writeDataBuffer, 0, firstDataFrame, 0, 52);

                // The length field is the whole buffer length, not the size of the first chunk.
                byte[] lengthBytes = mUtils.intIntoByteArray(writeDataBuffer.length, FIX_SIZE_COMD_TO_BE_SENT_THREE);
                tagResponse = null;


                // +1 is to add the length of FileNumber
                commandToBeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE + offsetBytes.length +lengthBytes.length + firstDataFrame.length];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                System.arraycopy(firstDataFrame, 0, commandToBeSent, FIX_SIZE_COMD_TO_BE_SENT_SEVEN, 52);

                commandToBeSent = formCommand(tagCommand, commandToBeSent);

                Log.d(LOG,"writeDataFile APDU sent: " + mUtils.getHex(commandToBeSent));

                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null)
                {
                    Log.e(LOG, " writeDataFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }

                Log.d(LOG,"Tag response  " + mUtils.getHex(tagResponse));

                int status = tagResponse[0] & 0xFF;

                if(status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                {
                    throwException(status,tagResponse,functionName);
                }


                int frame = firstDataFrame.length;

                byte[] secondDataFrame;
                int offsSet = 0 ;


                while (status == CommandCode.ADDITIONAL_FRAME.code)
                {


                    tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;


                    // Continuation chunks are 59 bytes (52 + 7) while more than 59 remain, then
                    // the rest; frame counts the bytes already sent. Example: 200 bytes go as 52,
                    // 59, 59 and 30.
                    if(writeDataBuffer.length - frame > 59)
                    {

                        secondDataFrame = new byte[52 + FIX_SIZE_COMD_TO_BE_SENT_SEVEN];
                        System.arraycopy(writeDataBuffer, frame, secondDataFrame, offsSet ,59);
                        frame = frame + secondDataFrame.length;



                    }
                    else
                    {

                        int remainByte = writeDataBuffer.length - frame;
                        secondDataFrame = new byte[remainByte];
                        System.arraycopy(writeDataBuffer, frame, secondDataFrame , offsSet, remainByte);

                    }

                    commandToBeSent =  formCommand(tagCommand, secondDataFrame );

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (tagResponse == null)
                    {
                        Log.e(LOG, "inside writeDataFile().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }

                    status = tagResponse[0] & 0xFF;

                    if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                    {
                        throwException(status,tagResponse,functionName);
                    }



                    Log.d(LOG,"Data written Successfully");
                    Log.d(LOG, "writeDataFile() ------>");




                }
            }

            else
            {
                //for data size <=52 bytes

                offsetBytes = mUtils.intIntoByteArray(writeOffset,FIX_SIZE_COMD_TO_BE_SENT_THREE);

                byte[] lengthBytes = mUtils.intIntoByteArray(writeDataBuffer.length, FIX_SIZE_COMD_TO_BE_SENT_THREE);
                tagResponse = null;

                // +1 is to add the length of FileNumber
                commandToBeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE + offsetBytes.length +lengthBytes.length + writeDataBuffer.length] ;

                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];



                // Up to 52 bytes are copied after the seven-byte header and sent in one frame.
                for(int i=0; i<writeDataBuffer.length; i++)
                {
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SEVEN + i] = writeDataBuffer[i];
                }

                commandToBeSent = formCommand(tagCommand, commandToBeSent);

                Log.d(LOG,"writeDataFile APDU sent: " + mUtils.getHex(commandToBeSent));

                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null)
                {
                    Log.e(LOG, " writeDataFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }




                int status = tagResponse[0] & 0xFF;

                if(status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                {
                    throwException(status,tagResponse,functionName);
                }

                Log.d(LOG,"Data Written successfully");
                Log.d(LOG, "writeDataFile() ------>");

            }



        }

        if( commSettings== FileCommSettingsType.COMM_ENCIPHERED)
        {
            // auth_type 0 enciphers the data alone in 224-byte SAM calls, then frames the result
            // the same way as the plain path.
            if(auth_type == 0)
            {
                byte[] writeRecEncripted;
                int encriptedLength = 0;
                int reminbyte = writeDataBuffer.length%MULTIPLE_OF_EIGHT;
                int actualPaddingbytes =  MULTIPLE_OF_EIGHT - reminbyte;
                // Same rounding as writeRecord: up to the next multiple of eight, plus a whole
                // block when the length already is one.
                byte[] encritedData = new byte[writeDataBuffer.length + actualPaddingbytes];
                writeRecEncripted = new byte[224];

                while (writeDataBuffer.length > encriptedLength)
                {
                    byte[] samResp;

                    Log.e(LOG ," writeDataFile().... encriptedLength = "+ encriptedLength);
                    if (writeDataBuffer.length - encriptedLength > 224)
                    {

                        System.arraycopy(writeDataBuffer, encriptedLength, writeRecEncripted, 0, 224);

                        samResp =  mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MORE_DATA, writeRecEncripted, auth_type);
                    }
                    else
                    {

                        int remainingBytes = writeDataBuffer.length - encriptedLength;
                        writeRecEncripted = new byte[remainingBytes];

                        System.arraycopy(writeDataBuffer, encriptedLength, writeRecEncripted, 0, remainingBytes);

                        samResp =  mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, writeRecEncripted, auth_type);

                    }

                    if( (samResp[samResp.length - 2] & 0xFF) ==  ErroCode.OPERATION_OK_BYETE_FROM_SAM.code &&  (samResp[samResp.length - 1] & 0xFF)== ErroCode.OPERATION_Ok.code )
                    {

                        // If the final SAM reply does not fit the space left, the buffer is
                        // rebuilt to hold the output so far plus the reply without its status
                        // word.
                        if((samResp.length - actualPaddingbytes - 2) > encritedData.length - encriptedLength)
                        {
                            //first create a temp byte array of size large enough to append my "temp" byte array ( part of enciphered data) to it


                            byte[] tempEncriptedBuf = new byte[samResp.length + encriptedLength -2];
                            //copy my older encipherd data to the temp array
                            System.arraycopy(encritedData, 0, tempEncriptedBuf, 0, encriptedLength);


                            //store the reference of this temp array in to other array for further work
                            encritedData = tempEncriptedBuf;

                        }

                        System.arraycopy(samResp, 0, encritedData, encriptedLength, (samResp.length-2) );
                        break;

                    }
                    else if ((((samResp[samResp.length-2] & 0xff) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) &&
                            (samResp[samResp.length-1] & 0xff) == CommandCode.ADDITIONAL_FRAME.code))
                    {
                        System.arraycopy(samResp, 0, encritedData, encriptedLength, (samResp.length-2) );
                        // encriptedLength advances by the input chunk size, and the output is
                        // written at the same offset.
                        encriptedLength = encriptedLength + 224;
                        continue;
                    }
                    else
                    {
                        throw new MifareDesfireException("07", "Error from SAM");
                    }

                }

                if (encritedData == null)
                {
                    Log.e(LOG, " writeDataFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }




                Log.e(LOG, "writeDataFile(): Complete encritedData length: " + encritedData.length);
                Log.e(LOG, "writeDataFile(): Complete encritedData: " + mUtils.getHex(encritedData));


                // More than 52 enciphered bytes: 52 go in the first frame, then chunks of up to 59
                // per ADDITIONAL_FRAME reply.
                if(encritedData.length > 52)
                {
                    tagCommand[0] = (byte) CommandCode.WRITE_DATA_FILE.code;

                    firstDataFrame = new byte[52];
                    Log.d(LOG, "writeDataFile() Encripted Data:" + mUtils.getHex(encritedData));
                    System.arraycopy(encritedData, 0, firstDataFrame, 0, 52);

                    offsetBytes = mUtils.intIntoByteArray(writeOffset, FIX_SIZE_COMD_TO_BE_SENT_THREE);

                    // The length field carries the plain data length, not the enciphered length.
                    byte[] lengthBytes = mUtils.intIntoByteArray(writeDataBuffer.length, FIX_SIZE_COMD_TO_BE_SENT_THREE);
                    tagResponse = null;

                    // +1 is to add the length of FileNumber
                    commandToBeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE + offsetBytes.length + lengthBytes.length + firstDataFrame.length];

                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                    System.arraycopy(firstDataFrame, 0, commandToBeSent, FIX_SIZE_COMD_TO_BE_SENT_SEVEN, 52);

                    commandToBeSent = formCommand(tagCommand, commandToBeSent);

                    Log.d(LOG, "writeDataFile APDU sent: " + mUtils.getHex(commandToBeSent));

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (tagResponse == null)
                    {
                        Log.e(LOG, " writeDataFile().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }

                    Log.d(LOG,"Tag response  " + mUtils.getHex(tagResponse));

                    int status = tagResponse[0] & 0xFF;

                    if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                    {
                        throwException(status,tagResponse,functionName);
                    }



                    int frame = firstDataFrame.length;

                    byte[] secondDataFrame;
                    int offsSet = 0 ;


                    while (status == CommandCode.ADDITIONAL_FRAME.code) {

                        tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;

                        if(encritedData.length - frame > 59)
                        {

                            secondDataFrame = new byte[59];
                            System.arraycopy(encritedData, frame, secondDataFrame, offsSet ,59);
                            frame = frame + secondDataFrame.length;



                        }
                        else
                        {

                            int remainByte = encritedData.length - frame;
                            secondDataFrame = new byte[remainByte];
                            System.arraycopy(encritedData, frame, secondDataFrame , offsSet, remainByte);

                        }



                        commandToBeSent =  formCommand(tagCommand, secondDataFrame);

                        try {
                            tagResponse = mIsoDep.transceive(commandToBeSent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (tagResponse == null)
                        {
                            Log.e(LOG, " writeDataFile().... Tag lost");
                            throw new MifareDesfireException("06", "Tag lost");
                        }



                        status = tagResponse[0] & 0xFF;

                        if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                        {
                            throwException(status,tagResponse,functionName);
                        }

                    }


                    if ((byte) ErroCode.OPERATION_Ok.code == tagResponse[0])
                    {
                        Log.d(LOG, "Data Written successfully");
                    }

                    Log.d(LOG, "writeDataFile() ------>");

                }
                else
                {

                    tagCommand[0] =  (byte)CommandCode.WRITE_DATA_FILE.code;
                    offsetBytes = mUtils.intIntoByteArray(writeOffset, 3);

                    byte[] lengthBytes = mUtils.intIntoByteArray(writeDataBuffer.length,3);

                    Log.i(LOG, "writeDataFile() APDU Sent to tag .... " + mUtils.getHex(encritedData));
                    tagResponse = null;

                    // One frame: the seven header bytes followed by all the enciphered bytes.
                    commandToBeSent = new byte[1 + offsetBytes.length +lengthBytes.length + encritedData.length];

                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                    System.arraycopy(encritedData, 0, commandToBeSent, FIX_SIZE_COMD_TO_BE_SENT_SEVEN, encritedData.length);

                    commandToBeSent = formCommand(tagCommand, commandToBeSent);

                    Log.i(LOG, "APDU Sent to writeDataFile().... " + mUtils.getHex(commandToBeSent));

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (tagResponse == null)
                    {
                        Log.e(LOG, " writeDataFile().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }

                    Log.i(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

                    int status = tagResponse[0] & 0xFF;

                    if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                    {
                        Log.e(LOG, " writeDataFile.... an exception has occured");
                        throwException(status,tagResponse,functionName);
                    }
                    else
                    {
                        Log.d(LOG, "Data Written successfully");
                    }
                    Log.d(LOG, "writeData() ---->");


                }


            }
            else
            {
                // auth_type != 0: the command, file number, offset, length and data are enciphered
                // in one SAM call. The reply, without its status word, follows a plain header, and
                // the last tag reply is checked through verifyMac and checkMacStatus.
                offsetBytes = mUtils.intIntoByteArray(writeOffset,FIX_SIZE_COMD_TO_BE_SENT_THREE);

                byte[] lengthBytes = mUtils.intIntoByteArray(writeDataBuffer.length,FIX_SIZE_COMD_TO_BE_SENT_THREE);

                tagResponse = null;

                // +2 is for the command code and the file number
                byte[] hearderTobesentToSAM = new byte[FIX_SIZE_COMD_TO_BE_SENT_TWO + offsetBytes.length +lengthBytes.length + writeDataBuffer.length] ;

                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte)CommandCode.WRITE_DATA_FILE.code;
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_ONE] = fileID;
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_TWO] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_THREE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_SIX] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_SEVEN] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                System.arraycopy(writeDataBuffer, 0, hearderTobesentToSAM, FIX_SIZE_COMD_TO_BE_SENT_EIGHT, writeDataBuffer.length);

                Log.d(LOG ,"writeDataFile Header and data  sent to SAM for encription: " + mUtils.getHex(hearderTobesentToSAM));

                byte[] encritedData =  mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, hearderTobesentToSAM, auth_type);

                if (encritedData == null)
                {
                    Log.e(LOG, " writeDataFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }

                Log.d(LOG,"writeDataFile data after  encription: " + mUtils.getHex(encritedData));

                // Sized to the SAM reply minus its last two bytes. Each branch below makes the
                // copy into it.
                byte[] encriptDataWithOutStausByte = new byte[encritedData.length -2];


                if(encriptDataWithOutStausByte.length > 52 )
                {
                    tagCommand[0] = (byte) CommandCode.WRITE_DATA_FILE.code;

                    firstDataFrame = new byte[52];

                    System.arraycopy(encritedData, 0, encriptDataWithOutStausByte, 0, encritedData.length-2);

                    Log.d(LOG, "writeDataFile() Encripted Data:" + mUtils.getHex(encriptDataWithOutStausByte));

                    System.arraycopy(encriptDataWithOutStausByte, 0, firstDataFrame, 0, 52);


                    commandToBeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE + offsetBytes.length + lengthBytes.length + firstDataFrame.length];

                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                    System.arraycopy(firstDataFrame, 0, commandToBeSent, FIX_SIZE_COMD_TO_BE_SENT_SEVEN, 52);

                    commandToBeSent = formCommand(tagCommand, commandToBeSent);

                    Log.d(LOG, "writeDataFile APDU sent: " + mUtils.getHex(commandToBeSent));

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (tagResponse == null)
                    {
                        Log.e(LOG, "inside writeDataFile().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }

                    Log.e(LOG,"response from TAG.... " + mUtils.getHex(tagResponse));

                    int status = tagResponse[0] & 0xFF;

                    if(status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                    {
                        throwException(status,tagResponse,functionName);
                    }


                    int frame = firstDataFrame.length;
                    byte[] secondDataFrame;
                    int offsSet = 0 ;


                    while (status == CommandCode.ADDITIONAL_FRAME.code)
                    {
                        tagCommand[0] =  (byte)CommandCode.ADDITIONAL_FRAME.code;


                        // Continuation chunks of 59 bytes while more than 59 remain, then the
                        // rest.
                        if(encriptDataWithOutStausByte.length - frame > 59)
                        {
                            secondDataFrame = new byte[FIX_SIZE_COMD_TO_BE_SENT_SEVEN + 52];
                            System.arraycopy(encriptDataWithOutStausByte, frame, secondDataFrame, offsSet ,59);
                            frame = frame + secondDataFrame.length;

                        }
                        else
                        {
                            int remainByte = encriptDataWithOutStausByte.length - frame;
                            secondDataFrame = new byte[remainByte];
                            System.arraycopy(encriptDataWithOutStausByte, frame, secondDataFrame , offsSet, remainByte);

                        }

                        commandToBeSent =  formCommand(tagCommand, secondDataFrame );

                        try {
                            tagResponse = mIsoDep.transceive(commandToBeSent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (tagResponse == null)
                        {
                            Log.e(LOG, "inside writeDataFile().... Tag lost");
                            throw new MifareDesfireException("06", "Tag lost");
                        }

                        status = tagResponse[0] & 0xFF;

                        if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                        {
                            throwException(status,tagResponse,functionName);
                        }

                    }



                    Log.e(LOG, " writeDataFile() data recieved from Tag:" +    mUtils.getHex(tagResponse));
                    // The last tag reply, status byte included, goes to verifyMac. verifyMac
                    // already throws '07' when the SAM status word is not 90 00, and
                    // checkMacStatus checks that word again under its own code '1E'.
                    byte[] statusbyte = mSamMifareDesfire.verifyMac(TruncationType.TRUNCATION_STANDARD, tagResponse);
                    Log.i(LOG, "MAC verification status : "+ mUtils.getHex(statusbyte));
                    checkMacStatus(statusbyte);

                    Log.d(LOG,"Data Written successfully");
                    Log.d(LOG, "writeDataFile() ------>");

                }
                else
                {
                    tagCommand[0] =  (byte)CommandCode.WRITE_DATA_FILE.code;

                    System.arraycopy(encritedData, 0, encriptDataWithOutStausByte, 0, encritedData.length-2);

                    Log.e(LOG, "writeDataFile() APDU Sent to tag .... " + mUtils.getHex(encritedData));

                    commandToBeSent =  new byte[offsetBytes.length + 1 +lengthBytes.length + encriptDataWithOutStausByte.length] ;
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = offsetBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = lengthBytes[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                    System.arraycopy(encriptDataWithOutStausByte, 0, commandToBeSent, 7, encriptDataWithOutStausByte.length);

                    commandToBeSent = formCommand(tagCommand, commandToBeSent);

                    Log.i(LOG, "APDU Sent to writeDataFile().... " + mUtils.getHex(commandToBeSent) );

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (tagResponse == null)
                    {
                        Log.e(LOG, " writeDataFile().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }

                    int status = tagResponse[0] & 0xFF;

                    if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                    {
                        Log.d(LOG, " writeDataFile.... an exception has occured");
                        throwException(status,tagResponse,functionName);


                    }
                    else
                    {
                        Log.e(LOG, "writeDataFile() data recieved from Tag:" + mUtils.getHex(tagResponse));
                        // Same MAC check as the long path, run only after a status of 0 or
                        // ADDITIONAL_FRAME.
                        byte[]  statusbyte = mSamMifareDesfire.verifyMac(TruncationType.TRUNCATION_STANDARD, tagResponse);
                        Log.i(LOG, "MAC verification status : "+ mUtils.getHex(statusbyte));
                        checkMacStatus(statusbyte);
                        Log.d(LOG,"Data Written successfully");
                    }

                    Log.d(LOG, "writeData() ---->");

                }

            }
        }
    }

    /**
     * Accepts a SAM reply only when it has at least two bytes and ends in 90 00. Anything else,
     * null included, throws code '1E' 'Integrity error', with functionName in the log line.
     */
    private void checkMacStatus(byte[] statusbyte) throws MifareDesfireException
    {
        if (statusbyte == null || statusbyte.length < 2
                || (statusbyte[statusbyte.length - 2] & 0xFF) != ErroCode.OPERATION_OK_BYETE_FROM_SAM.code
                || (statusbyte[statusbyte.length - 1] & 0xFF) != ErroCode.OPERATION_Ok.code)
        {
            Log.e(LOG, functionName + ".... MAC verification failed");
            throw new MifareDesfireException("1E", "Integrity error");
        }
    }

    /**
     * Reads data from a data file using the given communication type.
     * @param fileID file number, must be below 0x1F
     * @param commSettings communication type of the file; COMM_MACED is not supported
     * @param readOffset start position in the file for the data to be read, 0 reads from the file start
     * @param bytesToBeRead number of bytes to be read, 0 reads the remaining file content
     * @return array of bytes read from the file
     * @throws MifareDesfireException on invalid input, a lost tag, a SAM error or an error status from the tag
     */

    public byte[] readDataFile(byte fileID, FileCommSettingsType commSettings,int readOffset,  int bytesToBeRead) throws MifareDesfireException {


        Log.d(LOG, "readDataFile() <------");
        int i;
        functionName = "readDataFile()";
        // commSettings must not be null, because equals is called on it first. COMM_MACED is
        // refused before the connection check.
        if(commSettings.equals(FileCommSettingsType.COMM_MACED)){
            Log.d(functionName, "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
            throw new MifareDesfireException("fd","Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");

            //this should be thrown when no application is selected
        }else if(mAlreadyConnected != true){
            throwException(FIX_EXCEPTION_NUM_THREE,new byte[]{(byte) FIX_EXCEPTION_NUM_THREE}, functionName);

        }
        // If user erroniously gives some invalid input then return error message
        if (fileID < 0 || fileID >= 0x1f || readOffset < 0  || bytesToBeRead < 0|| bytesToBeRead > 0x00FFFFFF)
        {
            Log.e(LOG, " encipherData().... Invalid input parameter");
            throw new MifareDesfireException("08","Invalid input parameter");
        }


        // fileID has passed the 0 to 0x1E check, and bytesToBeRead fits the three-byte count
        // field. The file settings give the size and must match the mode; getFileSettings
        // overwrites functionName.
        FileSettings filesettings = new FileSettings();
        filesettings  = getFileSettings(fileID);
        if(filesettings.commSettings != (byte) commSettings.mStatusValue){
            Log.e(LOG, " encipherData().... communication parameter incorrect");
            throw new MifareDesfireException("08","Invalid input parameter");
        }
        int fileSize;
        // dataFileSettings holds a size only for standard and backup files. For other types it
        // stays 0.
        fileSize = filesettings.typeSpecificSettings.dataFileSettings;
        Log.i(LOG, "inside readDataFile().... File size is:" + (fileSize & 0x00FFFFFF));


        byte[] tagCommand = null;
        byte[] tagResponse = null;
        byte[] actualData = null;
        byte[] finalData = null;
        byte[]datatoBesentToSam;
        byte[] commandToBeSent = null;
        byte[] data = null;
        byte[]responseFromSam;

        int status ;
        int tagResponseIndex ;
        if (commSettings == FileCommSettingsType.COMM_PLAIN){

            tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
            tagCommand[0] = (byte)CommandCode.READ_DATA_FILE.code;

            byte[] readOffst = new byte[FIX_SIZE_COMD_TO_BE_SENT_THREE];
            readOffst = mUtils.intIntoByteArray(readOffset,FIX_SIZE_COMD_TO_BE_SENT_THREE);

            byte[] bytesToBeRd = new byte[FIX_SIZE_COMD_TO_BE_SENT_THREE];
            bytesToBeRd = mUtils.intIntoByteArray(bytesToBeRead,FIX_SIZE_COMD_TO_BE_SENT_THREE);

            // Seven data bytes: file number, offset and count, three bytes each in index order 2,
            // 1, 0 of intIntoByteArray's output.
            data = new byte[FIX_SIZE_COMD_TO_BE_SENT_SEVEN];
            data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
            data[FIX_SIZE_COMD_TO_BE_SENT_ONE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_TWO];
            data[FIX_SIZE_COMD_TO_BE_SENT_TWO] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ONE];
            data[FIX_SIZE_COMD_TO_BE_SENT_THREE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
            data[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_TWO];
            data[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ONE];
            data[FIX_SIZE_COMD_TO_BE_SENT_SIX] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

            commandToBeSent = formCommand(tagCommand, data);
            Log.e(LOG, "readDataFile(): Tag C-APDU sent - " + mUtils.getHex(commandToBeSent));
            try {
                tagResponse = mIsoDep.transceive(commandToBeSent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(tagResponse == null){
                Log.e(LOG, "readDataFile().... Tag lost");
                throw new MifareDesfireException("06","Tag lost");
            }
            Log.d(LOG, "Tag Response : 1 =  " + mUtils.getHex(tagResponse));

            status = (tagResponse[0] & 0xFF);
            Log.d(LOG, "tag response:=  " + mUtils.getHex(tagResponse));

            i = 0;
            // On ADDITIONAL_FRAME, the buffer is sized to the whole file, masked to 24 bits, and
            // later frames are added to it. On status 0, the single frame's payload is returned as
            // it is, whatever bytesToBeRead was.
            if(status == ErroCode.AdditionalFrame.code){
                Log.d(LOG, "data after read =  " + (fileSize & 0x00FFFFFF));
                finalData = new byte[(fileSize & 0x00FFFFFF)];
            }else if(status == ErroCode.OPERATION_Ok.code){
                finalData = new byte[tagResponse.length-1];
                Log.d(LOG, "data after read inside OK =  " + (fileSize & 0x00FFFFFF));
                System.arraycopy(tagResponse, 1, finalData, i, tagResponse.length-1);
                return finalData;
            }else{
                // getFileSettings changed functionName, so it is set back before the error is
                // thrown.
                functionName = "readDataFile()";
                Log.d(LOG, "inside readDataFile.... exception occured ");
                throwException(status,tagResponse, functionName);
            }
            // For a plain read with status 0xAF, finalData is sized to the whole file (fileSize &
            // 0x00FFFFFF). The first frame and every later frame are copied into that one buffer.
            copyFrame(tagResponse, finalData, i);
            status = (tagResponse[0] & 0xFF);

            tagResponseIndex = 0;
            // A first frame of 59 bytes or more starts later frames at index 59 and advances by
            // each payload. A shorter first frame goes to the loop below.
            if(tagResponse.length >= (51+8)){
                status = ((tagResponse[0]) & 0xFF);
                tagResponseIndex = 0+51+8;
                while(status == CommandCode.ADDITIONAL_FRAME.code){
                    tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;

                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        throw new MifareDesfireException("06","Tag lost");
                    }
                    Log.d(LOG, "Tag Response : 2 =  " + mUtils.getHex(tagResponse));
                    // Read status byte of the additional frame
                    status = (tagResponse[0] & 0xFF);
                    copyFrame(tagResponse, finalData, tagResponseIndex);
                    tagResponseIndex = tagResponseIndex + tagResponse.length - 1;
                }
                // The loop stops on the first status other than ADDITIONAL_FRAME, and only 0
                // counts as success.
                status = (tagResponse[0] & 0xFF);
                if (status == ErroCode.OPERATION_Ok.code) {
                    // Read successful
                    Log.d(LOG, "Read Successfull");
                    // A count below the file size, and not 0, cuts the buffer to that many bytes
                    // from its start; otherwise the whole buffer is returned. Example: a 100-byte
                    // file read with count 30 returns 30 bytes.
                    if (bytesToBeRead < (fileSize & 0x00FFFFFF) && bytesToBeRead != 0) {
                        actualData = new byte[bytesToBeRead];
                        System.arraycopy(finalData, 0, actualData, 0, bytesToBeRead);
                        Log.d(LOG, "data after read =  " + mUtils.getHex(actualData));
                    } else {
                        actualData = finalData;
                        Log.d(LOG, "Read Successfull");
                    }
                } else {
                    // Status 0xLL indicates failure, corresponding exception must be thrown
                    throwException(status, tagResponse, functionName);
                }
            }
            else{
                while(status == CommandCode.ADDITIONAL_FRAME.code){
                    int previousPayloadLength = tagResponse.length - 1;
                    tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    // Send the repeat frame command and read the response in the buffer
                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        throw new MifareDesfireException("06","Tag lost");
                    }
                    Log.d(LOG, "Tag Response : 3 =  " + mUtils.getHex(tagResponse));
                    // Read status byte of the additional frame
                    status = (tagResponse[0] & 0xFF);
                    // previousPayloadLength is the previous frame's payload length and does not advance. Each
                    // additional frame is therefore written at the same offset, and copyFrame
                    // rejects any frame that would pass the end of finalData.
                    copyFrame(tagResponse, finalData, previousPayloadLength);
                }
                status = (tagResponse[0] & 0xFF);
                Log.d(LOG, "Status in read file=  " + Integer.toHexString(status));
                if (status == ErroCode.OPERATION_Ok.code) {
                    // Read successful
                    if (bytesToBeRead < (fileSize & 0x00FFFFFF) && bytesToBeRead != 0) {
                        actualData = new byte[bytesToBeRead];
                        System.arraycopy(finalData, 0, actualData, 0, bytesToBeRead);
                        Log.d(LOG, "Read Successfull");
                        Log.d(LOG, "data after read =  " + mUtils.getHex(actualData));
                    } else {
                        actualData = finalData;
                        Log.d(LOG, "Read Successfull");
                    }
                } else {
                    // Status 0xLL indicates failure, corresponding exception must be thrown
                    throwException(status, tagResponse, functionName);
                }
            }
        }else if (commSettings == FileCommSettingsType.COMM_ENCIPHERED){

            // bytesToBeRead 0 means reading up to the end of the file
            if (bytesToBeRead == 0 && readOffset <= fileSize) {
                // Example: file size 100 and offset 40 give 60. With an offset past the end, the
                // count stays 0.
                bytesToBeRead = (fileSize - readOffset) & 0x00FFFFFF;
            }
            Log.d(LOG, "readDataFile(): bytesToBeRead =  " + bytesToBeRead);

            int index = 0;
            tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
            tagCommand[0] = (byte)CommandCode.READ_DATA_FILE.code;

            byte[] readOffst = new byte[FIX_SIZE_COMD_TO_BE_SENT_THREE];
            readOffst = mUtils.intIntoByteArray(readOffset,FIX_SIZE_COMD_TO_BE_SENT_THREE);

            byte[] bytesToBeRd = new byte[FIX_SIZE_COMD_TO_BE_SENT_THREE];
            bytesToBeRd = mUtils.intIntoByteArray(bytesToBeRead,FIX_SIZE_COMD_TO_BE_SENT_THREE);


            // auth_type 0 sends the read in plain and deciphers the reply through the SAM. The
            // other path first runs the command through generateMac.
            if(auth_type == 0){

                data = new byte[7];
                data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                data[FIX_SIZE_COMD_TO_BE_SENT_ONE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                data[FIX_SIZE_COMD_TO_BE_SENT_TWO] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_THREE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                data[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                data[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_SIX] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                commandToBeSent = formCommand(tagCommand, data);
                Log.e(LOG, "readDataFile(): Tag C-APDU sent - "+mUtils.getHex(commandToBeSent));
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                    Log.e(LOG, "response from Tag  readDataFile()"+mUtils.getHex(tagResponse));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(tagResponse == null){
                    Log.e(LOG, "inside readDataFile().... Tag lost");
                    throw new MifareDesfireException("06","Tag lost");
                }
                // Read status byte and ensure there is no error
                status = (tagResponse[0] & 0xFF);
                // Only 0 and ADDITIONAL_FRAME are accepted. For any other status, functionName is
                // set back first, because getFileSettings changed it.
                if(!((status == 0x00) || (status == CommandCode.ADDITIONAL_FRAME.code))){
                    functionName = "readDataFile()";
                    Log.d(LOG, "inside readDataFile.... exception occured ");
                    throwException(status,tagResponse, functionName);

                }
                index = 0;

                // The first frame's payload, used directly when the reply fits in one frame.
                data = new byte[tagResponse.length - 1];
                System.arraycopy(tagResponse, 1, data, 0, tagResponse.length - 1);

                // Decrypt the received actual data and MAC from short frame

                if (status == ErroCode.OPERATION_Ok.code) {
                    responseFromSam = null;
                    // The count is still 0 here only when readOffset is at or past the file size.
                    if (bytesToBeRead != 0) {

                        responseFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, data, bytesToBeRead);
                        // The first bytesToBeRead bytes of the SAM reply are the plaintext. The
                        // bytes after them, status word included, are dropped.
                        actualData = new byte[bytesToBeRead];
                        System.arraycopy(responseFromSam, 0, actualData, 0, bytesToBeRead);
                    } else {
                        responseFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, data, fileSize - readOffset);
                        actualData = new byte[fileSize - readOffset];
                        System.arraycopy(responseFromSam, 0, actualData, 0, fileSize - readOffset);
                    }
                    Log.d(LOG, "Final data =  " + mUtils.getHex(actualData));

                    Log.d(LOG, "readDataFile() ------>");
                    return actualData;

                } else {

                    // Buffer for the padded enciphered data
                    finalData = null;
                    // Same padding rule as readRecord: a remainder of 0 to 6 rounds up to the next
                    // block of eight, and a remainder of 7 adds one more block. Example: 30 gives
                    // 32, and 31 gives 40.
                    int reminbyte = bytesToBeRead % MULTIPLE_OF_EIGHT;
                    if (reminbyte < 7) {
                        int actualPaddingbytes = MULTIPLE_OF_EIGHT - reminbyte;
                        finalData = new byte[actualPaddingbytes + bytesToBeRead];
                        Log.d(LOG, "readDataFile: finalData.length = " + finalData.length);
                    } else {
                        int actualPaddingbytes = MULTIPLE_OF_EIGHT - reminbyte;
                        finalData = new byte[actualPaddingbytes + bytesToBeRead + MULTIPLE_OF_EIGHT];
                        Log.d(LOG, "readDataFile: in mod 7 - finalData.length = " + finalData.length);
                    }
                    copyFrame(tagResponse, finalData, index);
                    status = tagResponse[0] & 0xFF;
                    Log.d(LOG, "After: Status =  " + Integer.toHexString(status));

                    // Transfer of data is not complete, read the additional frames
                    Log.d(LOG, "readDataFile(): iniTbyte =  " + index);
                    Log.d(LOG, "readDataFile(): Tag response Length =  " + tagResponse.length);
                    Log.d(LOG, "readDataFile(): Tag response =  " + mUtils.getHex(tagResponse));
                    // Later frames go straight after the first frame's payload, and each one moves
                    // the index on by its own payload length.
                    index = tagResponse.length - 1;
                    while (status == CommandCode.ADDITIONAL_FRAME.code) {
                        // Send the repeat frame command and read the response in the buffer
                        tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                        try {
                            tagResponse = mIsoDep.transceive(tagCommand);
                        } catch (IOException e) {
                            throw new MifareDesfireException("06","Tag lost");
                        }
                        // Read status byte of the additional frame
                        status = (tagResponse[0] & 0xFF);
                        Log.d(LOG, "readDataFile(): Response Length =  " + tagResponse.length);
                        Log.d(LOG, "readDataFile(): Response from TAG 2 =  " + mUtils.getHex(tagResponse));
                        Log.d(LOG, "readDataFile(): iniTbyte =  " + index);
                        copyFrame(tagResponse, finalData, index);
                        index = index + tagResponse.length - 1;
                        Log.d(LOG, "readDataFile(): finalData =  " + mUtils.getHex(finalData));
                    }
                    // Any final status other than 0 is thrown before deciphering starts.
                    if (status != ErroCode.OPERATION_Ok.code) {
                        // Status 0xLL indicates failure, corresponding exception must be thrown
                        throwException(status, tagResponse, functionName);
                    }

                    Log.d(LOG, "readDataFile(): finalData.length =  " + finalData.length);
                    Log.d(LOG, "readDataFile(): Complete encrypted data from tag =  " + mUtils.getHex(finalData));
                    byte[] decryDataFromSam = null;
                    byte[] decriptDataBuf = null;
                    boolean isFirstFrame = true;
                    // Same 240-byte SAM chunking as readRecord: the first call passes
                    // bytesToBeRead and later calls pass 0. 90 00 ends the loop, 90 AF continues
                    // it, and anything else throws '07'.
                    int lenOfDecriptDataFrame = 240;

                    int decryptDataLen = 0;
                    byte[] actualDataFromSam = new byte[bytesToBeRead];
                    // Decipher the data through the SAM in frames of at most 240 bytes
                    while (finalData.length > decryptDataLen)
                    {
                        decriptDataBuf = new byte[lenOfDecriptDataFrame];
                        if((finalData.length - decryptDataLen) > 240 &&  isFirstFrame == true) {
                            Log.d(LOG, "Sending First data frame");
                            System.arraycopy(finalData, decryptDataLen, decriptDataBuf, 0, lenOfDecriptDataFrame);
                            decryDataFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, decriptDataBuf, bytesToBeRead);
                            isFirstFrame = false;
                        }
                        else if((finalData.length - decryptDataLen) > 240 &&  isFirstFrame == false) {
                            Log.d(LOG, "Sending more data");
                            System.arraycopy(finalData,decryptDataLen,decriptDataBuf,0,lenOfDecriptDataFrame);
                            decryDataFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, decriptDataBuf, 0);
                        }
                        else if(isFirstFrame == true){
                            int lenOfDecriptDataChunck = (finalData.length - decryptDataLen);
                            Log.d(LOG, "Sending last remaining data" + lenOfDecriptDataChunck);
                            decriptDataBuf = new byte[lenOfDecriptDataChunck];
                            System.arraycopy(finalData, decryptDataLen, decriptDataBuf, 0, lenOfDecriptDataChunck);
                            decryDataFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, decriptDataBuf, bytesToBeRead);
                            isFirstFrame = false;
                        }else {
                            int lenOfDecriptDataChunck = (finalData.length - decryptDataLen);
                            Log.d(LOG, "Sending last remaining data" + lenOfDecriptDataChunck);
                            decriptDataBuf = new byte[lenOfDecriptDataChunck];
                            System.arraycopy(finalData,decryptDataLen,decriptDataBuf,0,lenOfDecriptDataChunck);
                            decryDataFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, decriptDataBuf, 0);
                        }
                        if(((decryDataFromSam[decryDataFromSam.length - 2] & 0xFF) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) && ((decryDataFromSam[decryDataFromSam.length - 1] & 0xFF) == ErroCode.OPERATION_Ok.code)){

                            if (decryDataFromSam.length>2){
                                System.arraycopy(decryDataFromSam,0,actualDataFromSam,decryptDataLen,decryDataFromSam.length-2);
                            }
                            decryptDataLen=decryptDataLen+(decryDataFromSam.length-2);
                            break;
                        }else if(((decryDataFromSam[decryDataFromSam.length - 2] & 0xFF) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) && ((decryDataFromSam[decryDataFromSam.length - 1] & 0xFF) == CommandCode.ADDITIONAL_FRAME.code)){
                            System.arraycopy(decryDataFromSam,0,actualDataFromSam,decryptDataLen,decryDataFromSam.length-2);
                            decryptDataLen=decryptDataLen+240;
                        }
                        else {
                            throw new MifareDesfireException("07","Error from SAM");
                        }
                    }

                    actualData = actualDataFromSam;
                }

            }else{
                // MAC the command through the SAM before sending it to the tag

                datatoBesentToSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_EIGHT];
                // The MAC input is the command, file number, offset and count, eight bytes in all.
                // The tag frame built below holds the same eight bytes.
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_ONE] = fileID;
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_TWO] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_THREE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_SIX] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_SEVEN] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                Log.e(LOG, "APDU sent to SAM to generate MAC  readDataFile()"+mUtils.getHex(datatoBesentToSam));

                responseFromSam = mSamMifareDesfire.generateMac(TransactionType.TRANSACTION_STANDARD_CMAC,datatoBesentToSam);

                Log.e(LOG,"Response from SAM after generating MAC  readDataFile()" + mUtils.getHex(responseFromSam));

                data = new byte[FIX_SIZE_COMD_TO_BE_SENT_SEVEN];
                data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                data[FIX_SIZE_COMD_TO_BE_SENT_ONE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                data[FIX_SIZE_COMD_TO_BE_SENT_TWO] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_THREE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                data[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                data[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_SIX] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                commandToBeSent = formCommand(tagCommand, data);
                Log.e(LOG, "APDU sent  readDataFile()"+mUtils.getHex(commandToBeSent));
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                    Log.e(LOG, "response from Tag  readDataFile()"+mUtils.getHex(tagResponse));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(tagResponse == null){

                    Log.e(LOG, "inside readDataFile().... Tag lost");
                    throw new MifareDesfireException("06","Tag lost");
                }
                // With a count of 0, a file under 13 bytes gets 16 bytes, and larger files are
                // rounded up to a multiple of sixteen, with a whole block added when already a
                // multiple: 20 gives 32 and 32 gives 48. Otherwise the buffer is the first frame's
                // payload length.
                if(bytesToBeRead == 0){
                    if (fileSize < MINIMUM_LENGTH_FOR_AES){
                        finalData = new byte[MULTIPLE_OF_SIXTEEN];
                    }else{
                        int reminbyte = fileSize %  MULTIPLE_OF_SIXTEEN;
                        int actualPaddingbytes =  MULTIPLE_OF_SIXTEEN - reminbyte;
                        finalData = new byte[actualPaddingbytes + fileSize];
                    }
                } else {

                    finalData = new byte[tagResponse.length-1];
                }
                Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

                // Read status byte and ensure there is no error
                status = (tagResponse[0] & 0xFF);

                if(!((status == 0x00) || (status == CommandCode.ADDITIONAL_FRAME.code))){
                    throwException(status,tagResponse, functionName);
                }
                // Copy the received data into final dataarray
                index = 0;
                copyFrame(tagResponse, finalData, index);

                status = tagResponse[0] & 0xFF;
                Log.d(LOG, "After: Status =  "+ Integer.toHexString(status));

                // Transfer of data is not complete, read the additional frames
                final int max = 59;
                // Same 59-byte rule for later frames. In this branch the collected bytes are
                // returned as they came, without deciphering.
                index = max;
                if(tagResponse.length >= max){
                    while (status == CommandCode.ADDITIONAL_FRAME.code) {
                        tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                        // Send the repeat frame command and read the response in the buffer
                        try {
                            tagResponse = mIsoDep.transceive(tagCommand);
                        } catch (IOException e) {
                            throw new MifareDesfireException("06","Tag lost");
                        }
                        // Read status byte of the additional frame
                        status = (tagResponse[0] & 0xFF);

                        copyFrame(tagResponse, finalData, index);
                        index = index + tagResponse.length - 1;
                    }
                    Log.d(LOG, "final data from tag, when data is more then read data max length=  "+ mUtils.getHex(finalData));
                    int statusFromTagHdLngdata = tagResponse[0] & 0xFF;
                    if (statusFromTagHdLngdata == ErroCode.OPERATION_Ok.code){
                        Log.d(LOG,"Read Successfull");
                        return finalData;
                    }else{
                        throwException(status,tagResponse,functionName);
                    }
                }else{
                    while (status == CommandCode.ADDITIONAL_FRAME.code){
                        int previousPayloadLength = tagResponse.length - 1;
                        tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                        // Send the repeat frame command and read the response in the buffer
                        try {
                            tagResponse = mIsoDep.transceive(tagCommand);
                        } catch (IOException e) {
                            throw new MifareDesfireException("06","Tag lost");
                        }
                        Log.d(LOG, "final data from tag =  "+ mUtils.getHex(finalData));

                        // Read status byte of the additional frame
                        status = (tagResponse[0] & 0xFF);
                        // Join the array tagResponse for every frame received from the tag
                        copyFrame(tagResponse, finalData, previousPayloadLength);
                    }
                    Log.d(LOG, "final data from tag when data is less then read data max length=  "+ mUtils.getHex(finalData));
                    // The SAM is told to expect the whole file when the count was 0, and the count
                    // otherwise. The start of its reply is then copied out.
                    if (bytesToBeRead == 0){
                        responseFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,finalData,fileSize);
                        Log.d(LOG, "decriped data when bytes to be read 0: "+ mUtils.getHex(responseFromSam));
                    } else {
                        responseFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,finalData,bytesToBeRead);
                    }

                    if (bytesToBeRead < fileSize && bytesToBeRead !=0){
                        actualData = new byte[bytesToBeRead];
                        System.arraycopy(responseFromSam, 0, actualData, 0, bytesToBeRead);
                    }else if (bytesToBeRead == 0){
                        actualData = new byte[fileSize];
                        System.arraycopy(responseFromSam, 0, actualData, 0, fileSize);
                        Log.d(LOG, "actual  data when bytes to be read 0: "+ mUtils.getHex(actualData));
                    }
                    status = (tagResponse[0] & 0xFF);
                    if(status == ErroCode.OPERATION_Ok.code) {
                        Log.d(LOG,"Read Successfull");
                        return actualData;
                    }else{
                        throwException(status,tagResponse,functionName);
                    }
                }
            }
        }
        return actualData;
    }

    /**
     * Same bounds check as copyTagData, with a different error: '08' 'Invalid response length'.
     * Example: a 60-byte frame at destPos 200 of a 256-byte buffer needs 59 bytes where 56 remain,
     * so it throws.
     */
    private void copyFrame(byte[] frame, byte[] dest, int destPos) throws MifareDesfireException {
        int len = frame.length - 1;
        if (len < 0 || destPos < 0 || destPos > dest.length - len) {
            Log.e(LOG, "readDataFile().... Invalid response length from tag");
            throw new MifareDesfireException("08", "Invalid response length");
        }
        System.arraycopy(frame, 1, dest, destPos, len);
    }

    /**
     * Class for SAM.
     *
     */
	
	private class MifareSam {

		/**
		 * First SAM step of authentication. The APDU is: class 0x80 | channel, instruction 0x0A,
		 * P1 and P2 0, Lc by type, SAM key number and version, the tag's challenge without its
		 * status byte, and a trailing 0x00. Example: a 9-byte tag reply gives a 16-byte APDU. The
		 * SAM reply must end in 90 AF, or '07' is thrown.
		 */
		private byte[] authenticatePICCPart1(KeySelectionType keySelection, SamKey samKey, byte[] encryptedRndB, SamDiverseParams keyDiverseParams,AuthenticateType auType)
				throws SmartcardException, MifareDesfireException {
			Log.d(LOG, "authenticatePICCPart1() <-----");
			functionName = "authenticatePICCPart1()";
			byte[] commandTobeSentToSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_EIGHT + encryptedRndB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			byte[] rndBwithoutStstusbyte = new byte[encryptedRndB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			byte[] enCripedRandAandB;
			
			for (int loopCounter = FIX_SIZE_COMD_TO_BE_SENT_ZERO; loopCounter < encryptedRndB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE; loopCounter++) {
				rndBwithoutStstusbyte[loopCounter] = encryptedRndB[loopCounter + 1];
			}
			Log.d(LOG, "authenticatePICCPart1 response from tag without status byte: " + mUtils.getHex(rndBwithoutStstusbyte));
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (0x80 | mLogicalChannel);
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ONE] = INSTRUCTION_CODE_Auth_PART_0A;
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x00;
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;
			if(auType.code == AuthenticateType.AUTH_AES.code || auType.code == AuthenticateType.AUTH_ISO.code){
				commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = LENGHT_CODE_Auth_PART1_LC_FOR_AES;
			}else{
				commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = LENGHT_CODE_Auth_PART1_LC_FOR_NATIVE;
			}
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = samKey.mKeyNum;
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_SIX] = samKey.mKeyVer;
			
			System.arraycopy(rndBwithoutStstusbyte, FIX_SIZE_COMD_TO_BE_SENT_ZERO, commandTobeSentToSam, FIX_SIZE_COMD_TO_BE_SENT_SEVEN, rndBwithoutStstusbyte.length);
			// The final slot of the APDU is set to 0x00 as the expected-length byte.
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_EIGHT + encryptedRndB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE - FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0x00;
			Log.d(LOG, "authenticatePICCPart1 APDU (RandB')sent to SAM RandB': " + mUtils.getHex(commandTobeSentToSam));
			try {
				enCripedRandAandB = mSam.transceive(commandTobeSentToSam, (short) 0, false);
			} catch (SmartcardException e) {
				Log.d(LOG, "authenticatePICCPart1 , an exception has occured");
				throw new MifareDesfireException("07", "Error from SAM");
			}
			Log.d(LOG, "authenticatePICCPart1 response from SAM enCripedRandAandB : " + mUtils.getHex(enCripedRandAandB));
			byte sW1 = enCripedRandAandB[enCripedRandAandB.length - FIX_SIZE_COMD_TO_BE_SENT_TWO];
			byte sW2 = enCripedRandAandB[enCripedRandAandB.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			if (sW1 != STATUS_BYTE_OK_FROM_SAM || sW2 != STATUS_BYTE_ADDITIONAL_FRAME_FROM_SAM) {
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
		 * Second SAM step: class, instruction 0x0A, P1 and P2 0, Lc by type, then the tag's second
		 * reply without its status byte, with no trailing byte. Example: a 9-byte reply gives a
		 * 13-byte APDU. The SAM reply must end in 90 00.
		 */
		private byte[] authenticatePICCPart2(byte[] encryptedRndADash, AuthenticateType auType) throws MifareDesfireException  {
			Log.d(LOG, " authenticatePICCPart2() <-----");
			functionName = "authenticatePICCPart2()";
			byte[] commandTobeSentToSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_FIVE + encryptedRndADash.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (0x80 | mLogicalChannel);
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ONE] = INSTRUCTION_CODE_Auth_PART_0A;
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x00;
			commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;
			
			if(auType.code == AuthenticateType.AUTH_AES.code || auType.code == AuthenticateType.AUTH_ISO.code){
				commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = LENGHT_CODE_Auth_PART2_LC_FOR_AES;
			}else{
				commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = LENGHT_CODE_Auth_PART2_LC_FOR_NATIVE;
			}
			
			byte[] encryptedRndADashWithoutStatus = new byte[encryptedRndADash.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			System.arraycopy(encryptedRndADash, FIX_SIZE_COMD_TO_BE_SENT_ONE, encryptedRndADashWithoutStatus, 0, encryptedRndADash.length - FIX_SIZE_COMD_TO_BE_SENT_ONE);
			Log.d(LOG, "authenticatePICCPart2() response from tag without status byte: " + mUtils.getHex(encryptedRndADashWithoutStatus));
			System.arraycopy(encryptedRndADashWithoutStatus, FIX_SIZE_COMD_TO_BE_SENT_ZERO, commandTobeSentToSam, FIX_SIZE_COMD_TO_BE_SENT_FIVE, encryptedRndADashWithoutStatus.length);
			Log.d(LOG, "authenticatePICCPart2() APDU (Rand')sent to SAM: " + mUtils.getHex(commandTobeSentToSam));
			byte sW1, sW2;
			// This two-byte array is replaced by the SAM reply.
			byte[] ResponsefromSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_TWO];
			try {
				ResponsefromSam = mSam.transceive(commandTobeSentToSam, (short) 0, false);
			} catch (SmartcardException e) {
				Log.d(LOG, "authenticatePICCPart2.... an exception has occured");
				throw new MifareDesfireException("07", "Error from SAM");
			}
			
			sW1 = ResponsefromSam[ResponsefromSam.length - FIX_SIZE_COMD_TO_BE_SENT_TWO];
			sW2 = ResponsefromSam[ResponsefromSam.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];
			if (sW1 != STATUS_BYTE_OK_FROM_SAM || sW2 != (byte) 0x00) {
				Log.d(LOG, "authenticatePICCPart2.... an exception has occured, response From SAM: " + mUtils.getHex(ResponsefromSam));
				throw new MifareDesfireException("07", "Error from SAM");
			}
			Log.d(LOG, "authenticatePICCPart2() executed successfully");
			Log.d(LOG, "authentication is successfull");
			Log.d(LOG, "authenticatePICCPart2() response from  SAM: " + mUtils.getHex(ResponsefromSam));
			Log.d(LOG, "authenticatePICCPart2() ----->");
			return ResponsefromSam;
		}


        /**
         * Ten-byte key-change APDU: class, instruction 0xC4, P1 1, P2 16, Lc 4, old key number and
         * version, new key number and version, and a final 0x00. The reply is returned with its 90
         * 00 still at the end, and callers strip the last two bytes.
         */
        private byte[] chnageMsterKeySam(SamKey newsamkey, SamKey oldsamkey) throws MifareDesfireException {
            Log.d(LOG, "chnageMsterKeySam() <-----");
            functionName = "chnageMsterKeySam()";

            byte[] commandTobeSentToSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_TEN];
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (mLogicalChannel | (byte) 0x80);
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ONE] = INSTRUCTION_CODE_FOR_CHANGE_M_KEY;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_TWO] = FIX_SIZE_FOR_CHANGE_M_KEY_P1;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_THREE] = FIX_SIZE_FOR_CHANGE_M_KEY_P2;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) FIX_SIZE_COMD_TO_BE_SENT_FOUR;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = oldsamkey.mKeyNum;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_SIX] = oldsamkey.mKeyVer;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_SEVEN] = newsamkey.mKeyNum;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_EIGHT] = newsamkey.mKeyVer;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_NINE] = (byte) 0x00;

            Log.d(LOG, "chnageMsterKeySam(): APDU sent to SAM : " + mUtils.getHex(commandTobeSentToSam));

            byte responseFromSam[] = null;
            try{
                responseFromSam = mSam.transceive(commandTobeSentToSam, (short) 0, false);
            }catch (SmartcardException e){
                throw new MifareDesfireException("07", "Error from SAM");
            }

            byte sW1 = responseFromSam[responseFromSam.length - FIX_SIZE_COMD_TO_BE_SENT_TWO];
            byte sW2 = responseFromSam[responseFromSam.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];

            // status word 90 00 means success
            if (sW1 != STATUS_BYTE_OK_FROM_SAM || sW2 != (byte) 0x00) {
                Log.d(LOG, "changeMasterkeySam().... an exception has occured, response From SAM: " + mUtils.getHex(responseFromSam));
                throw new MifareDesfireException("07", "Error from SAM");
            }

            Log.d(LOG, "chnageMsterKeySam() Response from SAM : =  " + mUtils.getHex(responseFromSam));
            return responseFromSam;
        }

        /**
         * Sends the given bytes as the data of a verify-MAC APDU, with Lc set to their count.
         * Callers pass the whole tag reply, status byte included. The SAM reply must end in 90 00,
         * or '07' is thrown.
         */
        private byte[] verifyMac(TruncationType truncationStandard, byte[] macedData) throws MifareDesfireException {

            Log.d(LOG, "verifyMac() <-----");
            functionName = "verifyMac()";

            byte[] commandTobeSentToSam = null;

            commandTobeSentToSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_FIVE + macedData.length];
            commandTobeSentToSam[0] = (byte) (mLogicalChannel | (byte) 0x80);
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ONE] = INSTRUCTION_CODE_FOR_VERIFY_MAC;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x00;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) macedData.length;
            System.arraycopy(macedData, 0, commandTobeSentToSam, FIX_SIZE_COMD_TO_BE_SENT_FIVE, macedData.length);

            Log.d(LOG, "verifyMac() APDU sent: " + mUtils.getHex(commandTobeSentToSam));

            byte[] verifyingMacData = null;
            try{
                verifyingMacData = mSam.transceive(commandTobeSentToSam, (short) 0, false);
            }catch (SmartcardException e){
                throw new MifareDesfireException("07", "Error from SAM");
            }

            byte sW1 = verifyingMacData[verifyingMacData.length - 2];
            byte sW2 = verifyingMacData[verifyingMacData.length - 1];

            if (sW1 != STATUS_BYTE_OK_FROM_SAM || sW2 != (byte) 0x00) {
                Log.d(LOG, " verifyMac().... an exception has occured, response From SAM: " + mUtils.getHex(verifyingMacData));
                throw new MifareDesfireException("07", "Error from SAM");
            }

            Log.d(LOG, "data verified successfully ");
            Log.d(LOG, "Response from SAM: =  " + mUtils.getHex(verifyingMacData));

            Log.d(LOG, "verifyMac() ----->");
            return verifyingMacData;
        }

        /**
         * APDU: class, encipher instruction, P1 the last-frame code, P2, Lc the data length, the
         * data, and a final 0x00. P2 is 0 when auth_type is 0, otherwise 0x02 or 0x08 depending on
         * the credit field. The auth_type parameter shadows the field of the same name. The reply
         * is returned without its status word being checked, and callers read its last two bytes.
         * Example: 4 data bytes give a 10-byte APDU.
         */
        private byte[] encipherData(LastFrameIndicatorType lastFrameIndicator, byte[] plainData, int auth_type) throws MifareDesfireException {
            Log.d(LOG, "encipherData() <-----");

            if (lastFrameIndicator == null || plainData == null) {
                Log.e(LOG, "encipherData().... Invalid input parameter");
                throw new MifareDesfireException("08", "Invalid input parameter");
            }
            byte encriptedData[] = null;
            if(auth_type == 0 )
            {
                byte[] commandTobeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX + plainData.length];
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (mLogicalChannel | (byte) 0x80);
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = INSTRUCTION_CODE_FOR_ENCIPHER;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) lastFrameIndicator.code;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) plainData.length;
                System.arraycopy(plainData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_FIVE, plainData.length);
                commandTobeSent[commandTobeSent.length - FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0x00;

                Log.d(LOG, "encipherData() C-APDU Sent to SAM: " + mUtils.getHex(commandTobeSent));

                try{
                    encriptedData = mSam.transceive(commandTobeSent, (short) 0, false);
                }catch (SmartcardException e){
                    Log.d(LOG, " encipherData.... an exception has occured, response From SAM: ");
                    throw new MifareDesfireException("07", "Error from SAM");
                }
            }
            else
            {
                byte[] commandTobeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX + plainData.length];
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (mLogicalChannel | (byte) 0x80);
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = INSTRUCTION_CODE_FOR_ENCIPHER;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) lastFrameIndicator.code;
                if(credit == 1)
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x02;
                else
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x08;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) plainData.length;
                System.arraycopy(plainData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_FIVE, plainData.length);
                commandTobeSent[commandTobeSent.length - FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0x00;

                Log.d(LOG, "encipherData() APDU sent: " + mUtils.getHex(commandTobeSent));
                try{
                    encriptedData = mSam.transceive(commandTobeSent, (short) 0, false);
                }catch (SmartcardException e){
                    Log.d(LOG, "encipherData.... an exception has occured, response From SAM: ");
                    throw new MifareDesfireException("07", "Error from SAM");
                }
            }
            Log.d(LOG, "encipherData() encriptedData: " + mUtils.getHex(encriptedData));

            Log.d(LOG, "encipherData() ------>");
            return encriptedData;
        }

        /**
         * Reads the auth_type field rather than a parameter. With auth_type 0 and numberOfbytes
         * above 0, Lc covers a three-byte expected length (index order 2, 1, 0 of
         * intIntoByteArray's output) plus the data. With numberOfbytes 0, only the data is sent.
         * In both cases the reply is returned unchecked. Example: 16 bytes expecting 4 give a
         * 25-byte APDU with Lc 19.
         */
        private byte[] decipherData(LastFrameIndicatorType lastFrameIndicator, byte[] encipheredData, int numberOfbytes) throws MifareDesfireException {
            Log.d(LOG, " decipherData() <-----");

            if (lastFrameIndicator == null || encipheredData == null) {
                Log.e(LOG, " encipherData().... Invalid input parameter");
                throw new MifareDesfireException("08", "Invalid input parameter");
            }
            byte decriptedData[] = null;
            if(auth_type == 0 )
            {
                byte[] commandTobeSent = null;

                if (numberOfbytes > 0)
                    commandTobeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_NINE + encipheredData.length];
                else
                    commandTobeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX + encipheredData.length];

                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (mLogicalChannel | (byte) 0x80);
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = INSTRUCTION_CODE_FOR_DECIPHER;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x00;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;

                if (numberOfbytes > 0) {
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) (FIX_SIZE_COMD_TO_BE_SENT_THREE + encipheredData.length);
                    byte[] lengthArray = mUtils.intIntoByteArray(numberOfbytes, 3);
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = lengthArray[2];
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = lengthArray[1];
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_SEVEN] = lengthArray[0];
                    System.arraycopy(encipheredData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_EIGHT, encipheredData.length);
                } else {
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) encipheredData.length;
                    System.arraycopy(encipheredData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_FIVE, encipheredData.length);
                }
                commandTobeSent[commandTobeSent.length - 1] = (byte) 0x00;

                Log.d(LOG, " decipherData() APDU sent to SAM: " + mUtils.getHex(commandTobeSent));
                try{
                    decriptedData = mSam.transceive(commandTobeSent, (short) 0, false);
                }catch (SmartcardException e){
                    throw new MifareDesfireException("07", "Error from SAM");
                }

                if (decriptedData == null) {
                    Log.d(LOG, "decipherData.... an exception has occured");
                    throw new MifareDesfireException("07", "Error from SAM");
                }
                Log.d(LOG, "Response from SAM =  " + mUtils.getHex(decriptedData));

                Log.d(LOG, " decipherData() ----->");
            }
            else {
                byte[] commandTobeSent = null;

                // This branch puts numberOfbytes in one byte followed by two zero bytes, so only
                // its low eight bits are sent, and it requires the reply to end in 90 00.
                commandTobeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_TEN + encipheredData.length];

                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (mLogicalChannel | (byte) 0x80);
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = INSTRUCTION_CODE_FOR_DECIPHER;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x00;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;

                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) (FIX_SIZE_COMD_TO_BE_SENT_THREE + encipheredData.length);
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = (byte) numberOfbytes;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = (byte) 0x00;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_SEVEN] = (byte) 0x00;
                System.arraycopy(encipheredData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_EIGHT, encipheredData.length);

                commandTobeSent[commandTobeSent.length - 1] = (byte) 0x00;


                Log.d(LOG, " decipherData() APDU sent to SAM: " + mUtils.getHex(commandTobeSent));
                try{
                    decriptedData = mSam.transceive(commandTobeSent, (short) 0, false);
                }catch (SmartcardException e){
                    throw new MifareDesfireException("07", "Error from SAM");
                }

                if (decriptedData == null) {
                    Log.d(LOG, " decipherData.... an exception has occured, response From SAM: ");
                    throw new MifareDesfireException("07", "Error from SAM");
                }

                byte sW1 = decriptedData[decriptedData.length - 2];
                byte sW2 = decriptedData[decriptedData.length - 1];

                if (sW1 != STATUS_BYTE_OK_FROM_SAM || sW2 != (byte) 0x00) {
                    Log.d(LOG, "decipherData.... an exception has occured, response From SAM: " + mUtils.getHex(decriptedData));
                    throw new MifareDesfireException("07", "Error from SAM");
                }


                Log.d(LOG, "data Deciphered successfully ");
                Log.d(LOG, "Response from SAM =  " + mUtils.getHex(decriptedData));

                Log.d(LOG, " decipherData() ----->");
            }

            return decriptedData;
        }


        /**
         * generateMac.
         *
         * @return the byte[]
         * @throws MifareDesfireException if the input is invalid or the SAM
         * reports an error
         */
        public byte[] generateMac(TransactionType transactionStandardCmac, byte[] plainData) throws MifareDesfireException {

            Log.d(LOG, " generateMac() <-----");

            if (plainData == null) {
                Log.e(LOG, " encipherData().... Invalid input parameter");
                throw new MifareDesfireException("08", "Invalid input parameter");
            }

            byte commandTobeSent[] = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX + plainData.length];
            commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (0x80 | mLogicalChannel);
            commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = INSTRUCTION_CODE_FOR_GENERATE_MAC;
            commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA.code; // send last
            // data
            // frame
            commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = 0x00;
            commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) (plainData.length); // send
            // plain
            // data
            // length
            System.arraycopy(plainData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_FIVE, plainData.length);// send
            // plain
            // data
            // in
            // message

            commandTobeSent[commandTobeSent.length - 1] = 0x00; // expected
            // length
            Log.d(LOG, " generateMac() APDU sent to SAM: " + mUtils.getHex(commandTobeSent));
            byte[] generatedMac;

            // Transmit to SAM
            try {
                generatedMac = mSam.transceive(commandTobeSent, (short) 0x00, false);

            } catch (SmartcardException ex) {
                throw new MifareDesfireException("07", "Error from SAM");
            }
            byte sW1 = generatedMac[generatedMac.length - 2];
            byte sW2 = generatedMac[generatedMac.length - 1];
            if ((sW1 != STATUS_BYTE_OK_FROM_SAM) || (sW2 != 0x00)) {
                // BuildConfig here is this file's nested class, whose DEBUG is true, so the log
                // line runs on a bad status word.
                if (BuildConfig.DEBUG)
                    Log. d(LOG,"generateMac.... an exception has occured, response From SAM: " + mUtils.getHex(generatedMac));
                throw new MifareDesfireException("07", "Error from SAM");
            }
            Log. d(LOG," generateMac successfully ");
            Log. d(LOG,"Response from SAM =  " + mUtils.getHex(generatedMac));
            Log. d(LOG," generateMac() ----->");

            return generatedMac;
        }
}
    /**
     * Authentication enums
     *  Enum for authentication type
     */
    public enum AuthenticateType {
        /**
         * code picks the Lc bytes of the SAM authentication steps: AUTH_AES and AUTH_ISO use the
         * AES pair, and AUTH_NATIVE uses the native pair.
         */
        AUTH_NATIVE(0),
        AUTH_ISO(1),
        AUTH_AES(2);

        int code;

        AuthenticateType(int code)
        {
            this.code = code;
        }
    }


    /**
     *  Enum for authentication command codes
     */
    enum authCode
    {
        /**
         * First byte of the tag authentication frame. authenticate follows it with the card key
         * number byte.
         */
        AUTH_NATIVE(0x0A),
        AUTH_ISO(0x1A),
        AUTH_AES(0xAA);

        int code;

        authCode(int code) {
            this.code = code;
        }

    }
	/**
	 * Mutual authentication in four exchanges: the first frame goes to the tag, the tag's
	 * challenge goes to the SAM, the SAM's answer goes to the tag behind ADDITIONAL_FRAME, and the
	 * tag's last reply goes to the SAM for checking. The tag may answer 0 or ADDITIONAL_FRAME at
	 * either step; other statuses are thrown. cardKeyNum is already inside commandToBeSent.
	 */
	private void commonAuth(byte[] commandToBeSent, int cardKeyNum, SamKey samkey, SamDiverseParams keyDiverseParams,AuthenticateType authType)
			throws MifareDesfireException {
		functionName = "authenticate";
		byte[] responsefromPicc = null, secondResponseFromPicc = null;
		int status;
		byte enCripedRandAandB[] = null;
		Log.d(LOG, "authenticate APDU sent to Tag : " + mUtils.getHex(commandToBeSent));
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
		if (status != 0 && status != CommandCode.ADDITIONAL_FRAME.code) {
			throwException(status, responsefromPicc, functionName);
		}
		
		try{
			// A SmartcardException is printed and leaves the result null, which is reported as
			// 'Tag lost'. SAM status errors throw '07' inside authenticatePICCPart1.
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
		// The array is one byte shorter than the SAM reply: ADDITIONAL_FRAME at index 0, then the
		// reply without its status word. Example: an 18-byte SAM reply gives AF plus 16 bytes.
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
		if (status != 0 && status != CommandCode.ADDITIONAL_FRAME.code) {
			throwException(status, secondResponseFromPicc, functionName);
		}
		
		// authenticatePICCPart2 throws '07' unless the SAM ends its reply with 90 00, so returning
		// from it means the SAM accepted the tag's answer.
		byte[] responseFromSam=mSamMifareDesfire.authenticatePICCPart2(secondResponseFromPicc,authType);
			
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
		// keyDiverseParams must be null and authType must be AUTH_NATIVE; both are checked before
		// the connection check. authType must also be non-null, because equals is called on it.
		if (keyDiverseParams != null) {
			Log.d(functionName, "Unsupported parameter: keyDiverseParams should be null, other values are not supported");
			throw new MifareDesfireException("fd", "Unsupported parameter: keyDiverseParams should be null");
		}
		if (!authType.equals(AuthenticateType.AUTH_NATIVE)) {
			Log.d(functionName, "Unsupported parameter: authType should be AuthenticateType.AUTH_NATIVE, other values are not supported");
			throw new MifareDesfireException("fd",
					"Unsupported parameter: authType should be AuthenticateType.AUTH_NATIVE, other values are not supported");

		}
		if (!mAlreadyConnected) {
			throwException(FIX_EXCEPTION_NUM_THREE, new byte[] { (byte) FIX_EXCEPTION_NUM_THREE }, functionName);
		}
		
		// The SAM key number and version must each be 0 to 126. cardKeyNum must not be negative
		// and is sent as one byte, so only its low eight bits reach the tag.
		if (cardKeyNum < 0 || samkey == null || authType == null || samkey.mKeyNum < 0 || samkey.mKeyVer < 0 ||  samkey.mKeyNum >= 127 ||  samkey.mKeyVer >= 127) {
			Log.e(LOG, "authenticate().... Invalid input parameter");
			throw new MifareDesfireException("08", "Invalid input parameter");
		}
				
		if (authType == AuthenticateType.AUTH_NATIVE) {
			Log.i(LOG, "authenticate(),authetication TYPE:  AUTH_NATIVE");	
			command = new byte[FIX_SIZE_COMD_TO_BE_SENT_TWO];
			// The two-byte array above is replaced at once. The frame is the AUTH_NATIVE code
			// followed by the key number byte.
			command = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
			command[0] = (byte) authCode.AUTH_NATIVE.code;
			data = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
			data[0] = (byte) cardKeyNum;
			commandToBeSent = formCommand(command, data);
			commonAuth(commandToBeSent, cardKeyNum, samkey, keyDiverseParams,authType);
		}
		if (authType == AuthenticateType.AUTH_ISO) {
			Log.i(LOG, "authenticate(),authetication TYPE:  AUTH_ISO");	
			// Setting auth_type to 1 selects the second path of decipherData, getValue, debit,
			// credit and the data file methods for later calls.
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
     * Selects how the SAM key is chosen; authentication always passes KS_BY_KEY_ENTRY_NUM.
     * Enum for key selection type
     */
    enum KeySelectionType {
        KS_BY_KEY_ENTRY_NUM(0),
        KS_BY_DESFIRE_KEY_NUM(1);

        int code;

        KeySelectionType(int code)
        {
            this.code = code;
        }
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
     * Nested constant class. BuildConfig.DEBUG in generateMac refers to this value, which is true.
     */
    public final class BuildConfig {
        public static final boolean DEBUG = true;
    }

    /**
     * Constants for command codes
     *
     */
    enum CommandCode {
        /**
         * Command bytes placed first in each tag frame. CHANGE_APP_KEY and CHANGE_MASTERKEY share
         * 0xC4, while changeMasterKeySettings sends CHANGE_MASTER_KEY (0x54).
         */
        GET_APPLICATION_ID(0x6A),
        SELECT_APPLICATION(0x5A),
        FORMAT_CARD(0xFC),
        DELETE_APPLICATION(0xDA),
        CREATE_APPLICAION(0xCA),
        GETCARD_VERSION(0x60),
        /**
         * Serves both as a reply status asking for the next frame and as the one-byte command that
         * requests or carries that frame.
         */
        ADDITIONAL_FRAME(0xAF),
        GETFREE_MEMORY(0x6E),
        GET_KEY_SETTINGS(0x45),
        GET_CARD_UID(0x51),
        GET_KEY_VERSION(0x64),
        DELETE_FILE(0xDF),
        GET_DFnames(0x6D),
        CHANGE_FILE_SETTINGS(0x5F),
        GET_FILE_SETTINGS(0xF5),
        CREATE_STD_FILE(0xCD),
        CREATE_BACKUP_FILE(0xCB),
        CREATE_VALUE_FILE(0xCC),
        CREATE_LINEAR_RECORD_FILE(0xC1),
        CREATE_CYCLIC_RECORD_FILE(0xC0),
        GET_FILE_ID(0x6F),
        GET_ISO_FILE_ID(0x61),
        ABORT_TRANSACTION(0xA7),
        CLEAR_RECORD(0xEB),
        COMMIT_TRANSACTION(0xC7),
        WRITE_DATA_FILE(0x3D),
        READ_DATA_FILE(0xBD),
        CHANGE_APP_KEY(0xC4),
        CHANGE_MASTERKEY(0xC4),
        CHANGE_MASTER_KEY(0x54),
        GET_VALUE(0x6C),
        CREDIT_VAL(0x0C),
        LIMITED_CREDIT(0x1C),
        DEBIT_VALUE(0xDC),
        READ_RECORD(0xBB),
        SET_CARDcongig(0x5C),
        WRITE_RECORD(0x3B);


        int code;

        CommandCode(int code)
        {
            this.code = code;
        }

    }

    /**
     * Enum for status code of MifareDesfire card
     */
    enum ErroCode {

        /**
         * Codes 0x01 to 0x05 are this class's own failures. OPERATION_OK_BYETE_FROM_SAM is the
         * first byte of a good SAM status word. The others are card statuses matched in
         * throwException. AdditionalFrame has the same value as CommandCode.ADDITIONAL_FRAME.
         */
        DESFIRE_NULL_EXCEPTION(0x04),
        CONDITION_NOT_SETISFIED_FOR_SAM_KEY(0x05),
        CLOSE_FAILED(0x01),
        CONNECT_FAILED(0x02),
        CONNECT_FAILED_WITH_TAG(0x03),
        OPERATION_OK_BYETE_FROM_SAM(0x90), //no error

        OPERATION_Ok(0x00),
        NO_CHANGES(0x0C),
        OutOfEEPROMError(0x0E),
        IllegalCommandCode(0x1C),
        IntegrityError(0x1E),
        NoSuchKey(0x40),
        LengthError(0x7E),
        PermissionDenied(0x9D),
        ParameterError(0x9E),
        AplicationNotFound(0xA0),
        ApplicationIntegrityError(0xA1),
        AuthenticationError(0xAE),
        AdditionalFrame(0xAF),
        BoundaryError(0xBE),
        PICCIntegrityError(0xC1),
        CommandAborted(0xCA),
        PICCDisabledError(0xCD),
        CountError(0xCE),
        DuplicateError(0xDE),
        EEPROMError(0xEE),
        FileNotFound(0xF0),
        FileIntegrityError(0xF1);


        int code;

        ErroCode(int code) {
            this.code = code;
        }

    }

    /**
     *  Enum for card config type
     */
    public enum CardConfigType {
        /**
         * setCardConfig sends code as the first data byte, ahead of the enciphered settings.
         */
        CARD_CONFIG_BYTE(0),
        CARD_CONFIG_DEFAULT_KEY(1),
        CARD_CONFIG_USER_ATS(2);

    int code;

        CardConfigType(int statusValue) {
            this.code = statusValue;
        }
    }

    public class FileIDs {
        public FileIDType fileIDType;
        public byte[] fileIDs;
    }

    public class MacSettings {
        public LastFrameIndicatorType lastFrameIndicator;
        public byte numOfCmacBytes;
        public TransactionType transactionType;
        public TruncationType truncationType;
    }

    /**
     * setCardConfig packs formatCard into bit 0 and randomID into bit 1 of the byte it sends to
     * the SAM.
     */
    public class CardConfigByte {
        public boolean formatCard;
        public boolean randomID;
    }

}
