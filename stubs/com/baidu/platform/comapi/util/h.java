// Stands in for the map engine's message handler base: messages go to a(Message).
package com.baidu.platform.comapi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class h extends Handler {
  public h(Looper looper) {
    super(looper);
  }

  @Override
  public void handleMessage(Message msg) {
    a(msg);
  }

  public abstract void a(Message msg);
}
