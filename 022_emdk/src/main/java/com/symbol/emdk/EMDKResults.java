package com.symbol.emdk;

/**
 * Result of an EMDK call: a status code, an extended status code and a message.
 */
public class EMDKResults {

    public enum STATUS_CODE { SUCCESS, FAILURE, NULL_POINTER }

    public enum EXTENDED_STATUS_CODE { NONE, DEPENDACY_COMPONENT_FAILURE, GENERAL_EXCEPTION_OCCURED }

    public final STATUS_CODE statusCode;
    public final EXTENDED_STATUS_CODE extendedStatusCode;
    public final String statusString;

    public EMDKResults(STATUS_CODE statusCode, EXTENDED_STATUS_CODE extendedStatusCode, String statusString) {
        this.statusCode = statusCode;
        this.extendedStatusCode = extendedStatusCode;
        this.statusString = statusString;
    }
}
