/*
 * Declares the Spring configuration for tracking code. It reads athena.properties and pulls in
 * shared MySQL, Redis, Mongo and cache setup. It enables Mongo repositories, scans service, queue,
 * Redis and custom MySQL packages for components, and exposes one Kinesis client built from
 * property values. Every bean in those packages resolves its dependencies against this combined
 * context.
 */
package com.dortavik.athena.tracking.common.config;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.kinesis.AmazonKinesis;
import com.amazonaws.services.kinesis.AmazonKinesisClientBuilder;
import com.dortavik.athena.common.config.GPSAthenaMySQLConfig;
import com.dortavik.chronos.common.config.CacheInitializer;
import com.dortavik.chronos.common.config.MongoConfig;
import com.dortavik.chronos.common.config.MySQLConfig;
import com.dortavik.chronos.common.config.RedisConfig;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

/**
 * The property source is registered before bean creation, so the Value placeholders in the Kinesis
 * factory method resolve from athena.properties.
 */
@Configuration
@PropertySource("classpath:athena.properties")
@Import( {
    // Imported configurations are processed as part of this one, so their beans sit in the same
    // context as the scanned tracking components.
    GPSAthenaMySQLConfig.class,
    RedisConfig.class,
    MySQLConfig.class,
    MongoConfig.class,
    CacheInitializer.class
})
@EnableMongoRepositories(basePackages = "com.dortavik.athena.tracking.common.repository.mongo")
@ComponentScan( {"com.dortavik.athena.tracking.common.service",
    "com.dortavik.athena.tracking.common.queue",
    "com.dortavik.athena.tracking.common.repository.redis",
    "com.dortavik.athena.tracking.common.repository.mysql.custom",
    "com.dortavik.chronos.common.service.mysql"})
public class TrackingConfig {

  // All four properties must be present; a missing key leaves a placeholder unresolved and aborts
  // startup.
  @Bean
  public AmazonKinesis kinesisClient(@Value("${athena.kinesis.accesskey}") String accessKey,
      @Value("${athena.kinesis.secretkey}") String secretKey,
      @Value("${athena.kinesis.region}") String region,
      @Value("${athena.kinesis.endpoint}") String endpoint) {
    // Uses static key-pair credentials and an explicit endpoint. The region string is the signing
    // region passed with that endpoint rather than a separate withRegion call.
    return AmazonKinesisClientBuilder.standard()
        .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)))
        .withEndpointConfiguration(new EndpointConfiguration(endpoint, region))
        .build();
  }
}
