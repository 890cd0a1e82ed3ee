package com.brinoro.sdk.model.data;

/**
 * A finished purchase: the SDK's order id with the code and message the server gave it.
 */
public class Payment {
  private final String orderId;
  private final String code;
  private final String message;

  public Payment(String orderId, String code, String message) {
    this.orderId = orderId;
    this.code = code;
    this.message = message;
  }

  public String getOrderId() {
    return orderId;
  }
}
