// Stands in for the map SDK's trace overlay: the line a trace layer draws.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TraceOverlay {
  /** The trace layer's listener for this overlay. */
  public Object mListener;
  private List<LatLng> points;
  private int color = 0xFF3385FF;
  private int width = 8;
  private long animationTime;

  public List<LatLng> getPoints() {
    return points;
  }

  public int getColor() {
    return color;
  }

  public int getWidth() {
    return width;
  }

  public long getAnimationTime() {
    return animationTime;
  }
}
