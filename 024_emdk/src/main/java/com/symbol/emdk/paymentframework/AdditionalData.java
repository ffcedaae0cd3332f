package com.symbol.emdk.paymentframework;

/**
 * Tip and cash back the user entered, and whether a surcharge applies.
 */
public class AdditionalData extends PaymentData {

  public double tip;
  public double cashBack;
  public boolean surchargeIndicator;

  public AdditionalData(PaymentResults result) {
    super(result);
  }
}
