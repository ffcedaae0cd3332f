package com.symbol.emdk.paymentframework;

/**
 * The option the user chose from a menu.
 */
public class MenuData extends PaymentData {

  private String choice = "";

  public String getChoice() {
    return choice;
  }

  public void setChoice(String choice) {
    this.choice = choice;
  }

  public MenuData(PaymentResults result) {
    super(result);
  }
}
