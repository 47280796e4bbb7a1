/*
 * Contract for saving MovementInfoHistory records, one at a time or as a list, and for reading
 * them back. Reads can be by source, by time window, or by movement status within a window for one
 * source or one client. No ordering or range inclusiveness is fixed here; implementations decide
 * both.
 */
package com.dortavik.athena.tracking.common.service;

import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.model.MovementInfoHistory;

import java.util.List;

import org.joda.time.DateTime;

public interface MovementInfoHistoryService {

    public void saveMovementInfoHistory(MovementInfoHistory movementInfoHistory);

    void saveMovementInfoHistory(List<MovementInfoHistory> movementInfoHistoryList);

    MovementInfoHistory getFirstMovementInfoHistory(String sourceId);

    List<MovementInfoHistory> getMovementInfoHistoryList(String sourceId, DateTime startTime,
        DateTime endTime);

    /**
     * The source and client lookups take the same status and window arguments and differ only in
     * key type, a String source id or a Long client id.
     */
    List<MovementInfoHistory> getMovementInfoHistoryBySourceAndStatus(String sourceId,
        MovementStatus movementStatus,
        DateTime deltaStartTime, DateTime deltaEndTime);

    List<MovementInfoHistory> getMovementInfoHistoryByClientAndStatus(Long clientId,
        MovementStatus movementStatus,
        DateTime deltaStartTime, DateTime deltaEndTime);
}
