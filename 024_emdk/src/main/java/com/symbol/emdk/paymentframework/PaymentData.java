package com.symbol.emdk.paymentframework;

/**
 * Data pushed to the PaymentDataListener: the result of an operation, and what it brought in the subclasses.
 */
public class PaymentData {

  public enum DataType {
    ENABLE, PROMPTMESSAGE, GETEMVTAG, AUTHORIZECARD, VALIDATEMAC, COMPLETEONLINEEMV
  }

  public DataType mDataType;
  private PaymentResults mResult;

  public PaymentData(PaymentResults result) {
    mResult = result;
  }

  public PaymentData(DataType dataType, PaymentResults result) {
    mDataType = dataType;
    mResult = result;
  }

  public PaymentResults getResult() {
    return mResult;
  }

  public void setResult(PaymentResults result) {
    mResult = result;
  }
}
