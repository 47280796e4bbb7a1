package com.dortavik.chronos.common.config;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Stand-in for the chronos common library's cache setup: Spring caching with the in-memory
 * "chronosCache" that @Cacheable methods name.
 */
@Configuration
@EnableCaching
public class CacheInitializer {

  @Bean
  public CacheManager cacheManager() {
    return new ConcurrentMapCacheManager("chronosCache");
  }
}
