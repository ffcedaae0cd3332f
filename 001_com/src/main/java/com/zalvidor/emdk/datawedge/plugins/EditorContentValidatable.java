package com.zalvidor.emdk.datawedge.plugins;

/**
 * Implementers report validity by returning null, so callers must treat any non-null result as
 * rejection.
 */
public interface EditorContentValidatable {

    /**
     * A method needed to validate string editable by user input
     * @param value string to check for validity
     * @return null if string is valid
     *         an error message if string is not valid
     */
    public CharSequence isValidString(String value);
}
