/*
 * Checked exception pairing two short status codes with its message, all exposed as public fields.
 */
package com.valrobex.securemw.mifaresam;

public class MifareSamException extends Exception {
    public short statusWord1;
    public short statusWord2;
    public String message;

    public MifareSamException(short code1, short code2, String msg) {
        super(msg);
        statusWord1 = code1;
        statusWord2 = code2;
        message = msg;
    }
}
