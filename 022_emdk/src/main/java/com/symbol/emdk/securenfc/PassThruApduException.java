package com.symbol.emdk.securenfc;

/**
 * Thrown when a call fails; getMessage() and getResult() tell the PassThruApduResults code.
 */
public class PassThruApduException extends Exception {

    private final PassThruApduResults result;

    public PassThruApduException(PassThruApduResults result) {
        super(result.toString());
        this.result = result;
    }

    public PassThruApduException(PassThruApduResults result, int value, String message) {
        super(message);
        this.result = result;
    }

    public PassThruApduResults getResult() {
        return result;
    }
}
