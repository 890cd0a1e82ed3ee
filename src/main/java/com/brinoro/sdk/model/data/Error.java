package com.brinoro.sdk.model.data;

/**
 * A failure as the listener receives it: the SDK's or the server's code and message, both kept as
 * given.
 */
public class Error {
  private final String errorCode;
  private final String errorMessage;

  public Error(String errorCode, String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
