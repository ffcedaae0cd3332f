/*
 * Holds the byte values and offsets MifareSam uses to assemble SAM command APDUs and to judge the
 * replies. These cover the positions of CLA, INS, P1, P2 and Lc in the ISO 7816-4 header, the
 * two-byte status words replies are compared against, and the class, instruction, parameter and
 * length bytes of each command.
 */
package com.valrobex.securemw.mifareplusSl2;

public class MifareSamCmd {

    public static final byte[] SAMAV2_RET_CODE_CHAIN_EXPECTED = {0x68, (byte) 0x83};


    public static final byte[] SAM_RET_CODE_OK_PICC_ERROR = {(byte) 0x90, (byte) 0xBF};
    /**
     * MifareSam compares replies with these arrays using Arrays.equals, so both bytes must match
     * exactly.
     */
    public static final byte[] SAM_RET_CODE_OK = {(byte) 0x90, (byte) 0x00};
    public static final byte[] SAM_RET_CODE_OK_CHAINING_ACTIVE = {(byte) 0x90, (byte) 0xAF};
    /**
     * Five header bytes plus one trailing Le byte; the encipher and decipher commands are sized as
     * this plus the data length.
     */
    public static final int SAM_CMD_HEADER_LE_LENGTH = 6;

    /**
     * ORed with the logical channel to form the CLA of the encipher and decipher commands.
     */
    public static final int SAM_CMD_CLA_BYTE = 0x80;
    public final static int SAM_CMD_DEFAULT_LE_BYTE = 0x00;
    public static final int SAM_CMD_DEFAULT_P1_BYTE = 0x00;
    public static final int SAM_CMD_DEFAULT_P2_BYTE = 0x00;
    /**
     * MifareSam writes command data from index 5, right after these header offsets.
     */
    public static final int SAM_CMD_INS_POS = 1;
    public static final int SAM_CMD_CLA_POS = 0;
    public static final int SAM_CMD_P1_POS = 2;
    public static final int SAM_CMD_P2_POS = 3;
    public static final int SAM_CMD_LC_POS = 4;
    /**
     * In a command with no data field, byte 4 holds Le instead of Lc, hence the shared offset.
     */
    public static final int SAM_CMD_LE_NO_LC_POS = SAM_CMD_LC_POS;
    public static final int SAM_CMD_ENCIPHER_DATA_MFP_INS = 0xED;
    public static final int SAM_CMD_DECIPHER_DATA_MFP_INS = 0xDD;
    public static final int SAM_CMD_AUTHENTICATE_MFP_INS = 0xA3;

    public static final int SAM_RSP_SW1SW2_LENGTH = 2;

    /*
     * MIfare Sl2 commands
     */
    public static final int MFP_P2_AUTHENTICATEPART2 = 0x00;
    /**
     * Header plus key number, key version and Le; the encrypted data length is added to this.
     */
    public static final int MFP_FIX_SZE_FIRST_AUTHENTICATEPART1 = 8;
    public final static int MFP_P1_FIRST_AUTHENTICATEPART1 = 0x0C;
    public final static int MFP_P1_FOLLOWING_AUTHENTICATEPART1 = 0x06;
    public final static int MFP_P2_FIRST_AUTHENTICATEPART1 = 0x00;
    public final static int MFP_LC_FIRST_AUTHENTICATEPART1 = 0x12;
    public final static int MFP_LE_FIRST_AUTHENTICATEPART1 = 0x00;
    /**
     * Header plus Le; the encrypted data length is added to this.
     */
    public static final int MFP_FIX_SZE_FOLLOWING_AUTHENTICATEPART2 = 6;
    public static final int MFP_LC_FOLLOWING_AUTHENTICATEPART2 = 0x10;
    public final static int MFP_P1_AUTHENTICATEPART2 = 0x00;
    public final static int MFP_LC_FIRST_AUTHENTICATEPART2 = 0x20;
    public final static int MFP_LE_FIRST_AUTHENTICATEPART2 = 0x00;
    public static final int MFP_CLS_AUTHENTICATEPART2 = 0x80;
    public static final int MFP_INS_AUTHENTICATEPART2 = 0xA3;

    public static final int MFP_CLS_AUTHENTICATEPART1 = 0x80;
    /**
     * Same CLA and INS as Part2; in this code, P1 and the data are what differ between the two
     * steps.
     */
    public static final int MFP_INS_AUTHENTICATEPART1 = 0xA3;



    /*
     * Mifare Sl1 commands
     */

    public static final int MFP_FIX_SZE_MIFARE_AUTHENTICATION = 5;
    public static final int MFP_P1_AUTHENTICATE_MIFAREPART1 = 0x00;
    public static final int MFP_P2_AUTHENTICATE_MIFAREPART1 = 0x00;
    public static final int MFP_LC_AUTHENTICATE_MIFAREPART1 = 0x0D;
    public static final int MFP_LE_FIRST_AUTHENTICATE_MIFAREPART1 = 0x00;
    public static final int MFP_EXTRA_FIRST_AUTHENTICATE_MIFAREPART1 = 0x00;
    /**
     * MifareSam adds 4 and the tag reply length to this, giving a 20-byte command for a 5-byte
     * reply.
     */
    public static final int MFP_FIX_SZE_FIRST_AUTHENTICATEMIFARE_PART1 = 11;

    public final static int MFP_INS_AUTHENTICATE_MIFAREPART2 = 0x1C;
    /**
     * Both Mifare steps share INS 0x1C and CLA 0x80.
     */
    public final static int MFP_INS_AUTHENTICATE_MIFAREPART1 = 0x1C;
    public final static int MFP_CLS_AUTHENTICATE_MIFAREPART2 = 0x80;
    public final static int MFP_CLS_AUTHENTICATE_MIFAREPART1 = 0x80;

    public final static int MFP_P1_AUTHENTICATE_MIFAREPART2 = 0x00;
    public final static int MFP_P2_AUTHENTICATE_MIFAREPART2 = 0x00;
    /**
     * Used both as the Part2 Lc byte and as that command's header size when MifareSam sizes the
     * array.
     */
    public static final int MFP_LC_AUTHENTICATE_MIFAREPART2 = 0x05;
    public final static int MFP_LE_FIRST_AUTHENTICATE_MIFAREPART2 = 0x00;



}
