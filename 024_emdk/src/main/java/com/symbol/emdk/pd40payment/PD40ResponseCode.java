package com.symbol.emdk.pd40payment;

/**
 * The status byte of a PD40 reply: 0 when the terminal took the command, -1 when it had nothing to abort,
 * another value when it could not take it.
 */
public class PD40ResponseCode {
    public int code;
}
