package com.brinoro.sdk.model.data;

/**
 * A provider's user id and token after a Facebook or Google sign-in.
 */
public class ThirdPartyResult {
  private final String id;
  private final String token;

  public ThirdPartyResult(String id, String token) {
    this.id = id;
    this.token = token;
  }

  public String getId() {
    return id;
  }

  public String getToken() {
    return token;
  }
}
