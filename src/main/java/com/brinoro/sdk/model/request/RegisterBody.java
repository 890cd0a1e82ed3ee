/*
 * Nothing is checked on this side: an empty account or a confirmation that differs from the
 * password still reaches the server. The server does the refusing, as MemberTest's 2002 answer for
 * a mismatch shows.
 */
package com.brinoro.sdk.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Sent to member/reg; the confirmation goes out as given, for the server to compare.
 */
public class RegisterBody {
  @SerializedName("game_id")
  int gameId;
  @SerializedName("account")
  String account;
  @SerializedName("password")
  String password;
  @SerializedName("password_confirmation")
  String passwordConfirmation;

  public RegisterBody() {
  }

  public void setGameId(int gameId) {
    this.gameId = gameId;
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
}
