package com.symbol.emdk.securenfc;

/**
 * Thrown when a call fails; getMessage() and getResult() tell the MifareSamResults code.
 */
public class MifareSamException extends Exception {

    private final MifareSamResults result;

    public MifareSamException(MifareSamResults result) {
        super(result.toString());
        this.result = result;
    }

    public MifareSamException(MifareSamResults result, int value, String message) {
        super(message);
        this.result = result;
    }

    public MifareSamResults getResult() {
        return result;
    }
}
