/*
 * Movement states; UNKNOWN makes MovementInfoHistory's constructor compute an expected distance.
 */
package com.dortavik.athena.tracking.common.enums;

public enum MovementStatus {
    RUNNING,
    STOPPED,
    UNKNOWN
}
