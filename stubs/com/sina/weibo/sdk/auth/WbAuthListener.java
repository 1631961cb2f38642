// Stands in for the Weibo sign-in SDK's authorization listener.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
  void onSuccess(Oauth2AccessToken token);

  void cancel();

  void onFailure(WbConnectErrorMessage errorMessage);
}
