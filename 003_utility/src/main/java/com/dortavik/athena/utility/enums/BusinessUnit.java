/*
 * Defines two fixed business-unit constants, PRIME and ZOOM.
 */
package com.dortavik.athena.utility.enums;

public enum BusinessUnit {
  PRIME,
  ZOOM
}
