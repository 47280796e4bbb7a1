/*
 * Turns one source's time-ordered sensor records into its current movement state (RUNNING, STOPPED
 * or UNKNOWN) and a list of state-change history entries. generateSameSourceMovementInfo loads the
 * stored last-processed point and the current MovementInfo, then feeds the records in order
 * through generateMovementInfo while advancing that point, so the two objects are shared state
 * across the loop. A status comes from the time gap since the last point and the record's speed; a
 * stopped status is tagged with the nearest node, and a status change both logs history and
 * restarts the event. The movement, its history and the new last point are saved once, after the
 * loop, in that order.
 */
package com.dortavik.athena.tracking.common.service.movement.impl;

import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.model.MovementInfo;
import com.dortavik.athena.tracking.common.model.MovementInfoHistory;
import com.dortavik.athena.tracking.common.model.Node;
import com.dortavik.athena.tracking.common.model.SourceLastProcessedData;
import com.dortavik.athena.tracking.common.service.MovementInfoHistoryService;
import com.dortavik.athena.tracking.common.service.MovementInfoService;
import com.dortavik.athena.tracking.common.service.movement.MovementService;
import com.dortavik.athena.tracking.common.service.nodedetection.NodeDetectionService;
import com.dortavik.athena.tracking.common.service.redis.SourceLastProcessedDataService;
import com.dortavik.chronos.common.model.ProcessedSensorData;
import com.dortavik.chronos.common.model.RegisteredSource;
import com.dortavik.chronos.common.service.mysql.RegisteredSourceService;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MovementServiceImpl implements MovementService {
    private static final Logger log = LoggerFactory.getLogger(MovementServiceImpl.class);

    @Autowired MovementInfoService movementInfoService;

    @Autowired MovementInfoHistoryService movementInfoHistoryService;

    @Autowired private NodeDetectionService nodeDetectionService;

    @Autowired private RegisteredSourceService registeredSourceService;

    @Autowired private SourceLastProcessedDataService sourceLastProcessedDataService;

    /**
     * Gap in whole minutes since the last processed point above which a record's status is
     * UNKNOWN; a gap of exactly 20 still falls through to the speed test.
     */
    private static final Integer LAST_DATA_RECEIVED_THRESHOLD = 20;

    private static final Integer HISTORY_POINTS = 5;

    /**
     * Records with speed below this value are STOPPED, at or above it RUNNING, unless the gap rule
     * has already made them UNKNOWN.
     */
    private static final Float SPEED_THRESHOLD = 6f;

    @Override
    public void generateSameSourceMovementInfo(List<ProcessedSensorData> processedSensorDataList) {
        // A null or empty list does nothing: nothing is read and nothing is saved.
        if (!CollectionUtils.isEmpty(processedSensorDataList)) {
            ProcessedSensorData psd = processedSensorDataList.get(0);
            String sourceId = psd.getSourceId();
            SourceLastProcessedData lastProcessedData =
                    sourceLastProcessedDataService.getSourceMovementInfoLastProcessedData(
                            sourceId);

            // Only the first, earliest record is checked: if the stored last date is at or after
            // it, the whole batch is skipped, and later records of the batch are not checked one
            // by one.
            if (checkDataProcess(lastProcessedData, psd.getGpsTimestamp())) {

                // May be null when the source has no current movement; generateMovementInfo then
                // creates one from the first record.
                MovementInfo movementInfo = this.getMovementInfoFromProcessData(psd);
                List<MovementInfoHistory> changedMovementInfoHistoryList = new ArrayList<>();
                // setSourceLastProcessedData moves the last point on each pass, so each record is
                // compared with the one before it.
                for (ProcessedSensorData processedSensorData : processedSensorDataList) {
                    // generateMovementInfo returns either the same instance, mutated, or a newly
                    // created one, so its result has to be carried into the next pass.
                    movementInfo =
                            generateMovementInfo(
                                    movementInfo,
                                    changedMovementInfoHistoryList,
                                    processedSensorData,
                                    lastProcessedData);
                    // update last processed data after movement processed for each pds
                    lastProcessedData =
                            setSourceLastProcessedData(lastProcessedData, sourceId, processedSensorData);
                }

                // Last processed data is stored only after both saves, so a batch whose save fails
                // is not skipped by checkDataProcess when it comes again.
                movementInfoService.saveMovementInfo(movementInfo);
                movementInfoHistoryService.saveMovementInfoHistory(changedMovementInfoHistoryList);
                sourceLastProcessedDataService.setSourceMovementInfoLastProcessedData(lastProcessedData);
            }
        }
    }

    /**
     * Applies one record to the current movement: an unchanged status only moves lastProcessedAt
     * forward, a new status adds a history entry and restarts the event, and a null movementInfo
     * is created without any history entry. Any exception is logged and the incoming movementInfo
     * is returned, so the loop goes on with the next record.
     */
    public MovementInfo generateMovementInfo(
            MovementInfo movementInfo,
            List<MovementInfoHistory> changedMovementInfoHistoryList,
            ProcessedSensorData processedSensorData,
            SourceLastProcessedData lastProcessedData) {
        try {
            MovementStatus movementStatus =
                    getVehicleMovementStatus(processedSensorData, lastProcessedData);
            if (null != movementInfo) {
                // record a state change, or just update data if the status is the same as before
                if (!movementStatus.equals(movementInfo.getMovementStatus())) {
                    saveStateChange(
                            movementInfo,
                            processedSensorData,
                            movementStatus,
                            changedMovementInfoHistoryList,
                            lastProcessedData);
                } else {
                    movementInfo.setLastProcessedAt(processedSensorData.getGpsTimestamp());
                }
            } else {
                movementInfo = saveMovementInfoFromProcessedData(processedSensorData, movementStatus);
            }
        } catch (Exception ex) {
            log.info("movement exception for source {} ", processedSensorData.getSourceId());
            ex.printStackTrace();
        }
        return movementInfo;
    }

    /**
     * Example with the last point at 10:00: a record at 10:21 gives 21 minutes, above 20, so
     * UNKNOWN whatever its speed; a record at 10:20 with speed 5.5 is STOPPED, and one at 10:20
     * with speed 6.0 is RUNNING.
     */
    private MovementStatus getVehicleMovementStatus(
            ProcessedSensorData processedSensorData, SourceLastProcessedData lastProcessedData) {
        MovementStatus movementStatus = MovementStatus.RUNNING;
        if (changeStatusBasedOnLastReceivedData(
                processedSensorData.getSourceId(),
                processedSensorData.getGpsTimestamp(),
                lastProcessedData)) {
            movementStatus = MovementStatus.UNKNOWN;
        } else if (processedSensorData.getSpeed() < SPEED_THRESHOLD) {
            movementStatus = MovementStatus.STOPPED;
        }
        return movementStatus;
    }

    /**
     * Builds a fresh MovementInfo whose event starts at the record's own time and position;
     * clientId stays unset when no registered source is found.
     */
    private MovementInfo saveMovementInfoFromProcessedData(
            ProcessedSensorData processedSensorData, MovementStatus movementStatus) {
        MovementInfo movementInfo = new MovementInfo();
        movementInfo.setSourceId(processedSensorData.getSourceId());
        RegisteredSource registeredSource =
                registeredSourceService.getRegisteredSourceBySourceId(
                        processedSensorData.getSourceId());
        if (null != registeredSource) {
            movementInfo.setClientId(registeredSource.getClientId());
        }
        // Location Y is used as latitude and X as longitude throughout this class.
        this.populateMovementInfoData(
                movementInfo,
                processedSensorData,
                movementStatus,
                processedSensorData.getGpsTimestamp(),
                processedSensorData.getLocation().getY(),
                processedSensorData.getLocation().getX());
        return movementInfo;
    }

    /**
     * Starts the new event at the previous point rather than at the record that showed the change.
     * Example: a stored point at 10:05 and a record at 10:06 with a new status give eventStartAt
     * 10:05 at the stored coordinates, while lastProcessedAt becomes 10:06.
     */
    private void saveStateChange(
            MovementInfo movementInfo,
            ProcessedSensorData processedSensorData,
            MovementStatus movementStatus,
            List<MovementInfoHistory> changedMovementInfoHistoryList,
            SourceLastProcessedData lastProcessedData) {
        DateTime lastProcessedDate = processedSensorData.getGpsTimestamp();
        Double latitude = processedSensorData.getLocation().getY();
        Double longitude = processedSensorData.getLocation().getX();

        if (null != lastProcessedData) {
            if (null != lastProcessedData.getLastProcessedDate()) {
                lastProcessedDate = lastProcessedData.getLastProcessedDate();
            }
            // Latitude and longitude are taken as a pair, so a stored point missing either one
            // falls back to both coordinates of the record, never a mix.
            if (null != lastProcessedData.getLatitude()
                    && null != lastProcessedData.getLongitude()) {
                latitude = lastProcessedData.getLatitude();
                longitude = lastProcessedData.getLongitude();
            }
        }

        // The history entry is built from movementInfo before populateMovementInfoData below
        // overwrites its status and start fields.
        MovementInfoHistory movementInfoHistory =
                new MovementInfoHistory(movementInfo, lastProcessedDate, latitude, longitude);
        changedMovementInfoHistoryList.add(movementInfoHistory);
        this.populateMovementInfoData(
                movementInfo,
                processedSensorData,
                movementStatus,
                lastProcessedDate,
                latitude,
                longitude);
    }

    private void populateMovementInfoData(
            MovementInfo movementInfo,
            ProcessedSensorData processedSensorData,
            MovementStatus movementStatus,
            DateTime lastProcessedDate,
            Double latitude,
            Double longitude) {
        movementInfo.setLocationDescription(processedSensorData.getLocationDescription());
        movementInfo.setLastProcessedAt(processedSensorData.getGpsTimestamp());
        movementInfo.setEventStartAt(lastProcessedDate);
        movementInfo.setMovementStatus(movementStatus);
        movementInfo.setStartLatitude(latitude);
        movementInfo.setStartLongitude(longitude);
        // nodeId is cleared on every write so a RUNNING or UNKNOWN movement does not keep the node
        // of an earlier stop; it is set again only when stopped and a nearest node is found.
        movementInfo.setNodeId(null);
        if (MovementStatus.STOPPED.equals(movementStatus)) {
            Node nearestNode = nodeDetectionService.getNearestNode(processedSensorData);

            if (null != nearestNode) {
                movementInfo.setNodeId(nearestNode.getId());
            }
        }
    }

    private MovementInfo getMovementInfoFromProcessData(ProcessedSensorData processedSensorData) {
        return movementInfoService.getCurrentMovementInfo(processedSensorData.getSourceId());
    }

    /**
     * Returns true when nothing is stored or the stored date is strictly before startDate; equal
     * times return false, so a batch whose first record is not newer than the stored point is not
     * processed.
     */
    private Boolean checkDataProcess(SourceLastProcessedData lastProcessedData, DateTime startDate) {
        Boolean dataProcess = Boolean.TRUE;

        if (null != lastProcessedData && null != lastProcessedData.getLastProcessedDate()) {
            if (!lastProcessedData.getLastProcessedDate().isBefore(startDate)) {
                dataProcess = Boolean.FALSE;
            }
        }
        return dataProcess;
    }

    /**
     * Mutates and returns the same object when one exists, so the caller's reference already holds
     * the new point; a new one is created only for a source with nothing stored.
     */
    private SourceLastProcessedData setSourceLastProcessedData(
            SourceLastProcessedData lastProcessedData,
            String sourceId,
            ProcessedSensorData processedSensorData) {
        if (null == lastProcessedData) {
            lastProcessedData = new SourceLastProcessedData();
            lastProcessedData.setSourceId(sourceId);
        }
        lastProcessedData.setLastProcessedDate(processedSensorData.getGpsTimestamp());
        lastProcessedData.setLatitude(processedSensorData.getLocation().getY());
        lastProcessedData.setLongitude(processedSensorData.getLocation().getX());
        return lastProcessedData;
    }

    /**
     * Returns true only when a stored date exists and more than 20 whole minutes separate it from
     * startDate. Minutes.minutesBetween truncates, so 20 minutes 59 seconds counts as 20 and is
     * not a gap; a startDate before the stored date gives a negative count and is not a gap
     * either.
     */
    private boolean changeStatusBasedOnLastReceivedData(
            String sourceId, DateTime startDate, SourceLastProcessedData lastProcessedData) {
        boolean isBlackout = false;
        if ((sourceId != null || startDate != null)
                && null != lastProcessedData
                && null != lastProcessedData.getLastProcessedDate()) {
            Integer timeDiff =
                    Minutes.minutesBetween(lastProcessedData.getLastProcessedDate(), startDate)
                            .getMinutes();
            if (timeDiff > LAST_DATA_RECEIVED_THRESHOLD) {
                isBlackout = true;
            }
        }
        return isBlackout;
    }
}
