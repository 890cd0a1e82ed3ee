/*
 * Response payload of payment verification: the purchase token, the order id and the purchase
 * type, each kept as a string and read-only after Gson fills it.
 */
package com.brinoro.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class PaymentVerify {
  @SerializedName("purchase_token")
  String purchaseToken;

  @SerializedName("order_id")
  String orderId;

  @SerializedName("purchase_type")
  String purchaseType;

  public PaymentVerify() {
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getPurchaseType() {
    return purchaseType;
  }
}
