// Stands in for the map SDK's coordinate converter: degrees to and from spherical Mercator metres.
package com.baidu.mapapi.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordUtil {
  private static final double R = 6378137.0;

  public static GeoPoint ll2mc(LatLng point) {
    double y = R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(point.latitude) / 2));
    return new GeoPoint(y, R * Math.toRadians(point.longitude));
  }

  public static LatLng mc2ll(GeoPoint point) {
    double latitude = Math.toDegrees(2 * Math.atan(Math.exp(point.latitude / R)) - Math.PI / 2);
    return new LatLng(latitude, Math.toDegrees(point.longitude / R));
  }
}
