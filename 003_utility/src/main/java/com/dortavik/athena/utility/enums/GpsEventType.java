package com.dortavik.athena.utility.enums;

/**
 * Only one constant; a gpsEventType field left unset is still null.
 */
public enum GpsEventType {

  GPS_LAT_LONG_UPDATE   // event for lat/long updates from GPS data

}
