package com.valrobex.securemw.mifareplus;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.util.Log;

import com.valrobex.securemw.mifareplus.MifarePlusInt.ErrorCode;

import java.io.IOException;

/**
 * MifarePlus library
 * 
 * This class provides the following services:
 * <ul>
 * <li>Library management methods</li>
 * <li>Connection management methods</li>
 * <li>Mifare PICC authentication methods</li>
 * <li>Reading/Writing methods </li>
 * <li>Value operation methods </li>
 * <li>Special service methods </li>
 * </ul>
 * <p>
 * The MifarePlus class provides these services by working together with the
 * MIFARE Plus SAM module.
 * 
 * <p>
 * A <code>MifarePlus</code> object is connected to a {@link Tag} object.
 * 
 * <p>
 * The following snippet shows basic MIFARE Plus SAM usage.
 * 
 * <pre>
 * Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
 * try {
 *     // pass tag in connect method to make mifare plus connection
 *     mifarePlus.connect(tag);
 *     // authenticate tag
 *     ...
 *     mifarePlus.close();
 * } catch (Exception e) {
 *     // handle exceptions
 * } 
 * </pre>
 * 
 * <p>
 * {@link MifarePlus} will render service to all ISO 14443-4 (<code>IsoDep</code>
 * ) connected tags.
 */
public class MifarePlus {

	public static String TAG = "MifarePlus";

	private Context mAppContext = null;
	private IsoDep mIsoDep = null;
	private boolean mAlreadyConnected = false;
	MifareSam mSamMifarePlus = null;
	public static final byte LIBRARY_VERSION_MAJOR_NUM = 1;
	public static final byte LIBRARY_VERSION_MINOR_NUM = 0;
	public static final byte LIBRARY_VERSION_PATCH_NUM = 0;

	Tag mifarePlusTag = null;

	/**
	 * Constructor function for the MifarePlus class.
	 * 
	 * @param context
	 *        - The application context
	 */

	public MifarePlus(Context context){
		this.mAppContext = context;
	}

	/*
	 * Name : getLibraryVersion 
	 * Parameters : 
	 * Returns : String value  -MifarePlusLibrary version 
	 * Description: This function will return MifarePlusLibrary version
	 *      
	 */
	public static String getLibraryVersion() {
		Log.d(TAG, "getLibraryVersion() --->");
		String version = null;
		// The version is built from the three constants, giving "1.0.0".
		version = Byte.toString(LIBRARY_VERSION_MAJOR_NUM) + "."
				+ Byte.toString(LIBRARY_VERSION_MINOR_NUM) + "."
				+ Byte.toString(LIBRARY_VERSION_PATCH_NUM);
		Log.i(TAG, "getLibraryVersion(): version = " + version);
		Log.d(TAG, "getLibraryVersion() <---");
		return version;
	}

	/*
	 * Name : connect 
	 * Parameters : 
	 * tag : the object of the class tag
	 * Returns : void 
	 * Description: This function connects the SAM and the tag
	 *      
	 */

	public void connect(Tag tag) throws MifarePlusException, Exception {
		Log.i(TAG, "connect()<------");

		if (null == tag) {
			throw new MifarePlusException(ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
					ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
		}
		// A second connect without close is refused, which keeps the SAM and tag pairing
		// one-to-one.
		if (mAlreadyConnected) {
			throw new MifarePlusException(ErrorCode.ALREADY_CONNECTED.getCode(),
					ErrorCode.ALREADY_CONNECTED.getDescription());
		}

		// Connect to PICC
		this.mIsoDep = IsoDep.get(tag);
		// IsoDep.get returns null for tags without ISO-DEP support.
		if (null == mIsoDep) {
			throw new Exception("Tag does not support ISO-DEP.");
		}

		try {
			this.mIsoDep.connect();
		} catch (IOException e) {
			throw new Exception("Could not connect to Tag.");
		}

		// Connect SAM
		try {
			mSamMifarePlus = new MifareSam(this.mAppContext);
			mSamMifarePlus.connect();
		} catch (Exception e) {
			this.mIsoDep.close();
			throw e;
		}

		this.mAlreadyConnected = true;
		Log.i(TAG, "connect()------>");
	}
	
	/*
	 * Name : close 
	 * Parameters: void 
	 * Returns : void 
	 * Description: This method will close the connection with the tag
	 *     
	 */

	public void close() throws MifarePlusException, IOException {

		Log.i(TAG, "close()<------");

		if (!this.mAlreadyConnected) {
			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		// The tag link is closed first, then the SAM. The flag is cleared only after both close,
		// so a thrown exception leaves the object marked connected.
		if (mIsoDep.isConnected()) {

			try {
				this.mIsoDep.close();
			} catch (TagLostException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
		mSamMifarePlus.close();
		mAlreadyConnected = false;
		Log.i(TAG, "close------>");
	}

	/*
	 * Name : firstAuthentication 
	 * Parameters:
	 * 		keyBlockNo - This parameter contain MIFARE Plus block number for which  
	 *      authentication is requested. 
	 *      samKey - key values required to authenticate PICC.
	 *      samDiverseParams - not supported, this parameter must be null.
	 * 		pcdCap2 - PCD capabilities, may be null; otherwise its length must be at least 6 bytes.
	 * Returns : the response of the SAM to the second part of the authentication
	 * Description: This method will authenticate MIFARE Plus Tag for first time.
	 *      
	 */

	public byte[] firstAuthentication(short keyBlockNo, SamKey samkey,
			byte[] samDiverseParams, byte[] pcdCap2)
			throws MifarePlusException, IOException {
		Log.i(TAG, "firstAuthentication()<------");
		// samDiverseParams must be null. Any array, even an empty one, is refused with code 250
		// before the connection is checked.
		if (samDiverseParams != null) {
			Log.d(TAG,"Unsupported parameter: samDiverseParams should be null, other values are not supported");
			throw new MifarePlusException(
					250,
					"Unsupported parameter: samDiverseParams should be null, other values are not supported");
		}
		if (!this.mAlreadyConnected) {

			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());

		}

		if (!MifarePlusUtil.isValidBlock(keyBlockNo)) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}// if

		if (samkey == null) {

			int errorCode = ErrorCode.INVALID_INPUT_PARAMETER.getCode();
			String message = MifarePlusInt.retrieveErrorMsg(errorCode);

			Log.e(TAG, "errorCode = " + errorCode + " message "
					+ message);

			throw new MifarePlusException(errorCode, message);
		}// if

		byte firstAuthtehicationCmd = 0x70;

		// Split 16 bit block number into byte array
		byte[] samKeyBlockNum = MifarePlusUtil.shortIntoByteArray(keyBlockNo);

		// The tag expects the key block address LSB first. samKeyBlockNum is taken as MSB at index
		// 0 and LSB at index 1, so the two bytes are swapped.
		byte[] samKeyBlockNumAES = new byte[2];
		// LSB first
		samKeyBlockNumAES[0] = samKeyBlockNum[1];
		samKeyBlockNumAES[1] = samKeyBlockNum[0];

		Log.d(TAG, "firstAuthentication AES Hex addresses changes to MSB "
				+ MifarePlusUtil.getHex(samKeyBlockNumAES));

		byte[] apduPayloadPart1 = null;
		byte[] mifarePlusRespPart1 = null;
		byte[] mifarePlusapdu2 = null;

		// pcdCap2 is either null, which sends a length of 0, or at least 6 bytes. Shorter arrays
		// are refused with error 0xFE. With 6 bytes the command is 0x70, the address LSB and MSB,
		// the length 6, then the 6 bytes: 10 bytes in total.
		if (pcdCap2 == null) {

			apduPayloadPart1 = new byte[4];
			apduPayloadPart1[3] = 0x00; // length = 0
		} else if (pcdCap2.length >= 6) {

			apduPayloadPart1 = new byte[4 + pcdCap2.length];
			apduPayloadPart1[3] = (byte) pcdCap2.length;
		} else {

			int errorCode = ErrorCode.INVALID_INPUT_PARAMETER.getCode();
			String message = MifarePlusInt.retrieveErrorMsg(errorCode);
			Log.e(TAG, "errorCode = " + errorCode + " message " + message);
			throw new MifarePlusException(errorCode, message);
		}

		apduPayloadPart1[0] = firstAuthtehicationCmd;
		apduPayloadPart1[1] = samKeyBlockNumAES[0];
		apduPayloadPart1[2] = samKeyBlockNumAES[1];

		// Copy cap2 data
		if (pcdCap2 == null) {

			apduPayloadPart1[3] = 0x00; // length = 0
		} else {

			apduPayloadPart1[3] = (byte) pcdCap2.length;

			// Copying pcdcap2 data
			System.arraycopy(pcdCap2, 0, apduPayloadPart1, 4, pcdCap2.length);
		}

		Log.d(TAG,"firstAuthentication comand APDU sent "
						+ MifarePlusUtil.getHex(apduPayloadPart1));

		// Send Part1 command to the tag
		try {
			mifarePlusRespPart1 = this.mIsoDep.transceive(apduPayloadPart1);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		// check the status code
		if ((mifarePlusRespPart1[0] & 0xff) != 0x90) {

			int errorCode = mifarePlusRespPart1[0] & 0xff;
			String message = MifarePlusInt.retrieveErrorMsg(errorCode);

			Log.e(TAG, "errorCode = " + errorCode + " message " + message);
			throw new MifarePlusException(errorCode, message);
		}

		Log.i(TAG,"firstAuthentication tagresponse "
						+ MifarePlusUtil.getHex(mifarePlusRespPart1));

		// get the encrypted random b
		byte[] encrRndB = new byte[(mifarePlusRespPart1.length - 1)];

		// Skipping the status code (first byte)
		System.arraycopy(mifarePlusRespPart1, 1, encrRndB, 0, encrRndB.length);

		Log.d(TAG,"firstAuthentication encryptedRandomB "
						+ MifarePlusUtil.getHex(encrRndB));

		// send to sam part1 command
		byte[] partlResp = null;

		// The SAM must see the tag challenge before the second tag command can be built. The order
		// tag, SAM, tag, SAM cannot be rearranged.
		try {
			partlResp = this.mSamMifarePlus.authenticatePICCPart1(
					samkey,
					encrRndB,
					MifareSam.AuthenticateType.FIRST_AUTHENTICATION);
		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i(TAG,"firstAuthentication part1 encryptedRandomAandB from SAM "
						+ MifarePlusUtil.getHex(partlResp));

		// prepare apdu command for part2
		mifarePlusapdu2 = new byte[partlResp.length - 1];
		mifarePlusapdu2[0] = 0x72;
		System.arraycopy(partlResp, 0, mifarePlusapdu2, 1, (mifarePlusapdu2.length - 1));
				
		Log.d(TAG,"firstAuthentication second APDU sent to tag: " + MifarePlusUtil.getHex(mifarePlusapdu2));

		byte[] part2Resp = null;
		try {
			part2Resp = this.mIsoDep.transceive(mifarePlusapdu2);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		// check the status code
		if ((part2Resp[0] & 0xff) != 0x90) {

			int errorCode = part2Resp[0] & 0xff;
			String message = MifarePlusInt.retrieveErrorMsg(errorCode);

			Log.e(TAG," errorCode = " + errorCode + " message "	+ message);
			throw new MifarePlusException(errorCode, message);
		}

		Log.i(TAG,"firstAuthentication second response from tag: "
						+ MifarePlusUtil.getHex(part2Resp));

		/*
		 * Send the response from tag to SAM for verification
		 */
		byte[] randAwihtoutStatusbyte = new byte[part2Resp.length - 1];

		// skip the status byte
		System.arraycopy(part2Resp, 1, randAwihtoutStatusbyte, 0,
				randAwihtoutStatusbyte.length);

		Log.d(TAG,"firstAuthentication second response from tag : "
						+ MifarePlusUtil.getHex(randAwihtoutStatusbyte));

		// send to Sam and compare the random no
		byte[] finalrponsePart2Authentication = null;

		// The tag's final answer, without the status byte, is given to the SAM to finish the
		// handshake. The SAM's reply is returned to the caller.
		try {
			finalrponsePart2Authentication = this.mSamMifarePlus
					.authenticatePICCPart2(randAwihtoutStatusbyte,
							MifareSam.AuthenticateType.FIRST_AUTHENTICATION);
		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i(TAG, "firstAuthentication()------>");

		return finalrponsePart2Authentication;
	}

	/*
	 * Name : followingAuthentication 
	 * Parameters:
	 * 		keyBlockNo - This parameter contain MIFARE Plus block number for which  
	 *      authentication is requested. 
	 *      samKey - key values required to authenticate PICC.
	 *      samDiverseParams - not supported, this parameter must be null.
	 * Returns : void 
	 * Description: This method will authenticate MIFARE Plus Tag .
	 *      
	 */

	public void followingAuthentication(short keyBlockNo, SamKey samkey, byte[] samDiverseParams) throws MifarePlusException, IOException {

		Log.i(TAG, "followingAuthentication()<------");
		if (samDiverseParams != null) {
			Log.d(TAG,"Unsupported parameter: samDiverseParams should be null, other values are not supported");
			throw new MifarePlusException(
					250,
					"Unsupported parameter: samDiverseParams should be null, other values are not supported");
		}
		if (!this.mAlreadyConnected) {

			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}// if

		if (!MifarePlusUtil.isValidBlock(keyBlockNo)) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}// if

		if (samkey == null) {

			int errorCode = ErrorCode.INVALID_INPUT_PARAMETER.getCode();
			String message = MifarePlusInt.retrieveErrorMsg(errorCode);
			Log.e(TAG,
					"errorCode = " + errorCode + " message " + message);
			throw new MifarePlusException(errorCode, message);
		}// if

		// Following authentication uses code 0x76 and sends no PCD capabilities. The command is
		// the code plus the two address bytes, LSB first.
		byte followingAuthtehicationCmd = 0x76;

		// Split 16 bit block number into byte array
		byte[] samKeyBlockNum = MifarePlusUtil.shortIntoByteArray(keyBlockNo);

		byte[] samKeyBlockNumAES = new byte[2];
		samKeyBlockNumAES[0] = samKeyBlockNum[1];
		samKeyBlockNumAES[1] = samKeyBlockNum[0];

		Log.d(TAG,"followingAuthentication AES Hex addresses  changes to MSB "
						+ MifarePlusUtil.getHex(samKeyBlockNumAES));

		byte[] apduPayloadPart1 = null;
		apduPayloadPart1 = new byte[samKeyBlockNum.length + 1];

		apduPayloadPart1[0] = followingAuthtehicationCmd;
		apduPayloadPart1[1] = samKeyBlockNumAES[0];
		apduPayloadPart1[2] = samKeyBlockNumAES[1];

		Log.d(TAG,"followingAuthentication comand APDU sent "
				+ MifarePlusUtil.getHex(apduPayloadPart1));

		byte[] mifarePlusRespPart1 = null;

		try {
			mifarePlusRespPart1 = this.mIsoDep.transceive(apduPayloadPart1);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		// check the status code
		if ((mifarePlusRespPart1[0] & 0xff) != 0x90) {

			int errorCode = mifarePlusRespPart1[0] & 0xff;
			String message = MifarePlusInt.retrieveErrorMsg(errorCode);
			Log.e(TAG,
					" errorCode = " + errorCode + " message " + message);
			throw new MifarePlusException(errorCode, message);
		}

		Log.i(TAG,
				"followingAuthentication  command response from Tag: "
						+ MifarePlusUtil.getHex(mifarePlusRespPart1));

		// get the encrypted random b
		byte[] encrRndB = new byte[(mifarePlusRespPart1.length - 1)];

		// Skipping the status code (first byte)
		System.arraycopy(mifarePlusRespPart1, 1, encrRndB, 0, encrRndB.length);

		// send to sam part1 command
		byte[] partlResp = null;

		try {
			Log.d(TAG,"followingAuthentication d sent to SAM: "+ MifarePlusUtil.getHex(encrRndB));

			partlResp = this.mSamMifarePlus.authenticatePICCPart1(
					samkey,
					encrRndB,
					MifareSam.AuthenticateType.FOLLOWING_AUTHENTICATION);
		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i(TAG,"followingAuthentication encryptedRandomAandB response from  SAM: "
				+ MifarePlusUtil.getHex(partlResp));

		// prepare apdu command for part2
		byte[] mifarePlusapdu2 = new byte[partlResp.length - 1];

		// Part 2 uses the same 0x72 tag command as first authentication.
		mifarePlusapdu2[0] = 0x72;
		System.arraycopy(partlResp, 0, mifarePlusapdu2, 1,	(mifarePlusapdu2.length - 1));

		Log.d(TAG,"followingAuthentication second APDU sent to tag: " + MifarePlusUtil.getHex(mifarePlusapdu2));

		byte[] part2Resp = null;

		try {
			part2Resp = this.mIsoDep.transceive(mifarePlusapdu2);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		// A null tag reply is treated as a lost tag, so that indexing the status byte cannot fail.
		if (part2Resp == null) {
			throw new TagLostException();
		}

		// check the status code
		if ((part2Resp[0] & 0xff) != 0x90) {

			int errorCode = part2Resp[0] & 0xff;
			String message = MifarePlusInt.retrieveErrorMsg(errorCode);
			Log.e(TAG,
					" errorCode = " + errorCode + " message " + message);
			throw new MifarePlusException(errorCode, message);
		}

		// Send the response from tag to SAM for verification
		byte[] randAwihtoutStatusbyte = new byte[part2Resp.length - 1];

		// skip the status byte
		System.arraycopy(part2Resp, 1, randAwihtoutStatusbyte, 0,
				randAwihtoutStatusbyte.length);

		Log.d(TAG,
				"followingAuthentication second response from tag : "
						+ MifarePlusUtil.getHex(randAwihtoutStatusbyte));

		// The SAM's reply is not returned here. Only an exception signals failure.
		try {
			this.mSamMifarePlus.authenticatePICCPart2(randAwihtoutStatusbyte, MifareSam.AuthenticateType.FOLLOWING_AUTHENTICATION);
		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i(TAG, "followingAuthentication() ------->");
	}

	/*
	 * Name : resetAuthentication 
	 * Parameters: void 
	 * Returns : void 
	 * Description: This method will reset the authentication status.       
	 */

	public void resetAuthentication() throws MifarePlusException, IOException {
		Log.i(TAG, "resetAuthentication()<------");

		if (!this.mAlreadyConnected) {

			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		// Reset is a single-byte command, 0x78, with no address or SAM involvement.
		byte resetAuthticationCmd = 0x78;

		byte[] mifarePlusapdu = new byte[1];

		mifarePlusapdu[0] = resetAuthticationCmd;

		Log.d(TAG,"resetAuthentication comand APDU sent "	+ MifarePlusUtil.getHex(mifarePlusapdu));

		byte[] mifarePlusapduResp = null;

		try {
			mifarePlusapduResp = this.mIsoDep.transceive(mifarePlusapdu);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		if (null == mifarePlusapduResp) {
			throw new TagLostException();
		}

		// check the status code
		if ((mifarePlusapduResp[0] & 0xff) != 0x90) {

			int errorCode = mifarePlusapduResp[0] & 0xFF;
			String message = MifarePlusInt.retrieveErrorMsg(errorCode);
			Log.e(TAG, " errorCode = " + errorCode + " message "
					+ message);
			throw new MifarePlusException(errorCode, message);
		}

		Log.i(TAG, "Reset Authentication is successful");

		Log.i(TAG, "resetAuthentication()------>");
	}

	/*
	 * Name : read 
	 * Parameters: 
	 * 		encrypted - If this Boolean set true, encrypt the data using the session key.
	 * 		macOnCmd - If this Boolean set true, MAC on the command read data block. 
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		blockNo - first blockN0 to be read.
	 * 		numOfBlocks - number of blocks.
	 * Returns : the data read from the tag .
	 * Description: This method will read the required blocks from the tag.       
	 */

	public byte[] read(boolean encrypted, boolean macOnCmd, boolean macOnRsp, short blockNo, short numOfBlocks) throws MifarePlusException, IOException {

		Log.i(TAG, "read()<------");
		if (!this.mAlreadyConnected) {
			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		if (!MifarePlusUtil.isValidBlock(blockNo)) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}

		// The size check runs on the byte count the tag returns: 16 bytes per block, plus an
		// 8-byte MAC when macOnRsp is set, capped at 3456. Without a MAC, 216 blocks give 216*16 =
		// 3456 and pass. With a MAC, 216 blocks give 3464 and are rejected, so the most is 215
		// blocks (3448).
		if (((macOnRsp == true) && ((numOfBlocks * 16 + 8) > 3456))
				|| ((macOnRsp == false) && ((numOfBlocks * 16) > 3456))) {
			throw new MifarePlusException(ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
					ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
		}

		// numOfBlocks must be 1..216. It is later cast to a single byte, and 216 still fits in an
		// unsigned byte, but zero or negative counts are refused here.
		if ((numOfBlocks <= 0) || (numOfBlocks > 216)) {
			throw new MifarePlusException(ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
					ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
		}

		byte[] mfpSamCmd = new byte[4]; // cmd, addrl, addrh, numOfBlocks
		byte[] mfpCmdheader = new byte[4];
		byte[] byteArryCmd = new byte[12];
		byte[] mfpSamRsp = null;
		byte[] tagResponse = null;
		int i = 0;
		boolean bLast = false;

		i = 0;

		mfpCmdheader[i++] = 0x30;

		// The base code 0x30 is adjusted by flags. Bit 0 is set for a MAC on the response, bit 2
		// when there is no MAC on the command, and bit 1 for plain (unencrypted) data. For
		// example, encrypted with both MACs gives 0x31, and plain with no MACs gives 0x36.
		if (macOnRsp == true)
			mfpCmdheader[0] |= (1 << 0);

		if (macOnCmd == false)
			mfpCmdheader[0] |= (1 << 2);

		if (encrypted == false)
			mfpCmdheader[0] |= (1 << 1);

		// The block address goes out LSB first. Block 0x4004 becomes the bytes 04 40.
		mfpCmdheader[i++] = ((byte) (blockNo & 0x00FF));
		mfpCmdheader[i++] = ((byte) ((blockNo >> 8) & 0x00FF));
		mfpCmdheader[i++] = (byte) numOfBlocks;

		System.arraycopy(mfpCmdheader, 0, mfpSamCmd, 0, 4);

		Log.d(TAG, "Read comand APDU sent to Sam: "
				+ MifarePlusUtil.getHex(mfpSamCmd));

		// With a MAC on the command, the SAM first computes the MAC over the 4-byte header. The
		// tag then receives the header followed by that MAC.
		if (macOnCmd == true) {
			// Prepare the SAM command
			bLast = true;
			mfpSamRsp = null;

			try {

				mfpSamRsp = this.mSamMifarePlus.samCombinedReadMfp(
						combinedReadMfp.MFP_COMMAND.code,
						bLast,
						mfpSamCmd);

			} catch (MifarePlusException e) {
				e.printStackTrace();
				throw e;
			}

			Log.i(TAG, "Response from Sam: "
					+ MifarePlusUtil.getHex(mfpSamRsp));

			// The SAM must return exactly 8 MAC bytes. These fill bytes 4..11 of the 12-byte tag
			// command, and any other length is reported as INVALID_MAC.
			if (mfpSamRsp.length != 8) {
				throw new MifarePlusException(ErrorCode.INVALID_MAC.getCode(),
						ErrorCode.INVALID_MAC.getDescription());
			}

			// append the MAC on command
			System.arraycopy(mfpCmdheader, 0, byteArryCmd, 0, mfpCmdheader.length);
			System.arraycopy(mfpSamRsp, 0, byteArryCmd, mfpSamCmd.length, mfpSamRsp.length);

			Log.d(TAG, "Read comand APDU sent to Tag: "
					+ MifarePlusUtil.getHex(byteArryCmd));

			try {
				tagResponse = this.mIsoDep.transceive(byteArryCmd);
			} catch (TagLostException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		} else {
			Log.d(TAG, "Read comand APDU sent to Tag: " + MifarePlusUtil.getHex(mfpCmdheader));

			try {
				tagResponse = this.mIsoDep.transceive(mfpCmdheader);
			} catch (TagLostException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}// if-else

		if (null == tagResponse) {
			throw new TagLostException();
		}

		Log.i(TAG, "Response Recieve from Tag: " + MifarePlusUtil.getHex(tagResponse));

		// get the status code
		if ((tagResponse[0] & 0xFF) != 0x90) {

			byte errorCode = tagResponse[0];
			String message = MifarePlusInt.retrieveErrorMsg(errorCode);
			Log.e(TAG, "errorCode = " + errorCode + "message" + message);
			throw new MifarePlusException(errorCode, message);
		}

		// When the command already carried a MAC, the SAM only needs to verify the response.
		// Otherwise it handles both command and response state.
		int combinedReadMode = 0;

		if (macOnCmd == false) {
			combinedReadMode = combinedReadMfp.MFP_BOTH.code;
		} else {
			combinedReadMode = combinedReadMfp.MFP_RESPONSE.code;
		}

		// If enciphering or MAC on response is requested
		// send the response back to the Sam and check the validity

		if (encrypted == true || macOnRsp == true) {

			int remainingLen = tagResponse.length;
			int rspOffset = 0;
			int lenonGoingToSAM = 0;

			// responses longer than 0xFF bytes are sent to the SAM in chained parts
			if (remainingLen > 0xFF) {
				lenonGoingToSAM = 241;
				bLast = false;
			} else {
				lenonGoingToSAM = tagResponse.length;
				bLast = true;
			}

			// remainingLen is reduced before the copy. The loop ends once every byte from
			// rspOffset onward has been sent.
			while (remainingLen > 0x00) {

				remainingLen -= lenonGoingToSAM;
				byte[] chainTagResponse = new byte[lenonGoingToSAM];

				try {

					System.arraycopy(tagResponse, rspOffset, chainTagResponse, 0, lenonGoingToSAM);

					// send the lenonGoingToSAM data from tagResponse to SAM
					// for verification
					mfpSamRsp = this.mSamMifarePlus.samCombinedReadMfp(
							combinedReadMode,
							bLast,
							chainTagResponse);

				} catch (MifarePlusException e) {
					e.printStackTrace();
					throw e;
				}

				rspOffset += lenonGoingToSAM;

				// if this was not the last part, prepare the next one
				if (bLast != true) {
					Log.i(TAG, "Chaining bit : ");

					if (remainingLen > 0xFF) {
						bLast = false;
						lenonGoingToSAM = 240;
					} else {
						bLast = true;
						lenonGoingToSAM = remainingLen;
					}

					// After the first piece, later pieces are sent with the MFP_COMMAND code
					// instead of the mode chosen above.
					combinedReadMode = combinedReadMfp.MFP_COMMAND.code; // continue with enciphering only for the next loop
				}// if
			}
		}// if

		byte[] returntagResponse = null;

		// For encrypted reads, the result is the SAM's answer to the last piece, not the raw tag
		// bytes. A null answer is reported as a lost tag.
		if (encrypted == true) {

			if (null == mfpSamRsp) {
				throw new TagLostException();
			}

			Log.i(TAG,"Response Recieve from MifarePlus Sam: "+ MifarePlusUtil.getHex(mfpSamRsp));

			Log.i(TAG, "Read()------>");
			return mfpSamRsp;

		}// if
		else if (macOnRsp == true) {

			// strip the status byte and the 8 byte MAC
			returntagResponse = new byte[(tagResponse.length - 1
					- 8)];

			System.arraycopy(tagResponse, 1, returntagResponse, 0, (tagResponse.length
					- 1 - 8));

			Log.i(TAG,"returntagResponse :Response Recieve from MifarePlus Tag:: "+ MifarePlusUtil.getHex(returntagResponse));
			Log.i(TAG, "Read()------>");
		}// else if
		else {
			// In the plain, unMACed case, only the status byte is removed.
			returntagResponse = new byte[(tagResponse.length - 1)];

			System.arraycopy(tagResponse, 1, returntagResponse, 0,
					returntagResponse.length);

			Log.i(TAG,
					"Response Recieve from MifarePlus Tag: "
							+ MifarePlusUtil.getHex(returntagResponse));

			Log.i(TAG, "Read()------>");
		}// else

		return returntagResponse;
	}

	/*
	 * Name : write 
	 * Parameters: 
	 * 		encrypted - If this Boolean set true, encrypt the data using the session key.
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		blockNo - Destination block number to which data has to be written.
	 * 		blockData - Data byte array to be written to the block.
	 * Returns : void
	 * Description : This method will Write data to the Tag block  
	 * 		
	 *      
	 */

	public void write(boolean encrypted, boolean macOnRsp, short blockNo, byte[] blockData) throws MifarePlusException, IOException {

		Log.d(TAG, "write() <-------");

		if (!this.mAlreadyConnected) {
			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		// At most 48 bytes (three 16-byte blocks) may be written. A null or longer array raises
		// GENERAL_MANIPULATION_ERROR.
		if ((blockData == null) || (blockData.length > 48)) {
			throw new MifarePlusException(ErrorCode.GENERAL_MANIPULATION_ERROR.getCode(),
					ErrorCode.GENERAL_MANIPULATION_ERROR.getDescription());
		}

		if (!MifarePlusUtil.isValidBlock((blockNo))) {
			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());

		}
		byte mfpSamCmd[];
		byte mfpCmdheader[] = new byte[3];
		byte padLength = 00;
		int i = 0;
		byte[] mfpSamRsp;

		// Write uses base code 0xA0, with bit 0 set for a response MAC and bit 1 for plain data.
		// There is no command-MAC flag here.
		mfpCmdheader[i++] = (byte) 0xA0;

		if (macOnRsp)
			mfpCmdheader[0] |= (1 << 0);

		if (!encrypted)
			mfpCmdheader[0] |= (1 << 1);

		mfpCmdheader[i++] = (byte) (blockNo & 0x00FF);
		mfpCmdheader[i++] = (byte) ((blockNo >> 8) & 0x00FF);

		// The data is padded up to a multiple of 16 bytes. For example, 10 bytes get 6 pad bytes,
		// 20 bytes get 12, and 32 bytes get none. The pad bytes stay zero because the new array
		// starts zeroed.
		if (blockData.length < 16) {
			// padding for data with less than 16bytes
			padLength = (byte) (16 - blockData.length);
		} else if (((byte) blockData.length % 16) == 0) {
			// padding for data with more than 16(multiple blocks) bytes
			padLength = 00;
		} else {
			// padding for data with more than 16(multiple blocks) bytes
			padLength = (byte) (blockData.length % 16);
			padLength = (byte) (16 - padLength);
		}

		// prepare the data to written on the tag
		if (padLength != 00) {
			// The SAM input is the 3-byte header, then the data, then the padding.
			mfpSamCmd = new byte[blockData.length + 3 + padLength];
		} else {
			mfpSamCmd = new byte[blockData.length + 3];
		}
		System.arraycopy(mfpCmdheader, 0, mfpSamCmd, 0, i);

		System.arraycopy(blockData, 0, mfpSamCmd, 3, blockData.length);

		mfpSamRsp = null;

		try {
			// sending the command to the SAM
			mfpSamRsp = this.mSamMifarePlus.samCombinedWriteMfp(
					combinedReadMfp.MFP_COMMAND.code,
					mfpSamCmd);
		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}
		Log.i(TAG, "response recive from the Sam: " + MifarePlusUtil.getHex(mfpSamRsp));

		// The tag command is the same 3-byte header followed by whatever the SAM produced, such as
		// enciphered data and/or a MAC.
		byte[] tagCmd = new byte[mfpSamRsp.length + 3];

		System.arraycopy(mfpCmdheader, 0, tagCmd, 0, mfpCmdheader.length);

		System.arraycopy(mfpSamRsp, 0, tagCmd, 3, mfpSamRsp.length);

		Log.i(TAG, "command sent to IsoDep Transceive: " + MifarePlusUtil.getHex(tagCmd));
		byte[] tagResponse;
		try {
			tagResponse = this.mIsoDep.transceive(tagCmd);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		if (null == tagResponse) {
			throw new TagLostException();
		}

		Log.i(TAG, "Response receive from IsoDep Transceive: "
				+ MifarePlusUtil.getHex(tagResponse));

		// get the status code
		if ((tagResponse[0] & 0xFF) != 0x90) {
			byte errorCode = tagResponse[0];

			String message = MifarePlusInt.retrieveErrorMsg(errorCode);

			Log.e(TAG, "errorCode = " + errorCode + " message = " + message);
			throw new MifarePlusException(errorCode, message);
		}

		// send the response to check the validity
		if (macOnRsp) {

			try {
				this.mSamMifarePlus.samCombinedWriteMfp(
						combinedReadMfp.MFP_RESPONSE.code,
						tagResponse);
			} catch (MifarePlusException e) {
				e.printStackTrace();
				throw e;
			}
		}
		Log.i(TAG, "write()------>");
	}

	/*
	 * Name : increment 
	 * Parameters: 
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		blockNo - Source block number.
	 * 		increValue - Increment Value for source block. Must not be negative. 
	 * Returns : void
	 * Description : This method will increment the value contained in the source block by the given amount. 
	 * 		
	 *      
	 */

	public void increment(boolean macOnRsp, short blockNo,
			int increValue) throws MifarePlusException, IOException {
		Log.d(TAG, "Increment() <-------");

		if (!this.mAlreadyConnected) {

			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		if (!MifarePlusUtil.isValidBlock((blockNo))) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());

		}

		// Negative amounts are refused. The value is sent to the SAM in the LSB-first form
		// produced by intToLsbFirstByteArray.
		if (increValue < 0) {
			throw new MifarePlusException(ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
					ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
		}

		byte mfpCmdheader[] = new byte[3];
		int i = 0;
		byte[] byteArryValue = MifarePlusUtil.intToLsbFirstByteArray(increValue);

		byte mfpSamCmd[] = new byte[byteArryValue.length + 3]; // cmd + address(LSB)+ address(MSB) + lsbFirstValue
		byte[] mfpSamRsp;

		Log.i(TAG, "bitReversalValue to be incremented: " + MifarePlusUtil.getHex(byteArryValue));

		// Increment uses 0xB0. Only bit 0 (response MAC) is ever set, so the value is never sent
		// plain through a flag here.
		mfpCmdheader[i++] = (byte) 0xB0;

		if (macOnRsp)
			mfpCmdheader[0] |= (1 << 0);

		mfpCmdheader[i++] = ((byte) (blockNo & 0x00FF));
		mfpCmdheader[i++] = ((byte) ((blockNo >>8) & 0x00FF));

		System.arraycopy(mfpCmdheader, 0, mfpSamCmd, 0, i);
		System.arraycopy(byteArryValue, 0, mfpSamCmd, 3, byteArryValue.length);

		Log.d(TAG, "mfpSamCmd sent to the Sam: " + MifarePlusUtil.getHex(mfpSamCmd));

		mfpSamRsp = null;

		try {
			// sending the data to the SAM
			mfpSamRsp = this.mSamMifarePlus.samCombinedWriteMfp(
					combinedReadMfp.MFP_COMMAND.code,
					mfpSamCmd);
		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i(TAG,"response recive from the Sam: " + MifarePlusUtil.getHex(mfpSamRsp));

		// The tag command is the 3-byte header followed by the SAM output, mirroring write.
		byte[] tagCmd = new byte[mfpSamRsp.length + 3];
		System.arraycopy(mfpCmdheader, 0, tagCmd, 0, mfpCmdheader.length);
		System.arraycopy(mfpSamRsp, 0, tagCmd, 3, mfpSamRsp.length);

		i = i + mfpSamRsp.length;

		Log.d(TAG,
				"tagCmd : command sent to IsoDep Transceive: "
						+ MifarePlusUtil.getHex(tagCmd));

		byte[] tagResponse = null;

		try {
			tagResponse = this.mIsoDep.transceive(tagCmd);

		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		if (null == tagResponse) {
			throw new TagLostException();
		}

		Log.i(TAG,"Response receive from IsoDep Transceive: "+ MifarePlusUtil.getHex(tagResponse));

		// get the status code
		if ((tagResponse[0] & 0xFF) != 0x90) {
			byte errorCode = tagResponse[0];

			String message = MifarePlusInt.retrieveErrorMsg(errorCode);

			Log.e(TAG, "errorCode = " + errorCode + " message = "
					+ message);
			throw new MifarePlusException(errorCode, message);
		}

		// send the response to check the validity
		if (macOnRsp == true) {
			try {
				this.mSamMifarePlus.samCombinedWriteMfp(
						combinedReadMfp.MFP_RESPONSE.code,
						tagResponse);
			} catch (MifarePlusException e) {
				e.printStackTrace();
				throw e;
			}
		}
		Log.i(TAG, "Increment()------>");
	}

	/*
	 * Name : decrement 
	 * Parameters: 
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		blockNo - Source block from which the value must be subtracted
	 * 		decreValue - Decrement Value, must not be negative
	 * Returns : void
	 * Description : This method will decrement the value contained in the source block by a given amount
	 * 		
	 *      
	 */

	public void decrement(boolean macOnRsp, short blockNo,
			int decreValue) throws MifarePlusException, IOException {
		Log.d(TAG, "Decrement() <-------");

		if (!this.mAlreadyConnected) {

			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		if (!MifarePlusUtil.isValidBlock((blockNo))) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());

		}

		if (decreValue < 0) {
			throw new MifarePlusException(ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
					ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
		}

		byte mfpCmdheader[] = new byte[3];
		int i = 0;
		byte[] byteArryValue = MifarePlusUtil.intToLsbFirstByteArray(decreValue);

		byte mfpSamCmd[] = new byte[byteArryValue.length + 3]; // cmd + address(LSB) 
														   // + address(MSB)
														   // + lsbFirstValue
		byte[] mfpSamRsp;

		Log.i(TAG, "Value to be Decrement: " + MifarePlusUtil.getHex(byteArryValue));

		// Decrement uses 0xB2 with the same header layout as increment.
		mfpCmdheader[i++] = (byte) 0xB2;

		if (macOnRsp)
			mfpCmdheader[0] |= (1 << 0);

		mfpCmdheader[i++] = ((byte) (blockNo & 0x00FF));
		mfpCmdheader[i++] = ((byte) ((blockNo >>8) & 0x00FF));

		System.arraycopy(mfpCmdheader, 0, mfpSamCmd, 0, i);
		System.arraycopy(byteArryValue, 0, mfpSamCmd, 3, byteArryValue.length);

		Log.d(TAG, "mfpSamCmd sent to the Sam: " + MifarePlusUtil.getHex(mfpSamCmd));

		mfpSamRsp = null;

		try {
			// sending the data to the SAM
			mfpSamRsp = this.mSamMifarePlus.samCombinedWriteMfp(
					combinedReadMfp.MFP_COMMAND.code,
					mfpSamCmd);
		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i(TAG, "response recive from the Sam: " + MifarePlusUtil.getHex(mfpSamRsp));

		byte[] tagCmd = new byte[mfpSamRsp.length + 3];

		System.arraycopy(mfpCmdheader, 0, tagCmd, 0, mfpCmdheader.length);

		System.arraycopy(mfpSamRsp, 0, tagCmd, 3, mfpSamRsp.length);

		i = i + mfpSamRsp.length;

		Log.d(TAG, "tagCmd : command sent to IsoDep Transceive: " + MifarePlusUtil.getHex(tagCmd));

		byte[] tagResponse = null;

		try {
			tagResponse = this.mIsoDep.transceive(tagCmd);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
		if (null == tagResponse) {
			throw new TagLostException();
		}

		Log.i(TAG, "Response receive from IsoDep Transceive: " + MifarePlusUtil.getHex(tagResponse));

		// get the status code
		if ((tagResponse[0] & 0xFF) != 0x90) {
			byte errorCode = tagResponse[0];

			String message = MifarePlusInt.retrieveErrorMsg(errorCode);

			Log.e(TAG, "errorCode = " + errorCode + "message" + message);
			throw new MifarePlusException(errorCode, message);
		}

		// send the response to check the validity
		if (macOnRsp == true) {
			try {
				this.mSamMifarePlus.samCombinedWriteMfp(
						combinedReadMfp.MFP_RESPONSE.code,
						tagResponse);
			} catch (MifarePlusException e) {
				e.printStackTrace();
				throw e;
			}
		}
		Log.i(TAG, "Decrement()------>");
	}

	/*
	 * Name : incrementTransfer 
	 * Parameters: 
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		srcBlockNo - Source block whose value is incremented
	 * 		dstBlockNo - Destination block where the value has to be transferred
	 * 		incVal - Increment value, must not be negative
	 * Returns : void
	 * Description : This method increments the value of the source block and transfers it to the destination block.
	 * 		
	 *      
	 */
	public void incrementTransfer(boolean macOnRsp, short srcBlockNo,
			short dstBlockNo, int incVal) throws MifarePlusException, IOException {

		Log.d(TAG, "IncrementTransfer() <-------");

		if (!this.mAlreadyConnected) {
			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}// if

		if (!MifarePlusUtil.isValidBlock((srcBlockNo))) {
			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}// if

		if (!MifarePlusUtil.isValidBlock((dstBlockNo))) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}// if
		if (incVal < 0) {

			throw new MifarePlusException(ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
					ErrorCode.INVALID_INPUT_PARAMETER.getDescription());

		}

		// Transfer variants carry two addresses, source then destination, each LSB first. That
		// makes a 5-byte header and puts the SAM data at offset 5.
		byte mfpCmdheader[] = new byte[5];
		int i = 0;
		byte[] byteArryValue = MifarePlusUtil
				.intToLsbFirstByteArray(incVal);

		byte mfpSamCmd[] = new byte[byteArryValue.length + 5]; // cmd + src address(LSB, MSB)
														   // + dst address(LSB, MSB)
														   // + lsbFirstValue
		byte[] mfpSamRsp;

		// Increment-transfer uses 0xB6.
		mfpCmdheader[i++] = (byte) 0xB6;

		if (macOnRsp)
			mfpCmdheader[0] |= (1 << 0);

		mfpCmdheader[i++] = ((byte) (srcBlockNo & 0x00FF));
		mfpCmdheader[i++] = ((byte) ((srcBlockNo >>8) & 0x00FF));
		mfpCmdheader[i++] = ((byte) (dstBlockNo & 0x00FF));
		mfpCmdheader[i++] = ((byte) ((dstBlockNo >>8) & 0x00FF));

		System.arraycopy(mfpCmdheader, 0, mfpSamCmd, 0, i);
		System.arraycopy(byteArryValue, 0, mfpSamCmd, 5, byteArryValue.length);

		Log.d(TAG, "mfpSamCmd sent to the Sam: " + MifarePlusUtil.getHex(mfpSamCmd));

		mfpSamRsp = null;

		try {
			// sending the data to the SAM
			mfpSamRsp = this.mSamMifarePlus.samCombinedWriteMfp(
					combinedReadMfp.MFP_COMMAND.code,
					mfpSamCmd);
		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i(TAG,"response recive from the Sam: " + MifarePlusUtil.getHex(mfpSamRsp));

		byte[] tagCmd = new byte[mfpSamRsp.length + 5];

		System.arraycopy(mfpCmdheader, 0, tagCmd, 0, mfpCmdheader.length);

		System.arraycopy(mfpSamRsp, 0, tagCmd, 5, mfpSamRsp.length);

		i = i + mfpSamRsp.length;

		Log.d(TAG,"tagCmd : command sent to IsoDep Transceive: "
						+ MifarePlusUtil.getHex(tagCmd));

		byte[] tagResponse = null;

		try {
			tagResponse = this.mIsoDep.transceive(tagCmd);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		if (null == tagResponse) {
			throw new TagLostException();
		}

		Log.i(TAG,
				"Response receive from IsoDep Transceive: "
						+ MifarePlusUtil.getHex(tagResponse));

		// get the status code
		if ((tagResponse[0] & 0xFF) != 0x90) {
			byte errorCode = tagResponse[0];

			String message = MifarePlusInt.retrieveErrorMsg(errorCode);

			Log.e(TAG,
					"errorCode = " + errorCode + "message" + message);
			throw new MifarePlusException(errorCode, message);
		}

		// send the response to check the validity
		if (macOnRsp == true) {
			try {
				this.mSamMifarePlus.samCombinedWriteMfp(
						combinedReadMfp.MFP_RESPONSE.code,
						tagResponse);
			} catch (MifarePlusException e) {
				e.printStackTrace();
				throw e;
			}
		}
		Log.i(TAG, "IncrementTransfer()------>");
	}

	/*
	 * Name : decrementTransfer 
	 * Parameters: 
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		srcBlockNo - Source block from which the value must be subtracted
	 * 		dstBlockNo  - Destination block where the value has to be transferred
	 * 		decVal - Decrement value, must not be negative
	 * Returns : void
	 * Description : This method decrements the value of the source block and transfers it to the destination block.
	 * 		
	 *      
	 */

	public void decrementTransfer(boolean macOnRsp, short srcBlockNo,
			short dstBlockNo, int decVal) throws MifarePlusException, IOException {

		Log.d(TAG, "DecrementTransfer() <-------");

		if (!this.mAlreadyConnected) {
			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}// if

		if (!MifarePlusUtil.isValidBlock((srcBlockNo))) {
			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}// if

		if (!MifarePlusUtil.isValidBlock((dstBlockNo))) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}// if
		if (decVal < 0) {

			throw new MifarePlusException(ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
					ErrorCode.INVALID_INPUT_PARAMETER.getDescription());

		}

		byte mfpCmdheader[] = new byte[5];
		int i = 0;
		byte[] byteArryValue = MifarePlusUtil
				.intToLsbFirstByteArray(decVal);

		byte mfpSamCmd[] = new byte[byteArryValue.length + 5]; // cmd + src address(LSB, MSB)
														   // + dst address(LSB, MSB)
														   // + lsbFirstValue
		byte[] mfpSamRsp;

		Log.i(TAG, "Value to be IncrementTransfer: " + MifarePlusUtil.getHex(byteArryValue));

		// Decrement-transfer uses 0xB8.
		mfpCmdheader[i++] = (byte) 0xB8;

		if (macOnRsp)
			mfpCmdheader[0] |= (1 << 0);

		mfpCmdheader[i++] = ((byte) (srcBlockNo & 0x00FF));
		mfpCmdheader[i++] = ((byte) ((srcBlockNo >>8) & 0x00FF));
		mfpCmdheader[i++] = ((byte) (dstBlockNo & 0x00FF));
		mfpCmdheader[i++] = ((byte) ((dstBlockNo >>8) & 0x00FF));

		System.arraycopy(mfpCmdheader, 0, mfpSamCmd, 0, i);
		System.arraycopy(byteArryValue, 0, mfpSamCmd, 5, byteArryValue.length);

		Log.d(TAG, "mfpSamCmd sent to the Sam: " + MifarePlusUtil.getHex(mfpSamCmd));

		mfpSamRsp = null;

		try {
			// sending the data to the SAM
			mfpSamRsp = this.mSamMifarePlus.samCombinedWriteMfp(
					combinedReadMfp.MFP_COMMAND.code,
					mfpSamCmd);
		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i(TAG,"response recive from the Sam: " + MifarePlusUtil.getHex(mfpSamRsp));

		byte[] tagCmd = new byte[mfpSamRsp.length + 5];

		System.arraycopy(mfpCmdheader, 0, tagCmd, 0, mfpCmdheader.length);

		System.arraycopy(mfpSamRsp, 0, tagCmd, 5, mfpSamRsp.length);

		i = i + mfpSamRsp.length;

		Log.d(TAG,"tagCmd : command sent to IsoDep Transceive: "+ MifarePlusUtil.getHex(tagCmd));

		byte[] tagResponse = null;

		try {
			tagResponse = this.mIsoDep.transceive(tagCmd);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		if (null == tagResponse) {
			throw new TagLostException();
		}

		Log.i(TAG,"Response receive from IsoDep Transceive: "+ MifarePlusUtil.getHex(tagResponse));

		// get the status code
		if ((tagResponse[0] & 0xFF) != 0x90) {
			byte errorCode = tagResponse[0];

			String message = MifarePlusInt.retrieveErrorMsg(errorCode);

			Log.e(TAG,
					"errorCode = " + errorCode + "message" + message);
			throw new MifarePlusException(errorCode, message);
		}// if

		// send the response to check the validity
		if (macOnRsp == true) {
			try {
				this.mSamMifarePlus.samCombinedWriteMfp(
						combinedReadMfp.MFP_RESPONSE.code,
						tagResponse);
			} catch (MifarePlusException e) {
				e.printStackTrace();
				throw e;
			}
		}
		Log.i(TAG, "DecrementTransfer()------>");
	}

	/*
	 * Name : restore 
	 * Parameters: 
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		blockNo - Source block no 
	 *      
	 * Returns : void
	 * Description : This method sends the restore command for the given block.
	 * 		
	 *      
	 */

	public void restore(boolean macOnRsp, short blockNo) throws MifarePlusException, IOException {

		Log.d(TAG, "Restore() <-------");

		if (!this.mAlreadyConnected) {

			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		if (!MifarePlusUtil.isValidBlock((blockNo))) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}

		// Restore has no value, so the SAM gets only the 3-byte header.
		byte mfpSamCmd[] = new byte[3];
		byte mfpCmdheader[] = new byte[3];
		int i = 0;
		byte[] mfpSamRsp;

		// Restore uses 0xC2.
		mfpCmdheader[i++] = (byte) 0xC2;

		if (macOnRsp)
			mfpCmdheader[0] |= (1 << 0);

		mfpCmdheader[i++] = ((byte) (blockNo & 0x00FF));
		mfpCmdheader[i++] = ((byte) ((blockNo >>8) & 0x00FF));

		System.arraycopy(mfpCmdheader, 0, mfpSamCmd, 0, i);

		Log.d(TAG, "mfpSamCmd sent to the Sam: " + MifarePlusUtil.getHex(mfpSamCmd));

		mfpSamRsp = null;

		try {
			// sending the data to the SAM
			mfpSamRsp = this.mSamMifarePlus.samCombinedWriteMfp(
					combinedReadMfp.MFP_COMMAND.code,
					mfpSamCmd);
		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i(TAG,"response recive from the Sam: " + MifarePlusUtil.getHex(mfpSamRsp));

		byte[] tagCmd = new byte[mfpSamRsp.length + 3];

		System.arraycopy(mfpCmdheader, 0, tagCmd, 0, mfpCmdheader.length);

		System.arraycopy(mfpSamRsp, 0, tagCmd, 3, mfpSamRsp.length);

		i = i + mfpSamRsp.length;

		Log.d(TAG,"tagCmd : command sent to IsoDep Transceive: "+ MifarePlusUtil.getHex(tagCmd));

		byte[] tagResponse = null;
		try {
			tagResponse = this.mIsoDep.transceive(tagCmd);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		if (null == tagResponse) {
			throw new TagLostException();
		}

		Log.i(TAG,"Response receive from IsoDep Transceive: "+ MifarePlusUtil.getHex(tagResponse));

		// get the status code
		if ((tagResponse[0] & 0xFF) != 0x90) {
			byte errorCode = tagResponse[0];

			String message = MifarePlusInt.retrieveErrorMsg(errorCode);

			Log.e(TAG,
					"errorCode = " + errorCode + "message" + message);
			throw new MifarePlusException(errorCode, message);
		}
		// send the response to check the validity
		if (macOnRsp == true) {
			try {
				this.mSamMifarePlus.samCombinedWriteMfp(
						combinedReadMfp.MFP_RESPONSE.code,
						tagResponse);
			} catch (MifarePlusException e) {
				e.printStackTrace();
				throw e;
			}
		}
		Log.i(TAG, "Restore()------>");
	}

	/*
	 * Name : transfer 
	 * Parameters: 
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		blockNo - Destination block no 
	 *      
	 * Returns : void
	 * Description : This method sends the transfer command for the given block.
	 * 		
	 *      
	 */

	public void transfer(boolean macOnRsp, short blockNo) throws MifarePlusException, IOException {

		Log.d(TAG, "transfer() <-------");

		if (!this.mAlreadyConnected) {

			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		if (!MifarePlusUtil.isValidBlock((blockNo))) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}

		byte mfpSamCmd[] = new byte[3];
		byte mfpCmdheader[] = new byte[3];
		int i = 0;
		byte[] mfpSamRsp;

		// Transfer uses 0xB4 and, like restore, sends only the header to the SAM.
		mfpCmdheader[i++] = (byte) 0xB4;

		if (macOnRsp)
			mfpCmdheader[0] |= (1 << 0);

		mfpCmdheader[i++] = ((byte) (blockNo & 0x00FF));
		mfpCmdheader[i++] = ((byte) ((blockNo >>8) & 0x00FF));

		System.arraycopy(mfpCmdheader, 0, mfpSamCmd, 0, i);

		Log.d(TAG, "mfpSamCmd sent to the Sam: " + MifarePlusUtil.getHex(mfpSamCmd));

		mfpSamRsp = null;

		try {
			// sending the data to the SAM
			mfpSamRsp = this.mSamMifarePlus.samCombinedWriteMfp(
					combinedReadMfp.MFP_COMMAND.code,
					mfpSamCmd);

		} catch (MifarePlusException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i(TAG, "response recive from the Sam: " + MifarePlusUtil.getHex(mfpSamRsp));

		byte[] tagCmd = new byte[mfpSamRsp.length + 3];
		System.arraycopy(mfpCmdheader, 0, tagCmd, 0, mfpCmdheader.length);

		System.arraycopy(mfpSamRsp, 0, tagCmd, 3, mfpSamRsp.length);

		i = i + mfpSamRsp.length;

		Log.d(TAG,"tagCmd : command sent to IsoDep Transceive: "+ MifarePlusUtil.getHex(tagCmd));

		byte[] tagResponse = null;

		try {
			tagResponse = this.mIsoDep.transceive(tagCmd);
		} catch (TagLostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		if (null == tagResponse) {
			throw new TagLostException();
		}

		Log.i(TAG,"Response receive from IsoDep Transceive: "+ MifarePlusUtil.getHex(tagResponse));

		// get the status code
		if ((tagResponse[0] & 0xFF) != 0x90) {
			byte errorCode = tagResponse[0];

			String message = MifarePlusInt.retrieveErrorMsg(errorCode);
			Log.e(TAG, "errorCode = " + errorCode + "message"+ message);
			throw new MifarePlusException(errorCode, message);
		}
		// send the response to check the validity
		if (macOnRsp == true) {
			try {
				this.mSamMifarePlus.samCombinedWriteMfp(
						combinedReadMfp.MFP_RESPONSE.code,
						tagResponse);

			} catch (MifarePlusException e) {
				e.printStackTrace();
				throw e;
			}// catch
		}// if

		Log.i(TAG, "transfer()------>");
	}

	/*
	 * Name : writeValue 
	 * Parameters: 
	 * 		encrypted - If this Boolean set true, encrypt the data using the session key.
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		blockNo - block number.
	 * 		Value - block value. 
	 * Returns : void
	 * Description : This method will Write a Value Block to the given block. 
	 */

	public void writeValue(boolean encrypted, boolean macOnRsp, short blockNo, int Value) throws MifarePlusException, IOException {

		Log.d(TAG, "writeValue() <-------");

		if (!this.mAlreadyConnected) {

			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		if (!MifarePlusUtil.isValidBlock((blockNo))) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}

		// build the value block using the value and the low byte of the address
		byte[] valueBlock = MifarePlusUtil.BuildValueBlock(Value, (byte) (blockNo & 0x00FF));

		// A null value block is reported as an invalid input parameter before anything is written.
		if (valueBlock == null) {
			throw new MifarePlusException(ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
					ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
		}

		write(encrypted, macOnRsp, blockNo, valueBlock);
		Log.i(TAG, "writeValue()------>");
	}

	/*
	 * Name : readValue 
	 * Parameters: 
	 * 		encrypted - If this Boolean set true, encrypt the data using the session key.
	 * 		macOnCmd - If this Boolean set true, MAC on the command read data block. 
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		blockNo - block number.
	 * Returns : return the value stored in the block
	 * Description : This method will Read the value block. 
	 */

	public int readValue(boolean encrypted, boolean macOnCmd, boolean macOnRsp, short blockNo) throws MifarePlusException, IOException {

		Log.d(TAG, "ReadValue() <-------");

		if (!this.mAlreadyConnected) {
			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		if (!MifarePlusUtil.isValidBlock((blockNo))) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}

		byte[] readValue = null;
		byte[] retrunValue = new byte[4];
		int returnIntValue = 0;

		// get value block format from the block
		readValue = read(encrypted, macOnCmd, macOnRsp, blockNo, (short) 1);

		if (readValue == null) {
			throw new MifarePlusException(ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
					ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
		}

		if (!MifarePlusUtil.IsValueBlockFormat(readValue)) {
			throw new MifarePlusException(ErrorCode.INVALID_VALUE_BLOCK.getCode(),
					ErrorCode.INVALID_VALUE_BLOCK.getDescription());
		}

		// The value sits in the first 4 bytes. It is converted and then byte-swapped, so the
		// stored little-endian bytes 01 00 00 00 read back as 1.
		System.arraycopy(readValue, 0, retrunValue, 0, 4);

		Log.d(TAG, "Retrun Value of Value Block: " + MifarePlusUtil.getHex(retrunValue));

		returnIntValue = MifarePlusUtil.byteArrayToInt(retrunValue);

		Log.i(TAG, "returnValue: " + MifarePlusUtil.swap(returnIntValue));
		Log.i(TAG, "ReadValue()------>");

		return (MifarePlusUtil.swap(returnIntValue));
	}

	/*
	 * Name : isValueBlock 
	 * Parameters: 
	 * 		macOnRsp - If this Boolean set true, MAC on the response read data block.
	 * 		blockNo - Block No which we need to check is a value block. 
	 *      
	 * Returns : Boolean value
	 * Description : This method will Check if a block is a value block or not  
	 * 		
	 *      
	 */

	public boolean isValueBlock(boolean macOnRsp, short blockNo) throws MifarePlusException, IOException {

		Log.d(TAG, "isValueBlock() <-------");

		byte[] tagResp = null;

		// check tag is connected or not
		if (!this.mAlreadyConnected) {

			throw new MifarePlusException(
					ErrorCode.NOT_CONNECTED.getCode(),
					ErrorCode.NOT_CONNECTED.getDescription());
		}

		if (!MifarePlusUtil.isValidBlock((blockNo))) {

			throw new MifarePlusException(ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getCode(),
					ErrorCode.NOT_EXISTING_BLOCK_NUMBER.getDescription());
		}

		// Read the block without encryption
		tagResp = read(false, true, macOnRsp, blockNo, (short) 1);

		if (tagResp == null) {
			throw new MifarePlusException(ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
					ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
		}

		Log.i(TAG, "isValueBlock() ------->");

		return MifarePlusUtil.IsValueBlockFormat(tagResp);
	}

	// Number and version of a key stored in the SAM.
	public class SamKey {
		public byte mKeyNum;
		public byte mKeyVer;
	}

	public final class BuildConfig {
		public static final boolean DEBUG = true;
	}

	/**
	 * These codes tell the SAM which part of a combined exchange it is processing: the command
	 * (0), the response (1), or both (2).
	 */
	public static enum combinedReadMfp {

		MFP_COMMAND((byte) 0), 
		MFP_RESPONSE((byte) 1), 
		MFP_BOTH((byte) 2);

		byte code;

		combinedReadMfp(byte code) {
			this.code = code;
		}
	}

}
