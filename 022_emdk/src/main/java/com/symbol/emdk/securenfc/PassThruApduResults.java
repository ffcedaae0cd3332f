package com.symbol.emdk.securenfc;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/*
 * This class holds the result codes from Secure NFC APIs
 */
public enum PassThruApduResults {
    /** Generic call successful */
    SUCCESS(0),
    /** Generic failure */
    FAILURE(1),
    /** Handle initialization failed */
    INIT_FAILURE(2),
    /** Invalid object */
    INVALID_OBJECT(3),
    /** Invalid input value */
    INVALID_VALUE(252),
    /** NFC is Disabled*/
    NFC_DISABLED(0xFF),
    /**
     * SVCERR_FRAMING_ERR Fields:SPCGT1BlockError.BlockErrorBits.BitManip
     */
    FRAMING_ERROR(0xE9),
    /** SVCERR_BAD_NAD There is bad message destination  */
    BAD_NAD(0x24),
    /** SVCERR_CARD_DEACT Smartcard is deactivated already.. */
    CARD_DEACTIVATED(0x40),
    /** SVCERR_CARD_MUTE Smartcard has gone mute during T=1 exchange. */
    CARD_MUTED(0x22),
    /** SVCERR_PROCESSING_CHAIN_ABORTED */
    PROCESSING_CHAIN_ABORTED(0x27),
    /**
     * At least one command frame is lost while processing the APDU command
     * sequence. Subsequent to receiving an R (ERR_COMM) block, The current
     * error count is greater than receive retry count configured.
     */
    CMD_FRAME_LOST(0xF1),
    /** SVCERR_NOT_ENABLED */
    NOT_ENABLED(0xAA),
    /** SVCERR_SAM_NOT_AVAILABLE */
    SAM_NOT_AVAILABLE(0xC0),
    /** SVCERR_LENGTH_TOO_SHORT */
    LENGTH_TOO_SHORT(0x08),
    /**
     * Actual length is less than zero.
     */
    NEGATIVE_LENGTH(-1),
    /** Memory overflow in the Smart card. */
    CARD_MEMORY_OVERFLOW(0x29),
    /** Hardware parity error in the Tx data. */
    TX_PARITY_ERROR(0x84),
    /** Hardware parity error in the Rx data. */
    RX_PARITY_ERROR(0x83),
    /** It returns when N(R) of the previous block gets the non-zero response */
    RESYNC(0x26),
    /** Serial LRC error. */
    SERIAL_LRC_ERR(0xF0),
    /** Returns when time is out after the Baud rate duration. */
    TIME_OUT(0x81),
    /** SVCERR_TOO_SHORT_APDU Hardware error due to APDU length is short */
    TOO_SHORT_APDU(0x21),
    /** UART buffer overflow */
    UART_BUFFER_OVERFLOW(0xE2),
    /** Power budget error. */
    VOLTAGE_DROP(0xE3),
    /** SVCERR_INVALID_APDU */
    INVALID_APDU(0x20),
    /** SVCERR_PROC_BYTE */
    PROC_BYTE_ERR(0xA0),
    /** Temperature is out of range. */
    TEMP_ALARAM(0xE4),
    /** EMDK not opened */
    EMDK_NOT_OPENED(0xFFFE),
    /** Undefined error code */
    UNDEFINED(0xFFFF);

    /**
     * A HashMap keyed by the integer result code, filled once in the static block.
     */
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, PassThruApduResults> map = new HashMap<>();

    private int id;
    private String discription = "";

    static {
        for (PassThruApduResults result : PassThruApduResults.values()) {
            // Each id is unique, so every constant can be found by its code.
            map.put(result.id, result);
        }
    }

    PassThruApduResults(int id) {
        this.id = id;
    }

    /**
     * An unknown code comes back as the shared UNDEFINED constant, which keeps its own value 0xFFFF.
     */
    public static PassThruApduResults getResult(int id) {
        PassThruApduResults result = map.get(id);
        if (null == result) {
            result = PassThruApduResults.UNDEFINED;
        }
        return result;
    }
    
    public int getValue() {
		return id;
	}

    /**
     * A description set through setValue takes priority over the built-in text for that constant.
     */
    public String getDescription() {
        if ((discription != null) && (discription.length() != 0)) {
            return discription;
        }
        return getErrorDescription(this);
    }

    void setValue(int id, String discription) {
        this.id = id;
        this.discription = discription;
    }
    
    /**
     * Codes with no case here return the empty string.
     */
    static String getErrorDescription(PassThruApduResults errorCode) {
        String errDescription = "";
        switch (errorCode) {
            case SUCCESS: {
                errDescription = "Success";
                break;
            }
            case FAILURE: {
                errDescription = "Failure";
                break;
            }
            case EMDK_NOT_OPENED: {
                errDescription = "The EMDK is not opened.";
                break; 
            }
            case INVALID_VALUE: {
                errDescription = "Invalid Input Parameter";
                break;
            }
            case BAD_NAD: {
                errDescription = "Bad NAD error";
                break;
            }
            case CARD_DEACTIVATED: {
                errDescription = "The smart card is deactivated.";
                break;
            }
            case CARD_MEMORY_OVERFLOW: {
                errDescription = "The memory overflow from the smart card.";
                break;
            }
            case CARD_MUTED: {
                errDescription = "The smart card is muted during the T=1  exachange.";
                break;
            }
            case CMD_FRAME_LOST: {
                errDescription = "Atleast one command frame is lost while processing the APDU.";
                break;
            }
            case FRAMING_ERROR: {
                errDescription = "Error in the frame.";
                break;
            }
            case INIT_FAILURE: {
                errDescription = "The SAM is not initalized properly.";
                break;
            }
            case INVALID_APDU: {
                errDescription = "The APDU command is invalid or wrong";
                break;
            }
            case INVALID_OBJECT: {
                errDescription = "Invalid Object";
                break;
            }
            case LENGTH_TOO_SHORT: {
                errDescription = "The length is too short occurs when actual length of data received from SAM is less than expected length.";
                break;
            }
            case NEGATIVE_LENGTH: {
                errDescription = "The negative length error occurs when actual length is less than zero.";
                break;
            }
            case NFC_DISABLED: {
                errDescription = "NFC is disabled on the device. Try enabling the NFC before using the secure NFC API.";
                break;
            }
            case NOT_ENABLED: {
                errDescription = "The connection to SAM is not established.";
                break;
            }
            case PROCESSING_CHAIN_ABORTED: {
                errDescription = "The smart card processing chain aborted during transmission and reception.";
                break;
            }
            case PROC_BYTE_ERR: {
                errDescription = "The Hardware procedure byte error.";
                break;
            }
            case RESYNC: {
                errDescription = "Resyncing is required.";
                break;
            }
            case RX_PARITY_ERROR: {
                errDescription = "The hardware parity error during the reception of the data.";
                break;
            }
            case SAM_NOT_AVAILABLE: {
                errDescription = "SAM not present in the device. Try inserting SAM before using the Secure NFC API.";
                break;
            }
            case SERIAL_LRC_ERR: {
                errDescription = "Serial LRC error.";
                break;
            }
            case TEMP_ALARAM: {
                errDescription = "The temperature is out of range.";
                break;
            }
            case TIME_OUT: {
                errDescription = "The hardware timed out after the waiting time.";
                break;
            }
            case TOO_SHORT_APDU: {
                errDescription = "The hardware error due to APDU length is  short.";
                break;
            }
            case TX_PARITY_ERROR: {
                errDescription = "The hardware parity error during the transmission of data.";
                break;
            }
            case UART_BUFFER_OVERFLOW: {
                errDescription = "UART buffer overflow.";
                break;
            }
            case VOLTAGE_DROP: {
                errDescription = "Voltage supply dropped.";
                break;
            }
            case UNDEFINED: {
                errDescription = "Error code not defined";
                break;
            }
            // Reached for any constant without its own case; the empty string is returned.
            default: {
                break;
            }
        }
        return errDescription;
    }
}
