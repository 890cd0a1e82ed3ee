/*
 * Request body for the version check, written by Gson as game_id, the client's version string as
 * game_ver, and the platform as pf. Each field has its own setter, and an unset gameId goes out as
 * 0.
 */
package com.brinoro.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class GameVersionBody {
  @SerializedName("game_id")
  int gameId;

  @SerializedName("game_ver")
  String gameVersion;

  @SerializedName("pf")
  String platform;

  public GameVersionBody() {
  }

  public void setGameId(int gameId) {
    this.gameId = gameId;
  }

  public void setGameVersion(String gameVersion) {
    this.gameVersion = gameVersion;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }
}
