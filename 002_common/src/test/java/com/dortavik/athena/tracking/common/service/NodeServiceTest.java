/*
 * Covers the node service around detection: importing nodes from hub_cwh, node lookups and their
 * cache, backfilling visits and movement from Mongo data, fuel and distance from a local mileage
 * stub, and a trip's previous warehouse and next hub. Each test seeds its own tables, Mongo
 * collections or stub readings, calls the service and checks the stored rows. Client ids follow
 * register order because the tables are truncated before each test.
 */
package com.dortavik.athena.tracking.common.service;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavik.athena.tracking.common.TrackingTestSupport;
import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.model.MovementInfoHistory;
import com.dortavik.athena.tracking.common.model.Node;
import com.dortavik.athena.tracking.common.model.NodeInOutInfo;
import com.dortavik.athena.tracking.common.service.nodedetection.NodeDetectionService;
import com.dortavik.athena.utility.dto.TripNodeDto;
import com.dortavik.athena.utility.enums.NodeEventType;
import com.dortavik.athena.utility.enums.NodeType;
import com.dortavik.chronos.common.model.VehicleData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.geo.GeoJsonPoint;

public class NodeServiceTest extends TrackingTestSupport {

  @Autowired
  private NodeService nodeService;

  @Autowired
  private NodeDetectionService nodeDetectionService;

  @Autowired
  private NodeInOutInfoService nodeInOutInfoService;

  @Autowired
  private MovementInfoHistoryService movementInfoHistoryService;

  private final DateTime t0 = new DateTime(2026, 1, 1, 10, 0);

  @Test
  public void hubImportMakesNodesThatDetectionSees() {
    register("DORTAVIK", false, "H1");
    String hub = "INSERT INTO hub_cwh (code, client_id, reference_id, node_type, city, latitude,"
        + " longitude) VALUES (?, 1, ?, ?, 'Delhi', ?, ?)";
    // Of the three hub_cwh rows, only this one is expected to become a node. The row with latitude
    // and longitude swapped and the row without a latitude are not.
    jdbc.update(hub, "HUB", 11, "PITSTOP", 28.6, 77.2);
    jdbc.update(hub, "SWAPPED", 12, "PITSTOP", 77.2, 28.6);
    jdbc.update(hub, "NOLAT", 13, "CLIENT_WAREHOUSE", null, 77.3);
    // No nodes exist before the import, so a stopped record right at the hub's spot yields no
    // event.
    assertTrue(nodeDetectionService.detectSameSourceBulkNodes(
        singletonList(record("H1", 28.6, 77.2, 0f, t0, "DORTAVIK"))).isEmpty());

    nodeService.createNodeFromHubCWH();
    // Running the import twice must still leave one node, coded HUB:11 from the hub code and
    // reference id, with a 500 m radius.
    nodeService.createNodeFromHubCWH();

    List<Node> nodes = nodeService.getAll();
    assertEquals(1, nodes.size());
    assertEquals("HUB:11", nodes.get(0).getCode());
    assertEquals(500.0, nodes.get(0).getRadiusInMeters(), 0);
    // The location point holds longitude as x and latitude as y.
    assertEquals(28.6, nodes.get(0).getLocation().getY(), 0);
    assertEquals(77.2, nodes.get(0).getLocation().getX(), 0);
    // After the import, the same source at the same spot a minute later yields NODE_IN, so
    // detection sees the imported node without any further refresh in the test.
    assertEquals(NodeEventType.NODE_IN, nodeDetectionService.detectSameSourceBulkNodes(singletonList(
        record("H1", 28.6, 77.2, 0f, t0.plusMinutes(1), "DORTAVIK"))).get(0).getNodeEventType());
  }

  @Test
  public void lookupsAndTheNodeCache() {
    Node warehouse = new Node();
    warehouse.setCode("WH");
    warehouse.setClientId(2L);
    warehouse.setNodeType(NodeType.CLIENT_WAREHOUSE);
    // This node has no location, so only the client, type and id lookups can find it.
    Long warehouseId = nodeService.createNode(warehouse).getId();
    Long hubId = node("HUB:2", 1L, "PITSTOP", 28.6, 77.2);

    assertEquals("WH", nodeService.getByClientId(2L).get(0).getCode());
    assertEquals(hubId, nodeService.getByNodeType(NodeType.PITSTOP).get(0).getId());
    assertEquals(2, nodeService.getByNodeId(Arrays.asList(warehouseId, hubId)).size());
    assertEquals("HUB:2", nodeService.getNodeIdToNodeMap(singletonList(hubId)).get(hubId).getCode());
    assertEquals("WH", nodeService.getByNodeId(warehouseId).getCode());
    // The row is deleted in SQL, bypassing the service. The lookup still returns WH, so
    // getByNodeId answers from the cache filled by the earlier call.
    jdbc.update("DELETE FROM node WHERE id = ?", warehouseId);
    assertEquals("WH", nodeService.getByNodeId(warehouseId).getCode());
  }

  private void vehicleVisit(String vehicle, DateTime start) {
    // Each pair is a latitude and a speed, ten minutes apart along longitude 77.2: outside,
    // entering at 20, stopped, moving at 15, then outside again.
    double[][] points = {{28.65, 40}, {28.601, 20}, {28.6, 0}, {28.6005, 15}, {28.65, 40}};
    for (int i = 0; i < points.length; i++) {
      DateTime time = start.plusMinutes(10 * i);
      // The id joins the vehicle and the millis, and the point is given longitude first.
      mongoTemplate.insert(new VehicleData(vehicle + time.getMillis(), vehicle, time, points[i][1],
          new GeoJsonPoint(77.2, points[i][0])));
    }
  }

  @Test
  public void backfillsFromMongo() {
    register("DORTAVIK", false, "OLD");
    node("HUB:3", 1L, "PITSTOP", 28.6, 77.2);
    // NEW has records from the last day in processed_sensor_data, while OLD has only VehicleData
    // from years earlier.
    DateTime recent = DateTime.now().minusDays(1);
    mongoTemplate.insert(Arrays.asList(record("NEW", 28.65, 77.2, 40f, recent, "DORTAVIK"),
        record("NEW", 28.6, 77.2, 0f, recent.plusMinutes(10), "DORTAVIK"),
        record("NEW", 28.65, 77.2, 40f, recent.plusMinutes(20), "DORTAVIK")),
        "processed_sensor_data");
    DateTime old = new DateTime(2017, 1, 10, 10, 0);
    vehicleVisit("OLD", old);
    // inside the node, without a speed: neither backfill may drop the day for it
    mongoTemplate.insert(new VehicleData("OLD-no-speed", "OLD", old.plusMinutes(25), null,
        new GeoJsonPoint(77.2, 28.6003)));

    // NEW's visit is expected to close at its last outside record, at minute 20.
    nodeService.createNodeFromHubInOut("NEW");
    assertEquals(recent.plusMinutes(20).getMillis(), jdbc.queryForObject(
        "SELECT node_out_at FROM node_in_out_info WHERE source_id = 'NEW'", Long.class).longValue());

    nodeService.generateOldNodeData(null);
    Map<String, Object> visit = jdbc.queryForMap("SELECT * FROM node_in_out_info WHERE source_id = 'OLD'");
    assertEquals(old.plusMinutes(10).getMillis(), visit.get("node_in_at"));
    // OLD enters moving at minute 10 and reaches zero speed at minute 20, so the two times differ.
    assertEquals(old.plusMinutes(20).getMillis(), visit.get("zero_speed_at"));

    nodeService.generateOldMovementData(null);
    assertEquals(MovementStatus.RUNNING.name(), jdbc.queryForObject(
        "SELECT movement_status FROM movement_info WHERE source_id = 'OLD'", String.class));
    // OLD gets two history rows, with RUNNING left as its current status.
    assertEquals(2, (int) jdbc.queryForObject(
        "SELECT COUNT(*) FROM movement_info_history WHERE source_id = 'OLD'", Integer.class));

    // Expected to add an UNKNOWN period that starts in the previous year and ends at OLD's first
    // reading.
    nodeService.updateInitialMovementNode("OLD");
    MovementInfoHistory first = movementInfoHistoryService.getFirstMovementInfoHistory("OLD");
    assertEquals(MovementStatus.UNKNOWN, first.getMovementStatus());
    assertEquals(2016, first.getEventStartAt().getYear());
    assertEquals(old, first.getEventEndAt());

    jdbc.update("INSERT INTO movement_trip_info (sourceId, eventStartAt, eventEndAt) VALUES ('OLD', ?, ?)",
        old.getMillis(), old.plusMinutes(40).getMillis());
    nodeService.updateMovementDistance("OLD");
    // OLD's latitudes run 28.65, 28.601, 28.6, 28.6005, 28.65, so the total change is 0.049 +
    // 0.001 + 0.0005 + 0.0495 = 0.1°, about 11119.5 m at 111195 m per degree. The speedless
    // 28.6003 point lies between 28.6 and 28.6005, so it adds nothing.
    assertEquals(11119.5, jdbc.queryForObject("SELECT distanceCovered FROM movement_trip_info", Double.class), 1);
  }

  @Test
  public void fuelFromTheMileageApi() throws Exception {
    // A fresh vehicle id per run keeps readings from other runs out. The second id gets no
    // readings at all.
    String vehicle = "F" + System.nanoTime();
    String unknown = vehicle + "U";
    DateTime start = new DateTime(2026, 2, 1, 8, 0);
    for (String sourceId : Arrays.asList(vehicle, unknown)) {
      movementInfoHistoryService.saveMovementInfoHistory(MovementInfoHistory.builder()
          .sourceId(sourceId).movementStatus(MovementStatus.RUNNING).eventStartAt(start)
          .eventEndAt(start.plusHours(2)).build());
    }
    // Each line holds the vehicle, epoch millis and two readings, all within the two-hour RUNNING
    // period.
    String readings = vehicle + "," + start.getMillis() + ",100,1000\n"
        + vehicle + "," + start.plusHours(1).getMillis() + ",80,1060.1\n"
        + vehicle + "," + start.plusMinutes(90).getMillis() + ",130,1070.4\n"
        + vehicle + "," + start.plusHours(2).getMillis() + ",120,1100.789\n";
    HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:4569/readings").openConnection();
    post.setRequestMethod("POST");
    post.setDoOutput(true);
    try (OutputStream out = post.getOutputStream()) {
      out.write(readings.getBytes(StandardCharsets.UTF_8));
    }
    // 204 means the stub accepted the readings and returned no body.
    assertEquals(204, post.getResponseCode());

    nodeService.updateFuelConsumedMH(vehicle);
    nodeService.updateFuelConsumedMH(unknown);

    Map<String, Object> row = jdbc.queryForMap("SELECT * FROM movement_info_history WHERE source_id = ?", vehicle);
    // 30.0 is the sum of the falls in the third column, 100 to 80 and 130 to 120, with the rise to
    // 130 not subtracted. 100.79 is the fourth column's 1100.789 minus 1000, rounded half up to
    // two decimals.
    assertEquals(30.0, row.get("fuel_consumed"));
    assertEquals(100.79, row.get("distance_covered"));
    row = jdbc.queryForMap("SELECT * FROM movement_info_history WHERE source_id = ?", unknown);
    // The vehicle without readings keeps both columns null.
    assertNull(row.get("fuel_consumed"));
    assertNull(row.get("distance_covered"));
  }

  @Test
  public void tripNextHubAndPreviousWarehouse() {
    Long warehouse = node("CWH:5", 1L, "CLIENT_WAREHOUSE", 28.5, 77.1);
    Long hub = node("HUB:6", 1L, "PITSTOP", 28.6, 77.2);
    DateTime end = new DateTime(2026, 3, 1, 12, 0);
    // The trip runs from five hours before end until end, stored as SQL timestamps, unlike
    // node_in_out_info, which stores millis.
    jdbc.update("INSERT INTO vehicle_planning_data (client_code, vehicle_number, trip_code,"
        + " act_start_time, act_end_time, is_active) VALUES ('C1', 'T1', 'TRIP-1', ?, ?, 1)",
        new Timestamp(end.minusHours(5).getMillis()), new Timestamp(end.getMillis()));
    // The warehouse visit falls inside the trip, and the hub visit comes after it ends.
    nodeInOutInfoService.saveNodeInOutInfo(Arrays.asList(
        NodeInOutInfo.builder().sourceId("T1").nodeId(warehouse).nodeInAt(end.minusHours(3))
            .zeroSpeedAt(end.minusHours(2)).runningSpeedAt(end.minusHours(1)).build(),
        NodeInOutInfo.builder().sourceId("T1").nodeId(hub).nodeInAt(end.plusHours(1))
            .zeroSpeedAt(end.plusHours(2)).build()));

    List<TripNodeDto> trips = nodeService.detectLastNodeOutAndFirstNodeIn("T1");

    assertEquals(1, trips.size());
    assertEquals("HUB:6", trips.get(0).getNextHub());
    assertEquals(NodeType.PITSTOP, trips.get(0).getNextNodeType());
    // The reach time is the hub's zeroSpeedAt, two hours after end, not its nodeInAt one hour
    // earlier.
    assertEquals(end.plusHours(2), trips.get(0).getNextHubReachTime());
    assertEquals("CWH:5", trips.get(0).getPrevCWH());
    assertEquals("TRIP-1", nodeService.getVehiclePlanningData().get(0).getTripCode());
  }
}
