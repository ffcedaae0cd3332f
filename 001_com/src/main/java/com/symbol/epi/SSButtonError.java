package com.symbol.epi;

/**
 * An error the soft scan button service reports for settings it refuses (message SETTINGS_ERROR):
 * a code and a description.
 */
public class SSButtonError {

    private int errorCode;
    private String description;

    public SSButtonError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
