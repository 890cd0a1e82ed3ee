/*
 * Request body for the automatic login call, naming the game and the account.
 */
package com.brinoro.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenBody {
  @SerializedName("game_id")
  int gameId;

  /**
   * The account value goes out under the key uuid, not account.
   */
  @SerializedName("uuid")
  String account;

  public RefreshTokenBody() {
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public void setGameId(int gameId) {
    this.gameId = gameId;
  }
}
