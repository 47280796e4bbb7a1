/*
 * Spring repository bean for SourceLastProcessedData with String as the second type parameter; all
 * of its behavior comes from AbstractRedisRepository.
 */
package com.dortavik.athena.tracking.common.repository.redis;

import com.dortavik.athena.tracking.common.model.SourceLastProcessedData;
import com.dortavik.chronos.common.repository.redis.AbstractRedisRepository;

import org.springframework.stereotype.Repository;

@Repository
public class SourceLastProcessedDataRedisRepository
    extends AbstractRedisRepository<SourceLastProcessedData, String> {

}
