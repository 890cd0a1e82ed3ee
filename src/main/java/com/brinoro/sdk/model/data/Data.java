package com.brinoro.sdk.model.data;

/**
 * The result of a call that answers nothing but its success; built only through Builder.
 */
public class Data {
  private Data(Builder builder) {
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    public Builder() {
    }

    public Data build() {
      return new Data(this);
    }
  }
}
