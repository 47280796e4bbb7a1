/*
 * Two status constants, NEW and UPDATED, with no fields or methods.
 */
package com.dortavik.athena.utility.enums;

public enum NodeEventStatus {
  NEW,
  UPDATED
}
