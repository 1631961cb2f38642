// Stands in for the Weibo sign-in SDK's authorizer: with no Weibo account on this machine, every
// authorization fails at once.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
  public SsoHandler(Activity activity) {
  }

  public void authorize(WbAuthListener listener) {
    listener.onFailure(new WbConnectErrorMessage("-1", "no Weibo account"));
  }

  /** No authorization screen is ever started, so there is no result to take. */
  public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
  }
}
