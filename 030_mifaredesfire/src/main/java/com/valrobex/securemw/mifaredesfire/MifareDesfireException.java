package com.valrobex.securemw.mifaredesfire;

//Exception handling class for Mifare DESFire.
public class MifareDesfireException extends Exception {
    
    public String statusCode;
    public String msg;
    
    public MifareDesfireException(String statusCode, String errMsg)
    {
        super(errMsg);
        
        this.statusCode = statusCode;
        this.msg = errMsg;
    }

    /**
     * This constructor leaves statusCode and msg null; only the message and cause reach the
     * superclass.
     */
    public MifareDesfireException(String string, Throwable ex) {
        super(string, ex);
    }

    
    /**
     * Prints an int in uppercase hexadecimal to standard output.
     * @param i the value to print.
     */
    static void hexa(int i) {
        // Recursing on the higher nibbles first prints the most significant digit first, with no
        // leading zeros; 255 prints FF.
        if (i >>> 4 != 0) hexa(i >>> 4);
        System.out.print((char) ((i & 0xf) + ((i & 0xf) < 10 ? '0' : 'A' - 10)));
    }
    
}
