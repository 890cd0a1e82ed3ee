/*
 * Request body for payment verification, sending a receipt string under the key parsed_json.
 */
package com.brinoro.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class PaymentVerifyBody {
  @SerializedName("parsed_json")
  String parsedJson;

  public PaymentVerifyBody() {
  }

  public void setParsedJson(String receipt) {
    this.parsedJson = receipt;
  }
}
