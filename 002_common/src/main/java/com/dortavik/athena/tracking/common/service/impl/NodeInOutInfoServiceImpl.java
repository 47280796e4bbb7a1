/*
 * Keeps node_in_out_info rows, one per visit of a source to a node, and is driven record by record
 * by node detection. createInOutInfo opens visits, updateNodeLastInTime and updateZeroSpeedTime
 * refine them while the source stays inside, and updateNodeOutTime or updateIncompleteNodes close
 * them. Closing sets the out time and the stay length together, in closeVisit. Client ids for new
 * visits come from the registered-source lookup.
 */
package com.dortavik.athena.tracking.common.service.impl;

import com.dortavik.athena.tracking.common.dto.NodePropertyDto;
import com.dortavik.athena.tracking.common.model.NodeInOutInfo;
import com.dortavik.athena.tracking.common.repository.mysql.NodeInOutInfoMySQLRepository;
import com.dortavik.athena.tracking.common.service.NodeInOutInfoService;
import com.dortavik.athena.tracking.common.util.GPSAthenaUtil;
import com.dortavik.chronos.common.model.ProcessedSensorData;
import com.dortavik.chronos.common.model.RegisteredSource;
import com.dortavik.chronos.common.service.mysql.RegisteredSourceService;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Node visits of a source: open from node_in_at until node_out_at is set. Every update method
 * saves the rows it changed and returns them.
 */
@Service
public class NodeInOutInfoServiceImpl implements NodeInOutInfoService {

  /**
   * Shared factory for the entry-point geometry of new visits.
   */
  private final GeometryFactory geometryFactory = new GeometryFactory();

  @Autowired
  private NodeInOutInfoMySQLRepository nodeInOutInfoMySQLRepository;

  @Autowired
  private RegisteredSourceService registeredSourceService;

  @Override
  public List<NodeInOutInfo> getAllInComplete() {
    // Unlike getIncompleteNodeBySource, this returns open visits of every source, including visits
    // that are not active.
    return nodeInOutInfoMySQLRepository.findByNodeOutAtIsNull();
  }

  @Override
  public void saveNodeInOutInfo(List<NodeInOutInfo> nodeInOutInfo) {
    nodeInOutInfoMySQLRepository.save(nodeInOutInfo);
  }

  @Override
  public List<NodeInOutInfo> getIncompleteNodeBySource(String sourceId) {
    return nodeInOutInfoMySQLRepository.findBySourceIdAndNodeOutAtIsNullAndIsActiveTrue(sourceId);
  }

  @Override
  public Map<Long, NodeInOutInfo> getIncompleteNodeBySourceMap(String sourceId) {
    // Keyed by node id, so the detector can tell at once whether a node already has an open visit.
    return getNodeIdToNodeInOutInfoMap(getIncompleteNodeBySource(sourceId));
  }

  /**
   * Closes every open visit of the source at the last time it was seen inside.
   */
  @Override
  public void updateIncompleteNodes(String sourceId) {
    // Uses nodeLastInAt rather than the current time, so a visit last seen inside at 10:40 and
    // closed at 11:30 records 10:40 as its out time.
    List<NodeInOutInfo> incompleteNodes = getIncompleteNodeBySource(sourceId);
    incompleteNodes.forEach(nodeInOutInfo -> closeVisit(nodeInOutInfo, nodeInOutInfo.getNodeLastInAt()));
    saveNodeInOutInfo(incompleteNodes);
  }

  @Override
  public Map<Long, NodeInOutInfo> getNodeIdToNodeInOutInfoMap(
      List<NodeInOutInfo> nodeInOutInfoList) {
    Map<Long, NodeInOutInfo> nodeIdToNodeInOutInfoMap = new HashMap<>();
    // If two open visits share a node, the later one in the list wins.
    nodeInOutInfoList.forEach(nodeInOutInfo -> nodeIdToNodeInOutInfoMap.put(nodeInOutInfo.getNodeId(), nodeInOutInfo));
    return nodeIdToNodeInOutInfoMap;
  }

  @Override
  public List<NodeInOutInfo> updateNodeOutTime(List<NodeInOutInfo> nodeInOutInfoList,
      DateTime time, ProcessedSensorData details) {
    // All given visits close at the same time, the time of the record found outside.
    nodeInOutInfoList.forEach(nodeInOutInfo -> closeVisit(nodeInOutInfo, time));
    saveNodeInOutInfo(nodeInOutInfoList);
    return nodeInOutInfoList;
  }

  /**
   * A zero speed inside the node marks the stop (zero_speed_at); moving again after it marks the
   * start (running_speed_at) at the record's distance from the node. Each is set once a visit.
   */
  @Override
  public List<NodeInOutInfo> updateZeroSpeedTime(List<NodeInOutInfo> nodeInOutInfoList,
      Map<Long, NodePropertyDto> nodePropertyDtoMap, DateTime time, Float speed) {
    List<NodeInOutInfo> changed = new ArrayList<>();
    // A record with no speed changes nothing and saves nothing.
    if (null == speed) {
      return changed;
    }
    for (NodeInOutInfo nodeInOutInfo : nodeInOutInfoList) {
      // Trace for one visit: speed 0 with no stop yet sets zeroSpeedAt. A later 12.5 sets
      // runningSpeedAt and, when the map has the node, its distance. A later 0 changes nothing,
      // since both times are already set. Negative speeds count as stopped.
      if (null == nodeInOutInfo.getZeroSpeedAt() && speed <= 0) {
        nodeInOutInfo.setZeroSpeedAt(time);
        changed.add(nodeInOutInfo);
      } else if (null != nodeInOutInfo.getZeroSpeedAt() && null == nodeInOutInfo.getRunningSpeedAt()
          && speed > 0) {
        nodeInOutInfo.setRunningSpeedAt(time);
        NodePropertyDto nodePropertyDto = nodePropertyDtoMap.get(nodeInOutInfo.getNodeId());
        if (null != nodePropertyDto) {
          nodeInOutInfo.setRunningSpeedDistance(nodePropertyDto.getNodeDistance());
        }
        changed.add(nodeInOutInfo);
      }
    }
    saveNodeInOutInfo(changed);
    return changed;
  }

  @Override
  public List<NodeInOutInfo> createInOutInfo(List<Long> ids, ProcessedSensorData details) {
    RegisteredSource registeredSource =
        registeredSourceService.getRegisteredSourceBySourceId(details.getSourceId());
    List<NodeInOutInfo> nodeInOutInfoList = new ArrayList<>();
    // Creates one visit per node id, all at the record's position and GPS time, with entry and
    // last-seen times equal. An unregistered source gives a null client id, and a null location
    // throws.
    ids.forEach(nodeId -> nodeInOutInfoList.add(NodeInOutInfo.builder()
        .sourceId(details.getSourceId())
        .clientId(null == registeredSource ? null : registeredSource.getClientId())
        .nodeId(nodeId)
        .location(geometryFactory.createPoint(
            new Coordinate(details.getLocation().getX(), details.getLocation().getY())))
        .nodeInAt(details.getGpsTimestamp())
        .nodeLastInAt(details.getGpsTimestamp())
        .build()));
    saveNodeInOutInfo(nodeInOutInfoList);
    return nodeInOutInfoList;
  }

  @Override
  public List<NodeInOutInfo> updateNodeLastInTime(List<NodeInOutInfo> nodeInOutInfoList,
      DateTime time, Float currentNodeDistance) {
    // Moves the last-seen time forward; updateIncompleteNodes later uses it as the out time.
    nodeInOutInfoList.forEach(nodeInOutInfo -> nodeInOutInfo.setNodeLastInAt(time));
    saveNodeInOutInfo(nodeInOutInfoList);
    return nodeInOutInfoList;
  }

  @Override
  public List<NodeInOutInfo> getDetectedNodesBySourceAndTime(String sourceId,
      DateTime deltaStartTime, DateTime newLastPntTime) {
    // Returns visits whose entry time lies between the bounds, inclusive, whether open or closed.
    return nodeInOutInfoMySQLRepository.findBySourceIdAndNodeInAtBetween(sourceId, deltaStartTime,
        newLastPntTime);
  }

  private void closeVisit(NodeInOutInfo nodeInOutInfo, DateTime time) {
    nodeInOutInfo.setNodeOutAt(time);
    // Stay length runs from nodeInAt to the close time, in minutes as GPSAthenaUtil computes them.
    nodeInOutInfo.setTimeInMin(GPSAthenaUtil.getDateDiffInMinutes(nodeInOutInfo.getNodeInAt(), time));
  }
}
