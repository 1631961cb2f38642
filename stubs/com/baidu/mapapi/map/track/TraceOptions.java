// Stands in for the map SDK's trace options: they make the overlay to draw.
package com.baidu.mapapi.map.track;

public class TraceOptions {
  public TraceOverlay getOverlay() {
    return new TraceOverlay();
  }
}
