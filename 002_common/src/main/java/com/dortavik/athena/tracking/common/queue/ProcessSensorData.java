/*
 * Handles each batch of processed sensor data from the stream by running node detection first and
 * then movement generation on the same list.
 */
package com.dortavik.athena.tracking.common.queue;

import com.dortavik.athena.tracking.common.service.NodeService;
import com.dortavik.athena.tracking.common.service.movement.MovementBulkService;
import com.dortavik.athena.tracking.common.service.nodedetection.NodeDetectionBulkService;
import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProcessSensorData extends RecordProcessor {

  private static final Logger log =
      LoggerFactory.getLogger(ProcessSensorData.class);

  @Autowired
  private NodeDetectionBulkService nodeDetectionBulkService;

  @Autowired
  private MovementBulkService movementBulkService;

  @Autowired
  private NodeService nodeService;

  /**
   * Each step has its own try, so an exception in node detection still lets movement generation
   * run. Errors are only printed to standard error and never reach the caller.
   */
  @Override
  void processSensorData(List<ProcessedSensorData> data) {
    // Generate Node Detection
    try {
      nodeDetectionBulkService.detectNodes(data);
    } catch(Exception ex) {
      ex.printStackTrace();
    }

    // Generate Movement
    try {
      movementBulkService.generateMovement(data);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
