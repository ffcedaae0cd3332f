package com.symbol.emdk.paymentframework;

/**
 * Battery level or low battery threshold in percent.
 */
public class BatteryData extends PaymentData {

  public int mvalue;

  public BatteryData(PaymentResults result) {
    super(result);
  }
}
