// Stands in for the payment SDK's manager: it keeps the configuration.
package com.bkjf.walletsdk.common.config;

public class BKJFWalletManager {
  private static final BKJFWalletManager instance = new BKJFWalletManager();
  private BKJFWalletConfig config;

  public static BKJFWalletManager getInstance() {
    return instance;
  }

  public void init(BKJFWalletConfig config) {
    this.config = config;
  }
}
