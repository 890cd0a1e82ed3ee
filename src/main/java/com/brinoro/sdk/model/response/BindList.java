/*
 * Response payload of the bind list call: an access token and the entries under mapping_list. It
 * also inherits every MappingList field, read from the same top-level JSON object.
 */
package com.brinoro.sdk.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BindList extends MappingList {
  @SerializedName("access_token")
  String accessToken;

  @SerializedName("mapping_list")
  List<MappingList> mappingLists;

  public BindList() {
  }

  public String getAccessToken() {
    return accessToken;
  }

  public List<MappingList> getMappingLists() {
    return mappingLists;
  }
}
