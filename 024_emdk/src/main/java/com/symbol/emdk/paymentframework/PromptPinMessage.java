package com.symbol.emdk.paymentframework;

/**
 * Texts the device shows while it waits for the PIN: a title and one screen of two lines.
 */
public class PromptPinMessage {

  public String messageTitle = "";
  public ReadCardMessage.Screen screen1 = new ReadCardMessage.Screen();
}
