/*
 * Reads and writes a source's last processed data, keyed by source id, in two separate stores: one
 * for node detection and one for movement info.
 */
package com.dortavik.athena.tracking.common.service.redis;

import com.dortavik.athena.tracking.common.model.SourceLastProcessedData;

public interface SourceLastProcessedDataService {
  SourceLastProcessedData getSourceLastProcessedData(String sourceId);
  void setSourceLastProcessedData(SourceLastProcessedData sourceLastProcessedData);
  SourceLastProcessedData getSourceMovementInfoLastProcessedData(String sourceId);
  void setSourceMovementInfoLastProcessedData(SourceLastProcessedData sourceLastProcessedData);
}
