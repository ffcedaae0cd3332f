package com.symbol.emdk.securenfc;

/**
 * Thrown when a call fails; getMessage() and getResult() tell the MifarePlusSL3Results code.
 */
public class MifarePlusSL3Exception extends Exception {

    private final MifarePlusSL3Results result;

    public MifarePlusSL3Exception(MifarePlusSL3Results result) {
        super(result.toString());
        this.result = result;
    }

    public MifarePlusSL3Exception(MifarePlusSL3Results result, int value, String message) {
        super(message);
        this.result = result;
    }

    public MifarePlusSL3Results getResult() {
        return result;
    }
}
