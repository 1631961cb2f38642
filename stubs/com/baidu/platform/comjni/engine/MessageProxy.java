// Stands in for the map engine's native message proxy: it keeps the handlers registered per message id;
// no native engine runs to send messages.
package com.baidu.platform.comjni.engine;

import android.os.Handler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageProxy {
  private static final Map<Integer, List<Handler>> HANDLERS = new ConcurrentHashMap<>();

  public static void registerMessageHandler(int what, Handler handler) {
    HANDLERS.computeIfAbsent(what, k -> new CopyOnWriteArrayList<>()).add(handler);
  }

  public static void unRegisterMessageHandler(int what, Handler handler) {
    List<Handler> handlers = HANDLERS.get(what);
    if (handlers != null) {
      handlers.remove(handler);
    }
  }
}
