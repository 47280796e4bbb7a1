/*
 * Runs node detection over visits to a PITSTOP node and checks the stored visit row, the events
 * published for a client that queues events, and the query methods. Two sources of different
 * clients visit nodes at the same spot. Only the node of each source's own client may count, and
 * only the client registered with queueEvent true gets events on the stream. Detection finishes
 * asynchronously, so the test waits on the database and the stream before asserting. It then
 * resends the batch to show that the progress kept in Redis blocks reprocessing.
 */
package com.dortavik.athena.tracking.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavik.athena.tracking.common.TrackingTestSupport;
import com.dortavik.athena.tracking.common.service.nodedetection.NodeDetectionBulkService;
import com.dortavik.athena.tracking.common.service.nodedetection.NodeDetectionService;
import com.dortavik.athena.utility.dto.NodeEventDto;
import com.dortavik.athena.utility.enums.NodeEventStatus;
import com.dortavik.athena.utility.enums.NodeEventType;
import com.dortavik.athena.utility.enums.NodeType;
import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class NodeDetectionTest extends TrackingTestSupport {

  private static final String EVENTS = "athena-node-events";

  @Autowired
  private NodeDetectionBulkService nodeDetectionBulkService;

  @Autowired
  private NodeDetectionService nodeDetectionService;

  // The event stream outlives a run, so each run has sources of its own.
  private final String source = "ND" + System.nanoTime();
  private final String quietSource = source + "Q";
  private final DateTime t0 = new DateTime(2026, 1, 1, 10, 0);

  /**
   * Outside, inside at entrySpeed, stopped, started, outside again of a node at 28.6, 77.2.
   */
  private List<ProcessedSensorData> visit(String sourceId, String client, float entrySpeed) {
    // With the node's 500 m radius, 28.65 is about 5.6 km north and outside, while 28.601 and
    // 28.6005 are within about 111 m and inside.
    return new ArrayList<>(Arrays.asList(
        record(sourceId, 28.65, 77.2, 40f, t0, client),
        record(sourceId, 28.601, 77.2, entrySpeed, t0.plusMinutes(10), client),
        record(sourceId, 28.6, 77.2, 0f, t0.plusMinutes(20), client),
        record(sourceId, 28.6005, 77.2, 15f, t0.plusMinutes(30), client),
        record(sourceId, 28.65, 77.2, 40f, t0.plusMinutes(40), client)));
  }

  private List<NodeEventDto> events(String sourceId) throws Exception {
    return readObjects(EVENTS, NodeEventDto.class).stream()
        .filter(event -> sourceId.equals(event.getSourceId())).collect(Collectors.toList());
  }

  @Test
  public void visitIsStoredPublishedForQueueingClientsAndQueried() throws Exception {
    register("DORTAVIK", true, source);
    register("QUIET", false, quietSource);
    Long hubId = node("HUB:7", 1L, "PITSTOP", 28.6, 77.2);
    // This node belongs to client 2 and sits at the same spot, so the client 1 source must not be
    // matched to it.
    node("QUIET:1", 2L, "PITSTOP", 28.6, 77.2);
    // the source enters stopped, the quiet one stops a record later
    List<ProcessedSensorData> batch = visit(source, "DORTAVIK", 0f);
    batch.addAll(visit(quietSource, "QUIET", 20f));
    // A record with no location falls between the stop and the restart and is expected to be
    // passed over without breaking the visit.
    ProcessedSensorData noLocation = record(source, 0, 0, 40f, t0.plusMinutes(25), "DORTAVIK");
    noLocation.setLocation(null);
    batch.add(noLocation);

    nodeDetectionBulkService.detectNodes(batch);
    // The wait ends when both sources have left their node, with one closed row each.
    await(() -> jdbc.queryForObject("SELECT COUNT(*) FROM node_in_out_info WHERE node_out_at IS NOT NULL", Integer.class) == 2);

    // only the node of the source's own client
    Map<String, Object> row = jdbc.queryForMap("SELECT * FROM node_in_out_info WHERE source_id = ?", source);
    assertEquals(hubId, row.get("node_id"));
    // Times are stored as epoch milliseconds. Entering at speed 0 makes zero_speed_at equal to
    // node_in_at, both at minute 10.
    assertEquals(t0.plusMinutes(10).getMillis(), row.get("node_in_at"));
    assertEquals(t0.plusMinutes(10).getMillis(), row.get("zero_speed_at"));
    assertEquals(t0.plusMinutes(30).getMillis(), row.get("running_speed_at"));
    assertEquals(t0.plusMinutes(30).getMillis(), row.get("node_last_in_at"));
    assertEquals(t0.plusMinutes(40).getMillis(), row.get("node_out_at"));
    // 30 minutes runs from entry at minute 10 to exit at minute 40.
    assertEquals(30, row.get("time_in_min"));
    assertEquals(1L, row.get("client_id"));
    // The quiet source enters at speed 20, so its zero-speed time comes from the minute-20 record.
    assertEquals(Long.valueOf(t0.plusMinutes(20).getMillis()), jdbc.queryForObject(
        "SELECT zero_speed_at FROM node_in_out_info WHERE source_id = ?", Long.class, quietSource));

    await(() -> {
      try {
        return events(source).size() == 4;
      } catch (Exception ex) {
        throw new IllegalStateException(ex);
      }
    });
    List<NodeEventDto> events = events(source);
    // The four events arrive in visit order, with the entry event marked NEW and the exit event
    // marked UPDATED.
    assertEquals(Arrays.asList(NodeEventType.NODE_IN, NodeEventType.STOPPED, NodeEventType.STARTED,
        NodeEventType.NODE_OUT), events.stream().map(NodeEventDto::getNodeEventType).collect(Collectors.toList()));
    assertEquals(NodeEventStatus.NEW, events.get(0).getNodeEventStatus());
    assertEquals(t0.plusMinutes(10), events.get(1).getStoppedAt());
    assertEquals(NodeEventStatus.UPDATED, events.get(3).getNodeEventStatus());
    assertEquals("HUB:7", events.get(3).getNodeCode());
    assertEquals("DORTAVIK", events.get(3).getDataClient());
    assertEquals(t0.plusMinutes(40), events.get(3).getNodeOutAt());
    // QUIET was registered with queueEvent false, so none of its events reach the stream.
    assertTrue(events(quietSource).isEmpty());

    // a repeated batch is behind the progress in Redis
    assertTrue(nodeDetectionService.detectSameSourceBulkNodes(visit(source, "DORTAVIK", 0f)).isEmpty());
    // The resend returned nothing and the table still holds two rows, because the stored progress
    // is already past these times.
    assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM node_in_out_info", Integer.class));

    List<NodeEventDto> bySource = nodeDetectionService.getNodeEventBySource(source,
        t0.getMillis(), t0.plusHours(1).getMillis());
    assertEquals(1, bySource.size());
    assertEquals(t0.plusMinutes(10), bySource.get(0).getStoppedAt());
    assertEquals(NodeType.PITSTOP, bySource.get(0).getNodeType());
    assertEquals(hubId, bySource.get(0).getNodeId());
    // This window is centred on the current time rather than on the visit times, yet the visit is
    // expected to be found.
    assertEquals(1, nodeDetectionService.getNodeEventByClient(1L,
        DateTime.now().minusHours(1).getMillis(), DateTime.now().plusHours(1).getMillis()).size());
    assertEquals("HUB:7", nodeDetectionService.getFirstNodeAfterDate(source, t0.getMillis()).getNodeCode());
    // A date after the visit's entry and stop finds no first node.
    assertNull(nodeDetectionService.getFirstNodeAfterDate(source, t0.plusMinutes(21).getMillis()));
    assertNull(nodeDetectionService.getLastNodeAfterDate(source, t0.plusHours(1).getMillis()));
  }
}
