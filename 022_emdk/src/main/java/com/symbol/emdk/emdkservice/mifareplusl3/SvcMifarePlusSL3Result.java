package com.symbol.emdk.emdkservice.mifareplusl3;

/**
 * Result codes of the service's MifarePlusSL3Results calls; each keeps the id of its twin in MifarePlusSL3Results.
 */
public enum SvcMifarePlusSL3Result {
    SUCCESS(0x00),
    FAILURE(0xff),
    EMDK_NOT_OPENED(0x02),
    NOT_ENABLED(0x04),
    AUTHENTICATION_ERROR(0x06),
    RW_OPERATIONS_LIMIT_EXCEEDED(0x07),
    INVALID_MAC(0x08),
    INVALID_BLOCK_NUMBER(0x09),
    BLOCK_NOT_EXISTS(0x0A),
    NOT_SUPPORTED_COMMAND(0x0B),
    ACCESSING_EMPTY_BLOCK(0x0C),
    ALREADY_ENABLED(0x0D),
    TAG_LOST(0x0E),
    TAG_MEMORY_ERROR(0x0F),
    INVALID_VALUE(0xFE),
    INVALID_VALUE_BLOCK(0xFB),
    SAM_AUTHENTICATION_ERROR(0x80),
    PARAM_NOT_SUPPORTED(0xFA),
    UNDEFINED(0xFFFF);

    private int id;
    private String discription = "";

    SvcMifarePlusSL3Result(int id) {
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
