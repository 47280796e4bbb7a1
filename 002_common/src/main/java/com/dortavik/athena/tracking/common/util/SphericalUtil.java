package com.dortavik.athena.tracking.common.util;

import com.google.maps.model.LatLng;

/**
 * Distances on a spherical earth.
 */
public class SphericalUtil {

  static final double EARTH_RADIUS = 6371009;

  /**
   * Great-circle distance in metres between two points, by the haversine formula.
   */
  public static double computeDistanceBetween(LatLng from, LatLng to) {
    double lat1 = Math.toRadians(from.lat);
    double lat2 = Math.toRadians(to.lat);
    double sinHalfLat = Math.sin((lat2 - lat1) / 2);
    double sinHalfLng = Math.sin(Math.toRadians(to.lng - from.lng) / 2);
    double a = sinHalfLat * sinHalfLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfLng * sinHalfLng;
    return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
  }
}
