/*
 * Gson writes each field under the key in its annotation, so renaming a Java field leaves the JSON
 * unchanged but editing an annotation changes what the server receives. The setters only store
 * values and nothing is checked here. An unset int goes out as 0, and an unset string is left out
 * because Gson skips nulls by default.
 */
package com.brinoro.sdk.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Sent to member/bind; uuid is the player the new login is added to.
 */
public class BindBody {
  @SerializedName("game_id")
  int gameId;
  @SerializedName("type")
  int type;
  @SerializedName("account")
  String account;
  @SerializedName("password")
  String password;
  @SerializedName("password_confirmation")
  String passwordConfirmation;
  @SerializedName("uuid")
  String uuid;

  public BindBody() {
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

  public void setPasswordConfirmation(String passwordConfirmation) {
    this.passwordConfirmation = passwordConfirmation;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
}
