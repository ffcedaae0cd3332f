/*
 * Numeric status codes that the smartcard service reports through getStatus(), plus codes this
 * library uses for NFC, connection and generic failures. Smartcard maps each status to a
 * SmartcardException carrying the same number. The class is package-private, so callers outside
 * the package see only the raw errorCode.
 */
package com.android.scstackapi;

class TdaErrorCode {

    public static final int TDA8029_OK = 0x00;

    public static final int TDA8029_TIME_OUT = 0x81;

    public static final int TD8029_FRAMING_ERR = 0xE9;

    public static final int TDA8029_RESYNC = 0x26;

    public static final int TDA8029_PARITY_RX_ERR = 0x83;

    public static final int TDA8029_PARITY_TX_ERR = 0x84;

    public static final int TDA8029_CARD_MUTE_NOW = 0x22;

    public static final int TDA8029_CHAIN_ABORTED = 0x27;

    public static final int TDA8029_SERIAL_LRC_ERR = 0xF0;

    public static final int TDA8029_DEVICE_NOT_FOUND = 0x02;

    public static final int TDA8209_PROC_BYTE_ERR = 0xA0;

    public static final int TDA8209_TEMP_ALARM = 0xE4;

    public static final int TDA8209_CARD_ABSENT = 0xC0;

    public static final int TDA8029_VOLTAGE_DROP = 0xE3;

    public static final int TDA8029_WRONG_APDU = 0x20;

    public static final int TDA8029_BAD_NAD = 0x24;

    public static final int TDA8029_OVERFLOW = 0x29;

    public static final int TDA8029_UART_OVERFLOW = 0xE2;

    public static final int TDA8029_UNSUPPORTED_PROTOCOL_TYPE = 0x0F;

    public static final int TDA8029_LENGTH_TOO_SHORT = 0x8;

    public static final int TDA8029_CARD_DEACIVATED = 0x40;

    public static final int TDA8029_CONNECTION_FAILED = 0x0E;

    /**
     * Shares 0xFF with NFC_DISABLED, so an errorCode of 0xFF alone does not tell which occurred;
     * only the exception message does.
     */
    public static final int TDA8029_SERIAL_TIMOUT = 0xFF;

    public static final int NFC_DISABLED = 0xFF;

    public static final int CONNECTION_NOT_ESTABLISHED = 0xAA;

    public static final int TDA8029_CMD_FRAME_LOST = 0xF1;

    public static final int TDA8029_TOO_SHORT_APDU = 0x21;

    /**
     * Used by Smartcard for invalid arguments, rejected parameter replies and RemoteException.
     */
    public static final int FAIL = 0xFC;
}
