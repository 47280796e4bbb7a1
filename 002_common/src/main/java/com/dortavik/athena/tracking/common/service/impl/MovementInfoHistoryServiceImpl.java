/*
 * Spring service that reads and writes movement history rows by passing each call straight to a
 * Spring Data repository whose method names define the queries. It adds no caching, validation or
 * transactions of its own, so the semantics are those of the derived queries.
 */
package com.dortavik.athena.tracking.common.service.impl;

import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.model.MovementInfoHistory;
import com.dortavik.athena.tracking.common.repository.mysql.MovementInfoHistoryMySQLRepository;
import com.dortavik.athena.tracking.common.service.MovementInfoHistoryService;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MovementInfoHistoryServiceImpl implements MovementInfoHistoryService {

  @Autowired
  private MovementInfoHistoryMySQLRepository movementInfoHistoryMySQLRepository;

  @Override
  public void saveMovementInfoHistory(MovementInfoHistory movementInfoHistory) {
    movementInfoHistoryMySQLRepository.save(movementInfoHistory);
  }

  @Override
  public void saveMovementInfoHistory(List<MovementInfoHistory> movementInfoHistoryList) {
    movementInfoHistoryMySQLRepository.save(movementInfoHistoryList);
  }

  @Override
  public MovementInfoHistory getFirstMovementInfoHistory(String sourceId) {
    // Returns the source's earliest row by eventStartAt, or null when the source has none.
    return movementInfoHistoryMySQLRepository.findTopBySourceIdOrderByEventStartAtAsc(sourceId);
  }

  @Override
  public List<MovementInfoHistory> getMovementInfoHistoryList(String sourceId,
      DateTime startTime, DateTime endTime) {
    // Filters on eventStartAt, with both ends included as in SQL BETWEEN.
    return movementInfoHistoryMySQLRepository.findBySourceIdAndEventStartAtBetween(sourceId,
        startTime, endTime);
  }

  @Override
  public List<MovementInfoHistory> getMovementInfoHistoryBySourceAndStatus(String sourceId,
      MovementStatus movementStatus, DateTime deltaStartTime, DateTime deltaEndTime) {
    // Unlike the range query above, this one filters on lastUpdatedDate, the time the row changed,
    // not on when the movement began. Both bounds are inclusive.
    return movementInfoHistoryMySQLRepository
        .findBySourceIdAndMovementStatusAndLastUpdatedDateBetween(sourceId, movementStatus,
            deltaStartTime, deltaEndTime);
  }

  @Override
  public List<MovementInfoHistory> getMovementInfoHistoryByClientAndStatus(Long clientId,
      MovementStatus movementStatus, DateTime deltaStartTime, DateTime deltaEndTime) {
    // Same filter, keyed by client instead of source.
    return movementInfoHistoryMySQLRepository
        .findByClientIdAndMovementStatusAndLastUpdatedDateBetween(clientId, movementStatus,
            deltaStartTime, deltaEndTime);
  }
}
