/*
 * Carries the outcome of consuming one purchase: its purchase token plus a result code and
 * message, all fixed in the constructor and read through getters.
 */
package com.brinoro.sdk.model.data;

public class ConsumeResult {
  private final String purchaseToken;
  private final String code;
  private final String message;

  public ConsumeResult(String purchaseToken, String code, String message) {
    this.purchaseToken = purchaseToken;
    this.code = code;
    this.message = message;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public String getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
