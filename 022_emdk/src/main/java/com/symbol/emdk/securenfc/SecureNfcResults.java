/*
 * Maps each secure NFC result constant to an integer id, with a static lookup map filled once when
 * the enum loads; setValue can later rebind a constant's id and description, and keeps that map in
 * step.
 */
package com.symbol.emdk.securenfc;

import java.util.HashMap;
import java.util.Map;

public enum SecureNfcResults {

    /** Generic call successful */
    SUCCESS(0),
    /** Generic failure */
    FAILURE(1),
    /** EMDK not opened */
    EMDK_NOT_OPENED(2),
    /** UNDEFINED */
    UNDEFINED(0xFFFF);

    private static Map<Integer, SecureNfcResults> map = new HashMap<>();

    private int id;
    private String discription = "";

    static {
        for (SecureNfcResults result : SecureNfcResults.values()) {
            map.put(result.id, result);
        }
    }

    SecureNfcResults(int id) {
        this.id = id;
    }

    public int getValue() {
		return this.id;
	}

    /**
     * Returns null for an id not in the map, rather than falling back to UNDEFINED.
     */
    public static SecureNfcResults getSmartcardResult(int id) {
        return map.get(id);
    }

    /**
     * A non-empty description stored by setValue wins; otherwise only UNDEFINED gets text and
     * every other constant gives an empty string.
     */
    public String getDescription() {
        if ((discription != null) && (discription.length() != 0)) {
            return discription;
        }
        return getErrorDescription(this);
    }

    public void setValue(int id, String discription){
        // The old key is removed only while it still points to this constant, so an entry another
        // constant has claimed since stays in place.
        if (map.get(this.id) == this) {
            map.remove(this.id);
        }
        this.id = id;
        map.put(id, this);
        this.discription = discription;
    }

    static String getErrorDescription(SecureNfcResults errorCode) {
    	String errDescription = "";
        switch (errorCode) {
            case UNDEFINED: {
                errDescription = "Error code not defined";
                break;
            }
            default: {
                break;
            }
        }
        return errDescription;
    }
}
