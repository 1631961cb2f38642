// Stands in for the map SDK's LatLngBounds: the box around a set of points.
package com.baidu.mapapi.model;

public class LatLngBounds {
  public static class Builder {
    private double south = Double.MAX_VALUE;
    private double west = Double.MAX_VALUE;
    private double north = -Double.MAX_VALUE;
    private double east = -Double.MAX_VALUE;

    public Builder include(LatLng point) {
      south = Math.min(south, point.latitude);
      north = Math.max(north, point.latitude);
      west = Math.min(west, point.longitude);
      east = Math.max(east, point.longitude);
      return this;
    }
  }
}
