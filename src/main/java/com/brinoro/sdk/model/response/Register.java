/*
 * Response payload of account registration: the account, its access token and its login
 * verification value, all read-only once Gson fills them.
 */
package com.brinoro.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class Register {
  String account;

  @SerializedName("access_token")
  String accessToken;

  @SerializedName("login_verify")
  String loginVerify;

  public Register() {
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
