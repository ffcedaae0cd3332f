package com.symbol.emdk.emdkservice.mifaresam;

/**
 * Result codes of the service's MifareSamResults calls; each keeps the id of its twin in MifareSamResults.
 */
public enum SvcMifareSamResult {
    SUCCESS(0),
    FAILURE(1),
    EMDK_NOT_OPENED(2),
    INVALID_VALUE(3),
    UNDEFINED(0xFFFF);

    private int id;
    private String discription = "";

    SvcMifareSamResult(int id) {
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
