/*
 * Request body for the game status query, naming the game and the platform; the platform string
 * goes out under the key pf.
 */
package com.brinoro.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class GameStatusBody {
  @SerializedName("game_id")
  int gameId;

  @SerializedName("pf")
  String platform;

  public GameStatusBody() {
  }

  public void setGameId(int gameId) {
    this.gameId = gameId;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }
}
