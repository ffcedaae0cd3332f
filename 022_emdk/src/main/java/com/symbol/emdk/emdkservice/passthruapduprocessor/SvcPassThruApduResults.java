package com.symbol.emdk.emdkservice.passthruapduprocessor;

/**
 * Result codes of the service's PassThruApduResults calls; each keeps the id of its twin in PassThruApduResults.
 */
public enum SvcPassThruApduResults {
    SUCCESS(0),
    FAILURE(1),
    INIT_FAILURE(2),
    INVALID_OBJECT(3),
    INVALID_VALUE(252),
    NFC_DISABLED(0xFF),
    FRAMING_ERROR(0xE9),
    BAD_NAD(0x24),
    CARD_DEACTIVATED(0x40),
    CARD_MUTED(0x22),
    PROCESSING_CHAIN_ABORTED(0x27),
    CMD_FRAME_LOST(0xF1),
    NOT_ENABLED(0xAA),
    SAM_NOT_AVAILABLE(0xC0),
    LENGTH_TOO_SHORT(0x08),
    NEGATIVE_LENGTH(-1),
    CARD_MEMORY_OVERFLOW(0x29),
    TX_PARITY_ERROR(0x84),
    RX_PARITY_ERROR(0x83),
    RESYNC(0x26),
    SERIAL_LRC_ERR(0xF0),
    TIME_OUT(0x81),
    TOO_SHORT_APDU(0x21),
    UART_BUFFER_OVERFLOW(0xE2),
    VOLTAGE_DROP(0xE3),
    INVALID_APDU(0x20),
    PROC_BYTE_ERR(0xA0),
    TEMP_ALARAM(0xE4),
    EMDK_NOT_OPENED(0xFFFE),
    UNDEFINED(0xFFFF);

    private int id;
    private String discription = "";

    SvcPassThruApduResults(int id) {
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
