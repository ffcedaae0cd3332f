package com.valrobex.securemw.mifareplusSl2;

import com.valrobex.securemw.mifareplus.MifarePlusInt;

/**
 * The MifarePlus library's error codes and messages (retrieveErrorMsg), with
 * the acknowledge that the SAM deciphers from the tag's answer to a write.
 */
public class MifarePlusSl2Int extends MifarePlusInt {

    /** The MIFARE acknowledge (4 bits 0xA), as the SAM deciphers it. */
    public static final byte[] SAM_RET_CODE_ACK_OK = {0x0A};

    public enum ErrorCode {
        CONDITIONS_OF_USE_NOT_STATISFIED(MifarePlusInt.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED),
        NOT_CONNECTED(MifarePlusInt.ErrorCode.NOT_CONNECTED),
        ALREADY_CONNECTED(MifarePlusInt.ErrorCode.ALREADY_CONNECTED),
        INVALID_VALUE_BLOCK(MifarePlusInt.ErrorCode.INVALID_VALUE_BLOCK),
        ERROR_FROM_SAM(MifarePlusInt.ErrorCode.ERROR_FROM_SAM),
        INVALID_INPUT_PARAMETER(MifarePlusInt.ErrorCode.INVALID_INPUT_PARAMETER);

        private MifarePlusInt.ErrorCode code;

        ErrorCode(MifarePlusInt.ErrorCode code) {
            this.code = code;
        }

        public int getCode() {
            return code.getCode();
        }

        public String getDescription() {
            return code.getDescription();
        }
    }
}
