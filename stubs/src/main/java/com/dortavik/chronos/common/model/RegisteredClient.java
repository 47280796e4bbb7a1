package com.dortavik.chronos.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the chronos common library's registered data client (table registered_client).
 */
@Getter
@AllArgsConstructor
public class RegisteredClient {
  private Long id;
  private String name;
  private Boolean queueEvent;
}
