// Stands in for the map engine's background executor.
package com.baidu.platform.comapi.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class i {
  private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "map-worker");
    thread.setDaemon(true);
    return thread;
  });

  public static Executor b() {
    return EXECUTOR;
  }
}
