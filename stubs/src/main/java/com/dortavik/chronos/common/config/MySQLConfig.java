package com.dortavik.chronos.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Stand-in for the chronos common library's MySQL setup: a JdbcTemplate on chronos.mysql.* for
 * the registered client and source tables (stubs/src/main/resources/chronos-schema.sql).
 */
@Configuration
public class MySQLConfig {

  @Value("${chronos.mysql.jdbc.url}")
  private String jdbcUrl;

  @Value("${chronos.mysql.user}")
  private String user;

  @Value("${chronos.mysql.password}")
  private String password;

  @Bean
  public JdbcTemplate chronosJdbcTemplate() {
    return new JdbcTemplate(new DriverManagerDataSource(jdbcUrl, user, password));
  }
}
