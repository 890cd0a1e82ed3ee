/*
 * Request body for recording a game login, written by Gson under the keys game_id and server_id;
 * an unset gameId goes out as 0.
 */
package com.brinoro.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class GameLoginLogBody {
  @SerializedName("game_id")
  int gameId;

  @SerializedName("server_id")
  String serverId;

  public GameLoginLogBody() {
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public void setGameId(int gameId) {
    this.gameId = gameId;
  }
}
