/*
 * Spring Data derived queries over movement history rows, filtered by source or client, status and
 * time ranges. Between bounds are inclusive at both ends.
 */
package com.dortavik.athena.tracking.common.repository.mysql;

import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.model.MovementInfoHistory;

import java.math.BigInteger;
import java.util.List;

import org.joda.time.DateTime;
import org.springframework.data.repository.CrudRepository;

public interface MovementInfoHistoryMySQLRepository extends CrudRepository<MovementInfoHistory, BigInteger> {

  List<MovementInfoHistory> findBySourceIdAndMovementStatusAndLastUpdatedDateBetween(String sourceId, MovementStatus movementStatus, DateTime fromDate, DateTime toDate);

  List<MovementInfoHistory> findByClientIdAndMovementStatusAndLastUpdatedDateBetween(Long clientId, MovementStatus movementStatus, DateTime fromDate, DateTime toDate);

  /**
   * Returns the row with the earliest event start for the source, or null when the source has no
   * rows.
   */
  MovementInfoHistory findTopBySourceIdOrderByEventStartAtAsc(String sourceId);

  List<MovementInfoHistory> findBySourceIdAndFuelConsumedIsNull(String sourceId);

  List<MovementInfoHistory> findBySourceIdAndEventStartAtBetween(String sourceId, DateTime fromDate, DateTime toDate);
}
