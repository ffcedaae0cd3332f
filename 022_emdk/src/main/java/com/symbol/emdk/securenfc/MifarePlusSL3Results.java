/*
 * Defines the result codes for the MIFARE Plus SL3 calls and maps between the integers the service
 * returns and enum constants. A static map built once at class load lets getResult find a constant
 * by its integer, with UNDEFINED returned for codes not in the map. getDescription returns a text
 * set through setValue if one is present, otherwise the fixed text from getErrorDescription. Every
 * constant has its own id and its own case in that switch.
 */
package com.symbol.emdk.securenfc;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Ids are distinct, so the map holds one entry per constant; FAILURE is 0xFF (255) and UNDEFINED
 * is 0xFFFF (65535).
 */
public enum MifarePlusSL3Results {
    SUCCESS(0x00),
    FAILURE(0xff),
    EMDK_NOT_OPENED(0x02),
    NOT_ENABLED(0x04),
    AUTHENTICATION_ERROR(0x06),
    RW_OPERATIONS_LIMIT_EXCEEDED(0x07),
    INVALID_MAC(0x08),
    INVALID_BLOCK_NUMBER(0x09),
    BLOCK_NOT_EXISTS(0x0A),
    NOT_SUPPORTED_COMMAND(0x0B),
    ACCESSING_EMPTY_BLOCK(0x0C),
    ALREADY_ENABLED(0x0D),
    TAG_LOST(0x0E),
    TAG_MEMORY_ERROR(0x0F),
    INVALID_VALUE(0xFE),
    INVALID_VALUE_BLOCK(0xFB),
    SAM_AUTHENTICATION_ERROR(0x80),
    PARAM_NOT_SUPPORTED(0xFA),
    UNDEFINED(0xFFFF);

    private int id;
    /**
     * Empty by default, which makes getDescription fall back to the fixed switch text until
     * setValue stores a non-empty one.
     */
    private String discription = "";

    @SuppressLint("UseSparseArrays")
    private static Map<Integer, MifarePlusSL3Results> map = new HashMap<Integer, MifarePlusSL3Results>();

    static {
        // Runs once at class initialisation using the ids given to the constructors; later id
        // changes through setValue do not update this map.
        for (MifarePlusSL3Results mifarePlusSL3Result : MifarePlusSL3Results.values()) {
            map.put(mifarePlusSL3Result.id, mifarePlusSL3Result);
        }
    }

    private MifarePlusSL3Results(int id) {
        this.id = id;
    }

    /**
     * Return Result(Error) of specific scenario defined by value.
     * 
     * @param value
     *            : Error Id.
     * @return : Error of value for scenario.
     */
    public static MifarePlusSL3Results getResult(int value) {
        // For example, 0x0E finds TAG_LOST, while 0x03 is not a key and falls through to UNDEFINED
        // below.
        MifarePlusSL3Results result = map.get(value);
        // An unknown code gives the shared UNDEFINED unchanged; the exception keeps the code itself.
        if (result == null) {
            result = MifarePlusSL3Results.UNDEFINED;
        }
        return result;
    }

    /**
     * Return Result Id
     * 
     * @return Result Id of Error
     */
    public int getValue() {
        return id;
    }

    public String getDescription() {
        // A null or empty stored description both lead to the switch text.
        if ((null != this.discription) && (this.discription.length() != 0)) {
            return this.discription;
        }
        return getErrorDescription(this);
    }

    /**
     * Changes fields of a shared enum constant, so every holder of that constant sees the new id
     * and description. getResult still looks up the constant by the id it had at class load.
     */
    void setValue(int id, String discription) {
        this.id = id;
        this.discription = discription;
    }

    static String getErrorDescription(MifarePlusSL3Results errorCode) {
        String errDescription = "";
        // Each constant has its own case, so the default branch is only a fallback, and a null
        // argument makes the switch throw a NullPointerException.
        switch (errorCode) {
            case SUCCESS:
                errDescription = "Success";
                break;
            case FAILURE:
                errDescription = "Failure";
                break;
            case EMDK_NOT_OPENED:
                errDescription = "The EMDK is not opened.";
                break;
            case NOT_ENABLED:
                errDescription = "The connection to the Tag is not enabled. Try after enabling the TAG.";
                break;
            case TAG_LOST:
                errDescription = "Tag lost";
                break;
            case ALREADY_ENABLED:
                errDescription = "Desfire tag connection already exist";
                break;
            case UNDEFINED:
                errDescription = "Error code not defined";
                break;
            case AUTHENTICATION_ERROR:
                errDescription = "The tag is not authenticated or not allowed to peform operations requested.";
                break;
            case RW_OPERATIONS_LIMIT_EXCEEDED:
                errDescription = "The number of read or write operation is exceeded for the current session";
                break;
            case TAG_MEMORY_ERROR:
                errDescription = "The requested operation cannot be performed on the block either due to overflow or underflow of the block memory";
                break;
            case INVALID_BLOCK_NUMBER:
                errDescription = "The block using for the operation is not valid.";
                break;
            case SAM_AUTHENTICATION_ERROR:
                errDescription = "The application is trying to use the key which is not valid or not present on the SAM. ";
                break;
            case INVALID_VALUE_BLOCK:
                errDescription = "The block used for the increment /decrement/transfer opearion is not a valid value block.";
                break;
            case BLOCK_NOT_EXISTS:
                errDescription = "The block using for the operation does not exist on the tag.";
                break;
            case INVALID_VALUE:
                errDescription = "The value or parameter passed is invalid.";
                break;
            case ACCESSING_EMPTY_BLOCK:
                errDescription = "The application is trying to perform operation or access the block on the tag which is empty or null.";
                break;
            case INVALID_MAC:
                errDescription = "The MAC command or response is invalid.";
                break;
            case NOT_SUPPORTED_COMMAND:
                errDescription = "The current command not supported for the current card state i.e., the application is trying to perform the operation which is not supported for MifarePlus Security level 3.";
                break;
            case PARAM_NOT_SUPPORTED:
                errDescription = "The parameter not supported.";
                break;
            default:
                break;
        }
        return errDescription;
    }
}
