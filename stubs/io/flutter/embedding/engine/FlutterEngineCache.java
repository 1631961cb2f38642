// Stands in for Flutter's FlutterEngineCache: engines kept under ids for the whole process.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
  private static final FlutterEngineCache instance = new FlutterEngineCache();
  private final Map<String, FlutterEngine> engines = new HashMap<>();

  public static FlutterEngineCache getInstance() {
    return instance;
  }

  public FlutterEngine get(String engineId) {
    return engines.get(engineId);
  }

  /** A null engine removes the id. */
  public void put(String engineId, FlutterEngine engine) {
    if (engine == null) {
      engines.remove(engineId);
    } else {
      engines.put(engineId, engine);
    }
  }
}
