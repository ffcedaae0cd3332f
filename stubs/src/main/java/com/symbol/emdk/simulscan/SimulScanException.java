/* Stand-in for the maker's SimulScan engine library: its (unchecked) error with an error code. */
package com.symbol.emdk.simulscan;

public class SimulScanException extends RuntimeException {
    private final int mError;

    public SimulScanException(int error, String message) {
        super(message);
        mError = error;
    }

    public int getError() { return mError; }
}
