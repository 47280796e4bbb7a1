/*
 * Turns GPS records into node visits and NodeEventDto events. detectNodes drops records without a
 * source, location or GPS time, orders the rest by time, and runs each source's records through
 * detectSameSourceBulkNodes. That method compares every record with the source's open visits and
 * the client's active nodes, and leaves the row changes to NodeInOutInfoService. A per-source
 * last-processed time turns any record at or before it into a no-op, so replayed records do not
 * open or close visits twice. The other methods read stored events back from custom queries or
 * find the nearest node.
 */
package com.dortavik.athena.tracking.common.service.nodedetection.impl;

import com.dortavik.athena.tracking.common.dto.NodeDetectionEventDto;
import com.dortavik.athena.tracking.common.dto.NodePropertyDto;
import com.dortavik.athena.tracking.common.model.Node;
import com.dortavik.athena.tracking.common.model.NodeInOutInfo;
import com.dortavik.athena.tracking.common.model.SourceLastProcessedData;
import com.dortavik.athena.tracking.common.repository.mysql.NodeMySQLRepository;
import com.dortavik.athena.tracking.common.repository.mysql.custom.NodeCustomMySQLRepository;
import com.dortavik.athena.tracking.common.repository.mysql.custom.NodeDetectionCustomMySQLRepository;
import com.dortavik.athena.tracking.common.service.NodeInOutInfoService;
import com.dortavik.athena.tracking.common.service.nodedetection.NodeDetectionService;
import com.dortavik.athena.tracking.common.service.redis.SourceLastProcessedDataService;
import com.dortavik.athena.tracking.common.util.GPSAthenaUtil;
import com.dortavik.athena.utility.dto.NodeEventDto;
import com.dortavik.athena.utility.enums.NodeEventStatus;
import com.dortavik.athena.utility.enums.NodeEventType;
import com.dortavik.athena.utility.enums.NodeType;
import com.dortavik.chronos.common.model.ProcessedSensorData;
import com.dortavik.chronos.common.model.RegisteredSource;
import com.dortavik.chronos.common.service.mysql.RegisteredSourceService;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Detects node visits from GPS records: a record within a node's radius opens a visit, a stop
 * and a start inside it are marked, and the first record outside closes it. Active nodes are
 * cached per client until refreshNodeCache.
 */
@Service
public class NodeDetectionServiceImpl implements NodeDetectionService {

  private static final Logger log = LoggerFactory.getLogger(NodeDetectionServiceImpl.class);

  /**
   * Cache key of the nodes of every client, read for a source that is not registered.
   */
  private static final Long ALL_CLIENTS = -1L;

  /**
   * Radius in metres within which getNearestNode looks.
   */
  private static final Double NEAREST_NODE_DISTANCE = 500.0;

  /**
   * A ConcurrentHashMap, so computeIfAbsent loads each key at most once even with concurrent
   * callers. Lists stay until refreshNodeCache replaces or clears them.
   */
  private final Map<Long, List<Node>> clientNodeCache = new ConcurrentHashMap<>();

  private final GeometryFactory geometryFactory = new GeometryFactory();

  @Autowired
  private NodeMySQLRepository nodeMySQLRepository;

  @Autowired
  private NodeCustomMySQLRepository nodeCustomMySQLRepository;

  @Autowired
  private NodeDetectionCustomMySQLRepository nodeDetectionCustomMySQLRepository;

  @Autowired
  private NodeInOutInfoService nodeInOutInfoService;

  @Autowired
  private SourceLastProcessedDataService sourceLastProcessedDataService;

  @Autowired
  private RegisteredSourceService registeredSourceService;

  @Override
  public void detectNodes(List<ProcessedSensorData> processedSensorDataList) {
    // Sorting before groupingBy matters: the grouping keeps encounter order, so each source's list
    // is in ascending GPS time, which the last-processed check depends on.
    processedSensorDataList.stream()
        .filter(processedSensorData -> null != processedSensorData.getSourceId()
            && null != processedSensorData.getLocation()
            && null != processedSensorData.getGpsTimestamp())
        .sorted(Comparator.comparing(ProcessedSensorData::getGpsTimestamp))
        .collect(Collectors.groupingBy(ProcessedSensorData::getSourceId))
        .values()
        .forEach(this::detectSameSourceBulkNodes);
  }

  @Override
  public void detectNodes(ProcessedSensorData processedSensorData) {
    // The single-record form goes through the same filter, so a record lacking a source, location
    // or time does nothing.
    detectNodes(Collections.singletonList(processedSensorData));
  }

  @Override
  public List<NodeEventDto> detectSameSourceBulkNodes(
      List<ProcessedSensorData> sameSourceProcessedSensorDataList) {
    List<NodeEventDto> nodeEventDtoList = new ArrayList<>();
    if (sameSourceProcessedSensorDataList.isEmpty()) {
      return nodeEventDtoList;
    }
    String sourceId = sameSourceProcessedSensorDataList.get(0).getSourceId();
    RegisteredSource registeredSource = registeredSourceService.getRegisteredSourceBySourceId(sourceId);
    // An unregistered source is checked against the nodes of every client.
    List<Node> nodes = getActiveNodes(null == registeredSource ? null : registeredSource.getClientId());
    Map<Long, Node> idToNode = new HashMap<>();
    nodes.forEach(node -> idToNode.put(node.getId(), node));
    // Working copy of open visits, kept current below as visits open and close, so later records
    // in the batch see earlier records' changes without a reload.
    Map<Long, NodeInOutInfo> openVisits = nodeInOutInfoService.getIncompleteNodeBySourceMap(sourceId);
    SourceLastProcessedData lastProcessedData =
        sourceLastProcessedDataService.getSourceLastProcessedData(sourceId);

    for (ProcessedSensorData processedSensorData : sameSourceProcessedSensorDataList) {
      DateTime time = processedSensorData.getGpsTimestamp();
      // Example: with the last processed time at 10:00:05, a record at 10:00:05 or earlier is
      // skipped and one at 10:00:06 is handled. The marker is replaced after every handled record,
      // so within a batch it moves forward with time.
      if (null != lastProcessedData && null != lastProcessedData.getLastProcessedDate()
          && !lastProcessedData.getLastProcessedDate().isBefore(time)) {
        continue;
      }
      String dataClient = processedSensorData.getDataClient();
      Map<Long, NodePropertyDto> nodesInRange = getNodesInRange(nodes, processedSensorData);
      List<NodeInOutInfo> left = new ArrayList<>();
      List<NodeInOutInfo> inside = new ArrayList<>();
      // Splits the open visits: a node still in range means the source is inside, otherwise it has
      // left that node.
      openVisits.values().forEach(visit ->
          (nodesInRange.containsKey(visit.getNodeId()) ? inside : left).add(visit));
      // Nodes in range with no open visit are the ones just entered.
      List<Long> entered = nodesInRange.keySet().stream()
          .filter(nodeId -> !openVisits.containsKey(nodeId)).collect(Collectors.toList());

      if (!left.isEmpty()) {
        // Closes the visit first, then drops it from openVisits, so a node left and re-entered on
        // a later record gets a fresh visit.
        nodeInOutInfoService.updateNodeOutTime(left, time, processedSensorData).forEach(visit -> {
          openVisits.remove(visit.getNodeId());
          nodeEventDtoList.add(toNodeEvent(visit, idToNode, NodeEventType.NODE_OUT, dataClient));
        });
      }
      if (!inside.isEmpty()) {
        nodeInOutInfoService.updateNodeLastInTime(inside, time, null);
        // A visit whose runningSpeedAt was just set to this record's time is a start; any other
        // changed visit has just had its stop time set.
        nodeInOutInfoService.updateZeroSpeedTime(inside, nodesInRange, time,
            processedSensorData.getSpeed()).forEach(visit -> nodeEventDtoList.add(toNodeEvent(visit,
            idToNode, time.equals(visit.getRunningSpeedAt()) ? NodeEventType.STARTED
                : NodeEventType.STOPPED, dataClient)));
      }
      if (!entered.isEmpty()) {
        List<NodeInOutInfo> opened = nodeInOutInfoService.createInOutInfo(entered, processedSensorData);
        opened.forEach(visit -> {
          openVisits.put(visit.getNodeId(), visit);
          nodeEventDtoList.add(toNodeEvent(visit, idToNode, NodeEventType.NODE_IN, dataClient));
        });
        // A new visit has no stop yet, so only the stop branch can fire: a record entering at
        // speed 0 yields both NODE_IN and STOPPED.
        nodeInOutInfoService.updateZeroSpeedTime(opened, nodesInRange, time,
            processedSensorData.getSpeed()).forEach(visit -> nodeEventDtoList.add(toNodeEvent(visit,
            idToNode, NodeEventType.STOPPED, dataClient)));
      }

      // Stored after each record rather than once per batch, so a failure partway leaves the
      // marker at the last handled record. Latitude comes from location y and longitude from x.
      lastProcessedData = new SourceLastProcessedData();
      lastProcessedData.setSourceId(sourceId);
      lastProcessedData.setLastProcessedDate(time);
      lastProcessedData.setLatitude(processedSensorData.getLocation().getY());
      lastProcessedData.setLongitude(processedSensorData.getLocation().getX());
      sourceLastProcessedDataService.setSourceLastProcessedData(lastProcessedData);
    }
    log.info("Source {} gave {} node events", sourceId, nodeEventDtoList.size());
    return nodeEventDtoList;
  }

  /**
   * Null refreshes every client.
   */
  @Override
  public void refreshNodeCache(Long clientId) {
    // Clearing makes each client reload on its next lookup.
    if (null == clientId) {
      clientNodeCache.clear();
    } else {
      // Reloads this client eagerly and drops the every-client entry, since that list holds this
      // client's nodes too and would otherwise stay stale.
      clientNodeCache.put(clientId, loadActiveNodes(clientId));
      clientNodeCache.remove(ALL_CLIENTS);
    }
  }

  @Override
  public List<NodeEventDto> getNodeEventBySource(String sourceId, Long startEpoch, Long endEpoch) {
    // Passes the epoch bounds to the custom query as given and converts the rows with
    // toNodeEvents.
    return toNodeEvents(nodeDetectionCustomMySQLRepository.getNodeEvents(sourceId, startEpoch, endEpoch));
  }

  @Override
  public List<NodeEventDto> getNodeEventByClient(Long clientId, Long startEpoch, Long endEpoch) {
    return toNodeEvents(
        nodeDetectionCustomMySQLRepository.getNodeEventsForClient(clientId, startEpoch, endEpoch));
  }

  @Override
  public NodeEventDto getFirstNodeAfterDate(String sourceId, Long epoch) {
    // Returns the first row of the query result, or null when there is none.
    return first(toNodeEvents(nodeDetectionCustomMySQLRepository.getDetectedHubAfterTrip(sourceId, epoch)));
  }

  @Override
  public NodeEventDto getLastNodeAfterDate(String sourceId, Long epoch) {
    // Same first-or-null rule, applied to a different query.
    return first(toNodeEvents(nodeDetectionCustomMySQLRepository.getDetectedCWHBeforeTrip(sourceId, epoch)));
  }

  @Override
  public Node getNearestNode(ProcessedSensorData processedSensorData) {
    RegisteredSource registeredSource =
        registeredSourceService.getRegisteredSourceBySourceId(processedSensorData.getSourceId());
    // The repository receives the record's point, the radius and the client id, which is null for
    // an unregistered source.
    List<Node> nearByNodes = nodeCustomMySQLRepository.getNearByNodes(
        geometryFactory.createPoint(new Coordinate(processedSensorData.getLocation().getX(),
            processedSensorData.getLocation().getY())),
        NEAREST_NODE_DISTANCE, null == registeredSource ? null : registeredSource.getClientId());
    // Picks the node at the smallest distance, recomputed in metres from latitude and longitude.
    // Returns null when no node is within reach.
    return nearByNodes.stream()
        .min(Comparator.comparing(node -> distance(node, processedSensorData)))
        .orElse(null);
  }

  private List<Node> getActiveNodes(Long clientId) {
    // A null client maps to ALL_CLIENTS because ConcurrentHashMap takes no null keys. The loader
    // receives the original clientId, so a null loads every client's nodes.
    return clientNodeCache.computeIfAbsent(null == clientId ? ALL_CLIENTS : clientId,
        key -> loadActiveNodes(clientId));
  }

  private List<Node> loadActiveNodes(Long clientId) {
    if (null != clientId) {
      return nodeMySQLRepository.findByClientIdAndIsActiveTrue(clientId);
    }
    // Reads all rows and filters them in memory; a null isActive counts as inactive.
    return StreamSupport.stream(nodeMySQLRepository.findAll().spliterator(), false)
        .filter(node -> Boolean.TRUE.equals(node.getIsActive()))
        .collect(Collectors.toList());
  }

  private Map<Long, NodePropertyDto> getNodesInRange(List<Node> nodes,
      ProcessedSensorData processedSensorData) {
    Map<Long, NodePropertyDto> nodesInRange = new HashMap<>();
    for (Node node : nodes) {
      // Boundary example: with a radius of 150, a distance of 150.0 is in range and 150.1 is not.
      if (null != node.getLatitude() && null != node.getLongitude()
          && null != node.getRadiusInMeters()) {
        double distance = distance(node, processedSensorData);
        if (distance <= node.getRadiusInMeters()) {
          // Keeps the distance with the node so a later start can record it as the running-speed
          // distance.
          nodesInRange.put(node.getId(), new NodePropertyDto(node, distance));
        }
      }
    }
    return nodesInRange;
  }

  private double distance(Node node, ProcessedSensorData processedSensorData) {
    // Passes the record's latitude (location y) and longitude (x) first, then the node's latitude
    // and longitude in the same order.
    return GPSAthenaUtil.getDistanceInMeters(processedSensorData.getLocation().getY(),
        processedSensorData.getLocation().getX(), node.getLatitude(), node.getLongitude());
  }

  private NodeEventDto toNodeEvent(NodeInOutInfo visit, Map<Long, Node> idToNode,
      NodeEventType nodeEventType, String dataClient) {
    // Falls back to a database read for nodes not in the cached list, such as a node deactivated
    // after the visit opened. A missing node leaves reference, code and type null. Only NODE_IN
    // events get status NEW; stops, starts and exits are UPDATED.
    Node node = idToNode.containsKey(visit.getNodeId()) ? idToNode.get(visit.getNodeId())
        : nodeMySQLRepository.findOne(visit.getNodeId());
    return NodeEventDto.builder()
        .id(visit.getId())
        .nodeId(visit.getNodeId())
        .referenceId(null == node ? null : node.getReferenceId())
        .nodeCode(null == node ? null : node.getCode())
        .nodeType(null == node ? null : node.getNodeType())
        .sourceId(visit.getSourceId())
        .nodeInAt(visit.getNodeInAt())
        .nodeOutAt(visit.getNodeOutAt())
        .stoppedAt(visit.getZeroSpeedAt())
        .startedAt(visit.getRunningSpeedAt())
        .nodeLastInAt(visit.getNodeLastInAt())
        .nodeEventType(nodeEventType)
        .nodeEventStatus(NodeEventType.NODE_IN == nodeEventType ? NodeEventStatus.NEW
            : NodeEventStatus.UPDATED)
        .dataClient(dataClient)
        .build();
  }

  private List<NodeEventDto> toNodeEvents(List<NodeDetectionEventDto> nodeDetectionEventDtoList) {
    // Converts query rows whose numbers arrive as BigInteger. Ids use longValue, times are epoch
    // millis turned into DateTime in the default zone, and the node type is looked up by enum
    // name, which throws for a name no NodeType constant has. No event type, status or data client
    // is set.
    return nodeDetectionEventDtoList.stream()
        .map(event -> NodeEventDto.builder()
            .id(toLong(event.getId()))
            .nodeId(toLong(event.getNodeId()))
            .referenceId(toLong(event.getReferenceId()))
            .nodeCode(event.getNodeCode())
            .sourceId(event.getSourceId())
            .nodeInAt(toDateTime(event.getNodeInAt()))
            .nodeOutAt(toDateTime(event.getNodeOutAt()))
            .stoppedAt(toDateTime(event.getStoppedAt()))
            .startedAt(toDateTime(event.getStartedAt()))
            .nodeLastInAt(toDateTime(event.getNodeLastInAt()))
            .nodeType(null == event.getNodeType() ? null : NodeType.valueOf(event.getNodeType()))
            .build())
        .collect(Collectors.toList());
  }

  private static NodeEventDto first(List<NodeEventDto> nodeEventDtoList) {
    return nodeEventDtoList.isEmpty() ? null : nodeEventDtoList.get(0);
  }

  private static Long toLong(BigInteger value) {
    return null == value ? null : value.longValue();
  }

  private static DateTime toDateTime(BigInteger millis) {
    return null == millis ? null : new DateTime(millis.longValue());
  }
}
