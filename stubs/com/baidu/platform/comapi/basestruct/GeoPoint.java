// Stands in for the map engine's GeoPoint: a point in Mercator metres (latitude = y, longitude = x).
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
  public final double latitude;
  public final double longitude;

  public GeoPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
