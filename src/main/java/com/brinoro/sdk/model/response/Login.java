/*
 * Response payload of a login, shared by the normal and guest login calls: account, access_token
 * and login_verify, read-only once Gson fills them.
 */
package com.brinoro.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class Login {
  String account;

  @SerializedName("access_token")
  String accessToken;

  @SerializedName("login_verify")
  String loginVerify;

  public Login() {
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
