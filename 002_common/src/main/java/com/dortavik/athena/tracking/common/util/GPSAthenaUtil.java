/*
 * Static helpers for the time span between two Joda DateTime values and the distance between two
 * coordinates.
 */
package com.dortavik.athena.tracking.common.util;

import com.google.maps.model.LatLng;

import org.joda.time.DateTime;

public class GPSAthenaUtil {
  public static Integer getDateDiffInMinutes(DateTime startTime, DateTime endTime){
    Integer minutes = null;
    if (null == endTime || null == startTime){
      return minutes;
    }
    else{
      // Integer division truncates toward zero: a 90-second span gives 1, and an end 90 seconds
      // before the start gives -1.
      Long timeDiff = ((endTime.getMillis() - startTime.getMillis()) / (1000 * 60));
      minutes = timeDiff.intValue();
    }
    return minutes ;
  }

  public static double getDistanceInMeters(double lat1, double lng1, double lat2, double lng2) {
    return SphericalUtil.computeDistanceBetween(new LatLng(lat1, lng1),
        new LatLng(lat2, lng2));
  }

}
