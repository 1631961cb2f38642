// Stands in for the QQ sign-in SDK: it tells whether QQ is installed, and with no QQ account on this
// machine every login fails at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class Tencent {
  private final String appId;

  private Tencent(String appId) {
    this.appId = appId;
  }

  public static Tencent createInstance(String appId, Context context) {
    return new Tencent(appId);
  }

  public boolean isQQInstalled(Context context) {
    try {
      context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public int login(Activity activity, String scope, IUiListener listener) {
    listener.onError(new UiError(-1, "no QQ account", null));
    return -1;
  }

  /** No login screen is ever started, so no result is taken. */
  public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    return false;
  }
}
