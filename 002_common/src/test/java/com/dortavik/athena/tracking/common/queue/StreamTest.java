/*
 * Exercises the Kinesis paths with the consumer enabled. A sensor record put on the input stream
 * must become a movement row, and the event publisher must deliver large batches in full and node
 * events sorted by node-in time. Stream data persists across runs, so each test tags its records
 * with a per-instance run value and filters what it reads back.
 */
package com.dortavik.athena.tracking.common.queue;

import static org.junit.Assert.assertEquals;

import com.amazonaws.services.kinesis.model.PutRecordsRequest;
import com.amazonaws.services.kinesis.model.PutRecordsRequestEntry;
import com.dortavik.athena.tracking.common.TrackingTestSupport;
import com.dortavik.athena.tracking.common.service.event.publish.KinesisEventPublisher;
import com.dortavik.athena.utility.dto.NodeEventDto;
import com.dortavik.athena.utility.util.SerializationUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

/**
 * Input and event streams in kinesalite, with the KCL worker of Consumer running.
 */
@TestPropertySource(properties = {"athena.kinesis.enable=true",
    "athena.kinesis.application=athena-tracking-test"})
public class StreamTest extends TrackingTestSupport {

  private static final String EVENTS = "athena-node-events";

  @Autowired
  private KinesisEventPublisher kinesisEventPublisher;

  private final String run = String.valueOf(System.nanoTime());

  @Test
  public void recordsOnTheInputStreamReachProcessSensorData() throws Exception {
    String source = "S" + run;
    // The time is held in a one-element array so the lambda can advance it. Each attempt puts a
    // record one minute later than the last, so it is newer than anything already processed for
    // the source.
    long[] gpsMillis = {new DateTime(2026, 1, 1, 10, 0).getMillis()};
    // The worker reads from the latest record once it holds its lease: put until one arrives.
    await(() -> {
      try {
        gpsMillis[0] += 60000;
        kinesis.putRecord("athena-sensor-data", ByteBuffer.wrap(SerializationUtil.serialize(
            record(source, 28.65, 77.2, 40f, new DateTime(gpsMillis[0]), "DORTAVIK"))), source);
        // Each attempt waits a second so the consumer has time to save before the count is
        // checked.
        Thread.sleep(1000);
      } catch (Exception ex) {
        throw new IllegalStateException(ex);
      }
      return jdbc.queryForObject("SELECT COUNT(*) FROM movement_info WHERE source_id = ?",
          Integer.class, source) == 1;
    });
    assertEquals("RUNNING", jdbc.queryForObject(
        "SELECT movement_status FROM movement_info WHERE source_id = ?", String.class, source));
  }

  @Test
  public void moreThanOneCallsWorthOfRecordsGoOutInChunks() throws Exception {
    String marker = "chunk" + run + ":";
    List<PutRecordsRequestEntry> entries = new ArrayList<>();
    // 1000 entries is more than the 500 records PutRecords accepts in one call, so if all 1000
    // arrive, the publisher must have split the request.
    for (int i = 0; i < 1000; i++) {
      entries.add(new PutRecordsRequestEntry().withPartitionKey("p")
          .withData(ByteBuffer.wrap((marker + i).getBytes(StandardCharsets.UTF_8))));
    }
    kinesisEventPublisher.publish(new PutRecordsRequest().withRecords(entries), EVENTS);

    assertEquals(1000, readStream(EVENTS).stream()
        .filter(bytes -> new String(bytes, StandardCharsets.UTF_8).startsWith(marker)).count());
  }

  @Test
  public void nodeEventsGoOutInNodeInOrder() throws Exception {
    String source = "E" + run;
    DateTime t0 = new DateTime(2026, 1, 1, 10, 0);
    List<NodeEventDto> events = new ArrayList<>();
    // 7 and 500 share no factor, so (i * 7) % 500 hits each minute from 0 to 499 exactly once in
    // scrambled order: i = 1 gives 7, and i = 72 gives 4.
    for (int i = 0; i < 500; i++) {
      events.add(NodeEventDto.builder().sourceId(source).id((long) i)
          .nodeInAt(t0.plusMinutes((i * 7) % 500)).build());
    }
    kinesisEventPublisher.publish(events);

    List<NodeEventDto> sent = readObjects(EVENTS, NodeEventDto.class).stream()
        .filter(event -> source.equals(event.getSourceId())).collect(Collectors.toList());
    assertEquals(500, sent.size());
    // The stream copy must be ordered by nodeInAt, with minute i at position i, whatever order the
    // events were handed over in.
    for (int i = 0; i < 500; i++) {
      assertEquals(t0.plusMinutes(i), sent.get(i).getNodeInAt());
    }
  }
}
