/*
 * Response payload of opening a payment order: the order id, an access token and the SKU.
 */
package com.brinoro.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class PaymentRequest {
  @SerializedName("order_id")
  String orderId;

  @SerializedName("access_token")
  String accessToken;

  /**
   * Read from the JSON key item_id, not sku_id as the request body sends it.
   */
  @SerializedName("item_id")
  String skuId;

  public PaymentRequest() {
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getSkuId() {
    return skuId;
  }
}
