/*
 * Holds the outcome of a purchase flow: the billing library's Purchase list plus a JSON string, a
 * signature and a purchase token. Instances are built only through the nested Builder, whose
 * setters return the builder so calls can chain; any setter may be skipped, leaving that field
 * null. build() copies the builder's current values into a new result, so one builder can make
 * several results.
 */
package com.brinoro.sdk.model.data;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseResult {
  private final List<Purchase> purchases;
  private final String originalJson;
  private final String signature;
  private final String purchaseToken;

  /**
   * Reads the builder's fields at this moment, so later builder changes do not reach this object,
   * though the purchases list reference is shared.
   */
  private PurchaseResult(Builder builder) {
    originalJson = builder.originalJson;
    signature = builder.signature;
    purchases = builder.purchases;
    purchaseToken = builder.purchaseToken;
  }

  public List<Purchase> getPurchases() {
    return purchases;
  }

  public String getOriginalJson() {
    return originalJson;
  }

  public String getSignature() {
    return signature;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private String originalJson;
    private String signature;
    private List<Purchase> purchases;
    private String purchaseToken;

    public Builder() {
    }

    public Builder setPurchases(List<Purchase> purchases) {
      this.purchases = purchases;
      return this;
    }

    public Builder setOriginalJson(String originalJson) {
      this.originalJson = originalJson;
      return this;
    }

    public Builder setSignature(String signature) {
      this.signature = signature;
      return this;
    }

    public Builder setPurchaseToken(String purchaseToken) {
      this.purchaseToken = purchaseToken;
      return this;
    }

    public PurchaseResult build() {
      return new PurchaseResult(this);
    }
  }
}
