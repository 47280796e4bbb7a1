package com.dortavik.chronos.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the chronos common library's registered source (table registered_source).
 */
@Getter
@AllArgsConstructor
public class RegisteredSource {
  private String sourceId;
  private Long clientId;
}
