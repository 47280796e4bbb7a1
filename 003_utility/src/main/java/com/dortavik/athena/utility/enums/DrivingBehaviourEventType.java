/*
 * Holds a single constant, DRIVING_BEHAVIOR_EVENT, and no fields or methods.
 */
package com.dortavik.athena.utility.enums;

public enum DrivingBehaviourEventType {
  DRIVING_BEHAVIOR_EVENT
}
