package com.brinoro.sdk.model.data;

/**
 * Gson form of a Play purchase's original JSON; only the keys the SDK reads. obfuscatedProfileId
 * holds the order id as PurchaseService encoded it.
 */
public class OriginalJson {
  String productId;
  String purchaseToken;
  String obfuscatedProfileId;

  public OriginalJson() {
  }

  public String getProductId() {
    return productId;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public String getObfuscatedProfileId() {
    return obfuscatedProfileId;
  }
}
