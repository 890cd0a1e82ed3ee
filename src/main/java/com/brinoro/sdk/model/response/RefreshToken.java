/*
 * Response payload of automatic login, carrying the same account, access token and login
 * verification fields that a normal login response has.
 */
package com.brinoro.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class RefreshToken {
  @SerializedName("access_token")
  String accessToken;

  @SerializedName("login_verify")
  String loginVerify;

  String account;

  public RefreshToken() {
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
