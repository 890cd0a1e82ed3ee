/*
 * Setters only store values, and Gson sends them under the annotated keys. A body whose setType is
 * never called goes out with type 0, and unset account or password strings are omitted, since Gson
 * skips nulls by default.
 */
package com.brinoro.sdk.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Sent to member/login and member/reg/guest; type 0 is guest, 1 normal, 2 Google, 3 Facebook.
 */
public class LoginBody {
  @SerializedName("game_id")
  int gameId;
  @SerializedName("type")
  int type;
  @SerializedName("account")
  String account;
  @SerializedName("password")
  String password;

  public LoginBody() {
  }

  public void setGameId(int gameId) {
    this.gameId = gameId;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
