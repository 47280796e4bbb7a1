/*
 * Checks movement generation from batches of sensor records: the current status per source in
 * movement_info, and one history row per status change in movement_info_history. The same batch
 * runs twice to show that reprocessing adds nothing. A batch that fails to save runs again to show
 * it is not skipped afterwards. The PITSTOP node at 28.6, 77.2 has a 500 m radius that covers the
 * stopping points of A and B.
 */
package com.dortavik.athena.tracking.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dortavik.athena.tracking.common.TrackingTestSupport;
import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.model.MovementInfo;
import com.dortavik.athena.tracking.common.model.MovementInfoHistory;
import com.dortavik.athena.tracking.common.service.movement.MovementBulkService;
import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class MovementTest extends TrackingTestSupport {

  @Autowired
  private MovementBulkService movementBulkService;

  @Autowired
  private MovementInfoService movementInfoService;

  @Autowired
  private MovementInfoHistoryService movementInfoHistoryService;

  private final DateTime t0 = new DateTime(2026, 1, 1, 10, 0);

  /**
   * A stops near the node at minute 10 and moves again at minute 50. The speedless record at
   * minute 45 is expected to be ignored, which leaves a 40-minute gap.
   */
  private List<ProcessedSensorData> batch() {
    return Arrays.asList(
        record("A", 28.65, 77.2, 40f, t0, "DORTAVIK"),
        record("B", 28.61, 77.2, 20f, t0, "DORTAVIK"),
        record("A", 28.62, 77.2, 30f, t0.plusMinutes(5), "DORTAVIK"),
        record("B", 28.6002, 77.2, 2f, t0.plusMinutes(5), "DORTAVIK"),
        record("A", 28.6001, 77.2, 0f, t0.plusMinutes(10), "DORTAVIK"),
        // without a speed: were it kept, the gap to the next record would be 5 minutes
        record("A", 28.69, 77.2, null, t0.plusMinutes(45), "DORTAVIK"),
        record("A", 28.7, 77.2, 40f, t0.plusMinutes(50), "DORTAVIK"),
        record("A", 28.71, 77.2, 40f, t0.plusMinutes(55), "DORTAVIK"));
  }

  @Test
  public void statusPerSourceAndHistoryPerChange() {
    register("DORTAVIK", false, "A", "B");
    Long hubId = node("HUB:1", 1L, "PITSTOP", 28.6, 77.2);

    // The second run of the same batch must leave status and history as they were, which the
    // counts below check.
    movementBulkService.generateMovement(batch());
    movementBulkService.generateMovement(batch());

    MovementInfo a = movementInfoService.getCurrentMovementInfo("A");
    assertEquals(MovementStatus.RUNNING, a.getMovementStatus());
    // A's open RUNNING period starts at minute 50, the first record after the gap.
    assertEquals(t0.plusMinutes(50), a.getEventStartAt());
    MovementInfo b = movementInfoService.getCurrentMovementInfo("B");
    assertEquals(MovementStatus.STOPPED, b.getMovementStatus());
    // B's last point at 28.6002 is about 22 m from the node (0.0002° of latitude), so the stop is
    // tied to the node and to client 1, the first client registered.
    assertEquals(hubId, b.getNodeId());
    assertEquals(Long.valueOf(1), b.getClientId());
    assertEquals(2, movementInfoService.getBySourceIds(Arrays.asList("A", "B")).size());

    List<MovementInfoHistory> history =
        movementInfoHistoryService.getMovementInfoHistoryList("A", t0, t0.plusHours(1));
    history.sort((h1, h2) -> h1.getEventStartAt().compareTo(h2.getEventStartAt()));
    // There are three closed stretches for A: running from t0 to minute 5, stopped at the node,
    // and unknown for the 40 minutes from minute 10 to minute 50.
    assertEquals(3, history.size());
    assertEquals(MovementStatus.RUNNING, history.get(0).getMovementStatus());
    assertEquals(t0.plusMinutes(5), history.get(0).getEventEndAt());
    assertEquals(Integer.valueOf(5), history.get(0).getTimeInMin());
    assertNull(history.get(0).getExpectedDistance());
    assertEquals(MovementStatus.STOPPED, history.get(1).getMovementStatus());
    assertEquals(hubId, history.get(1).getNodeId());
    assertEquals(MovementStatus.UNKNOWN, history.get(2).getMovementStatus());
    assertEquals(Integer.valueOf(40), history.get(2).getTimeInMin());
    // 11108 m is the great-circle distance from 28.6001 to 28.7 at equal longitude: 0.0999° times
    // about 111195 m per degree on the 6371009 m sphere.
    assertEquals(11108, history.get(2).getExpectedDistance(), 5);
    assertEquals(MovementStatus.RUNNING,
        movementInfoHistoryService.getFirstMovementInfoHistory("A").getMovementStatus());
    // This window is centred on the current time, not on t0, yet the unknown row is expected to be
    // found in it.
    assertEquals(1, movementInfoHistoryService.getMovementInfoHistoryBySourceAndStatus("A",
        MovementStatus.UNKNOWN, DateTime.now().minusHours(1), DateTime.now().plusHours(1)).size());
    // B changes status once, so it has a single history row even though the batch ran twice.
    assertEquals(1, (int) jdbc.queryForObject(
        "SELECT COUNT(*) FROM movement_info_history WHERE source_id = 'B'", Integer.class));
  }

  @Test
  public void aBatchThatFailsToSaveIsTakenAgain() {
    ProcessedSensorData stop = record("C", 28.66, 77.2, 0f, t0.plusMinutes(5), "DORTAVIK");
    // 256 characters is one more than the column takes, so the first attempt throws.
    stop.setLocationDescription(String.join("", Collections.nCopies(256, "x")));
    List<ProcessedSensorData> batch = Arrays.asList(record("C", 28.65, 77.2, 40f, t0, "DORTAVIK"), stop);
    try {
      movementBulkService.generateMovement(batch);
      fail("a description over 255 characters fails the save");
    } catch (RuntimeException expected) {
      // the batch comes again
    }
    stop.setLocationDescription("Delhi");
    // The same list is processed again. The first RUNNING row and lastProcessedAt at minute 5 show
    // that the failed attempt left nothing that makes the retry skip these records.
    movementBulkService.generateMovement(batch);

    MovementInfo c = movementInfoService.getCurrentMovementInfo("C");
    assertEquals(MovementStatus.STOPPED, c.getMovementStatus());
    assertEquals(t0.plusMinutes(5), c.getLastProcessedAt());
    assertEquals(MovementStatus.RUNNING, movementInfoHistoryService.getFirstMovementInfoHistory("C").getMovementStatus());
  }
}
