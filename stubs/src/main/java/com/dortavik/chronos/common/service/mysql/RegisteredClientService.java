package com.dortavik.chronos.common.service.mysql;

import com.dortavik.chronos.common.model.RegisteredClient;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the chronos common library's client registry, over table registered_client.
 */
@Service
public class RegisteredClientService {

  @Autowired
  private JdbcTemplate chronosJdbcTemplate;

  /**
   * The client with that name, or null when none is registered.
   */
  public RegisteredClient getRegisteredClientByName(String name) {
    List<RegisteredClient> clients = chronosJdbcTemplate.query(
        "SELECT id, name, queue_event FROM registered_client WHERE name = ?",
        (rs, row) -> new RegisteredClient(rs.getLong("id"), rs.getString("name"),
            rs.getBoolean("queue_event")), name);
    return clients.isEmpty() ? null : clients.get(0);
  }
}
