package com.symbol.emdk;

/**
 * Thrown when the device's EMDK service cannot be bound.
 */
public class EMDKServiceConnectionException extends Exception {

    public EMDKServiceConnectionException(String message) {
        super(message);
    }
}
