package com.symbol.emdk.securenfc;

/**
 * Thrown when a call fails; getMessage() and getResult() tell the MifareDesfireResults code.
 */
public class MifareDesfireExpection extends Exception {

    private final MifareDesfireResults result;

    public MifareDesfireExpection(MifareDesfireResults result) {
        super(result.toString());
        this.result = result;
    }

    public MifareDesfireExpection(MifareDesfireResults result, int value, String message) {
        super(message);
        this.result = result;
    }

    public MifareDesfireResults getResult() {
        return result;
    }
}
