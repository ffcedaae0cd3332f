package com.symbol.emdk.paymentframework;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a card authorization: online PIN block, its key serial number and the EMV tags.
 */
public class AuthorizeCardData extends PaymentData {

  public String pinBlockString = "";
  public String keySerialNumber = "";
  public List<TagData> tagData = new ArrayList<TagData>();

  public AuthorizeCardData(PaymentResults result) {
    super(result);
  }
}
