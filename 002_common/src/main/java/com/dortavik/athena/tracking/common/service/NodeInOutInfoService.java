/*
 * Contract for node in/out records, keyed by Long node id in the map-returning calls. It covers
 * reading incomplete records globally or per source, saving lists, and creating records for node
 * ids from a ProcessedSensorData. It also covers updating out time, zero-speed time or last in
 * time on a given list. The update methods take and return lists, so callers pass the returned
 * list on to saveNodeInOutInfo.
 */
package com.dortavik.athena.tracking.common.service;

import com.dortavik.athena.tracking.common.dto.NodePropertyDto;
import com.dortavik.athena.tracking.common.model.NodeInOutInfo;
import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public interface NodeInOutInfoService {

    public List<NodeInOutInfo> getAllInComplete();

    public void saveNodeInOutInfo(List<NodeInOutInfo> nodeInOutInfo);

    public List<NodeInOutInfo> getIncompleteNodeBySource(String sourceId);

    /**
     * Same data as getIncompleteNodeBySource but indexed by node id; what happens when two records
     * share a node id is left to the implementation.
     */
    public Map<Long, NodeInOutInfo> getIncompleteNodeBySourceMap(String sourceId);

    public void updateIncompleteNodes(String sourceId);

    /**
     * Builds the node-id index from a list the caller already holds, without a fresh lookup by
     * source.
     */
    public Map<Long, NodeInOutInfo> getNodeIdToNodeInOutInfoMap(
        List<NodeInOutInfo> nodeInOutInfoList);

    public List<NodeInOutInfo> updateNodeOutTime(List<NodeInOutInfo> nodeInOutInfoList,
        DateTime time, ProcessedSensorData details);

    /**
     * Needs node properties keyed by node id, so callers usually build nodePropertyDtoMap for the
     * same ids as nodeInOutInfoList.
     */
    public List<NodeInOutInfo> updateZeroSpeedTime(List<NodeInOutInfo> nodeInOutInfoList,
        Map<Long, NodePropertyDto> nodePropertyDtoMap, DateTime time, Float speed);

    public List<NodeInOutInfo> createInOutInfo(List<Long> ids,
        ProcessedSensorData details);

    public List<NodeInOutInfo> updateNodeLastInTime(List<NodeInOutInfo> nodeInOutInfoList,
        DateTime time, Float currentNodeDistance);

    List<NodeInOutInfo> getDetectedNodesBySourceAndTime(String sourceId, DateTime deltaStartTime,
        DateTime newLastPntTime);

}
