package com.dortavik.athena.tracking.common.config;

import com.dortavik.athena.common.config.GPSAthenaMySQLConfig;
import com.dortavik.chronos.common.config.CacheInitializer;
import com.dortavik.chronos.common.config.MongoConfig;
import com.dortavik.chronos.common.config.MySQLConfig;
import com.dortavik.chronos.common.config.RedisConfig;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

/**
 * Mongo repositories come only from repository.mongo. Classes placed directly in repository.mysql
 * are not scanned and must be registered explicitly.
 */
@Configuration
@Import( {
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
public class TrackingConfig {}
