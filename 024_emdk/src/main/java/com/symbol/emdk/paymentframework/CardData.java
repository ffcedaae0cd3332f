package com.symbol.emdk.paymentframework;

import java.util.ArrayList;
import java.util.List;

/**
 * Card data read by the device: readMode 0 swipe, 1 or 2 chip (EMV tags), 3 manual entry.
 */
public class CardData extends PaymentData {

  public int readMode;
  public String accountNumber = "";
  public String expiryDate = "";
  public int cardEncodeType;
  public boolean track1Status;
  public boolean track2Status;
  public boolean track3Status;
  public String track1Data = "";
  public String track2Data = "";
  public String track3Data = "";
  public String keySerialNumber = "";
  public String maskedPAN = "";
  public int dataEncryptionType;
  public String cardHolderName = "";
  public List<TagData> tagData = new ArrayList<TagData>();

  public CardData(PaymentResults result) {
    super(result);
  }
}
