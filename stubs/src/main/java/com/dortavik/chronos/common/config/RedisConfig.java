package com.dortavik.chronos.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Stand-in for the chronos common library's Redis setup: String keys and Java-serialized values
 * on chronos.redis.*.
 */
@Configuration
public class RedisConfig {

  @Value("${chronos.redis.host}")
  private String host;

  @Value("${chronos.redis.port}")
  private int port;

  @Value("${chronos.redis.database}")
  private int database;

  @Bean
  public JedisConnectionFactory jedisConnectionFactory() {
    JedisConnectionFactory factory = new JedisConnectionFactory();
    factory.setHostName(host);
    factory.setPort(port);
    factory.setDatabase(database);
    return factory;
  }

  @Bean
  public RedisTemplate<Object, Object> redisTemplate() {
    RedisTemplate<Object, Object> template = new RedisTemplate<>();
    template.setConnectionFactory(jedisConnectionFactory());
    template.setKeySerializer(new StringRedisSerializer());
    return template;
  }
}
