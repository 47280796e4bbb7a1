package com.dortavik.chronos.common.repository.redis;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Stand-in for the chronos common library's Redis repository base: values kept under String keys
 * through the RedisTemplate of RedisConfig.
 */
public abstract class AbstractRedisRepository<T, ID> {

  @Autowired
  private RedisTemplate<Object, Object> redisTemplate;

  @SuppressWarnings("unchecked")
  public T get(ID key) {
    return (T) redisTemplate.opsForValue().get(key);
  }

  public void set(ID key, T value) {
    redisTemplate.opsForValue().set(key, value);
  }
}
