/*
 * Spring service over the current movement state of sources, delegating each call to a Spring Data
 * repository whose method names define the query. Rows are looked up by sourceId as primary key,
 * so each source has one current row. The date-filtered and ordered lookups serve callers that
 * want only recently changed sources, newest first.
 */
package com.dortavik.athena.tracking.common.service.impl;

import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.model.MovementInfo;
import com.dortavik.athena.tracking.common.repository.mysql.MovementInfoMySQLRepository;
import com.dortavik.athena.tracking.common.service.MovementInfoService;

import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MovementInfoServiceImpl implements MovementInfoService {

  @Autowired
  private MovementInfoMySQLRepository movementInfoMySQLRepository;

  @Override
  public void saveMovementInfo(MovementInfo movementInfo) {
    movementInfoMySQLRepository.save(movementInfo);
  }

  @Override
  public void saveMovementInfo(List<MovementInfo> movementInfoList) {
    movementInfoMySQLRepository.save(movementInfoList);
  }

  @Override
  public List<MovementInfo> getBySourceIds(List<String> sourceIds) {
    return movementInfoMySQLRepository.findBySourceIdIn(sourceIds);
  }

  @Override
  public MovementInfo getCurrentMovementInfo(String sourceId) {
    // findOne looks up by primary key, the source id, and returns null when the source has no row
    // yet.
    return movementInfoMySQLRepository.findOne(sourceId);
  }

  @Override
  public List<MovementInfo> getSourceMovementInfo(String sourceId, DateTime startTime,
      DateTime endTime) {
    return movementInfoMySQLRepository.findBySourceIdAndEventStartAtBetween(sourceId, startTime,
        endTime);
  }

  @Override
  public List<MovementInfo> getAllMovementInfo() {
    // Loads the whole table into memory.
    return movementInfoMySQLRepository.findAll();
  }

  @Override
  public List<MovementInfo> getBySourceIdInAndLastUpdatedDateGreaterThanOrderByLastUpdatedDateDesc(
      Collection<String> sourceIds, DateTime startTime) {
    // GreaterThan is strict, so a row updated exactly at startTime is left out. Results come
    // newest change first.
    return movementInfoMySQLRepository
        .findBySourceIdInAndLastUpdatedDateGreaterThanOrderByLastUpdatedDateDesc(sourceIds,
            startTime);
  }

  @Override
  public List<MovementInfo> getBySourceIdInAndOrderByLastUpdatedDateDesc(
      Collection<String> sourceIds) {
    // Same newest-first order without a time bound, limited to the given sources.
    return movementInfoMySQLRepository.findBySourceIdInOrderByLastUpdatedDateDesc(sourceIds);
  }

  @Override
  public List<MovementInfo> getByLastUpdatedDateGreaterThanOrderByLastUpdatedDateDesc(
      DateTime startTime) {
    return movementInfoMySQLRepository
        .findByLastUpdatedDateGreaterThanOrderByLastUpdatedDateDesc(startTime);
  }

  @Override
  public List<MovementInfo> getAllByOrderByLastUpdatedDateDesc() {
    return movementInfoMySQLRepository.findAllByOrderByLastUpdatedDateDesc();
  }

  @Override
  public MovementInfo getBySourceIdAndMovementStatusAndLastUpdatedDateBetween(String sourceId,
      MovementStatus movementStatus, DateTime deltaStartTime, DateTime deltaEndTime) {
    // Since sourceId is the key, at most one row matches. The result is null when the row's status
    // differs or its update time falls outside the inclusive bounds.
    return movementInfoMySQLRepository.findBySourceIdAndMovementStatusAndLastUpdatedDateBetween(
        sourceId, movementStatus, deltaStartTime, deltaEndTime);
  }

  @Override
  public List<MovementInfo> getByClientIdAndMovementStatusAndLastUpdatedDateBetween(
      Long clientId, MovementStatus movementStatus, DateTime deltaStartTime,
      DateTime deltaEndTime) {
    // Per-client form, which can match many sources and so returns a list.
    return movementInfoMySQLRepository.findByClientIdAndMovementStatusAndLastUpdatedDateBetween(
        clientId, movementStatus, deltaStartTime, deltaEndTime);
  }
}
