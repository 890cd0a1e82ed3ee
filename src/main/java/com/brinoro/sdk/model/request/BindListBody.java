/*
 * Request body for the bind list call; Gson writes the fields as game_id and uuid, and an unset
 * gameId goes out as 0.
 */
package com.brinoro.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class BindListBody {
  @SerializedName("game_id")
  int gameId;

  @SerializedName("uuid")
  String uuid;

  public BindListBody() {
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public void setGameId(int gameId) {
    this.gameId = gameId;
  }
}
