package com.symbol.emdk.paymentframework;

/**
 * The MAC that the device made of a MAC block.
 */
public class MacData extends PaymentData {

  public String macBlock = "";

  public MacData(PaymentResults result) {
    super(result);
  }
}
