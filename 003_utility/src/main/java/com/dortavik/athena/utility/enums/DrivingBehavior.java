/*
 * Defines four driving behaviors and maps message-type strings onto them, folding each start and
 * end message pair into one constant.
 */
package com.dortavik.athena.utility.enums;

import com.dortavik.athena.utility.Constants.Constants;

public enum DrivingBehavior {
  OVER_SPEEDING,
  HARSH_BRAKING,
  VEHICLE_IDLING,
  VOLATILITY;

  public static DrivingBehavior getDrivingBehaviourFromMessageType(String messageType) {
    // A null messageType throws NullPointerException in the string switch.
    switch (messageType) {
      case Constants.OVER_SPEEDING_START:
        return DrivingBehavior.OVER_SPEEDING;
      case Constants.OVER_SPEEDING_END:
        return DrivingBehavior.OVER_SPEEDING;
      case Constants.HARSH_BRAKING:
        return DrivingBehavior.HARSH_BRAKING;
      case Constants.IDLING_START:
        return DrivingBehavior.VEHICLE_IDLING;
      case Constants.IDLING_END:
        return DrivingBehavior.VEHICLE_IDLING;
      case Constants.VOLATILITY:
        return DrivingBehavior.VOLATILITY;
      // Unknown message types return null, so callers must check the result.
      default:
        return null;
    }
  }
}
