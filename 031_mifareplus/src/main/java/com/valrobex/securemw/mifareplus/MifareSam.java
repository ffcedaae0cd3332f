package com.valrobex.securemw.mifareplus;

import android.content.Context;
import android.util.Log;

import com.android.scstackapi.Smartcard;
import com.android.scstackapi.SmartcardException;
import com.valrobex.securemw.mifareplus.MifarePlus.SamKey;
import com.valrobex.securemw.mifareplus.MifarePlusInt.ErrorCode;

import java.util.Arrays;

/**
 * The SAM side of MifarePlus: the MIFARE Plus authentication and the combined
 * read and write commands, sent to the SAM through Smartcard.
 */
public class MifareSam {

	public static String TAG = "MifarePlus";

	private Context mAppContext;
	private Smartcard mSam;
	byte mLogicalChannel;

	public enum AuthenticateType {
		FIRST_AUTHENTICATION, FOLLOWING_AUTHENTICATION
	}

	public MifareSam(Context appContext) {
		mAppContext = appContext;
	}

	public void connect() throws MifarePlusException {
		mSam = new Smartcard(mAppContext);
		try {
			mSam.connect(Smartcard.SmartCardProtocolType.SC_PROTOCOL_T1);
		} catch (SmartcardException e) {
			Log.e(TAG, "SAM connect failed: " + e.msg);
			throw samError();
		}
		try {
			mLogicalChannel = mSam.getSmartCardLogicalChannel();
		} catch (SmartcardException e) {
			Log.w(TAG, "Retrieval of smart card logical channel failed");
		}
	}

	public void close() throws MifarePlusException {
		try {
			mSam.close();
		} catch (SmartcardException e) {
			Log.e(TAG, "SAM close failed: " + e.msg);
			throw samError();
		}
	}

	/**
	 * Part 1: the tag's encrypted RndB goes to the SAM with the key; the SAM
	 * reply is returned with its two status bytes, which must be 90 AF.
	 */
	public byte[] authenticatePICCPart1(SamKey samKey, byte[] encryptedRndB,
			AuthenticateType authType) throws MifarePlusException {
		byte[] cmd = new byte[MifareSamCmd.MFP_FIX_SZE_FIRST_AUTHENTICATEPART1 + encryptedRndB.length];
		cmd[MifareSamCmd.SAM_CMD_CLA_POS] = (byte) (MifareSamCmd.MFP_CLS_AUTHENTICATEPART1 | mLogicalChannel);
		cmd[MifareSamCmd.SAM_CMD_INS_POS] = (byte) MifareSamCmd.MFP_INS_AUTHENTICATEPART1;
		cmd[MifareSamCmd.SAM_CMD_P1_POS] = (byte) (authType == AuthenticateType.FIRST_AUTHENTICATION
				? MifareSamCmd.MFP_P1_FIRST_AUTHENTICATEPART1 : MifareSamCmd.MFP_p1_FOLLOWING_AUTHENTICATEPART1);
		cmd[MifareSamCmd.SAM_CMD_P2_POS] = (byte) MifareSamCmd.MFP_P2_FIRST_AUTHENTICATEPART1;
		cmd[MifareSamCmd.SAM_CMD_LC_POS] = (byte) (2 + encryptedRndB.length);
		cmd[5] = samKey.mKeyNum;
		cmd[6] = samKey.mKeyVer;
		System.arraycopy(encryptedRndB, 0, cmd, 7, encryptedRndB.length);
		cmd[cmd.length - 1] = (byte) MifareSamCmd.MFP_LE_FIRST_AUTHENTICATEPART1;
		byte[] rsp = send(cmd);
		check(rsp, MifareSamCmd.SAM_RET_CODE_OK_CHAINING_ACTIVE);
		return rsp;
	}

	/** Part 2: the tag's answer goes to the SAM, which must reply 90 00. */
	public byte[] authenticatePICCPart2(byte[] encryptedRndA, AuthenticateType authType)
			throws MifarePlusException {
		byte[] cmd = new byte[MifareSamCmd.SAM_CMD_HEADER_LE_LENGTH + encryptedRndA.length];
		cmd[MifareSamCmd.SAM_CMD_CLA_POS] = (byte) (MifareSamCmd.MFP_CLS_AUTHENTICATEPART2 | mLogicalChannel);
		cmd[MifareSamCmd.SAM_CMD_INS_POS] = (byte) MifareSamCmd.MFP_INS_AUTHENTICATEPART2;
		cmd[MifareSamCmd.SAM_CMD_P1_POS] = (byte) MifareSamCmd.MFP_P1_AUTHENTICATEPART2;
		cmd[MifareSamCmd.SAM_CMD_P2_POS] = (byte) MifareSamCmd.MFP_P2_AUTHENTICATEPART2;
		cmd[MifareSamCmd.SAM_CMD_LC_POS] = (byte) encryptedRndA.length;
		System.arraycopy(encryptedRndA, 0, cmd, MifareSamCmd.SAM_CMD_HEADER_LENGTH, encryptedRndA.length);
		return data(check(send(cmd), MifareSamCmd.SAM_RET_CODE_OK));
	}

	/**
	 * Combined read: mode (P1) says whether data is the command, the response
	 * or both; a part that is not the last is chained (P2 0xAF).
	 */
	public byte[] samCombinedReadMfp(int mode, boolean last, byte[] data) throws MifarePlusException {
		byte[] rsp = send(command(MifareSamCmd.SAM_CMD_COMBINED_READ_MFP_INS, mode,
				last ? MifareSamCmd.SAM_CMD_LAST_FRAME : MifareSamCmd.SAM_CMD_CHAINED_FRAME, data));
		return data(check(rsp, last ? MifareSamCmd.SAM_RET_CODE_OK : MifareSamCmd.SAM_RET_CODE_OK_CHAINING_ACTIVE));
	}

	/** Combined write: mode (P1) says whether data is the command or the response. */
	public byte[] samCombinedWriteMfp(int mode, byte[] data) throws MifarePlusException {
		byte[] rsp = send(command(MifareSamCmd.SAM_CMD_COMBINED_WRITE_MFP_INS, mode,
				MifareSamCmd.SAM_CMD_DEFAULT_P2_BYTE, data));
		return data(check(rsp, MifareSamCmd.SAM_RET_CODE_OK));
	}

	private byte[] command(int ins, int p1, int p2, byte[] data) {
		byte[] cmd = new byte[MifareSamCmd.SAM_CMD_HEADER_LE_LENGTH + data.length];
		cmd[MifareSamCmd.SAM_CMD_CLA_POS] = (byte) (MifareSamCmd.SAM_CMD_CLA_BYTE | mLogicalChannel);
		cmd[MifareSamCmd.SAM_CMD_INS_POS] = (byte) ins;
		cmd[MifareSamCmd.SAM_CMD_P1_POS] = (byte) p1;
		cmd[MifareSamCmd.SAM_CMD_P2_POS] = (byte) p2;
		cmd[MifareSamCmd.SAM_CMD_LC_POS] = (byte) data.length;
		System.arraycopy(data, 0, cmd, MifareSamCmd.SAM_CMD_HEADER_LENGTH, data.length);
		cmd[cmd.length - 1] = (byte) MifareSamCmd.SAM_CMD_DEFAULT_LE_BYTE;
		return cmd;
	}

	private byte[] send(byte[] cmd) throws MifarePlusException {
		Log.d(TAG, "APDU sent to SAM: " + MifarePlusUtil.getHex(cmd));
		try {
			byte[] rsp = mSam.transceive(cmd, (short) 0, false);
			Log.d(TAG, "response from SAM: " + MifarePlusUtil.getHex(rsp));
			return rsp;
		} catch (SmartcardException e) {
			Log.e(TAG, "SmartCard-errorCode = " + e.errorCode + " SmartCard-message " + e.msg);
			throw samError();
		}
	}

	/** The reply must end with the given status word. */
	private byte[] check(byte[] rsp, byte[] sw) throws MifarePlusException {
		if (rsp == null || rsp.length < MifareSamCmd.SAM_RSP_SW1SW2_LENGTH || !Arrays.equals(sw,
				Arrays.copyOfRange(rsp, rsp.length - MifareSamCmd.SAM_RSP_SW1SW2_LENGTH, rsp.length))) {
			throw samError();
		}
		return rsp;
	}

	private static byte[] data(byte[] rsp) {
		return Arrays.copyOf(rsp, rsp.length - MifareSamCmd.SAM_RSP_SW1SW2_LENGTH);
	}

	private static MifarePlusException samError() {
		return new MifarePlusException(ErrorCode.ERROR_FROM_SAM.getCode(),
				ErrorCode.ERROR_FROM_SAM.getDescription());
	}
}
