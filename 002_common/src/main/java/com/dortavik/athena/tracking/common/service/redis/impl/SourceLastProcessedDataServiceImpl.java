/*
 * Keeps each source's last processed data in Redis under two separate key families, one for node
 * detection and one for movement info. Each key is built by String.format from a configured
 * template and the source id. A getter and setter of the same family therefore meet on the same
 * key, while the two families hold separate records for one source.
 */
package com.dortavik.athena.tracking.common.service.redis.impl;

import com.dortavik.athena.tracking.common.model.SourceLastProcessedData;
import com.dortavik.athena.tracking.common.repository.redis.SourceLastProcessedDataRedisRepository;
import com.dortavik.athena.tracking.common.service.redis.SourceLastProcessedDataService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SourceLastProcessedDataServiceImpl implements SourceLastProcessedDataService {

  private static final Logger log = LoggerFactory.getLogger(SourceLastProcessedDataServiceImpl.class);

  /**
   * Both templates come from configuration and take the source id as their only format argument.
   */
  @Value("${source_data_node_detection_redis_key}")
  private String SOURCE_DATA_NODE_DETECTION;
  @Value("${source_data_movement_info_redis_key}")
  private String SOURCE_DATA_MOVEMENT_INFO;


  @Autowired
  private SourceLastProcessedDataRedisRepository sourceLastProcessedDataRedisRepository;


  @Override
  public SourceLastProcessedData getSourceLastProcessedData(String sourceId) {
    return sourceLastProcessedDataRedisRepository.get(String.format(SOURCE_DATA_NODE_DETECTION, sourceId));
  }

  @Override
  public void setSourceLastProcessedData(SourceLastProcessedData sourceLastProcessedData) {
    // The key comes from the record's own source id, so a later get with that id reads this record
    // back; it replaces any earlier record for that source.
    sourceLastProcessedDataRedisRepository.set(String.format(SOURCE_DATA_NODE_DETECTION, sourceLastProcessedData.getSourceId()),
        sourceLastProcessedData);
  }

  @Override
  public SourceLastProcessedData getSourceMovementInfoLastProcessedData(String sourceId) {
    return sourceLastProcessedDataRedisRepository.get(String.format(SOURCE_DATA_MOVEMENT_INFO, sourceId));
  }

  @Override
  public void setSourceMovementInfoLastProcessedData(SourceLastProcessedData sourceLastProcessedData) {
    sourceLastProcessedDataRedisRepository.set(String.format(SOURCE_DATA_MOVEMENT_INFO, sourceLastProcessedData.getSourceId()),
        sourceLastProcessedData);
  }
}
