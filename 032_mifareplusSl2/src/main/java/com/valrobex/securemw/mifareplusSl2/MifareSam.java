/*
 * Drives a secure access module over the Smartcard API. connect opens a T=1 session, and each
 * other method builds one raw command APDU, sends it with transceive and checks the status word
 * the SAM returns. The byte layout comes from the positions and values in MifareSamCmd, with the
 * caller's keys, UID and card data copied in after the five header bytes. Two pairs of methods run
 * two-step authentications: each Part1 call accepts only SAM_RET_CODE_OK_CHAINING_ACTIVE and
 * returns the SAM's data, and each Part2 call accepts only a bare SAM_RET_CODE_OK. Every transport
 * failure and every unexpected status becomes a MifarePlusSl2Exception carrying ERROR_FROM_SAM.
 */
package com.valrobex.securemw.mifareplusSl2;

import android.content.Context;
import android.util.Log;

import com.android.scstackapi.Smartcard;
import com.android.scstackapi.SmartcardException;
import com.valrobex.securemw.mifareplusSl2.MifarePlusSl2.SamKey;
import com.valrobex.securemw.mifareplusSl2.MifarePlusSl2Int.ErrorCode;

import java.util.Arrays;

/**
 * Keeps one Smartcard session in mSam. Every command method and close dereference it, so connect
 * must succeed first; otherwise a NullPointerException results.
 */
public class MifareSam {
    /**
     * Logical channel number ORed into each CLA byte. It is package-private and no method here
     * assigns it, so unless it is set from within the package it stays 0 and each CLA is just the
     * class constant, for example 0 | 0x80 = 0x80.
     */
    byte mLogicalChannel;
    private Context mAppContext;
    /**
     * Created fresh by each connect call; close does not clear it.
     */
    private Smartcard mSam;
    /**
     * Public and static but not final; shared by every log call in this class.
     */
    public static String TAG = "MifarePlus-Sl2";

    /**
     * Selects the P1 byte of authenticatePICCPart1 and the Lc byte of authenticatePICCPart2. Both
     * methods test only for FIRST_AUTHENTICATION, so FOLLOWING_AUTHENTICATION and null take the
     * same branch.
     */
    public enum AuthenticateType {
        FIRST_AUTHENTICATION(0),
        FOLLOWING_AUTHENTICATION(1);
        int code;

        AuthenticateType(int code) {
            this.code = code;
        }
    }

    /**
     * The command's key-type byte is written as the literal 0x0A for MFP_KEY_A and 0x0B otherwise,
     * which matches these codes; a null keyType therefore yields 0x0B.
     */
    public enum KeyType {
        MFP_KEY_A((byte) 0x0A),
        MFP_KEY_B((byte) 0x0B);
        byte code;

        KeyType(byte code) {
            this.code = code;
        }
    }

    public MifareSam(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Replaces mSam with a new Smartcard on every call, even if a session is already open, and
     * connects it with the T=1 protocol.
     */
    public void connect() throws MifarePlusSl2Exception {
        Log.d(TAG, "connect() sam connect called <-----");
        mSam = new Smartcard(mAppContext);
        try {
            mSam.connect(Smartcard.SmartCardProtocolType.SC_PROTOCOL_T1);
        } catch (SmartcardException e) {
            // The SAM's own error code and message are only logged; the thrown exception carries
            // just ERROR_FROM_SAM, as in every catch block of this class.
            Log.e(TAG, "SmartCard-errorCode = " + e.errorCode + "SmartCard-message" + e.msg);
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }
        Log.i(TAG, "SAM Connected successfull ");
        Log.d(TAG, "connect() sam connect called ----->");
    }

    /**
     * Closes the session opened by connect. Calling it before connect throws a
     * NullPointerException, because mSam is still null.
     */
    public void close() throws MifarePlusSl2Exception {
        Log.d(TAG, "close() <-----");
        try {
            mSam.close();
        } catch (SmartcardException e) {
            Log.e(TAG, "SmartCard-errorCode = " + e.errorCode + "SmartCard-message" + e.msg);
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }
        Log.d(TAG, "close()----->");
    }

    /**
     * Builds the command as the header, key number, key version, the encryptedRndB bytes and a
     * trailing Le of 0, so its length is 8 plus the input length; a 16-byte input gives a 24-byte
     * command. Returns the SAM's reply minus its two status bytes.
     */
    public byte[] authenticatePICCPart1(SamKey samKey, byte[] encryptedRndB, AuthenticateType authenticateType) throws MifarePlusSl2Exception {
        Log.d(TAG, "authenticatePICCPart1() <-----");
        // Time to send an authenticate APDU to the SAM
        byte[] samCmd = new byte[MifareSamCmd.MFP_FIX_SZE_FIRST_AUTHENTICATEPART1 + encryptedRndB.length];

        samCmd[MifareSamCmd.SAM_CMD_CLA_POS] = (byte) (mLogicalChannel | MifareSamCmd.MFP_CLS_AUTHENTICATEPART1);
        samCmd[MifareSamCmd.SAM_CMD_INS_POS] = (byte) MifareSamCmd.MFP_INS_AUTHENTICATEPART1;
        // P1 is 0x0C for FIRST_AUTHENTICATION and 0x06 for any other type; P2 is 0x00 either way.
        if(authenticateType == AuthenticateType.FIRST_AUTHENTICATION){
            samCmd[MifareSamCmd.SAM_CMD_P1_POS] = MifareSamCmd.MFP_P1_FIRST_AUTHENTICATEPART1;
        }else {
            samCmd[MifareSamCmd.SAM_CMD_P1_POS] =MifareSamCmd. MFP_P1_FOLLOWING_AUTHENTICATEPART1;
        }

        samCmd[MifareSamCmd.SAM_CMD_P2_POS] = MifareSamCmd.MFP_P2_FIRST_AUTHENTICATEPART1;
        // Lc is the fixed 0x12 (18) and is not derived from the input; for a 16-byte input it
        // equals the 2 key bytes plus 16 data bytes.
        samCmd[MifareSamCmd.SAM_CMD_LC_POS] = MifareSamCmd.MFP_LC_FIRST_AUTHENTICATEPART1;
        samCmd[5] = samKey.mKeyNum;
        samCmd[6] = samKey.mKeyVer;

        System.arraycopy(encryptedRndB, 0, samCmd, 7, encryptedRndB.length);
        Log.d(TAG, "authenticatePICCPart1 copy data into command tobe sent': " + MifarePlusSl2Util.getHex(encryptedRndB));

        // The last byte, index 7 + length, is Le = 0; the array was sized 8 + length, so this
        // index is in range.
        samCmd[7 + encryptedRndB.length] = 0;
        Log.d(TAG, "authenticatePICCPart1 APDU (RandB')sent to SAM RandB': " + MifarePlusSl2Util.getHex(samCmd));

        byte[] enCripedRandAandB;
        try {
            enCripedRandAandB = mSam.transceive(samCmd, (short) 0, false);
        } catch (SmartcardException e) {
            Log.e(TAG, "SmartCard-errorCode = " + e.errorCode + "SmartCard-message" + e.msg);
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }

        Log.d(TAG, "authenticatePICCPart1 response from  SAM RandARandB': " + MifarePlusSl2Util.getHex(enCripedRandAandB));

        // The last SAM_RSP_SW1SW2_LENGTH (2) bytes are the status word and the rest is data. A
        // reply shorter than 2 bytes makes the array size negative and throws
        // NegativeArraySizeException.
        byte[] returnTransceiveRsp = new byte[enCripedRandAandB.length - MifareSamCmd.SAM_RSP_SW1SW2_LENGTH];
        System.arraycopy(enCripedRandAandB, 0, returnTransceiveRsp, 0, enCripedRandAandB.length - MifareSamCmd.SAM_RSP_SW1SW2_LENGTH);

        byte[] transceiveStatus = new byte[MifareSamCmd.SAM_RSP_SW1SW2_LENGTH];
        System.arraycopy(enCripedRandAandB, enCripedRandAandB.length - MifareSamCmd.SAM_RSP_SW1SW2_LENGTH, transceiveStatus, 0, MifareSamCmd.SAM_RSP_SW1SW2_LENGTH);

        // Only the chaining status passes here; even SAM_RET_CODE_OK counts as failure for this
        // step.
        if (!Arrays.equals(transceiveStatus, MifareSamCmd.SAM_RET_CODE_OK_CHAINING_ACTIVE)) {
            Log.e(TAG, "authenticatePICCPart1 authentication is Fail: " + MifarePlusSl2Util.getHex(transceiveStatus));
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }
        Log.d(TAG, "authenticatePICCPart1() ------>");
        return returnTransceiveRsp;
    }

    /**
     * Sends the header, encryptedRndADash and Le = 0, which gives 6 plus the input length in
     * bytes; a 32-byte input makes a 38-byte command. Nothing is returned, so success is the
     * absence of an exception.
     */
    public void authenticatePICCPart2(byte[] encryptedRndADash, AuthenticateType authenticateType) throws MifarePlusSl2Exception {
        Log.d(TAG, " authenticatePICCPart2() <-----");
        byte[] samCmd = new byte[MifareSamCmd.MFP_FIX_SZE_FOLLOWING_AUTHENTICATEPART2 + encryptedRndADash.length];

        samCmd[MifareSamCmd.SAM_CMD_CLA_POS] = (byte) (mLogicalChannel | MifareSamCmd.MFP_CLS_AUTHENTICATEPART2);     //CLA _ xx will be logical channel
        samCmd[MifareSamCmd.SAM_CMD_INS_POS] = (byte) MifareSamCmd.MFP_INS_AUTHENTICATEPART2;  // INS
        samCmd[MifareSamCmd.SAM_CMD_P1_POS] = MifareSamCmd.MFP_P1_AUTHENTICATEPART2; // p1
        samCmd[MifareSamCmd.SAM_CMD_P2_POS] = MifareSamCmd.MFP_P2_AUTHENTICATEPART2; // p2
        // Lc is 0x20 (32) for FIRST_AUTHENTICATION and 0x10 (16) otherwise, whatever the actual
        // input length.
        if (authenticateType == AuthenticateType.FIRST_AUTHENTICATION) {
            samCmd[MifareSamCmd.SAM_CMD_LC_POS] = MifareSamCmd.MFP_LC_FIRST_AUTHENTICATEPART2;
        } else {
            samCmd[MifareSamCmd.SAM_CMD_LC_POS] = MifareSamCmd.MFP_LC_FOLLOWING_AUTHENTICATEPART2;
        }
        System.arraycopy(encryptedRndADash, 0, samCmd, 5, encryptedRndADash.length);
        samCmd[5 + encryptedRndADash.length] = MifareSamCmd.MFP_LE_FIRST_AUTHENTICATEPART2;  // le

        Log.d(TAG, "authenticatePICCPart2() APDU sent to SAM part2: " + MifarePlusSl2Util.getHex(samCmd));

        byte[] samRsp;
        try {
            samRsp = mSam.transceive(samCmd, (short) 0, false);
        } catch (SmartcardException e) {
            Log.e(TAG, "SmartCard-errorCode = " + e.errorCode + "SmartCard-message" + e.msg);
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }

        Log.e(TAG, "authenticatePICCPart2 authentication is successfull: " + MifarePlusSl2Util.getHex(samRsp));
        // The whole reply is compared, not just its tail, so it must be exactly the two status
        // bytes; any data before them makes this step fail.
        if (!Arrays.equals(samRsp, MifareSamCmd.SAM_RET_CODE_OK)) {
            Log.e(TAG, "authenticatePICCPart2 authentication is Fail: " + MifarePlusSl2Util.getHex(samRsp));
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }
        Log.d(TAG, "authenticate() ----->");
    }

    /**
     * Command layout: header at 0-4, UID bytes at 5-8, key number at 9, key version at 10, key
     * type at 11, block number at 12, tag reply bytes from 13, then zero bytes at 17 and 18. With
     * a 5-byte tagResponse the array is 11 + 4 + 5 = 20 bytes and the four copied bytes fill
     * 13-16. A UID shorter than 4 bytes gives a negative source offset, and arraycopy throws.
     */
    public byte[] authenticateMifarePart1(SamKey samKey, byte[] uid, byte[] tagResponse, KeyType keyType, short blockNo) throws MifarePlusSl2Exception {
        Log.d(TAG, "authenticateMifarePart1() <-----");

        byte[] samCmd = new byte[MifareSamCmd.MFP_FIX_SZE_FIRST_AUTHENTICATEMIFARE_PART1 + 4 + tagResponse.length];

        samCmd[MifareSamCmd.SAM_CMD_CLA_POS] = (byte) (mLogicalChannel | MifareSamCmd.MFP_CLS_AUTHENTICATE_MIFAREPART1);     //CLA _ xx will be logical channel
        samCmd[MifareSamCmd.SAM_CMD_INS_POS] = (byte) MifareSamCmd.MFP_INS_AUTHENTICATE_MIFAREPART1;  // INS
        samCmd[MifareSamCmd.SAM_CMD_P1_POS] = MifareSamCmd.MFP_P1_AUTHENTICATE_MIFAREPART1; // p1
        samCmd[MifareSamCmd.SAM_CMD_P2_POS] = MifareSamCmd.MFP_P2_AUTHENTICATE_MIFAREPART1; // p2
        // Lc is the fixed 0x0D (13) whatever the tagResponse length.
        samCmd[MifareSamCmd.SAM_CMD_LC_POS] = (byte) MifareSamCmd.MFP_LC_AUTHENTICATE_MIFAREPART1;

        // The last four UID bytes (all of a 4-byte UID, bytes 3-6 of a 7-byte one).
        System.arraycopy(uid, uid.length - 4, samCmd, 5, 4);
        samCmd[9] = samKey.mKeyNum;
        samCmd[10] = samKey.mKeyVer;
        samCmd[11] = (byte) ((keyType == KeyType.MFP_KEY_A) ? 0x0A : 0x0B);
        // Only the low 8 bits of blockNo are sent, so 256 becomes 0 and 300 becomes 44.
        samCmd[12] = (byte) blockNo;

        // The tag reply's leading status byte is left out; its nonce follows the block number.
        System.arraycopy(tagResponse, 1, samCmd, 13, tagResponse.length - 1);
        // Written after the tag-reply copy, so these take precedence at indices 17 and 18; both
        // constants are 0x00.
        samCmd[17] = MifareSamCmd.MFP_LE_FIRST_AUTHENTICATE_MIFAREPART1;
        samCmd[18] = MifareSamCmd.MFP_EXTRA_FIRST_AUTHENTICATE_MIFAREPART1;

        Log.d(TAG, "authenticateMifarePart1 command tobe sent': " + MifarePlusSl2Util.getHex(samCmd));

        byte[] enCripedRandAandB;
        try {
            enCripedRandAandB = mSam.transceive(samCmd, (short) 0, false);
        } catch (SmartcardException e) {
            Log.e(TAG, "SmartCard-errorCode = " + e.errorCode + "SmartCard-message" + e.msg);
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }

        Log.d(TAG, "authenticateMifarePart1 response from  SAM RandARandB': " + MifarePlusSl2Util.getHex(enCripedRandAandB));

        byte[] returnTransceiveRsp = new byte[enCripedRandAandB.length - MifareSamCmd.SAM_RSP_SW1SW2_LENGTH];
        System.arraycopy(enCripedRandAandB, 0, returnTransceiveRsp, 0, enCripedRandAandB.length - MifareSamCmd.SAM_RSP_SW1SW2_LENGTH);

        byte[] transceiveStatus = new byte[MifareSamCmd.SAM_RSP_SW1SW2_LENGTH];
        System.arraycopy(enCripedRandAandB, enCripedRandAandB.length - MifareSamCmd.SAM_RSP_SW1SW2_LENGTH, transceiveStatus, 0, MifareSamCmd.SAM_RSP_SW1SW2_LENGTH);

        Log.d(TAG, "authenticateMifarePart1 authentication is successfull:: " + MifarePlusSl2Util.getHex(transceiveStatus));
        // As in authenticatePICCPart1, only the chaining status is accepted, and the returned
        // bytes exclude it.
        if (!Arrays.equals(transceiveStatus, MifareSamCmd.SAM_RET_CODE_OK_CHAINING_ACTIVE)) {
            Log.e(TAG, "authenticateMifarePart1 authentication is Fail: " + MifarePlusSl2Util.getHex(transceiveStatus));
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }
        Log.d(TAG, "authenticateMifarePart1() ------>");
        return returnTransceiveRsp;
    }

    /**
     * Sends only the five header bytes and encryptedRndADash, with no Le byte. The array length
     * uses MFP_LC_AUTHENTICATE_MIFAREPART2 (5) as the header size, so an 8-byte input gives a
     * 13-byte command.
     */
    public void authenticateMifarePart2(byte[] encryptedRndADash) throws MifarePlusSl2Exception {
        Log.d(TAG, " authenticateMifarePart2() <-----");
        byte[] samCmd = new byte[MifareSamCmd.MFP_LC_AUTHENTICATE_MIFAREPART2 + encryptedRndADash.length];

        samCmd[MifareSamCmd.SAM_CMD_CLA_POS] = (byte) (mLogicalChannel | MifareSamCmd.MFP_CLS_AUTHENTICATE_MIFAREPART2);     //CLA _ xx will be logical channel
        samCmd[MifareSamCmd.SAM_CMD_INS_POS] = (byte) MifareSamCmd.MFP_INS_AUTHENTICATE_MIFAREPART2;  // INS
        samCmd[MifareSamCmd.SAM_CMD_P1_POS] = MifareSamCmd.MFP_P1_AUTHENTICATE_MIFAREPART2; // p1
        samCmd[MifareSamCmd.SAM_CMD_P2_POS] = MifareSamCmd.MFP_P2_AUTHENTICATE_MIFAREPART2; // p2
        // Lc is the fixed 0x05, the same constant used above as the header size.
        samCmd[MifareSamCmd.SAM_CMD_LC_POS] = MifareSamCmd.MFP_LC_AUTHENTICATE_MIFAREPART2;

        System.arraycopy(encryptedRndADash, 0, samCmd, 5, encryptedRndADash.length);

        byte[] ResponsefromSam;
        try {
            ResponsefromSam = mSam.transceive(samCmd, (short) 0, false);
        } catch (SmartcardException e) {
            Log.e(TAG, "SmartCard-errorCode = " + e.errorCode + "SmartCard-message" + e.msg);
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }

        // The reply must be exactly SAM_RET_CODE_OK with no data bytes, or the step fails.
        if (!Arrays.equals(ResponsefromSam, MifareSamCmd.SAM_RET_CODE_OK)) {
            Log.e(TAG, "Status of the receive response : " + MifarePlusSl2Util.getHex(ResponsefromSam));
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }
        Log.e(TAG, "authenticateMifarePart2 authentication is successfull: " + MifarePlusSl2Util.getHex(ResponsefromSam));

        Log.d(TAG, "authenticateMifarePart2() ----->");
    }

    /**
     * Sends the header, dataBlock and Le = 0, so a 16-byte block makes a 22-byte command. Returns
     * the reply without its status word, but only when that word equals SAM_RET_CODE_OK.
     */
    public byte[] samDecipherMfp(byte[] dataBlock) throws MifarePlusSl2Exception {
        Log.d(TAG, "samDecipherMfp <-------");

        byte[] transceiveCmd = new byte[MifareSamCmd.SAM_CMD_HEADER_LE_LENGTH + dataBlock.length];

        transceiveCmd[MifareSamCmd.SAM_CMD_CLA_POS] = (byte) (mLogicalChannel | MifareSamCmd.SAM_CMD_CLA_BYTE);     //CLA _ xx will be logical channel
        transceiveCmd[MifareSamCmd.SAM_CMD_INS_POS] = (byte) MifareSamCmd.SAM_CMD_DECIPHER_DATA_MFP_INS;  // INS
        // P1 and P2 reuse the Mifare Part1 constants, both 0x00.
        transceiveCmd[MifareSamCmd.SAM_CMD_P1_POS] = MifareSamCmd.MFP_P1_AUTHENTICATE_MIFAREPART1;
        transceiveCmd[MifareSamCmd.SAM_CMD_P2_POS] = MifareSamCmd.MFP_P2_AUTHENTICATE_MIFAREPART1;
        // Lc is the block length cast to a byte, so a 16-byte block gives 0x10 and a length of 256
        // would be sent as 0.
        transceiveCmd[MifareSamCmd.SAM_CMD_LC_POS] = (byte) dataBlock.length;

        System.arraycopy(dataBlock, 0, transceiveCmd, 5, dataBlock.length);
        transceiveCmd[transceiveCmd.length - 1] = 0;

        Log.d(TAG, "sam command send to transceive: " + MifarePlusSl2Util.getHex(transceiveCmd));

        byte[] transceiveRsp;
        try {
            transceiveRsp = mSam.transceive(transceiveCmd, (short) 0, false);
        } catch (SmartcardException e) {
            Log.e(TAG, "SmartCard-errorCode = " + e.errorCode + "SmartCard-message" + e.msg);
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }

        Log.d(TAG, "response recieve from transceive transceiveRsp: " + MifarePlusSl2Util.getHex(transceiveRsp));

        byte[] returnTransceiveRsp = new byte[transceiveRsp.length - MifareSamCmd.SAM_RSP_SW1SW2_LENGTH];
        System.arraycopy(transceiveRsp,0,returnTransceiveRsp,0,transceiveRsp.length-MifareSamCmd.SAM_RSP_SW1SW2_LENGTH);

        byte[] transceiveStatus = new byte[MifareSamCmd.SAM_RSP_SW1SW2_LENGTH];
        System.arraycopy(transceiveRsp, transceiveRsp.length- MifareSamCmd.SAM_RSP_SW1SW2_LENGTH,transceiveStatus,0,MifareSamCmd.SAM_RSP_SW1SW2_LENGTH);

        if (!Arrays.equals(transceiveStatus, MifareSamCmd.SAM_RET_CODE_OK)) {
            Log.e(TAG, "Status of the receive response : " + MifarePlusSl2Util.getHex(transceiveStatus));
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }

        Log.d(TAG, "samDecipherMfp ------->");
        return returnTransceiveRsp;
    }

    /**
     * Builds the same layout as samDecipherMfp and differs only in the INS byte,
     * SAM_CMD_ENCIPHER_DATA_MFP_INS; a 16-byte block again gives a 22-byte command.
     */
    public byte[] samEncipherMfp(byte[] dataBlock) throws MifarePlusSl2Exception {
        Log.d(TAG, "samEncipherMfp <-------");

        byte[] transceiveCmd = new byte[MifareSamCmd.SAM_CMD_HEADER_LE_LENGTH + dataBlock.length];

        transceiveCmd[MifareSamCmd.SAM_CMD_CLA_POS] = (byte) (mLogicalChannel | MifareSamCmd.SAM_CMD_CLA_BYTE);     //CLA _ xx will be logical channel
        transceiveCmd[MifareSamCmd.SAM_CMD_INS_POS] = (byte) MifareSamCmd.SAM_CMD_ENCIPHER_DATA_MFP_INS;  // INS
        transceiveCmd[MifareSamCmd.SAM_CMD_P1_POS] = MifareSamCmd.MFP_P1_AUTHENTICATE_MIFAREPART1;
        transceiveCmd[MifareSamCmd.SAM_CMD_P2_POS] = MifareSamCmd.MFP_P2_AUTHENTICATE_MIFAREPART1;
        transceiveCmd[MifareSamCmd.SAM_CMD_LC_POS] = (byte) dataBlock.length;

        System.arraycopy(dataBlock, 0, transceiveCmd, 5, dataBlock.length);
        transceiveCmd[transceiveCmd.length - 1] = 0;

        Log.d(TAG, "sam command send to transceive: " + MifarePlusSl2Util.getHex(transceiveCmd));

        byte[] transceiveRsp;
        try {
            transceiveRsp = mSam.transceive(transceiveCmd, (short) 0, false);
        } catch (SmartcardException e) {
            Log.e(TAG, "SmartCard-errorCode = " + e.errorCode + "SmartCard-message" + e.msg);
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }

        Log.d(TAG, "Response recieve from transceive: " + MifarePlusSl2Util.getHex(transceiveRsp));

        byte[] returnTransceiveRsp = new byte[transceiveRsp.length - MifareSamCmd.SAM_RSP_SW1SW2_LENGTH];
        System.arraycopy(transceiveRsp,0,returnTransceiveRsp,0,transceiveRsp.length-MifareSamCmd.SAM_RSP_SW1SW2_LENGTH);

        byte[] transceiveStatus = new byte[MifareSamCmd.SAM_RSP_SW1SW2_LENGTH];
        System.arraycopy(transceiveRsp, transceiveRsp.length- MifareSamCmd.SAM_RSP_SW1SW2_LENGTH,transceiveStatus,0,MifareSamCmd.SAM_RSP_SW1SW2_LENGTH);

        Log.d(TAG, "status recieve from transceive: " + MifarePlusSl2Util.getHex(transceiveStatus));

        // Any status other than SAM_RET_CODE_OK, including the chaining status, raises
        // ERROR_FROM_SAM, and the data part is discarded.
        if (!Arrays.equals(transceiveStatus, MifareSamCmd.SAM_RET_CODE_OK)) {
            Log.e(TAG, "Status of the receive response : " + MifarePlusSl2Util.getHex(transceiveStatus));
            throw new MifarePlusSl2Exception(ErrorCode.ERROR_FROM_SAM.getCode(), ErrorCode.ERROR_FROM_SAM.getDescription());
        }

        Log.d(TAG, "samEncipherMfp ------->");
        return returnTransceiveRsp;
    }

    /**
     * DEBUG is a compile-time constant, so it can be read as MifareSam.BuildConfig.DEBUG even
     * though this inner class is not static.
     */
    public final class BuildConfig {
        public static final boolean DEBUG = true;
    }
}
