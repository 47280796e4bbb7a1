/*
 * Event categories; every GpsEventDto carries the fixed value GPS.
 */
package com.dortavik.athena.utility.enums;

public enum EventType {

  NODE,
  MOVEMENT,
  GPS

}
