package com.symbol.emdk.paymentframework;

/**
 * How the payment device is reached: its Bluetooth address, whether to take it over from another
 * application, and the receive timeout of PaymentConfig.
 */
public class InterfaceConfig extends PaymentConfig {

  /** Bluetooth address of the payment device, such as "00:11:22:33:44:55". */
  public String deviceAddress = "";

  public boolean forceEnable = false;
}
