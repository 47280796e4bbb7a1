package com.dortavik.chronos.common.service.mysql;

import com.dortavik.chronos.common.model.RegisteredSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the chronos common library's source registry, over table registered_source.
 */
@Service
public class RegisteredSourceService {

  @Autowired
  private JdbcTemplate chronosJdbcTemplate;

  /**
   * The source with that id, or null when it is not registered.
   */
  public RegisteredSource getRegisteredSourceBySourceId(String sourceId) {
    List<RegisteredSource> sources = chronosJdbcTemplate.query(
        "SELECT source_id, client_id FROM registered_source WHERE source_id = ?",
        (rs, row) -> new RegisteredSource(rs.getString("source_id"), rs.getLong("client_id")),
        sourceId);
    return sources.isEmpty() ? null : sources.get(0);
  }

  /**
   * Ids of the sources registered to the client with that name.
   */
  public List<String> getRegisteredSourceByClient(String clientName) {
    return chronosJdbcTemplate.queryForList(
        "SELECT rs.source_id FROM registered_source rs JOIN registered_client rc"
            + " ON rs.client_id = rc.id WHERE rc.name = ? ORDER BY rs.source_id",
        String.class, clientName);
  }
}
