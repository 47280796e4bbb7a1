/*
 * Declares one entry point that takes a batch of processed sensor records to generate movement
 * data.
 */
package com.dortavik.athena.tracking.common.service.movement;

import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.util.List;

public interface MovementBulkService {

  void generateMovement(List<ProcessedSensorData> rawSensorDataList);
}
