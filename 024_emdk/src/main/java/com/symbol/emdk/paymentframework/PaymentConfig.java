package com.symbol.emdk.paymentframework;

/**
 * Different configuration settings for Payment Device 
 *
 */
public class PaymentConfig {
  
  /**
   * Connection timeout default, in milliseconds: 15000 ms is 15 s.
   */
  public static final int CONN_TIMEOUT_DEFAULT = 15000;
  public static final int KEYPAD_TIMEOUT_DEFAULT = 12000;
  public static final int READ_TIMEOUT_DEFAULT = 2000;
  /**
   * Starts at READ_TIMEOUT_DEFAULT (2000 ms), and resetReceiveTimeout returns it to that value.
   */
  private int receiveTimeout = READ_TIMEOUT_DEFAULT;
  
  /**
   * Indicate the time to allow the device in sleep (paired but disconnected) mode. <br>
   * 0 = disable sleep mode <br>
   * 0> = define the sleep mode duration in milli seconds.
   */
  public int sleepModeTimeout = -1;
  
  /**
   * Set the default message to be displayed on Payment Device.
   * Empty for not to display any message.
   */
  public String idleMessage = "";
  
  /**
   * Set the data encryption type.
   */
  public int dataEncryptionType = 0;
  
  /**
   * Set the key slot used for data encryption.
   */
  public int dataEncryptionKeySlot = -1;
  
  /**
   * Set the count of first digits left visible when masking the card number.
   */
  public int maskFirstDigits = 6;
  
  /**
   * Set this to true to get all encrypted data.
   */
  public boolean getAllEncryptedData = false;
  
  /**
   * Set the language setting.
   */
  public int languageType = 0;
  
  
  public PaymentConfig () {}
  
  /**
   * Builds a config that carries a result value in mResult; the other fields keep their defaults.
   */
  public PaymentConfig (PaymentResults result)
  {
      this.mResult = result;
  }
  
  /**
	   * Set the request receive timeout in milli seconds
	   * @param time in milli seconds to set the receive timeout
	   */
  public void setReceiveTimeout(int time) {
    // Stored as given; this setter does no range check.
    this.receiveTimeout =   time;
  }
  
  public int getReceiveTimeout() {
    return this.receiveTimeout;
  }
  
  public void resetReceiveTimeout() {
    this.receiveTimeout = READ_TIMEOUT_DEFAULT;
  }
  
  public PaymentResults mResult;
  
  public PaymentResults getmResult() {
    return mResult;
  }

  public void setmResult(PaymentResults mResult) {
    this.mResult = mResult;
  }
  
}
