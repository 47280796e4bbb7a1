package com.dortavik.chronos.common.config;

import com.dortavik.chronos.common.service.mongo.ProcessedSensorDataMongoService;
import com.mongodb.MongoClient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;

/**
 * Stand-in for the chronos common library's Mongo setup: a MongoTemplate on chronos.mongo.* and
 * the Mongo services.
 */
@Configuration
@ComponentScan(basePackageClasses = ProcessedSensorDataMongoService.class)
public class MongoConfig {

  @Value("${chronos.mongo.host}")
  private String host;

  @Value("${chronos.mongo.port}")
  private int port;

  @Value("${chronos.mongo.database}")
  private String database;

  @Bean(destroyMethod = "close")
  public MongoClient mongoClient() {
    return new MongoClient(host, port);
  }

  @Bean
  public MongoTemplate mongoTemplate() {
    return new MongoTemplate(new SimpleMongoDbFactory(mongoClient(), database));
  }
}
