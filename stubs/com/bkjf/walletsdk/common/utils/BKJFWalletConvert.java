// Stands in for the payment SDK's JSON helper.
package com.bkjf.walletsdk.common.utils;

import org.json.JSONObject;

import java.util.Map;

public class BKJFWalletConvert {
  public static String toJson(Map<String, ?> map) {
    return new JSONObject(map).toString();
  }
}
