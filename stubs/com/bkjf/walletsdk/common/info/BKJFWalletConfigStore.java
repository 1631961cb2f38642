// Stands in for the payment SDK's session store: the app's extra info and the wallet token.
package com.bkjf.walletsdk.common.info;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BKJFWalletConfigStore {
  private static final BKJFWalletConfigStore instance = new BKJFWalletConfigStore();
  private final Map<String, Object> extraInfo = new HashMap<>();
  private String token;
  private BKJFWalletStatusCallback statusCallback;

  public static BKJFWalletConfigStore getInstance(Context context) {
    return instance;
  }

  public void setupExtraInfo(Map<String, Object> info) {
    extraInfo.putAll(info);
  }

  public void setWalletToken(String token, BKJFWalletStatusCallback callback) {
    this.token = token;
    this.statusCallback = callback;
  }
}
