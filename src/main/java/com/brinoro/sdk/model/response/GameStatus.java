/*
 * Response payload of the status query: an integer online status and an end time, kept as the
 * string the server sent.
 */
package com.brinoro.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class GameStatus {
  @SerializedName("online_status")
  int onlineStatus;

  @SerializedName("end_time")
  String endTime;

  public GameStatus() {
  }

  public String getEndTime() {
    return endTime;
  }

  public int getOnlineStatus() {
    return onlineStatus;
  }
}
