/*
 * Declares the per-source step that builds movement data from one source's processed sensor
 * records.
 */
package com.dortavik.athena.tracking.common.service.movement;

import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.util.List;

public interface MovementService {

  void generateSameSourceMovementInfo(List<ProcessedSensorData> processedSensorDataList);
}
