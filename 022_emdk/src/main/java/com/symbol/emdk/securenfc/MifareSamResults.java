package com.symbol.emdk.securenfc;

/**
 * Result codes of the MifareSam calls, carried by their exceptions.
 */
public enum MifareSamResults {
    SUCCESS(0),
    FAILURE(1),
    EMDK_NOT_OPENED(2),
    INVALID_VALUE(3),
    UNDEFINED(0xFFFF);

    private final int id;

    MifareSamResults(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
