/*
 * Request body that opens a payment order for one SKU, tied to an account, server and role in a
 * game; Gson writes the fields under snake_case keys such as sku_id.
 */
package com.brinoro.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class PaymentRequestBody {
  @SerializedName("game_id")
  int gameId;

  @SerializedName("account")
  String account;

  @SerializedName("pf")
  String platform;

  @SerializedName("sku_id")
  String skuId;

  @SerializedName("server_id")
  String serverId;

  @SerializedName("role_id")
  String roleId;

  public PaymentRequestBody() {
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public void setGameId(int gameId) {
    this.gameId = gameId;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }

  public void setSkuId(String skuId) {
    this.skuId = skuId;
  }

  /**
   * Takes no argument: the platform is always the fixed code "g", so this must be called for pf to
   * carry a value.
   */
  public void setPlatform() {
    this.platform = "g";
  }
}
