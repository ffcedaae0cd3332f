package com.valrobex.securemw.mifareplus;

/**
 * Error codes of the MifarePlus library: the status bytes that a MIFARE Plus
 * tag answers with, and the library's own codes.
 */
public class MifarePlusInt {

	public enum ErrorCode {
		AUTHENTICATION_ERROR(0x06, "Access conditions not fulfilled"),
		COMMAND_OVERFLOW(0x07, "Too many read or write commands"),
		INVALID_MAC(0x08, "Invalid MAC"),
		INVALID_BLOCK_NUMBER(0x09, "Invalid block number"),
		NOT_EXISTING_BLOCK_NUMBER(0x0A, "Not existing block number"),
		CONDITIONS_OF_USE_NOT_STATISFIED(0x0B, "Conditions of use not satisfied"),
		LENGTH_ERROR(0x0C, "Length error"),
		GENERAL_MANIPULATION_ERROR(0x0F, "General manipulation error"),
		NOT_CONNECTED(0xF0, "Not connected"),
		ALREADY_CONNECTED(0xF1, "Already connected"),
		INVALID_VALUE_BLOCK(0xF2, "Invalid value block"),
		ERROR_FROM_SAM(0xF3, "Error from SAM"),
		INVALID_INPUT_PARAMETER(0xFE, "Invalid input parameter");

		private int code;
		private String description;

		ErrorCode(int code, String description) {
			this.code = code;
			this.description = description;
		}

		public int getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}
	}

	/**
	 * Returns the message of an error code; a tag status byte given as a
	 * signed byte is read as unsigned.
	 */
	public static String retrieveErrorMsg(int errorCode) {
		for (ErrorCode e : ErrorCode.values()) {
			if (e.code == (errorCode & 0xFF)) {
				return e.description;
			}
		}
		return "Unknown error";
	}
}
