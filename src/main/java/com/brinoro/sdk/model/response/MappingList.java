/*
 * One binding entry returned by the server: type_name, type_cname, the bound account, and integer
 * type and block codes. The fields without annotations are read from JSON keys of the same name.
 */
package com.brinoro.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class MappingList {
  @SerializedName("type_name")
  String typeName;

  @SerializedName("type_cname")
  String typeCname;

  String account;
  int type;
  int block;

  public MappingList() {
  }

  public String getTypeName() {
    return typeName;
  }

  public String getTypeCname() {
    return typeCname;
  }

  public String getAccount() {
    return account;
  }

  public int getType() {
    return type;
  }

  public int getBlock() {
    return block;
  }
}
