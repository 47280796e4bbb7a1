/*
 * Four node event constants, NODE_IN, NODE_OUT, STOPPED and STARTED, without behavior.
 */
package com.dortavik.athena.utility.enums;

public enum NodeEventType {
  NODE_IN,
  NODE_OUT,
  STOPPED,
  STARTED
}
