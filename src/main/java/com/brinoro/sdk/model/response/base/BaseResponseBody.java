package com.brinoro.sdk.model.response.base;

import com.google.gson.annotations.SerializedName;

/**
 * The wrapper of every API reply; ret 1 means success, any other value a refusal whose code and
 * message come from the server.
 */
public class BaseResponseBody<T> {
  @SerializedName("ret")
  int ret;
  @SerializedName("code")
  String code;
  @SerializedName("message")
  String message;
  @SerializedName("data")
  T data;

  public BaseResponseBody() {
  }

  public int getRet() {
    return ret;
  }

  public String getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public T getData() {
    return data;
  }
}
