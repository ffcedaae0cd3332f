package com.android.scstackapi;

/**
 * Error carrying a numeric code, usually from TdaErrorCode, or the literal 192 used in
 * Smartcard.
 */
public class SmartcardException extends Exception {

    private static final long serialVersionUID = 1L;

    public String msg;
    public int errorCode;

    /**
     * Constructs an instance of <code>SmartcardException</code> with the
     * specified detail message and error code.
     * 
     * @param msg
     *            the detail message.
     * @param errorCode
     *            the error code.
     */
    public SmartcardException(String msg, int errorCode) {
        super(msg);
        // msg duplicates getMessage() and is public so callers can read it directly.
        this.msg = msg;
        this.errorCode = errorCode;
    }

}
