/*
 * Creates and looks up tracking nodes, and runs per-vehicle backfill jobs over stored sensor data.
 * Nodes come from hub records through the private createNode(HubCWH), which updates a matching
 * active node or inserts a new one, and the node detection cache is refreshed once all hubs are
 * saved. The backfill methods share one pattern: a null sourceId means every registered source of
 * a fixed client, taken from getVehicleNumbers, otherwise just that source. For each vehicle they
 * skip work that was already done, then feed day-sized slices of Mongo sensor data to node
 * detection or movement generation, or fill distance and fuel into stored rows. Failures are
 * logged per day or per row, so one bad slice does not stop the rest of the run.
 */
package com.dortavik.athena.tracking.common.service.impl;

import com.dortavik.athena.tracking.common.dto.VehicleMileageDto;
import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.model.HubCWH;
import com.dortavik.athena.tracking.common.model.MovementInfo;
import com.dortavik.athena.tracking.common.model.MovementInfoHistory;
import com.dortavik.athena.tracking.common.model.MovementTripInfo;
import com.dortavik.athena.tracking.common.model.Node;
import com.dortavik.athena.tracking.common.model.NodeInOutInfo;
import com.dortavik.athena.tracking.common.model.VehiclePlanningData;
import com.dortavik.athena.tracking.common.repository.mysql.HubCWHMySQLRepository;
import com.dortavik.athena.tracking.common.repository.mysql.MovementInfoHistoryMySQLRepository;
import com.dortavik.athena.tracking.common.repository.mysql.MovementTripInfoMySQLRepository;
import com.dortavik.athena.tracking.common.repository.mysql.NodeMySQLRepository;
import com.dortavik.athena.tracking.common.repository.mysql.VehiclePlanningDataMySQLRepository;
import com.dortavik.athena.tracking.common.service.MovementInfoHistoryService;
import com.dortavik.athena.tracking.common.service.MovementInfoService;
import com.dortavik.athena.tracking.common.service.NodeInOutInfoService;
import com.dortavik.athena.tracking.common.service.NodeService;
import com.dortavik.athena.tracking.common.service.fuel.SourceMileageApiService;
import com.dortavik.athena.tracking.common.service.movement.MovementService;
import com.dortavik.athena.tracking.common.service.nodedetection.NodeDetectionService;
import com.dortavik.athena.tracking.common.util.GPSAthenaUtil;
import com.dortavik.athena.tracking.common.util.MathUtil;
import com.dortavik.athena.utility.dto.NodeEventDto;
import com.dortavik.athena.utility.dto.TripNodeDto;
import com.dortavik.athena.utility.enums.NodeType;
import com.dortavik.chronos.common.model.ProcessedSensorData;
import com.dortavik.chronos.common.model.RegisteredSource;
import com.dortavik.chronos.common.model.VehicleData;
import com.dortavik.chronos.common.service.mongo.ProcessedSensorDataMongoService;
import com.dortavik.chronos.common.service.mysql.RegisteredSourceService;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class NodeServiceImpl implements NodeService {

  private static final Logger log = LoggerFactory.getLogger(NodeServiceImpl.class);

  @Autowired
  private NodeMySQLRepository nodeMySQLRepository;

  @Autowired
  private HubCWHMySQLRepository hubCWHMySQLRepository;

  @Autowired
  private VehiclePlanningDataMySQLRepository vehiclePlanningDataMySQLRepository;

  @Autowired
  private ProcessedSensorDataMongoService processedSensorDataMongoService;

  @Autowired
  private NodeInOutInfoService nodeInOutInfoService;

  @Autowired
  private NodeDetectionService nodeDetectionService;

  @Autowired
  private MovementService movementService;

  @Autowired
  private MovementInfoService movementInfoService;

  @Autowired
  private MovementInfoHistoryService movementInfoHistoryService;

  @Autowired
  private RegisteredSourceService registeredSourceService;

  @Autowired
  private MovementTripInfoMySQLRepository movementTripInfoMySQLRepository;

  @Autowired
  private MovementInfoHistoryMySQLRepository movementInfoHistoryMySQLRepository;

  @Autowired
  private SourceMileageApiService sourceMileageApiService;

  /**
   * Casts the repository's Iterable result to a List.
   */
  @Override
  public List<Node> getAll() {
    return (List<Node>) nodeMySQLRepository.findAll();
  }

  @Override
  public List<Node> getByClientId(Long clientId) {
    return nodeMySQLRepository.findByClientIdAndIsActiveTrue(clientId);
  }

  /**
   * Goes through the repository's findAll by ids, so ids with no row are left out of the result
   * and no error is raised for them.
   */
  @Override
  public List<Node> getByNodeId(List<Long> nodeIdList) {
    return (List<Node>) nodeMySQLRepository.findAll(nodeIdList);
  }

  /**
   * The cache key pairs the method name with nodeId, so after the first lookup a repeat call for
   * the same id returns the cached Node without a repository query.
   */
  @Override
  @Cacheable(value = "chronosCache", key = "{#root.methodName, #nodeId}")
  public Node getByNodeId(Long nodeId) {
    return nodeMySQLRepository.findOne(nodeId);
  }

  @Override
  public Map<Long, Node> getIdToNodeMap(List<Node> nodeList) {
    Map<Long, Node> nodeIdToNodeMap = new HashMap<>();
    nodeList.forEach(node -> nodeIdToNodeMap.put(node.getId(), node));
    return nodeIdToNodeMap;
  }

  /**
   * Returns the source ids registered under a fixed client name; every backfill method uses it
   * when called with a null sourceId.
   */
  private List<String> getVehicleNumbers() {
    List<String> vehicleList = registeredSourceService.getRegisteredSourceByClient("DORTAVIK");
    log.info("Vehicle number list size is {} ", vehicleList);
    return vehicleList;
  }

  /**
   * Loads every hub record and saves each one as a node, then refreshes the node detection cache.
   */
  @Override
  public void createNodeFromHubCWH() {
    List<HubCWH> hubCWHList = (List<HubCWH>) hubCWHMySQLRepository.findAll();
    // Each hub is handled inside its own try block in createNode, so an invalid or failing hub is
    // logged and the loop goes on to the next one.
    hubCWHList.forEach(hubCWH -> createNode(hubCWH));
    // Runs only after all hubs are saved, so the refreshed cache holds the new and updated nodes.
    nodeDetectionService.refreshNodeCache(null);
  }

  @Override
  public List<Node> getByNodeType(NodeType nodeType) {
    return nodeMySQLRepository.findByNodeType(nodeType);
  }

  /**
   * Reruns node detection for one source over its processed sensor data within a fixed window
   * around now.
   */
  @Override
  public void createNodeFromHubInOut(String sourceId) {
    // The window starts 4 days back and ends 25 days ahead, spanning 29 days. Anything stored with
    // a later timestamp is still picked up.
    DateTime startDate = DateTime.now().minusDays(4);
    DateTime endDate = DateTime.now().plusDays(25);
    List<ProcessedSensorData> processedSensorDatas = processedSensorDataMongoService
        .getBySourceIdAndDateBetween(sourceId, startDate, endDate);
    if (!CollectionUtils.isEmpty(processedSensorDatas)) {
      log.info("processed data {} source {} ", processedSensorDatas.size(), sourceId);
      // All records in the window go to detection in one batch, since they share a single source.
      nodeDetectionService.detectSameSourceBulkNodes(processedSensorDatas);
    } else {
      log.warn("No data received for {} ", sourceId);
    }
  }

  @Override
  public List<VehiclePlanningData> getVehiclePlanningData() {
    return vehiclePlanningDataMySQLRepository.findByIsActiveTrueOrderByIdDesc();
  }

  @Override
  public Node createNode(Node node) {
    return nodeMySQLRepository.save(node);
  }

  /**
   * Backfills node in-out detection for vehicles with no detected nodes, replaying 33 days of raw
   * vehicle data one day at a time.
   */
  @Override
  public void generateOldNodeData(String sourceId) {
    List<String> vehicleNumbers = new ArrayList<>();
    if (null == sourceId) {
      vehicleNumbers = getVehicleNumbers();
    } else {
      vehicleNumbers.add(sourceId);
    }
    // Shuffles the list in place, so vehicles are processed in a different order on each run.
    Collections.shuffle(vehicleNumbers);
    vehicleNumbers.forEach(vehicleNumber -> {
      log.info("Hi I am processing {} ", vehicleNumber);
      List<NodeInOutInfo> detectedNodesBySourceAndTime = nodeInOutInfoService
          .getDetectedNodesBySourceAndTime(vehicleNumber,
              DateTime.now().minusDays(150), DateTime.now());
      // A vehicle with any node in-out record in the last 150 days counts as processed and is
      // skipped entirely.
      if (CollectionUtils.isEmpty(detectedNodesBySourceAndTime)) {
        // Starts at a fixed day. Each pass uses the previous end as its start and moves the end
        // forward one day: pass 0 covers day 0 to day 1, and pass 32 covers day 32 to day 33.
        DateTime endDateTime = new DateTime().withDate(2016, 12, 31);
        for (int i = 0; i < 33; i++) {
          log.info("Vehicle {} i vale {} ", vehicleNumber, i);
          DateTime startDate = endDateTime;
          endDateTime = endDateTime.plusDays(1);
          // A failure is caught per day, so one bad day is logged and the loop moves on to the
          // next day.
          try {
            List<VehicleData> vehicleDataList = processedSensorDataMongoService
                    .getBySourceIdAndTimeStampBetween(vehicleNumber, startDate,
                    endDateTime);
            if (!CollectionUtils.isEmpty(vehicleDataList)) {
              log.info("vehicle data list size {} ", vehicleDataList.size());
              List<ProcessedSensorData> processedSensorDataList = new ArrayList<>();

              // Turns each stored VehicleData into a ProcessedSensorData. Its timestamp fills both
              // the GPS and record timestamps, and the data client is set to the fixed client
              // name.
              vehicleDataList.forEach(vehicleData -> {
                ProcessedSensorData processedSensorData = new ProcessedSensorData();
                processedSensorData.setId(vehicleData.getId());
                processedSensorData.setGpsTimestamp(vehicleData.getTimestamp());
                processedSensorData.setTimestamp(vehicleData.getTimestamp());
                Double speed = vehicleData.getSpeed();
                // A record without a speed goes on without one, as from the stream, so the day is
                // still detected.
                processedSensorData.setSpeed(null == speed ? null : speed.floatValue());
                processedSensorData.setLocation(vehicleData.getLocation());
                processedSensorData.setSourceId(vehicleData.getVehicleNumber());
                processedSensorData.setDataClient("DORTAVIK");
                processedSensorDataList.add(processedSensorData);
              });
              nodeDetectionService.detectSameSourceBulkNodes(processedSensorDataList);
            } else {
              log.error("Vehicle data list is empty {} ", vehicleNumber);
            }
          } catch (Exception ex) {
            log.error("Exception {} ", ex.getMessage());
          }
        }
      } else {
        log.error("Already processed for this vehicle !!");
      }
    });
  }

  /**
   * Adds one UNKNOWN movement history record that fills the gap from a fixed start day up to each
   * vehicle's first recorded movement.
   */
  @Override
  public void updateInitialMovementNode(String sourceId) {
    List<String> vehicleNumbers = new ArrayList<>();
    if (null == sourceId) {
      vehicleNumbers = getVehicleNumbers();
    } else {
      vehicleNumbers.add(sourceId);
    }
    Collections.shuffle(vehicleNumbers);
    vehicleNumbers.forEach(vehicleNumber -> {
      log.info("Hi I am processing {} ", vehicleNumber);
      MovementInfoHistory movementInfoHistory = movementInfoHistoryService
          .getFirstMovementInfoHistory(vehicleNumber);
      DateTime startDate = new DateTime().withDate(2016, 12, 31);
      // Acts only when a first history exists and starts strictly after the fixed day. If the two
      // times are equal, the difference is 0 and nothing is added.
      if (null != movementInfoHistory &&
          movementInfoHistory.getEventStartAt().getMillis() - startDate.getMillis() > 0) {
        MovementInfoHistory mih = new MovementInfoHistory();
        mih.setSourceId(vehicleNumber);
        RegisteredSource rs = registeredSourceService.getRegisteredSourceBySourceId(vehicleNumber);
        // If no registered source is found, the new record is saved without a client id.
        if (null != rs) {
          mih.setClientId(rs.getClientId());
        }
        mih.setMovementStatus(MovementStatus.UNKNOWN);
        // All four coordinates are set to 1.0, since this record has no measured position.
        mih.setStartLatitude(1.0);
        mih.setStartLongitude(1.0);
        mih.setEndLatitude(1.0);
        mih.setEndLongitude(1.0);
        mih.setEventStartAt(startDate);
        mih.setEventEndAt(movementInfoHistory.getEventStartAt());
        // The record spans the fixed day to the first real event, and its length in minutes is
        // computed from those same two times.
        mih.setTimeInMin(GPSAthenaUtil
            .getDateDiffInMinutes(startDate, movementInfoHistory.getEventStartAt()));
        movementInfoHistoryService.saveMovementInfoHistory(mih);
      }
    });
  }

  /**
   * Backfills movement info from raw vehicle data for vehicles with no current movement, using the
   * same 33 one-day windows as generateOldNodeData.
   */
  @Override
  public void generateOldMovementData(String sourceId) {
    List<String> vehicleNumbers = new ArrayList<>();
    if (null == sourceId) {
      vehicleNumbers = getVehicleNumbers();
    } else {
      vehicleNumbers.add(sourceId);
    }
    Collections.shuffle(vehicleNumbers);
    vehicleNumbers.forEach(vehicleNumber -> {
      log.info("Hi I am processing {} ", vehicleNumber);
      MovementInfo currentMovementInfo = movementInfoService
          .getCurrentMovementInfo(vehicleNumber);
      // Any existing current movement means the vehicle has been processed, so its history is not
      // regenerated.
      if (null == currentMovementInfo) {
        DateTime endDateTime = new DateTime().withDate(2016, 12, 31);
        for (int i = 0; i < 33; i++) {
          log.info("Vehicle {} i vale {} ", vehicleNumber, i);
          DateTime startDate = endDateTime;
          endDateTime = endDateTime.plusDays(1);
          try {
            List<VehicleData> vehicleDataList = processedSensorDataMongoService
                .getBySourceIdAndTimeStampBetween(vehicleNumber, startDate,
                    endDateTime);
            if (!CollectionUtils.isEmpty(vehicleDataList)) {
              log.info("vehicle data list size {} ", vehicleDataList.size());
              List<ProcessedSensorData> processedSensorDataList = new ArrayList<>();

              vehicleDataList.forEach(vehicleData -> {
                ProcessedSensorData processedSensorData = new ProcessedSensorData();
                processedSensorData.setId(vehicleData.getId());
                processedSensorData.setGpsTimestamp(vehicleData.getTimestamp());
                processedSensorData.setTimestamp(vehicleData.getTimestamp());
                Double speed = vehicleData.getSpeed();
                // As in MovementBulkService, a record without a speed is left out, not the day.
                if (null == speed) {
                  return;
                }
                processedSensorData.setSpeed(speed.floatValue());
                processedSensorData.setLocation(vehicleData.getLocation());
                processedSensorData.setSourceId(vehicleData.getVehicleNumber());
                processedSensorData.setDataClient("DORTAVIK");
                processedSensorDataList.add(processedSensorData);
              });
              // Movement generation gets only the records that had a speed. If a day's records all
              // lack speed, it gets an empty list.
              movementService.generateSameSourceMovementInfo(processedSensorDataList);
            } else {
              log.error("Vehicle data list is empty {} ", vehicleNumber);
            }
          } catch (Exception ex) {
            log.error("Exception {} ", ex.getMessage());
          }
        }
      } else {
        log.error("Already processed for this vehicle !!");
      }
    });
  }

  /**
   * Fills distance covered on trip records for vehicles whose trips have no distance yet, summing
   * it from stored sensor data over each trip's time span.
   */
  @Override
  public void updateMovementDistance(String sourceId) {
    List<String> vehicleNumbers = new ArrayList<>();
    if (null == sourceId) {
      vehicleNumbers = getVehicleNumbers();
    } else {
      vehicleNumbers.add(sourceId);
    }
    Collections.shuffle(vehicleNumbers);
    vehicleNumbers.forEach(vehicleNumber -> {
      log.info("Hi I am processing {} ", vehicleNumber);
      List<MovementTripInfo> distanceCalMovementInfo = movementTripInfoMySQLRepository
          .findBySourceIdAndDistanceCoveredNotNull(vehicleNumber);
      // This is all-or-nothing per vehicle. If even one trip already has a distance, none of that
      // vehicle's trips are recomputed.
      if (CollectionUtils.isEmpty(distanceCalMovementInfo)) {
        List<MovementTripInfo> movementTripInfoList = movementTripInfoMySQLRepository
            .findBySourceId(vehicleNumber);
        log.info("Update movement trip info for ");
        movementTripInfoList.forEach(movementTripInfo -> {
          try {
            // A trip missing its start, end or source id keeps its distance unset, but it is still
            // saved below.
            if (null != movementTripInfo.getEventStartAt() && null != movementTripInfo.getEventEndAt()
                && null != movementTripInfo.getSourceId()) {
              double distance = processedSensorDataMongoService
                  .getVDBySourceIdAndTimeStampBetween(movementTripInfo.getSourceId(),
                      movementTripInfo.getEventStartAt(),
                      movementTripInfo.getEventEndAt());
              movementTripInfo.setDistanceCovered(distance);
            }
          } catch (Exception ex) {
            log.error("Error while processing !! {} ", ex.getMessage());
            ex.printStackTrace();
          }
          // Saves every trip, including those whose lookup threw or was skipped. Those trips keep
          // a null distance.
          movementTripInfoMySQLRepository.save(movementTripInfo);
        });
      }
      // Logged for every vehicle, including those skipped because a distance already existed.
      log.info("Updated distance for vehicle {} ", vehicleNumber);
    });
  }

  /**
   * Fills fuel consumed and distance on movement history rows that have no fuel value, using the
   * mileage service for each row's time span.
   */
  @Override
  public void updateFuelConsumedMH(String sourceId) {
    List<String> vehicleNumbers = new ArrayList<>();
    if (null == sourceId) {
      vehicleNumbers = getVehicleNumbers();
    } else {
      vehicleNumbers.add(sourceId);
    }
    Collections.shuffle(vehicleNumbers);
    vehicleNumbers.forEach(vehicleNumber -> {
      log.info("Hi I am processing {} ", vehicleNumber);
      List<MovementInfoHistory> fuelConsumedNotCalData = movementInfoHistoryMySQLRepository
          .findBySourceIdAndFuelConsumedIsNull(vehicleNumber);
      // Selection is by null fuel only, so rows that fail or are skipped stay null and are picked
      // up again on the next run.
      if (!CollectionUtils.isEmpty(fuelConsumedNotCalData)) {
        log.info("Update fuel mih  {} size {} ", vehicleNumber, fuelConsumedNotCalData.size());
        fuelConsumedNotCalData.forEach(movementInfoHistory -> {
          try {
            if (null != movementInfoHistory.getEventStartAt() && null != movementInfoHistory.getEventEndAt()
                && null != movementInfoHistory.getSourceId()) {
              VehicleMileageDto vehicleMileageDto = sourceMileageApiService.getFuelConsumed(
                  movementInfoHistory.getSourceId(), movementInfoHistory.getEventStartAt(),
                  movementInfoHistory.getEventEndAt());
              // When the mileage service returns null, the row keeps a null fuel and distance.
              if (null != vehicleMileageDto) {
                // Both values are rounded to two decimals before storing; for example, 12.3456
                // litres would become 12.35.
                Double fuelConsumed = MathUtil
                    .getTwoDecimalRoundOffValue(vehicleMileageDto.getFuelConsumed());
                Double distanceCovered = MathUtil
                    .getTwoDecimalRoundOffValue(vehicleMileageDto.getDistanceCovered());
                movementInfoHistory.setFuelConsumed(fuelConsumed);
                movementInfoHistory.setDistanceCovered(distanceCovered);
              }
            }
          } catch (Exception ex) {
            log.error("Error while processing !! {} ", ex.getMessage());
            ex.printStackTrace();
          }
          // Every selected row is saved, whether or not it received values.
          movementInfoHistoryMySQLRepository.save(movementInfoHistory);
        });
      }
      log.info("Updated fuel for vehicle {} ", vehicleNumber);
    });
  }

  /**
   * For each planning entry of the chosen vehicles, finds the nodes detected on either side of the
   * entry's actual end time and returns the pairs found.
   */
  @Override
  public List<TripNodeDto> detectLastNodeOutAndFirstNodeIn(String sourceId) {
    List<String> vehicleNumbers = new ArrayList<>();
    if (null == sourceId) {
      vehicleNumbers = getVehicleNumbers();
    } else {
      vehicleNumbers.add(sourceId);
    }
    List<TripNodeDto> tripNodeDtoList = new ArrayList<>();
    // Unlike the backfill methods, this one keeps the source order unshuffled.
    vehicleNumbers.forEach(vehicleNumber -> {
      log.info("Checking for vehicle {} ", vehicleNumber);
      List<VehiclePlanningData> vehiclePlanningDataList = vehiclePlanningDataMySQLRepository
          .findByVehicleNumber(vehicleNumber);

      vehiclePlanningDataList.forEach(vehiclePlanningData -> {
        // The actual end time is passed to node detection as epoch milliseconds.
        long time = vehiclePlanningData.getActualEndTime().getTime();
        NodeEventDto firstNodeAfterDate = nodeDetectionService
            .getFirstNodeAfterDate(vehicleNumber, time);
        NodeEventDto lastNodeBeforeDate = nodeDetectionService
            .getLastNodeAfterDate(vehicleNumber, time);
        // A pair is added only when both lookups find a node, so entries with a missing node add
        // nothing to the result.
        if (null != firstNodeAfterDate && null != lastNodeBeforeDate) {
          log.info("Whole Planning {} last node code {} id {} ref {} first node code {} id {} "
                  + "ref {} time {} trip code {} ", vehiclePlanningData.getId(),
              lastNodeBeforeDate.getNodeCode(), lastNodeBeforeDate.getId(),
              lastNodeBeforeDate.getReferenceId(),
              firstNodeAfterDate.getNodeCode(), firstNodeAfterDate.getId(),
              firstNodeAfterDate.getReferenceId(),
              vehiclePlanningData.getActualStartTime(), vehiclePlanningData.getTripCode());
          // The node from getFirstNodeAfterDate is passed as the first constructor argument and
          // the one from getLastNodeAfterDate as the second.
          tripNodeDtoList.add(new TripNodeDto(firstNodeAfterDate, lastNodeBeforeDate));
          log.info("Actual Output trip code {} next hub {} ", vehiclePlanningData.getTripCode(),
              firstNodeAfterDate.getNodeCode());
        }
      });
    });
    return tripNodeDtoList;
  }

  /**
   * Validates a hub's coordinates, then updates the active node with the same code and client, or
   * creates a new one if none exists.
   */
  private void createNode(HubCWH hubCWH) {
    try {
      Double lat = hubCWH.getLatitude();
      Double lon = hubCWH.getLongitude();
      // Both coordinates must be present, above 0.0 and below 98.0, and the latitude must be less
      // than the longitude. For example, lat 12.9 with lon 77.6 passes, but lat 77.6 with lon 12.9
      // is rejected.
      if (null != lat && null != lon && lat > 0.0 && lon > 0.0 && lat < lon &&
          lat < 98.0 && lon < 98.0) {
        GeometryFactory geometryFactory = new GeometryFactory();
        Point dbCoOrdinate = geometryFactory
            .createPoint(new Coordinate(lon, lat));
        String codes = hubCWH.getCode();
        Long clientId = hubCWH.getClientId();
        if (null != hubCWH.getReferenceId()) {
          // With a reference id the node code becomes "code:referenceId", for example "H1" and 42
          // give "H1:42". The lookup below uses this combined code.
          codes = codes + ":" + hubCWH.getReferenceId();
        }
        Node node = new Node();
        Node currentNode = nodeMySQLRepository
            .findByCodeAndClientIdAndIsActiveTrue(codes, clientId);
        // Reusing the existing active node turns a repeat import of the same hub into an update
        // rather than a duplicate row.
        if (null != currentNode) {
          log.info("updatating info for node {} ", currentNode.getId(), currentNode.getCode());
          node = currentNode;
        }
        node.setCode(codes);
        node.setLocation(dbCoOrdinate);
        // The 500.0 metre radius is set only when none exists, so an updated node keeps any radius
        // already stored on it.
        if (null == node.getRadiusInMeters()) {
          node.setRadiusInMeters(500.0);
        }
        node.setReferenceId(hubCWH.getReferenceId());
        // The hub's reference id fills both the reference id and the parent reference id.
        node.setParentReferenceId(hubCWH.getReferenceId());
        node.setNodeType(hubCWH.getNodeType());
        node.setCity(hubCWH.getCity());
        node.setLatitude(lat);
        node.setLongitude(lon);
        node.setClientId(clientId);
        nodeMySQLRepository.save(node);
      } else {
        log.error("Wrong data received  {} !!", hubCWH.getId());
      }
    } catch (Exception e) {
      log.error("Error creating node", e);
    }
  }

  @Override
  public Map<Long, Node> getNodeIdToNodeMap(List<Long> nodeIdList) {
    List<Node> nodeList = getByNodeId(nodeIdList);
    return getIdToNodeMap(nodeList);
  }
}
