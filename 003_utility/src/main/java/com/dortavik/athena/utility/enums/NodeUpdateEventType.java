/*
 * Three node update kinds, ADDITION, LAT_LNG_UPDATE and DELETION, with no behavior.
 */
package com.dortavik.athena.utility.enums;

public enum NodeUpdateEventType {
  ADDITION,
  LAT_LNG_UPDATE,
  DELETION
}
