// Stands in for the payment SDK's wallet service: it opens no wallet or cashier page and answers at
// once that nothing was paid. Only test code may swap in a paying instance.
package com.bkjf.walletsdk;

import android.content.Context;

import com.bkjf.walletsdk.common.listener.BKCompletionListener;

public class BKJFWalletService {
  static BKJFWalletService instance = new BKJFWalletService();

  public static BKJFWalletService getInstance() {
    return instance;
  }

  public void openWalletWithSchemeUrl(Context context, String schemeUrl, BKCompletionListener listener) {
    listener.walletCompletionCallBack(completion(schemeUrl));
  }

  /** The outcome of the wallet page for schemeUrl as the SDK reports it: code "0", unpaid. */
  protected String completion(String schemeUrl) {
    return "{\"code\":\"0\",\"data\":{\"payStatus\":\"unpaid\"}}";
  }
}
