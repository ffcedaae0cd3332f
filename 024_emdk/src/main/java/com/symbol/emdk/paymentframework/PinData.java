package com.symbol.emdk.paymentframework;

/**
 * The PIN block of an entered PIN and the key serial number it was made with.
 */
public class PinData extends PaymentData {

  private String pinBlockString = "";
  private String serialNumber = "";
  private boolean pinEntered;

  public PinData(PaymentResults result) {
    super(result);
  }

  public String getPinBlockString() {
    return pinBlockString;
  }

  public void setPinBlockString(String pinBlockString) {
    this.pinBlockString = pinBlockString;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public boolean isPinEntered() {
    return pinEntered;
  }

  public void setPinEntered(boolean pinEntered) {
    this.pinEntered = pinEntered;
  }
}
