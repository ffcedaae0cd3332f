package com.symbol.emdk.paymentframework;

/**
 * Thrown by the connection, initialization, configuration and parameter methods; carries the result code.
 */
public class PaymentException extends Exception {

  private final PaymentResults result;

  public PaymentException(PaymentResults result) {
    super(result.getDescription());
    this.result = result;
  }

  public PaymentResults getResult() {
    return result;
  }
}
