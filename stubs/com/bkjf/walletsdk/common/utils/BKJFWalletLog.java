// Stands in for the payment SDK's logger.
package com.bkjf.walletsdk.common.utils;

import android.util.Log;

public class BKJFWalletLog {
  public static void e(String message) {
    Log.e("BKJFWallet", message);
  }
}
