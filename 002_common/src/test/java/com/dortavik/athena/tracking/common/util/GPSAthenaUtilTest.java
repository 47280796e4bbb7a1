/*
 * Checks GPSAthenaUtil's distance on a sphere in metres and its whole-minute difference between
 * two DateTimes, including the null case.
 */
package com.dortavik.athena.tracking.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.joda.time.DateTime;
import org.junit.Test;

public class GPSAthenaUtilTest {

  @Test
  public void distanceInMetresOnTheSphere() {
    // One degree of latitude gives about 111195 m, which fits a sphere radius near 6371 km, within
    // 0.1 m.
    assertEquals(111195.1, GPSAthenaUtil.getDistanceInMeters(28.0, 77.2, 29.0, 77.2), 0.1);
    // a degree of longitude shrinks with the cosine of the latitude
    assertEquals(111195.1 * Math.cos(Math.toRadians(60)),
        GPSAthenaUtil.getDistanceInMeters(60.0, 10.0, 60.0, 11.0), 20);
    assertEquals(0.0, GPSAthenaUtil.getDistanceInMeters(28.6, 77.2, 28.6, 77.2), 0);
  }

  @Test
  public void wholeMinutesTruncatedAndNullWithoutATime() {
    DateTime start = new DateTime(2026, 1, 1, 10, 0);
    // 119 s gives 1 and -90 s gives -1, so minutes are truncated toward zero, not rounded or
    // floored.
    assertEquals(Integer.valueOf(1), GPSAthenaUtil.getDateDiffInMinutes(start, start.plusSeconds(119)));
    assertEquals(Integer.valueOf(-1), GPSAthenaUtil.getDateDiffInMinutes(start, start.minusSeconds(90)));
    assertNull(GPSAthenaUtil.getDateDiffInMinutes(null, start));
  }
}
