package com.valrobex.securemw.mifareplus;

/**
 * Error of the MifarePlus library: a code (a tag status byte, a code of
 * MifarePlusInt.ErrorCode or a literal such as 250) and its message.
 */
public class MifarePlusException extends Exception {

	private static final long serialVersionUID = 1L;

	public int errorCode;
	public String msg;

	public MifarePlusException(int errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
		this.msg = msg;
	}
}
