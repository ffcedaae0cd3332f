/*
 * Holds the constants for building SAM command APDUs for MIFARE Plus authentication, read, write
 * and key change, and for checking their two-byte status words. The class has no methods or state,
 * so callers index raw byte arrays with the position constants and compare responses against the
 * status arrays.
 */
package com.valrobex.securemw.mifareplus;

public class MifareSamCmd {

    /**
     * Status words are kept as two-byte arrays, matching SAM_RSP_SW1SW2_LENGTH, so a response's
     * last two bytes can be compared directly; 0x90 0x00 is the ISO 7816 success word.
     */
    public static final byte[] SAM_RET_CODE_OK = {(byte)0x90, 0x00};
    /**
     * The second byte, 0xAF, has the same value as SAM_CMD_CHAINED_FRAME, the marker used on the
     * command side.
     */
    public static final byte[] SAM_RET_CODE_OK_CHAINING_ACTIVE = {(byte)0x90, (byte)0xAF};
    public static final byte[] SAM_RET_CODE_OK_PICC_ERROR = {(byte)0x90, (byte)0xBF};
    public static final byte[] SAMAV2_RET_CODE_CHAIN_EXPECTED = {(byte)0x68, (byte)0x83};

    public static final int SAM_CMD_AUTHENTICATE_MFP_INS = 0xA3;
    public static final int SAM_CMD_COMBINED_READ_MFP_INS = 0x33;
    public static final int SAM_CMD_COMBINED_WRITE_MFP_INS = 0x34;
    public static final int SAM_CMD_CHANGE_KEY_MFP_INS = 0x35;


    public static final int SAM_CMD_DEFAULT_LE_BYTE = 0x00;
    public static final int SAM_CMD_DEFAULT_P1_BYTE = 0x00;
    public static final int SAM_CMD_DEFAULT_P2_BYTE = 0x00;

    /**
     * The header is CLA, INS, P1, P2 and Lc at positions 0 to 4, hence 5 bytes; a trailing Le
     * makes SAM_CMD_HEADER_LE_LENGTH 6.
     */
    public static final int SAM_CMD_HEADER_LENGTH = 5;
    public static final int SAM_CMD_HEADER_LE_LENGTH = 6;
    /**
     * Without Lc the header is 4 bytes and Le takes position 4, which is why SAM_CMD_LE_NO_LC_POS
     * equals SAM_CMD_LC_POS.
     */
    public static final int SAM_CMD_HEADER_NO_LC_LENGTH = 4;
    public static final int SAM_CMD_CLA_POS = 0;
    public static final int SAM_CMD_INS_POS = 1;
    public static final int SAM_CMD_P1_POS = 2;
    public static final int SAM_CMD_P2_POS = 3;
    public static final int SAM_CMD_LC_POS = 4;
    public static final int SAM_CMD_LE_NO_LC_POS = 4;

    public static final int SAM_CMD_LAST_FRAME = 0x00;
    public static final int SAM_CMD_CHAINED_FRAME = 0xAF;

    public static final int SAM_CMD_CLA_BYTE = 0x80;

    public static final int SAM_CMD_DATA_AUTH_MFP_PART1_LENGTH = 49;
    public static final int SAM_CMD_DATA_AUTH_MFP_PART2_LENGTH = 32;

    public static final int SAM_RSP_DATA_AUTH_MFP_PART1_LENGTH = 33;
    public static final int SAM_RSP_DATA_AUTH_MFP_PART2_LENGTH = 12;
    /**
     * The data part of a response is its total length minus these 2 bytes, so a 14-byte response
     * carries 12 data bytes.
     */
    public static final int SAM_RSP_SW1SW2_LENGTH = 2;

    public static final int SAM_MAC_LENGTH = 8;
    public static final int RND_AB_LENGTH = 32;
    public static final int RND_A_PICC_CAP_PCD_CAP_LENGTH = 12;

    /* MIFARE plus support and initialization of SAM */
    public static final int SAM_CMD_VC_SUPPORT_MFP_INS      = 0x41;
    /**
     * These limits are in hex: 0xE8 allows 232 bytes of command data and 0x0B allows 11 response
     * bytes.
     */
    public static final int MAX_SAM_VC_SUPPORT_DATA_LENGTH  = 0xE8;
    public static final int MAX_SAM_VC_SUPPORT_RSP_DATA     = 0x0B;

    /* MIFARE plus Authentication Commands */
    public static final int MFP_CLS_AUTHENTICATEPART1 = 0x80;
    public static final int MFP_INS_AUTHENTICATEPART1 = 0xA3;

    public static final int MFP_P1_FIRST_AUTHENTICATEPART1 = 0x0C;
    public static final int MFP_P2_FIRST_AUTHENTICATEPART1 = 0x00;
    public static final int MFP_LC_FIRST_AUTHENTICATEPART1 = 0x12;
    public static final int MFP_FIX_SZE_FIRST_AUTHENTICATEPART1 = 0x08;
    public static final int MFP_LE_FIRST_AUTHENTICATEPART1 = 0x00;
    public static final int MFP_p1_FOLLOWING_AUTHENTICATEPART1 = 0x0E;


    public static final int MFP_CLS_AUTHENTICATEPART2 = 0x80;
    public static final int MFP_INS_AUTHENTICATEPART2 = 0xA3;
    public static final int MFP_P1_AUTHENTICATEPART2 = 0x00;
    public static final int MFP_P2_AUTHENTICATEPART2 = 0x00;
    public static final int MFP_LC_FIRST_AUTHENTICATEPART2 = 0x20;
    public static final int MFP_LE_FIRST_AUTHENTICATEPART2 = 0x00;
    public static final int MFP_FIX_SZE_FOLLOWING_AUTHENTICATEPART2 = 0x06;
    public static final int MFP_LC_FOLLOWING_AUTHENTICATEPART2 = 0x10;

    public static final int AUTH_MFP_PART1_NO_KDF = 0x00;
    public static final int AUTH_MFP_PART1_SL2_KDF = 0x04;
    public static final int AUTH_MFP_PART1_SL3_KDF = 0x0C;

    /* SAM Read Command */
    public static final int MAX_SAM_READ_MFP_CMD_DATA   = 0xFF;
    /**
     * 0xFF is 255, the largest length a one-byte Lc can state, while 0xF0 allows 240 response
     * bytes.
     */
    public static final int MAX_SAM_READ_MFP_RSP_DATA   = 0xF0;

    /* SAM Write Command */
    public static final int MAX_SAM_WRITE_MFP_CMD_DATA   = 0x33;
    public static final int MAX_SAM_WRITE_MFP_RSP_DATA   = 0x38;

    /* SAM Change Key Command */
    public static final int MIN_SAM_CHANGE_KEY_MFP_PART1_CMD_DATA = 0x05;
    /**
     * Part 1 command data must lie between 5 and 36 (0x24) bytes inclusive.
     */
    public static final int MAX_SAM_CHANGE_KEY_MFP_PART1_CMD_DATA = 0x24;
    public static final int MAX_SAM_CHANGE_KEY_MFP_PART1_RSP_DATA = 0x3B;
    public static final int MAX_SAM_CHANGE_KEY_MFP_PART2_CMD_DATA = 0x09;
    public static final int MAX_SAM_CHANGE_KEY_MFP_PART2_RSP_DATA = 0x01;

    /* Authentication flags for SAM */
    public static final int AUTH_MFP_DIV = 0x01;
    /**
     * The two flags use separate bits, 0x01 and 0x02, so they can be ORed into one byte, giving
     * 0x03 when both are set.
     */
    public static final int AUTH_MFP_FOLLOW = 0x02;

}
