/*
 * String codes for driving and ignition events; each is a compile-time constant, so the compiler
 * copies its value into every class that uses it.
 */
package com.dortavik.athena.utility.Constants;

public class Constants
{
    public static final String OVER_SPEEDING_START = "OVSDS";
    public static final String OVER_SPEEDING_END = "OVSDE";
    public static final String HARSH_BRAKING = "HB";
    public static final String IGNITION_ON = "IGNON";
    public static final String IGNITION_OFF = "IGNOFF";
    public static final String IDLING_START = "IDLING_START";
    public static final String IDLING_END = "IDLING_END";
    public static final String VOLATILITY = "VOLATILITY";
}
