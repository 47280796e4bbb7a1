/*
 * Two ignition states, ON and OFF, with no extra data.
 */
package com.dortavik.athena.tracking.common.enums;

public enum IgnitionState {
    ON,
    OFF,
}
