// Stands in for the map engine's line: its Mercator points, styles and whether it animates.
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class af {
  final ao base;
  List<GeoPoint> points;
  aq style;
  public boolean c;

  public af(ao base) {
    this.base = base;
  }

  public void a(List<GeoPoint> points) {
    this.points = points;
  }

  public void a(aq style) {
    this.style = style;
  }
}
