// Stands in for the map engine's surface map view: a plain SurfaceView that keeps its overlays; it renders nothing.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapSurfaceView extends SurfaceView {
  private final com.baidu.mapsdkplatform.comapi.map.c baseMap = new com.baidu.mapsdkplatform.comapi.map.c();
  private final List<Object> overlays = new CopyOnWriteArrayList<>();

  public MapSurfaceView(Context context) {
    super(context);
  }

  public com.baidu.mapsdkplatform.comapi.map.c getBaseMap() {
    return baseMap;
  }

  public void addOverlay(Object overlay) {
    overlays.add(overlay);
  }

  public boolean removeOverlay(Object overlay) {
    return overlays.remove(overlay);
  }
}
