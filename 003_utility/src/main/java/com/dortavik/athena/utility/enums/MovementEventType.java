/*
 * Declares the movement event types STOPPED and UNKNOWN, with no behavior attached.
 */
package com.dortavik.athena.utility.enums;

public enum MovementEventType {
  STOPPED,
  UNKNOWN
}
