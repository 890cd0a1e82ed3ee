/*
 * Pairs an account identifier with its login verification value, both fixed at construction and
 * exposed read-only.
 */
package com.brinoro.sdk.model.data;

public class User {
  private final String account;
  private final String loginVerify;

  public User(String account, String loginVerify) {
    this.account = account;
    this.loginVerify = loginVerify;
  }

  public String getAccount() {
    return account;
  }

  public String getLoginVerify() {
    return loginVerify;
  }
}
