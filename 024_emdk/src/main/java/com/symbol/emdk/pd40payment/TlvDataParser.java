package com.symbol.emdk.pd40payment;

import com.symbol.emdk.paymentframework.PaymentException;
import com.symbol.emdk.paymentframework.PaymentResults;
import com.symbol.emdk.paymentframework.TagData;

import java.util.ArrayList;
import java.util.List;

/**
 * EMV tags in the TLV text (hex) of the PD40 replies and commands: one field holds one or more TLV items.
 */
public class TlvDataParser {

    public static ArrayList<TagData> parseTLVData(String tlvData) throws PaymentException {
        ArrayList<TagData> tags = new ArrayList<TagData>();
        try {
            for (int index = 0; index < tlvData.length(); ) {
                TagData tag = new TagData(tlvData.substring(index));
                tags.add(tag);
                index += tag.tlv.length();
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            throw new PaymentException(PaymentResults.TLV_DATA_ERROR);
        }
        return tags;
    }

    public static String createTLVDataString(List<TagData> tags) throws PaymentException {
        StringBuilder tlvData = new StringBuilder();
        try {
            for (TagData tag : tags)
                tlvData.append(tag.tlv);
        } catch (NullPointerException e) {
            throw new PaymentException(PaymentResults.NULL_POINTER);
        }
        return tlvData.toString();
    }
}
