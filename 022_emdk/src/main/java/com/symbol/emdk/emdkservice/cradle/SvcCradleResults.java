package com.symbol.emdk.emdkservice.cradle;

/**
 * Result codes of the service's CradleResults calls; each keeps the id of its twin in CradleResults.
 */
public enum SvcCradleResults {
    SUCCESS(0),
    FAILURE(1),
    INVALID_OBJECT(2),
    INVALID_VALUE(3),
    NOT_ENABLED(4),
    ALREADY_ENABLED(5),
    ALREADY_DISABLED(6),
    ALREADY_UNLOCKED(7);

    private int id;
    private String discription = "";

    SvcCradleResults(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }

    public String getDescription() {
        return discription;
    }

    void setValue(int id, String discription) {
        this.id = id;
        this.discription = discription;
    }
}
