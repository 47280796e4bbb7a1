/*
 * Three application type constants, plain values without fields or methods.
 */
package com.dortavik.athena.utility.enums;

public enum EventApplicationType {
  DORTAVIK,
  DORTAVIK_PILOT,
  ZOOM
}
