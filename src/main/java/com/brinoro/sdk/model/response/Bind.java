/*
 * Response payload of a bind call, filled by Gson; account has no annotation, so it is read from
 * the JSON key account.
 */
package com.brinoro.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class Bind {
  String account;

  @SerializedName("access_token")
  String accessToken;

  @SerializedName("login_verify")
  String loginVerify;

  public Bind() {
  }

  public String getAccount() {
    return account;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getLoginVerify() {
    return loginVerify;
  }
}
