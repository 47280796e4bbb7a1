package com.dortavik.athena.utility.enums;

public enum DrivingBehavior {
  OVER_SPEEDING,
  HARSH_BRAKING,
  VEHICLE_IDLING,
  VOLATILITY;

  /**
   * Start and end codes map to the same behavior. An unrecognised code returns null, and a null
   * code throws NullPointerException from the switch.
   */
  public static DrivingBehavior getDrivingBehaviourFromMessageType(String messageType) {
    switch (messageType) {
      case "OVSDS":
        return DrivingBehavior.OVER_SPEEDING;
      case "OVSDE":
        return DrivingBehavior.OVER_SPEEDING;
      case "HB":
        return DrivingBehavior.HARSH_BRAKING;
      case "IDLING_START":
        return DrivingBehavior.VEHICLE_IDLING;
      case "IDLING_END":
        return DrivingBehavior.VEHICLE_IDLING;
      case "VOLATILITY":
        return DrivingBehavior.VOLATILITY;
      default:
        return null;
    }
  }
}
