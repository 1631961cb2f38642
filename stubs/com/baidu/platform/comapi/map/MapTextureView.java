// Stands in for the map engine's texture map view: a plain TextureView that keeps its overlays; it renders nothing.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.TextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapTextureView extends TextureView {
  private final com.baidu.mapsdkplatform.comapi.map.c baseMap = new com.baidu.mapsdkplatform.comapi.map.c();
  private final List<Object> overlays = new CopyOnWriteArrayList<>();

  public MapTextureView(Context context) {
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
