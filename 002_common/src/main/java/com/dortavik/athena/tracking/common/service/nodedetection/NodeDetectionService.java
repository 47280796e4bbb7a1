package com.dortavik.athena.tracking.common.service.nodedetection;

import com.dortavik.athena.tracking.common.model.Node;
import com.dortavik.athena.utility.dto.NodeEventDto;
import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.util.List;

/**
 * Node lookups for sensor data. MovementServiceImpl calls getNearestNode only for STOPPED records
 * and treats a null result as no node, leaving nodeId unset.
 */
public interface NodeDetectionService {

    /**
     * @param processedSensorDataList List of data that needs to be processed.
     */
    void detectNodes(List<ProcessedSensorData> processedSensorDataList);
    /**
     * @param processedSensorData data that needs to be processed.
     */
    void detectNodes(ProcessedSensorData processedSensorData);

    /**
     * Takes records of one source, as the name says, mirroring generateSameSourceMovementInfo, and
     * returns the node events detected from them.
     */
    List<NodeEventDto> detectSameSourceBulkNodes(List<ProcessedSensorData> sameSourceProcessedSensorDataList);

    /**
     * Reloads cached nodes for a single client id.
     */
    void refreshNodeCache(Long clientId);

    /**
     * @param sourceId    id of source whose node events are required.
     * @param startEpoch Start of the period whose node events are required.
     * @param endEpoch   End of the period whose node events are required.
     * @return All the node events that occurred for the source, during the given period.
     */
    List<NodeEventDto> getNodeEventBySource(String sourceId, Long startEpoch, Long endEpoch);

    /**
     * @param clientId    id of client whose node events are required.
     * @param startEpoch Start of the period whose node events are required.
     * @param endEpoch   End of the period whose node events are required.
     * @return All the node events that occurred for the client, during the given period.
     */
    List<NodeEventDto> getNodeEventByClient(Long clientId, Long startEpoch, Long endEpoch);

    /**
     * @param sourceId source Id for which node event is needed
     * @param epoch time from which node event is needed
     * @return the first node event of the source after given time
     */
    NodeEventDto getFirstNodeAfterDate(String sourceId, Long epoch);

    /**
     * @param sourceId source Id for which node event is needed
     * @param epoch time from which node event is needed
     * @return the last node event of the source at or before given time
     */
    NodeEventDto getLastNodeAfterDate(String sourceId, Long epoch);

    /**
     * @param processedSensorData data from which nearest Node is to be find
     * @return the nearest node position to the data
     */
    Node getNearestNode(ProcessedSensorData processedSensorData);

}
