// Stands in for the Weibo sign-in SDK's failure message.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
  private final String errorCode;
  private final String errorMessage;

  public WbConnectErrorMessage(String errorCode, String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }
}
