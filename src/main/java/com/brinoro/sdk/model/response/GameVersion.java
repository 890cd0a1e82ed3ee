/*
 * Response payload of the version check: the latest version string, the force_update value as an
 * integer, and a url, all read-only after Gson fills them.
 */
package com.brinoro.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class GameVersion {
  @SerializedName("ver_last")
  String versionLast;

  @SerializedName("force_update")
  int forceUpdate;

  @SerializedName("url")
  String url;

  public GameVersion() {
  }

  public String getVersionLast() {
    return versionLast;
  }

  public int getForceUpdate() {
    return forceUpdate;
  }

  public String getUrl() {
    return url;
  }
}
