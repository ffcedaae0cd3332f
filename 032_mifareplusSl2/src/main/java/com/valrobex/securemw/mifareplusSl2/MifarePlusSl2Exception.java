package com.valrobex.securemw.mifareplusSl2;

/**
 * Error of the MifarePlusSl2 library: a code (a tag status byte, a code of
 * MifarePlusSl2Int.ErrorCode or a literal such as 0xFA) and its message.
 */
public class MifarePlusSl2Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public int errorCode;
    public String msg;

    public MifarePlusSl2Exception(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
        this.msg = msg;
    }
}
