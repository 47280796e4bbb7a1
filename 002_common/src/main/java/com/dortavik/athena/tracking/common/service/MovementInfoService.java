/*
 * Contract for storing and querying MovementInfo records. A record can be saved singly or as a
 * list. Queries can fetch by source ids, the current record for one source, a time range,
 * last-updated cutoffs, or a movement status within a window. Implementations define the ordering,
 * null handling and how many records count as current.
 */
package com.dortavik.athena.tracking.common.service;

import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.model.MovementInfo;

import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;

public interface MovementInfoService {

    public void saveMovementInfo(MovementInfo movementInfo);

    public void saveMovementInfo(List<MovementInfo> movementInfoList);

    List<MovementInfo> getBySourceIds(List<String> sourceIds);

    MovementInfo getCurrentMovementInfo(String sourceId);

    List<MovementInfo> getSourceMovementInfo(String sourceId, DateTime startTime, DateTime endTime);

    List<MovementInfo> getAllMovementInfo();

    /**
     * The three query variants below accept any Collection of source ids rather than the List
     * taken by getBySourceIds, so a Set of ids can be passed directly.
     */
    List<MovementInfo> getBySourceIdInAndLastUpdatedDateGreaterThanOrderByLastUpdatedDateDesc(
        Collection<String> sourceIds, DateTime startTime);

    List<MovementInfo> getBySourceIdInAndOrderByLastUpdatedDateDesc(
        Collection<String> sourceIds);

    List<MovementInfo> getByLastUpdatedDateGreaterThanOrderByLastUpdatedDateDesc(
        DateTime startTime);

    List<MovementInfo> getAllByOrderByLastUpdatedDateDesc();

    /**
     * Returns one MovementInfo, not a list, so an implementation must choose a single match when
     * several records fall in the window. The client-id variant below returns all of them.
     */
    MovementInfo getBySourceIdAndMovementStatusAndLastUpdatedDateBetween(String sourceId,
        MovementStatus movementStatus, DateTime deltaStartTime, DateTime deltaEndTime);

    List<MovementInfo> getByClientIdAndMovementStatusAndLastUpdatedDateBetween(Long clientId,
        MovementStatus movementStatus, DateTime deltaStartTime, DateTime deltaEndTime);
}
