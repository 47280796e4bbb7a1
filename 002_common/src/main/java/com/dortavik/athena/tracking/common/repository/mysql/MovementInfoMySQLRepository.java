/*
 * Spring Data JPA repository for current movement rows keyed by String. It offers lists sorted
 * newest update first, which can be limited to a set of sources or to updates strictly after a
 * given time.
 */
package com.dortavik.athena.tracking.common.repository.mysql;

import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.model.MovementInfo;

import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.springframework.data.jpa.repository.JpaRepository;

public interface MovementInfoMySQLRepository extends JpaRepository<MovementInfo, String> {
  List<MovementInfo> findByLastUpdatedDateGreaterThanOrderByLastUpdatedDateDesc(DateTime time);

  List<MovementInfo> findAllByOrderByLastUpdatedDateDesc();

  List<MovementInfo> findBySourceIdIn(Collection<String> sourceIds);

  List<MovementInfo> findBySourceIdInAndLastUpdatedDateGreaterThanOrderByLastUpdatedDateDesc(Collection<String> sourceIds, DateTime time);

  List<MovementInfo> findBySourceIdInOrderByLastUpdatedDateDesc(Collection<String> sourceIds);

  List<MovementInfo> findBySourceIdAndEventStartAtBetween(String sourceId, DateTime fromDate, DateTime toDate);

  /**
   * Returns a single row. Spring Data throws IncorrectResultSizeDataAccessException if more than
   * one row matches, and returns null if none does.
   */
  MovementInfo findBySourceIdAndMovementStatusAndLastUpdatedDateBetween(String sourceId, MovementStatus movementStatus, DateTime fromDate, DateTime toDate);

  List<MovementInfo> findByClientIdAndMovementStatusAndLastUpdatedDateBetween(Long clientId, MovementStatus movementStatus, DateTime fromDate, DateTime toDate);

}
