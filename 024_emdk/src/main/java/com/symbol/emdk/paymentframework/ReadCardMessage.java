package com.symbol.emdk.paymentframework;

/**
 * Texts the device shows while it waits for a card: a title and one screen of two lines.
 */
public class ReadCardMessage {

  public static class Screen {
    public String message1 = "";
    public String message2 = "";
  }

  public String messageTitle = "";
  public Screen screen1 = new Screen();
}
