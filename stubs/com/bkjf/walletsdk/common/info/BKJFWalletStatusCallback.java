// Stands in for the payment SDK's token status callback.
package com.bkjf.walletsdk.common.info;

public interface BKJFWalletStatusCallback {
  void isTokenFailure(BKJFWalletRefreshTokenCallback tokenCallback);
}
