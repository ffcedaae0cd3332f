package com.symbol.emdk.securenfc;

/**
 * Thrown when a call fails; getMessage() and getResult() tell the SecureNfcResults code.
 */
public class SecureNfcException extends Exception {

    private final SecureNfcResults result;

    public SecureNfcException(SecureNfcResults result) {
        super(result.toString());
        this.result = result;
    }

    public SecureNfcResults getResult() {
        return result;
    }
}
