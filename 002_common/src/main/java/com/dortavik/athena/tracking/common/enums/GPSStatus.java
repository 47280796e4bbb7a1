/*
 * Two states, WORKING and NOT_WORKING, telling whether GPS is working.
 */
package com.dortavik.athena.tracking.common.enums;

public enum GPSStatus {
    WORKING,
    NOT_WORKING,
}
