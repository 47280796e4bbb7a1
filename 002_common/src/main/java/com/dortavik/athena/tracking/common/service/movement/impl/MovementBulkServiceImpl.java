/*
 * Splits a mixed batch of sensor records by source and hands each source's records, oldest first,
 * to MovementService. Records are filtered and sorted by GPS timestamp before grouping, so each
 * per-source list stays in ascending time order.
 */
package com.dortavik.athena.tracking.common.service.movement.impl;

import com.dortavik.athena.tracking.common.service.movement.MovementBulkService;
import com.dortavik.athena.tracking.common.service.movement.MovementService;
import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class MovementBulkServiceImpl implements MovementBulkService {

  @Autowired
  private MovementService movementService;

  @Override
  public void generateMovement(List<ProcessedSensorData> processedSensorDataList) {

    Map<String, List<ProcessedSensorData>> sourceToProcessedSensorDataMap =
        processedSensorDataList
            .parallelStream()
            .filter(
                processedSensorData ->
                    null != processedSensorData.getSourceId()
                        && null != processedSensorData.getLocation()
                        && null != processedSensorData.getSpeed()
                        && null != processedSensorData.getGpsTimestamp())
            .sorted(
                (processedSensorData1, processedSensorData2) ->
                    processedSensorData1.getGpsTimestamp().compareTo(processedSensorData2.getGpsTimestamp()))
            .collect(
                Collectors.groupingBy(
                    processedSensorData -> processedSensorData.getSourceId()));

    // Sources are handled one after another on the calling thread, each list being one source's
    // records in time order.
    sourceToProcessedSensorDataMap
        .entrySet()
        .forEach(entry -> movementService.generateSameSourceMovementInfo(entry.getValue()));
  }

}
