// Stands in for the payment SDK's token refresh callback.
package com.bkjf.walletsdk.common.info;

public interface BKJFWalletRefreshTokenCallback {
}
