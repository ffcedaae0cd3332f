package com.symbol.emdk.paymentframework;

import java.util.ArrayList;
import java.util.List;

/**
 * EMV tags read from the device or returned by the online completion.
 */
public class EmvData extends PaymentData {

  public List<TagData> emvList = new ArrayList<TagData>();

  public EmvData(PaymentResults result) {
    super(result);
  }
}
