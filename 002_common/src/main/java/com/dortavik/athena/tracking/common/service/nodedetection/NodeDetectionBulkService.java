/*
 * Declares one bulk entry point that runs node detection over a list of processed sensor records.
 */
package com.dortavik.athena.tracking.common.service.nodedetection;

import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.util.List;

public interface NodeDetectionBulkService {

  void detectNodes(List<ProcessedSensorData> processedSensorDataList);
}
