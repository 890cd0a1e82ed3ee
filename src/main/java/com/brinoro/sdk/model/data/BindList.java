/*
 * Wraps a list of MappingList entries from the response layer, stored exactly as given.
 */
package com.brinoro.sdk.model.data;

import com.brinoro.sdk.model.response.MappingList;

import java.util.List;

public class BindList {
  private final List<MappingList> list;

  public BindList(List<MappingList> list) {
    this.list = list;
  }

  public List<MappingList> getList() {
    return list;
  }
}
