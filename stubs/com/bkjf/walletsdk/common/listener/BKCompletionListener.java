// Stands in for the payment SDK's completion listener; extras is the outcome as JSON.
package com.bkjf.walletsdk.common.listener;

public interface BKCompletionListener {
  void walletCompletionCallBack(String extras);
}
