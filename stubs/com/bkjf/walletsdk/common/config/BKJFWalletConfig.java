// Stands in for the payment SDK's configuration and its builder.
package com.bkjf.walletsdk.common.config;

import android.content.Context;

public class BKJFWalletConfig {
  final boolean showLog;
  final ENVIRONMENT environment;
  final String weChatPayAppId;

  private BKJFWalletConfig(Builder builder) {
    showLog = builder.showLog;
    environment = builder.environment;
    weChatPayAppId = builder.weChatPayAppId;
  }

  public enum ENVIRONMENT {
    TEST,
    PRODUCT
  }

  public static class Builder {
    private boolean showLog;
    private ENVIRONMENT environment = ENVIRONMENT.PRODUCT;
    private String weChatPayAppId;

    public Builder(Context context) {
    }

    public Builder enableShowLog(boolean showLog) {
      this.showLog = showLog;
      return this;
    }

    /** There is no wallet web view here to debug. */
    public Builder enableWebViewDebug(boolean debug) {
      return this;
    }

    public Builder chooseEnv(ENVIRONMENT environment) {
      this.environment = environment;
      return this;
    }

    /** There is no wallet page here to colour. */
    public Builder statusBarWhiteColor() {
      return this;
    }

    public Builder setWeChatPayAppId(String appId) {
      this.weChatPayAppId = appId;
      return this;
    }

    public BKJFWalletConfig build() {
      return new BKJFWalletConfig(this);
    }
  }
}
